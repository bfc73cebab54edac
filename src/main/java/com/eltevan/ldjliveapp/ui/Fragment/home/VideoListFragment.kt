/*
 * Shows a home-screen video list in an XRecyclerView: a banner header on top, then rows of typed
 * entries that a videoListDetailAdapter draws. Loading runs as a chain through
 * VideoListDetailPresenter. getBannerData leads to setBanner, which asks for the general list
 * (setVideoList) or the paged agent search (setAgentVideoList), depending on memberType.
 * Pull-to-refresh and the adapter's member-type switch restart the chain at the banner request.
 * Paging and the hot-video rotation are driven by the agentPage and currentPage counters, and rows
 * are rebuilt in the shared datas list.
 */
package com.eltevan.ldjliveapp.ui.Fragment.home

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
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
import com.qualavia.httputils.ctrl.FullyLinearLayoutManager
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.xbanner.XBanner
import com.qualavia.httputils.xbanner.transformers.Transformer
import com.eltevan.ldjliveapp.Presenter.VideoListDetailPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.VideoListAdapter
import com.eltevan.ldjliveapp.adapter.videoListDetailAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.videoDetailList
import com.eltevan.ldjliveapp.entity.videoListItem
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.entity.videolistDetail
import com.eltevan.ldjliveapp.ui.ActHotVideoList
import com.eltevan.ldjliveapp.ui.ActNewVideoList
import com.eltevan.ldjliveapp.ui.ActVideoTypeList
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.VideoListDetailView
import com.pgyersdk.crash.PgyCrashManager
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves both as the presenter's view and as the banner's adapter, so XBanner calls loadBanner for
 * each page of the data handed to it in setBanner.
 */
class VideoListFragment : Fragment(), VideoListDetailView,XBanner.XBannerAdapter {

    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Holds agent search results summed over every page loaded so far; its size is compared with
     * the server total to stop paging.
     */
    var agentVideoList: ArrayList<videoSearchItem.videoItem> = ArrayList<videoSearchItem.videoItem>()
    private var rootView: View? = null
    private var lPresenter: VideoListDetailPresenter? = null
    /**
     * Backing rows for the adapter; each row's type field picks the section it shows (0 switch, 1
     * types, 2 new, 3 hot, 5 agent results).
     */
    private var datas: ArrayList<videoDetailList>? = null
    private var xbBanner: XBanner? = null
    /**
     * Banner entries from the last successful setBanner; loadBanner and the banner click listener
     * index into it by position.
     */
    var banerList: ArrayList<bannerItem.sysadDetailItem>? = null
    private var rvRecycler: XRecyclerView? = null
    /**
     * Zero-based page index for searchVideoAgent, raised by onLoadMore and reset to 0 on refresh
     * or member-type change.
     */
    var agentPage: Int = 0
    /**
     * Page cursor for the hot-video rotation; setHotVideoList moves it forward and wraps it back
     * to 0.
     */
    var currentPage: Int = 0
    var items: ArrayList<videoListItem.videoDetaiItem>? = ArrayList()
    var headerView: View? = null
    /**
     * When 1, the chain after setBanner loads the paged agent search; any other value loads the
     * general list.
     */
    var memberType: Int = 0
    private val PLUS_ONE_URL = "http://developer.android.com"
    private var videAdapger: VideoListAdapter? = null
    private val INSTALL_PACKAGES_REQUESTCODE = 4

    internal var adapter: videoListDetailAdapter? = null

    /**
     * Receives one page of agent search results. Page 0 rebuilds the rows and the adapter, and
     * later pages append to agentVideoList. total must be a decimal integer string, since
     * Integer.parseInt throws otherwise.
     */
    override fun setAgentVideoList(result: videoSearchItem,page: Int,total: String) {
        if(page==0) {
            // The old adapter is told the list is empty before a new list and a new adapter
            // replace it.
            datas!!.clear()
            adapter?.notifyDataSetChanged()
            datas = ArrayList()
            // With a total of 0, the list keeps only the member/agent switch row.
            agentVideoList.clear()
            datas!!.add(videoDetailList().apply { type = 0 })
            // Adds the agent-results row (type 5) only when the server reports at least one match.
            if (Integer.parseInt(total) != 0) {
                agentVideoList = result.root!!
                run {
                    val videoDetailList = videoDetailList()
                    videoDetailList.type = 5
                    videoDetailList.agentVideoList = agentVideoList
                    datas!!.add(videoDetailList)
                }
            }
            // A fresh adapter is built for each page 0, so it picks up the current memberType and
            // the new rows.
            adapter = videoListDetailAdapter(activity as Context?, datas!!,memberType)
            rvRecycler!!.setAdapter(adapter)
            adapter!!.setOnRecyclerViewItemListener(object : videoListDetailAdapter.OnRecyclerViewItemListener {

                override fun onClickMoreVideoType(agentvideo: String) {
                    val bundle = Bundle()
                    bundle.putString("agentvideo", agentvideo)
                    val intent = Intent(activity, ActVideoTypeList::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                override fun onClickMoreNewVideo(agentvideo: String?) {
                    val bundle = Bundle()
                    bundle.putString("agentvideo", agentvideo)
                    val intent = Intent(activity, ActNewVideoList::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                override fun onClickMoreHotVideo(agentvideo: String) {
                    val bundle = Bundle()
                    bundle.putString("agentvideo", agentvideo)
                    val intent = Intent(activity, ActHotVideoList::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                // Asks for the next batch of 6 hot videos from the currentPage cursor; the answer
                // arrives in setHotVideoList.
                override fun onClickChangeHotVideo(agentvideo: String?, type: Int) {
                    lPresenter!!.getHotVideoList(agentvideo!!, currentPage, "6")
                }

                // Resets both counters, records the chosen type and requests the banner again,
                // which restarts the whole load chain in the new mode.
                override fun onMemberTypeClick(view: View?, type: Int) {
                    agentPage = 0
                    currentPage = 0
                    memberType = type
                    lPresenter!!.getBannerData()
                }
            })
        }else{
            // Later pages append their items to agentVideoList, so the list keeps growing across
            // pages.
            val temp=result.root!!
            for (item in temp) {
                agentVideoList.add(item)
            }
            run {
                val videoDetailList = videoDetailList()
                videoDetailList.type = 5
                videoDetailList.agentVideoList = agentVideoList
                // Walks the rows and puts a new type 5 row, holding the accumulated list, at the
                // index of each type 3 row, keeping its position.
                var index = 0
                for (data in datas!!) {
                    val type = data.type
                    if (type == 3) {
                        datas!!.removeAt(index)
                        datas!!.add(index, videoDetailList)
                    }
                    index++
                }
            }
            adapter!!.homeItems = datas
            adapter!!.notifyDataSetChanged()
        }
        // Paging stops once every reported item is held, e.g. 25 items held against a total of
        // "25" sets no-more, while 20 of 25 lets loading continue.
        if (agentVideoList.size == Integer.parseInt(total)) {
            rvRecycler!!.setNoMore(true,1)
        } else {
            rvRecycler!!.setNoMore(false,1)
        }
    }

    /**
     * Handles a hot-video batch: it moves the rotation cursor forward and replaces the type 3 row
     * with the new items. Nothing changes when success is not "true".
     */
    override fun setHotVideoList(result: HotVideoListItem,page:Int,total:String) {
        if (TextUtils.equals(result.success, "true")) {
            // The page count comes from Utils.div on the total and 6 with scale 2; only its
            // integer part is used below.
            var totalpage= Utils.div(
                    java.lang.Double.parseDouble(total),
                    java.lang.Double.parseDouble("6"),2)
            // Wraps the cursor, e.g. with totalpage 2.33 (toInt 2): at currentPage 1, 1+1>=2
            // resets it to 0; at currentPage 0 it becomes page+1.
            if(currentPage+1>=totalpage.toInt()){
                currentPage=0
            }else{
                currentPage=page+1
            }
            val mList= ArrayList<videolistDetail.videolist.hotvideoItem>()
            val videoDetailList = videoDetailList()
            val hotVideo = result.root!!
            for (item in hotVideo) {
                mList.add(item)
            }
            videoDetailList.type = 3
            videoDetailList.videolist = mList
            // Puts the new hot row at the index of each type 3 row, so its position in the list is
            // kept.
            var index = 0
            for (data in datas!!) {
                val type = data.type
                if (type == 3) {
                    datas!!.removeAt(index)
                    datas!!.add(index, videoDetailList)
                }
                index++
            }
            adapter!!.homeItems = datas
            // Only the last adapter position is refreshed. This relies on the hot row being the
            // last entry, as setVideoList appends it last.
            adapter!!.notifyItemChanged(adapter!!.itemCount-1)
        }
    }
    /**
     * Called by XBanner for each page. It loads that entry's picurl into the page's ImageView,
     * with the launcher icon as placeholder; the view must be an ImageView or the cast throws.
     */
    override fun loadBanner(banner: XBanner?, view: View?, position: Int) {
        val options = RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
        if(banerList!=null){
            if(banerList!!.size>0){
                Glide.with(liveApplication.instance())
                        .load(banerList!!.get(position).picurl)
                        .apply(options)
                        .into(view as ImageView)
                return
            }
        }
            // Reached when no banner list is held or it is empty, so the page shows the launcher
            // icon instead.
            Glide.with(liveApplication.instance())
                    .load(R.mipmap.ic_launcher)
                    .apply(options)
                    .into(view as ImageView)
    }

    /**
     * Banner result handler and the second step of the load chain. Whether or not the banner
     * succeeded, it clears the rows and asks for the list that matches memberType.
     */
    override fun setBanner(banner: bannerItem) {
        if (TextUtils.equals(banner.success, "true")) {
           banerList=banner.root
            xbBanner!!.setPageTransformer(Transformer.Default)
            xbBanner!!.setData(banner.root, null)
            xbBanner!!.setmAdapter(this)
            // A tap opens the tapped entry's url through Utils.startActivity; it needs an attached
            // activity and liveApplication.mUserInfo with a userid, or the !! operators throw.
            xbBanner!!.setOnItemClickListener(XBanner.OnItemClickListener { banner, position ->
                Utils.startActivity(activity!!,banerList!!.get(position).url!!,liveApplication.mUserInfo!!.userid!!)
            })
        }
        // Clears the current rows first so the old adapter does not draw stale data while the next
        // request is pending.
        if (datas != null) {
            datas!!.clear()
            adapter?.notifyDataSetChanged()
        }
        // Passes agentPage, which onMemberTypeClick and onRefresh have reset to 0, so
        // setAgentVideoList takes its rebuild path.
        if(memberType==1){
            lPresenter!!.searchVideoAgent("1002", agentPage)
        }else {
            lPresenter!!.getVideoList("1001")
        }
    }

    /**
     * Builds the general list from the first element of items.root, or starts the update flow and
     * shows the message on failure. root must be non-null and non-empty, otherwise get(0) or !!
     * throws.
     */
    override fun setVideoList(items: videolistDetail) {
        if (TextUtils.equals("true", items.success)) {
            datas = ArrayList()
            // The member/agent switch row (type 0) heads the list
            datas!!.add(videoDetailList().apply { type = 0 })
            // Each section row is added only when its list is non-empty, in the fixed order types,
            // new, hot, so the hot row, when present, is always last.
            if (items.root!!.get(0).videotypelist != null && items.root!!.get(0).videotypelist!!.size > 0) {
                val videoDetailList = videoDetailList()
                videoDetailList.type = 1
                videoDetailList.videoTypelist = items.root!!.get(0).videotypelist
                datas!!.add(videoDetailList)
            }
            if (items.root!!.get(0).newvideolist != null && items.root!!.get(0).newvideolist!!.size > 0) {
                val videoDetailList = videoDetailList()
                videoDetailList.type = 2
                videoDetailList.newVideolist = items.root!!.get(0).newvideolist
                datas!!.add(videoDetailList)
            }
            if (items.root!!.get(0).hotvideolist != null && items.root!!.get(0).hotvideolist!!.size > 0) {
                val videoDetailList = videoDetailList()
                videoDetailList.type = 3
                videoDetailList.videolist = items.root!!.get(0).hotvideolist
                datas!!.add(videoDetailList)
            }
            // A new adapter replaces the old one, and no-more is set at once because this mode has
            // no further pages; onLoadMore also ignores it.
            adapter = videoListDetailAdapter(getActivity() as Context?, datas!!,memberType)
            rvRecycler!!.setAdapter(adapter)
            rvRecycler!!.setNoMore(true,0)
            adapter!!.setOnRecyclerViewItemListener(object : videoListDetailAdapter.OnRecyclerViewItemListener {

                override fun onClickMoreVideoType(agentvideo: String) {
                    val bundle = Bundle()
                    bundle.putString("agentvideo", agentvideo)
                    val intent = Intent(activity, ActVideoTypeList::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                override fun onClickMoreNewVideo(agentvideo: String?) {
                    val bundle = Bundle()
                    bundle.putString("agentvideo", agentvideo)
                    val intent = Intent(activity, ActNewVideoList::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                override fun onClickMoreHotVideo(agentvideo: String) {
                    val bundle = Bundle()
                    bundle.putString("agentvideo", agentvideo)
                    val intent = Intent(activity, ActHotVideoList::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                override fun onClickChangeHotVideo(agentvideo: String?, type: Int) {
                    lPresenter!!.getHotVideoList(agentvideo!!, currentPage, "6")
                }

                override fun onMemberTypeClick(view: View?, type: Int) {
                    agentPage = 0
                    currentPage = 0
                    memberType = type
                    lPresenter!!.getBannerData()
                }
            })
        } else {
            // Only error code "9999" starts the update check; every other failure just shows the
            // message below.
            if (TextUtils.equals("9999", items.errorcode)) {
                // From API 26, installing a downloaded package needs this permission. Without it,
                // the system screen that allows installs from this app opens and no update check runs.
                if (Build.VERSION.SDK_INT >= 26) {
                    val haveInstallPermission = activity!!.packageManager.canRequestPackageInstalls()
                    if (haveInstallPermission) {
                        PgyCrashManager.register(activity);
                        // When the update service reports a new version, a dialog opens. Its
                        // positive button only dismisses it, and its negative button starts the
                        // download.
                        PgyUpdateManager.register(activity, object : UpdateManagerListener() {
                            override fun onUpdateAvailable(result: String) {
                                AlertDialog.Builder(activity)
                                        .setTitle("更新")
                                        .setMessage("有新版本,请更新")
                                        .setPositiveButton("取消") { di, i -> di.dismiss() }
                                        .setNegativeButton("确定") { di, i ->
                                            try {
                                                // Expects the result as JSON. Only a "code" of "0"
                                                // leads to reading data.downloadURL and starting the
                                                // download; a parse failure is printed and the
                                                // dialog closes with nothing else done.
                                                val jsonObject = JSONObject(result)
                                                if ("0" == jsonObject.getString("code")) {
                                                    val appDownloadUrl = jsonObject.getJSONObject("data").getString("downloadURL")
                                                    UpdateManagerListener.startDownloadTask(activity, appDownloadUrl)
                                                }
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        }.show()
                            }

                            override fun onNoUpdateAvailable() {
                            }
                        })
                    } else {
                        // Opens the system screen for installs from unknown sources for this
                        // package; this path registers no update listener.
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity!!.packageName)), INSTALL_PACKAGES_REQUESTCODE)
                    }
                } else {
                    // Below API 26 no install permission is checked, so the same registration runs
                    // directly.
                    PgyCrashManager.register(activity);
                    PgyUpdateManager.register(activity, object : UpdateManagerListener() {
                        override fun onUpdateAvailable(result: String) {
                            AlertDialog.Builder(activity)
                                    .setTitle("更新")
                                    .setMessage("有新版本,请更新")
                                    .setPositiveButton("取消") { di, i -> di.dismiss() }
                                    .setNegativeButton("确定") { di, i ->
                                        try {
                                            val jsonObject = JSONObject(result)
                                            if ("0" == jsonObject.getString("code")) {
                                                val appDownloadUrl = jsonObject.getJSONObject("data").getString("downloadURL")
                                                UpdateManagerListener.startDownloadTask(activity, appDownloadUrl)
                                            }
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                    }.show()
                        }


                        override fun onNoUpdateAvailable() {
                        }
                    })
                }
            }
            // Shown for every failed list response, including the update case.
            ToastUtil.showToast(liveApplication.instance().getApplicationContext(),items.msg)
        }
    }

    private var mDialog: Dialog? = null

    override fun showToast(msg: String) {
    }

    /**
     * The first call with an attached activity only creates the dialog and caches it; later calls
     * show the cached one again.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog == null) {
            if (activity != null) {
                mDialog = WeiboDialogUtils.createLoadingDialog(activity, "加载中...")
            }
        } else {
            mDialog!!.show()
        }
    }

    /**
     * Closes the dialog but keeps the reference, so the next ShowLodding shows the same dialog
     * again rather than building a new one.
     */
    override fun HideLodding() {
        if (mDialog != null) {
            WeiboDialogUtils.closeDialog(mDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // rootView, datas and the presenter must all be set before initView, which reads rootView
        // and starts a presenter request.
        val v = inflater.inflate(R.layout.fragment_video_list, container, false);
        rootView = v
        datas = ArrayList<videoDetailList>()
        lPresenter = VideoListDetailPresenter(this)
        rootView = v;
        datas = ArrayList<videoDetailList>();
        initView();
        return v;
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

    /**
     * Wires the recycler, the banner header and the refresh and load-more handlers, then starts
     * the first load. It needs rootView and lPresenter to be set, and the fragment attached to an
     * activity.
     */
    fun initView() {
        rvRecycler = rootView!!.findViewById<XRecyclerView>(R.id.xrrv_list)
        // The banner lives inside this header view, which is added to the recycler before xbBanner
        // is looked up in it.
        headerView = LayoutInflater.from(activity as  Context).inflate(R.layout.view_voice_banner, null, false);
        rvRecycler!!.addHeaderView(headerView)
        xbBanner = headerView!!.findViewById(R.id.xb_banner)
        val linearLayoutManager = FullyLinearLayoutManager(getActivity())
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rvRecycler!!.setFocusableInTouchMode(false)
        rvRecycler!!.requestFocus()
        rvRecycler!!.setLayoutManager(linearLayoutManager)
        rvRecycler!!.setNoMore(false, 0)
        // Pull-to-refresh reloads from the banner, while load-more only pages the agent search.
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                // The reset runs 1000 ms later on the Handler of the calling thread. The banner
                // request restarts the chain, so agentPage must be 0 first for page 0 to rebuild.
                Handler().postDelayed(Runnable {
                    agentPage = 0
                    datas?.clear()
                    adapter?.notifyDataSetChanged()
                    activity?.runOnUiThread { // reFresh view
                        lPresenter!!.getBannerData()
                    }
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.setNoMore(true,0)
                }, 1000)
            }

            // Only agent mode (memberType 1) pages; in other modes a load-more gesture asks for
            // nothing.
            override fun onLoadMore() {
                if(memberType==1){
                    agentPage = agentPage + 1
                    lPresenter!!.searchVideoAgent("1002", agentPage)
                }
            }
        })
        // Starts the first load chain: banner, then the list that matches memberType.
        lPresenter!!.getBannerData()
    }

    fun onButtonPressed(uri: Uri) {
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        private val PLUS_ONE_REQUEST_CODE = 0

        /**
         * Stores both strings in the fragment's arguments under ARG_PARAM1 and ARG_PARAM2, so they
         * can be read back after the fragment is recreated.
         */
        fun newInstance(param1: String, param2: String): VideoListFragment {
            val fragment = VideoListFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.setArguments(args)
            return fragment
        }
    }
}// Required empty public constructor
