/*
 * Shows a vertically scrolling list of video entries under a swipeable banner header, filled
 * through a presenter that calls back into this fragment as its view. The presenter is created in
 * onCreateView, and initView then asks it for banner data. setBanner fills the banner and then
 * always requests page 0 of the video list. setVideoList either replaces the list (page 0) or
 * appends to it, and decides whether more pages can load. Pull-to-refresh restarts this same
 * banner-then-list chain, and load-more asks for the next page.
 */
package com.eltevan.ldjliveapp.ui.Fragment.home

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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.xbanner.XBanner
import com.qualavia.httputils.xbanner.transformers.Transformer
import com.eltevan.ldjliveapp.Presenter.homeVideoPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.VideoListAdapter
import com.eltevan.ldjliveapp.adapter.VideoViewAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.VideoItem
import com.eltevan.ldjliveapp.entity.videoListItem
import com.eltevan.ldjliveapp.ui.ActVideoList
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.homeVideoView

import java.util.ArrayList

/**
 *
 * A simple [Fragment] subclass.
 * Use the [videoFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */

class videoFragment : Fragment(), homeVideoView, XBanner.XBannerAdapter {

    internal var adapter: VideoViewAdapter? = null
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var mListener: OnFragmentInteractionListener? = null
    private val PLUS_ONE_URL = "http://developer.android.com"
    private val PLUS_ONE_REQUEST_CODE = 0

    private lateinit var Items: ArrayList<videoListItem.videoDetaiItem>
    private lateinit var datas: ArrayList<VideoItem>
    private lateinit var rootView: View
    private lateinit var videAdapger: VideoListAdapter
    private lateinit var xbBanner :XBanner
    var headerView: View? = null
    /**
     * Holds the rows the adapter shows: replaced on page 0, extended on later pages, cleared on
     * refresh.
     */
    var items: ArrayList<videoListItem.videoDetaiItem>? = ArrayList()
    /**
     * Index of the last requested page; 0 means the first page.
     */
    var page:Int?=0

    /**
     * Kept so banner clicks and loadBanner can look up the entry at a given position.
     */
    var banerList:ArrayList<bannerItem.sysadDetailItem>?=null

    internal lateinit var lPresenter: homeVideoPresenter

    internal lateinit var rvRecycler: XRecyclerView



    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater!!.inflate(R.layout.fragment_video, container, false)

        // Must be set before initView, because initView calls the presenter at once.
        lPresenter = homeVideoPresenter(this)

        // initView reads rootView, so it has to be assigned first.
        rootView = view
        datas = ArrayList()
        initView()

        return view
    }

    override fun onResume() {
        super.onResume()
    }


    fun onButtonPressed(uri: Uri) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    fun initView() {

        Items = java.util.ArrayList()
        rvRecycler = rootView.findViewById(R.id.rv_recycler)
        videAdapger = VideoListAdapter(Items,activity)

        // The banner lives in a header row of the recycler view, so it scrolls away with the list.
        headerView=LayoutInflater.from(activity as Context).inflate(R.layout.view_banner,null,false)
        rvRecycler.addHeaderView(headerView)
        xbBanner=headerView!!.findViewById(R.id.xb_banner)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvRecycler.layoutManager = layoutManager


        rvRecycler.refreshProgressStyle = 22
        rvRecycler.loadingMoreProgressStyle = 7
        rvRecycler.setArrowImageView(R.drawable.iconfont_downgrey)

        rvRecycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The refresh work runs one second after the pull gesture, on the main thread's
                // looper.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // Resetting page to 0 makes the next setVideoList replace the list instead
                        // of appending to it.
                        page=0
                        items!!.clear()
                        videAdapger.notifyDataSetChanged()
                        activity?.runOnUiThread(object : Runnable{
                            override fun run() {
                                // Fetches banners again; setBanner then requests video page 0, so
                                // one refresh reloads both.
                                lPresenter.getBannerData()

                            }

                        })

                    rvRecycler.refreshComplete()
                        rvRecycler.setNoMore(true,1)

                    }

                }, 1000)

            }

            // Each load-more asks for the following page, so page 0 then 1, 2 and so on.
            override fun onLoadMore() {
                page=page!!+1
                lPresenter.getVideoList(page!!,"1001")
            }
        })
        // Starts the first load; the video list follows from setBanner.
        lPresenter.getBannerData()



    }


    /**
     * Takes one page of rows from the presenter; total is the full row count as text, and a
     * non-numeric value makes toInt throw.
     */
    override fun setVideoList(items: ArrayList<videoListItem.videoDetaiItem>, page: Int, total: String) {
        // On page 0 a new adapter is built over the received list and a fresh click listener is
        // attached; on other pages the rows are added to the current list.
        if (page==0) {
            this.items!!.clear()
            this.items= items
             videAdapger = VideoListAdapter(this.items!!,activity)

              rvRecycler.adapter=videAdapger
            videAdapger.setOnItemClickLitsener(object :
                VideoListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: videoListItem.videoDetaiItem) {
                    val bundle = Bundle()
                    bundle.putString("videotypeid", item.videotypeid.toString())
                    bundle.putString("pid", item.pid.toString())
                  // Opens the video list screen for the tapped entry, passing its videotypeid and
                  // pid as strings.
                  val intent=  Intent(activity as Context,ActVideoList::class.java)
                    intent.putExtras(bundle)
                      startActivity(intent)
                }
            })

          }else{
            for (item in items){
                this.items!!.add(item)
            }

            videAdapger!!.items = this.items
            videAdapger!!.notifyDataSetChanged()
        }

        // Example: total "25" with 10 rows after page 0 turns loading on; after pages of 10 and 5,
        // size 25 >= 25 turns it off.
        if (this.items!!.size>=total.toInt()){
            rvRecycler.setNoMore(true,0)
        }else{
            rvRecycler.setNoMore(false,0)
        }
          }

    override fun setBanner(banner: bannerItem) {

        // The banner is filled only when success is exactly the string "true", but the video list
        // request below runs either way.
        if (TextUtils.equals(banner.success,"true")){
            banerList=banner.root
            xbBanner.setPageTransformer(Transformer.Default)
            xbBanner.setData(banner.root,null)
            xbBanner.setmAdapter (this)
            xbBanner.setOnItemClickListener(object : XBanner.OnItemClickListener {
                override fun onItemClick(banner: XBanner?, position: Int) {
                    // Opens the tapped banner's url along with the current user's id; this needs
                    // both the url and the stored user info to be non-null.
                    Utils.startActivity(activity!!,banerList!!.get(position).url!!,liveApplication.mUserInfo!!.userid!!)
                }

            })
        }
        // Chains the first video page after the banner, whether or not the banner loaded.
        lPresenter.getVideoList(0,"1001")

    }
    /**
     * Called by XBanner for each page to draw its image into the given view, which is cast to
     * ImageView.
     */
    override fun loadBanner(banner: XBanner?, view: View?, position: Int) {

        val options = RequestOptions().placeholder(R.mipmap.ic_launcher)
        // With no banner entries, the launcher icon is shown instead of a remote picture.
        if (banerList!=null&&banerList!!.size>0){
            Glide.with(context!!).load(banerList!![position].picurl).apply(options).into(view as ImageView)
        }else{
            Glide.with(context!!).load(R.mipmap.ic_launcher).apply(options).into(view as ImageView)
        }
    }


    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment videoFragment.
         */
        fun newInstance(param1: String, param2: String): videoFragment {
            // Stores both parameters in the arguments bundle so they come back when the system
            // recreates the fragment.
            val fragment = videoFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun showToast(msg: String) {

    }
}
