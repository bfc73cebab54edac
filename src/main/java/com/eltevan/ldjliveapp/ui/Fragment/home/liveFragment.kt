/*
 * Shows a live list in an XRecyclerView with a banner header, driven by LiveListPresenter, which
 * calls back into this fragment through LiveListView. onCreateView creates the presenter, then
 * initView sets up the list and asks for banner data. setBanner fills the banner and then requests
 * page 0 of the list, so banner and list always load in that order. setLiveList replaces the list
 * for page 0 and appends for later pages. Pull-to-refresh resets page and restarts the
 * banner-then-list chain, while load-more asks for the next page; a push saved on liveApplication
 * is acted on once when the view is built.
 */
package com.eltevan.ldjliveapp.ui.Fragment.home

import android.app.Dialog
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
import com.qualavia.httputils.api.vo.bannerItem.sysadDetailItem
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.xbanner.XBanner
import com.qualavia.httputils.xbanner.transformers.Transformer
import com.eltevan.ldjliveapp.Presenter.LiveListPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.liveListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.liveListItem
import com.eltevan.ldjliveapp.entity.liveListItem.liveItem
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActNewVideoList
import com.eltevan.ldjliveapp.ui.ActPush
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.LiveListView

class liveFragment : Fragment(),LiveListView, XBanner.XBannerAdapter {
    /**
     * Closes the dialog only if one was created; mDialog keeps the instance, so a later
     * ShowLodding can show it again.
     */
    override fun HideLodding() {
        if(mDialog!=null){
            WeiboDialogUtils.closeDialog(mDialog)
        }
    }

    /**
     * The first call creates the dialog, and only while the fragment has an activity; later calls
     * show the same instance again. The msg argument is not used, because the label is fixed.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog==null){
            if(activity!=null){
                mDialog = WeiboDialogUtils.createLoadingDialog(activity, "加载中...")
            }
        }else{
            mDialog!!.show()
        }
    }

    /**
     * Index of the last page requested: 0 after a refresh and one higher after each load-more, so
     * two load-mores in a row ask for page 2.
     */
    var page: Int? = 0
    private var mDialog: Dialog? = null
    private val PLUS_ONE_URL = "http://developer.android.com"
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var mListener: OnFragmentInteractionListener? = null
    private var rootView: View? = null
    private lateinit var datas: java.util.ArrayList<liveListItem>
    /**
     * A new adapter is built each time page 0 arrives. The one built in initView is never set on
     * the recycler.
     */
    internal var adapter: liveListAdapter? = null
    private var rvRecycler:XRecyclerView?=null
    /**
     * Backs the adapter: replaced by result.root for page 0, appended to for later pages.
     */
    var items: java.util.ArrayList<liveItem>? = null
    var headerView: View? = null
    private var xbBanner: XBanner? = null
    private var lPresenter:LiveListPresenter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_live, container, false)
        // The presenter must exist before initView, because initView ends by asking it for banner
        // data.
        lPresenter= LiveListPresenter(this@liveFragment)
        rootView = view
        datas = java.util.ArrayList()
        initView()
        // A pending push opens its target page once, as soon as the list view is built.
        if(liveApplication.mPush!=null){
            if(TextUtils.equals(liveApplication.mPush!!.pushtype,"1") ){
                // A type "1" push opens a page only when the push host is not the current user;
                // mUserInfo must be non-null here.
                if(!TextUtils.equals(liveApplication.mPush!!.livehost,liveApplication.mUserInfo!!.userid)){
                    val bundle=Bundle()
                    bundle.putString("pid",liveApplication.mPush!!.liveid)
                    bundle.putString("type",liveApplication.mPush!!.livetype)
                    bundle.putString("host",liveApplication.mPush!!.livehost)
                    val intent=Intent()
                    // For livetype "1003" only a user whose useragent is "1002" gets a target
                    // class. Anyone else gets a toast, and the intent has no component, so the
                    // check below skips the start.
                    if(TextUtils.equals(liveApplication.mPush!!.livetype,"1003")){
                        if(TextUtils.equals(liveApplication.mUserInfo!!.useragent,"1002")){
                            intent.setClass(liveApplication.instance(),ActLiveDetail::class.java)
                        }else{
                            ToastUtil.showToast(liveApplication.instance(),"请升级为代理商再观看")
                        }
                    }else{
                        intent.setClass(liveApplication.instance(),ActLiveDetail::class.java)
                    }
                    // 未设置目标页面时不跳转
                    if(intent.component!=null){
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtras(bundle)
                        liveApplication.instance().startActivity(intent)
                    }
                }
            }else if(TextUtils.equals(liveApplication.mPush!!.pushtype,"3")){
                // A type "3" push opens the video list with an empty bundle.
                val bundle=Bundle()
                val intent=Intent()
                intent.setClass(liveApplication.instance(),ActNewVideoList::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtras(bundle)
                liveApplication.instance().startActivity(intent)
            }
            // Cleared for every push type, so a rebuilt view does not open the same page again.
            liveApplication.mPush = null
        }
        return view
    }
    /**
     * Needs rootView to be set, because it finds the recycler and builds the header from it.
     */
    fun initView(){
        items = java.util.ArrayList()
        rvRecycler = rootView!!.findViewById<View>(R.id.rv_recycler) as XRecyclerView
        adapter = liveListAdapter(items!!, activity)
        // The banner lives in a header view added to the recycler, so it scrolls with the list
        // items.
        headerView = LayoutInflater.from(activity as Context).inflate(R.layout.view_banner, null, false)
        rvRecycler!!.addHeaderView(headerView)
        xbBanner=headerView!!.findViewById<View>(R.id.xb_banner) as XBanner
        // 设置布局管理器
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvRecycler!!.layoutManager = manager
        rvRecycler!!.refreshProgressStyle = 22//设置下拉刷新样式
        rvRecycler!!.loadingMoreProgressStyle = 7
        rvRecycler!!.setArrowImageView(R.drawable.iconfont_downgrey)

        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            /**
             * 下拉刷新时回调此方法
             */
            override fun onRefresh() {
                // 刷新网络
                Handler().postDelayed({
                    // Runs 1000 ms after the pull. It resets paging and empties the list, then
                    // fetches the banner again, which leads through setBanner to a new page 0
                    // request.
                    page=0
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    activity?.runOnUiThread {
                        lPresenter!!.getBannerData()
                    }
                    // 结束刷新
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.setNoMore(true,0)
                }, 1000)
            }

            /**
             * 上拉加载时回调此方法
             */
            override fun onLoadMore() {
                // 加载更多数据
                page = page!! + 1
                // page is raised before the request, and setLiveList gets this page number back to
                // decide whether to append.
                lPresenter!!.getVideoList(page!!)
            }
        })
        // Starts the first load: banner first, then page 0 through setBanner.
        lPresenter!!.getBannerData()
    }
    override fun onResume() {
        super.onResume()
    }
    override fun showToast(msg: String) {

    }

    /**
     * The last successful banner list, read by position in loadBanner and in the item click
     * handler.
     */
    var banerList:ArrayList<sysadDetailItem>?=null
    /**
     * XBanner calls this for each page view. With no banner data it shows the launcher icon; both
     * paths use the default_400 placeholder while loading.
     */
    override fun loadBanner(banner: XBanner?, view: View?, position: Int) {
        if(banerList!=null && banerList!!.size>0){
            val options = RequestOptions()
                .placeholder(R.mipmap.default_400)

            val picurl=banerList!![position].picurl
            Glide.with(liveApplication.instance())
                .load(picurl)
                .apply(options)
                .into(view as ImageView)
        }else{
            val options = RequestOptions()
                .placeholder(R.mipmap.default_400)
            Glide.with(liveApplication.instance())
                .load(R.mipmap.ic_launcher)
                .apply(options)
                .into(view as ImageView);
        }

    }

    override fun setBanner(banner: bannerItem) {
        // Only a result whose success field is "true" replaces the banner. Page 0 of the list is
        // requested either way at the end.
        if(TextUtils.equals(banner.success,"true")){
            banerList=banner.root
            xbBanner!!.setPageTransformer(Transformer.Default)
            xbBanner!!.setData(banner.root, null)
            xbBanner!!.setmAdapter(this)
            xbBanner!!.setOnItemClickListener(object :XBanner.OnItemClickListener{
                override fun onItemClick(banner: XBanner?, position: Int) {
                    // Passes the clicked banner's url and the current user id to
                    // Utils.startActivity; both must be non-null.
                    Utils.startActivity(activity!!,banerList!![position].url!!,liveApplication.mUserInfo!!.userid!!);
                }
            })
        }
        lPresenter!!.getVideoList(0)
    }

    /**
     * Replaces the list when page is 0 and appends otherwise. For example, with total 25 and pages
     * of 10, 10 and 5 items, no-more stays false after 10 and 20 items and turns true at 25.
     */
    override fun setLiveList(result: liveListItem, page:Int) {
        if(page==0){
            items!!.clear()
            items=result.root
            adapter = liveListAdapter(items!!, activity)
            rvRecycler!!.setAdapter(adapter);
            // The click listener is set on each new adapter, because page 0 builds a new one.
            adapter!!.setOnItemClickLitsener(object : liveListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: liveItem) {
                    val bundle = Bundle()
                    bundle.putString("pid", item.liveid)
                    bundle.putString("type", item.livetype)
                    bundle.putString("host", item.livehost)

                    bundle.putSerializable("nickName", item.nickname)
                    bundle.putSerializable("headIcon", item.headimgurl)
                    bundle.putSerializable("livekind",item.livekind)
                    val intent = Intent()
                    // The host of their own live stream opens ActPush; anyone else opens
                    // ActLiveDetail with the same extras.
                    if(item.livehost == liveApplication.mUserInfo!!.userid){
                        intent.setClass(activity, ActPush::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }else{
                        intent.setClass(activity, ActLiveDetail::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                }
            })
        }else{
            for(item in result.root!!){
                items!!.add(item)
            }
            // Assigned back to the adapter so it reads the grown list before the redraw.
            adapter!!.items = items
            adapter!!.notifyDataSetChanged()
        }
        //判断是否已加载全部数据
        if (items!!.size >= result.total!!) {
            rvRecycler!!.setNoMore(true,0)
        } else {
            rvRecycler!!.setNoMore(false,0)
        }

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
        /**
         * Bundle keys under which newInstance stores its two arguments.
         */
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment liveFragment.
         */
        fun newInstance(param1: String, param2: String): liveFragment {
            // Packs param1 and param2 into the arguments bundle before the fragment is attached.
            val fragment = liveFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args

            return fragment
        }
    }
}
