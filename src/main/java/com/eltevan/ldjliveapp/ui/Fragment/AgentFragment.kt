/*
 * Shows a vertical video list beneath a swipeable banner header, with data supplied through the
 * VideoListView callbacks of a VideoListPresenter. onCreateView sets up the title bar and search
 * button, inflates the header, wires the XRecyclerView in initView and then asks the presenter for
 * banner data. setBanner fills the banner and always follows with a list request for the current
 * page; setVideoList either replaces the list (page 0) or appends to it, then updates the no-more
 * state. Pull-to-refresh resets the page and restarts the banner-then-list chain, while load-more
 * advances the page.
 */
package com.eltevan.ldjliveapp.ui.Fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.xbanner.XBanner
import com.qualavia.httputils.xbanner.transformers.Transformer
import com.eltevan.ldjliveapp.Presenter.VideoListPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.VideoDetailListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.VideoSubListItem
import com.eltevan.ldjliveapp.ui.ActVideoSearch
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.VideoListView

class AgentFragment : Fragment(), VideoListView,XBanner.XBannerAdapter {
    private var items: ArrayList<VideoSubListItem.videoItem>? = null

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    /**
     * XBanner calls this for each banner page: it loads that entry's picurl with a placeholder, or
     * the launcher icon when banerList is null or empty; view must be an ImageView because it is
     * cast directly.
     */
    override fun loadBanner(banner: XBanner?, view: View?, position: Int) {
        if (null != banerList && banerList!!.size > 0) {
            val options = RequestOptions().placeholder(R.mipmap.default_400)
            Glide.with(this).load(banerList!![position].picurl).apply(options).into(view as ImageView)
        } else {
            val options = RequestOptions().placeholder(R.mipmap.default_400)
            Glide.with(this).load(R.mipmap.ic_launcher).apply(options).into(view as ImageView)
        }
    }


    private var rvRecycler: XRecyclerView? = null
    private var videAdapger: VideoDetailListAdapter? = null
    private var xbBanner: XBanner? = null
    /**
     * Set by setBanner and read by loadBanner and the banner click handler, so positions index
     * into the same list the banner was given.
     */
    var banerList: ArrayList<bannerItem.sysadDetailItem>? = null

    var rootView: View? = null
    /**
     * Zero-based page index: reset to 0 on refresh, incremented by onLoadMore and sent with every
     * getVideoList call.
     */
    var page: Int? = 0
    /**
     * Starts empty and is not changed in this class; it goes to getVideoList and to the search
     * screen as "type".
     */
    var pid: String? = ""
    var headerView: View? = null  //headview
    var ivBackup:ImageView?=null
    var tvTitle:TextView?=null
    var ivSearch:ImageView?=null


    private var lPresenter: VideoListPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_agent, container, false)

        ivBackup = rootView!!.findViewById(R.id.iv_back)
        tvTitle = rootView!!.findViewById(R.id.tv_title)
        var tvHeiming:TextView=rootView!!.findViewById(R.id.tv_heimingdan)
        tvHeiming.visibility=View.GONE
        ivBackup!!.visibility=View.INVISIBLE
        tvTitle!!.text = getString(R.string.filed_agent)

        ivSearch=rootView!!.findViewById(R.id.iv_search)
        ivSearch!!.visibility=View.VISIBLE
        ivSearch!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var bundle=Bundle()
                // The search screen receives pid under "type" and the fixed "1002" under
                // "agentvideo", the same value passed to getVideoList.
                bundle.putString("type",pid)
                bundle.putString("agentvideo","1002")
                var intent=Intent(getActivity() as Context?,ActVideoSearch::class.java)
                intent.putExtras(bundle)
               getActivity()!!.startActivity(intent)
            }
        })

        lPresenter = VideoListPresenter(this)
        // The field must be set before initView, which reads rootView rather than the local.
        this.rootView = rootView
        // Inflated before initView because initView looks up the banner inside this header.
        headerView = LayoutInflater.from(getActivity() as Context?).inflate(R.layout.view_banner, null, false)
        initView()
        lPresenter = VideoListPresenter(this)
        items = ArrayList()
        // This adapter is not attached to the recycler; setVideoList replaces and attaches a new
        // one when page 0 arrives.
        videAdapger = VideoDetailListAdapter(items!!, getActivity() as Context?)
        rvRecycler!!.addHeaderView(headerView)
        // Starts the load chain: setBanner responds by requesting the first list page.
        lPresenter!!.getBannerData()
        return rootView
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun onButtonPressed(uri: Uri) {
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private const val PLUS_ONE_REQUEST_CODE = 0
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        /**
         * The two strings go into the arguments bundle, but onCreate reads nothing from it.
         */
        fun newInstance(param1: String, param2: String) = AgentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
                putString(ARG_PARAM2, param2)
            }
        }
    }


    fun initView() {
        rvRecycler = rootView!!.findViewById<XRecyclerView>(R.id.rv_record_list);
        xbBanner = headerView!!.findViewById<XBanner>(R.id.xb_banner);
        val layoutManager = LinearLayoutManager(getActivity() as Context?)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        rvRecycler!!.layoutManager = layoutManager
        rvRecycler!!.refreshProgressStyle = 22
        rvRecycler!!.loadingMoreProgressStyle = 7
        rvRecycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a one-second delay, refresh resets page to 0, empties the list and reruns
                // the banner request, which in turn requests page 0 again; setNoMore(true) holds
                // until setVideoList recalculates it from the new total.
                Handler().postDelayed(Runnable {
                    page = 0.toInt()  //refresh data
                    items?.clear()
                    videAdapger?.notifyDataSetChanged()
                    lPresenter!!.getBannerData()
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.setNoMore(true, 0);
                }, 1000)
            }

            override fun onLoadMore() {
                // For example page 0 becomes 1, and page 1 is requested; setVideoList then appends
                // rather than replaces.
                page = page!! + 1  //load next page

                lPresenter!!.getVideoList(pid!!, page!!, "1002")
            }
        })
    }

    override fun setVideoList(items: ArrayList<VideoSubListItem.videoItem>, page: Int,total:String) {
        // On page 0 the passed list object itself becomes the held list and gets a fresh adapter;
        // later pages append each item to the held list and hand it back to the existing adapter.
        if (page == 0) {
            this.items = items
            videAdapger = VideoDetailListAdapter(items, getActivity() as Context?)
            rvRecycler!!.adapter = videAdapger
            videAdapger!!.setOnItemClickLitsener(object : VideoDetailListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: VideoSubListItem.videoItem) {

                }
            })

        } else {

            run {
                items.forEach({
                    this.items!!.add(it)
                })
            }
            videAdapger!!.items = this.items
            videAdapger!!.notifyDataSetChanged()
        }
        // Loading stops once the held item count reaches total, for example 25 items against "25".
        // toInt() throws if total is not a decimal integer.
        if(this.items!!.size>=total.toInt()){
            rvRecycler!!.setNoMore(true, 1);
        }else{
            rvRecycler!!.setNoMore(false, 1);
        }


    }

    override fun setBanner(banner: bannerItem) {
        // The banner is only updated when success equals "true", but the list request below runs
        // either way, so the list still loads when the banner fails.
        if (TextUtils.equals(banner!!.success, "true")) {
            banerList = banner!!.root
            xbBanner!!.setPageTransformer(Transformer.Default);
            xbBanner!!.setData(banner!!.root, null)
            xbBanner!!.setmAdapter(this)
            xbBanner!!.setOnItemClickListener(object : XBanner.OnItemClickListener {
                override fun onItemClick(banner: XBanner?, position: Int) {
                    // Tapping a banner opens its url with the logged-in user id; both the url and
                    // liveApplication.mUserInfo must be non-null here.
                    Utils.startActivity(getActivity()!! as Context, banerList!![position].url!!, liveApplication.mUserInfo!!.userid!!)
                }
            })

        }
        lPresenter!!.getVideoList(pid!!, page!!, "1002")
    }

    override fun showToast(msg: String) {

    }
}
