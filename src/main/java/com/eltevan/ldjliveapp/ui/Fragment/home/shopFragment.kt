/*
 * Shows a pull-to-refresh, pageable list of voice items under a banner carousel header, loading
 * both through FeixiangListPresenter, which calls back into this fragment. onCreateView inflates
 * the layout, initView builds the recycler and its banner header, and then the banner is
 * requested. setBanner fills the carousel and asks for the current list page, so banner and list
 * loading are chained. setFeixiangList replaces the list on page 0, appends on later pages and
 * toggles the "no more" footer. On a failure with error code 9999 it registers the Pgyer crash and
 * update managers and offers to download a new version.
 */
package com.eltevan.ldjliveapp.ui.Fragment.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.ctrl.FullyLinearLayoutManager
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.xbanner.XBanner
import com.qualavia.httputils.xbanner.transformers.Transformer
import com.eltevan.ldjliveapp.Presenter.FeixiangListPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.YuluVideoViewAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.videoDetailList
import com.eltevan.ldjliveapp.entity.voiceItem
import com.eltevan.ldjliveapp.ui.ActVoicelDetail
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.FeixiangView
import com.pgyersdk.crash.PgyCrashManager
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener

import org.json.JSONException
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [shopFragment.Companion.newInstance] factory method to
 * create an instance of this fragment.
 */
class shopFragment : Fragment(), FeixiangView,XBanner.XBannerAdapter {

    /**
     * Entries from the last successful banner response; loadBanner and the banner click listener
     * index into this list by carousel position.
     */
    var banerList: ArrayList<bannerItem.sysadDetailItem>? = null
    var mPresenter: FeixiangListPresenter? = null
    /**
     * Current page index: 0 rebuilds the list, and onLoadMore raises it by one before each
     * request.
     */
    var page: Int? = 0
    /**
     * After a non-empty first page, this holds a single type-4 entry wrapping yuluVideoList, and
     * index 0 is read to decide whether more pages exist.
     */
    var datas: ArrayList<videoDetailList>? = null
    private var rootView: View? = null

    var rvRecycler: XRecyclerView? = null
    private var xbBanner: XBanner? = null
    var headerView: View? = null

    var adapter: YuluVideoViewAdapter? = null
    /**
     * The list the adapter shows: page 0 replaces it with the response's own list, and later pages
     * append to that same list.
     */
    var yuluVideoList: ArrayList<voiceItem.voiceDetailItem>? = ArrayList()


    private val PLUS_ONE_URL = "http://developer.android.com"
    /**
     * Request code passed when opening the system screen that allows installs from unknown
     * sources.
     */
    private val INSTALL_PACKAGES_REQUESTCODE = 4

    /**
     * This callback and the two loading callbacks below are empty, so presenter messages and
     * loading states produce no UI here.
     */
    override fun showToast(msg: String) {

    }
    /**
     * 显示等待弹框
     */
    override fun ShowLodding(msg: String) {

    }

    /**
     * 隐藏等待弹框
     */
    override fun HideLodding() {

    }

    /**
     * The list request at the end runs whether or not the banner succeeded, so a failed banner
     * still loads the list for the current page.
     */
    override fun setBanner(banner: bannerItem) {
        if (TextUtils.equals(banner.success,"true")){
            this.banerList = banner.root
            xbBanner!!.setPageTransformer(Transformer.Default)
            xbBanner!!.setData(banner.root, null)
            // Passing this as the adapter makes the carousel call loadBanner for each page.
            xbBanner!!.setmAdapter(this)
            xbBanner!!.setOnItemClickListener(object : XBanner.OnItemClickListener {
                override fun onItemClick(banner: XBanner?, position: Int) {
                    // banerList is read at click time, so a newer banner response changes what a
                    // position opens; a logged-in user must be stored in liveApplication.
                    Utils.startActivity(activity!!,banerList!!.get(position).url!!,liveApplication.mUserInfo!!.userid!!)
                }})
        }

        mPresenter!!.getFeixiangList("","","",page!!)

    }

    /**
     * page here is the page the presenter answered for, not the field, and it chooses between
     * rebuilding and appending.
     */
    override fun setFeixiangList(result: voiceItem, page: Int) {
        if (TextUtils.equals("true",result.success)){
            if (page == 0){
                datas!!.clear()//先清空所有数据
                yuluVideoList!!.clear()

                // Only a non-empty first page adds the wrapper entry to datas.
                if (result.root!!.size>0){
                    val item = videoDetailList()
                    item.type = 4
                    // From here yuluVideoList, the wrapper and the adapter all share the
                    // response's list object.
                    yuluVideoList = result.root!!
                    item.yuluVideoList = result.root!!
                    datas!!.add( item)
                }

                // A new adapter and click listener are made on every first page, such as after
                // each pull-to-refresh.
                adapter = YuluVideoViewAdapter(activity, yuluVideoList!!)

                rvRecycler!!.adapter=adapter
                adapter!!.setOnRecyclerViewItemListener(object :YuluVideoViewAdapter.OnRecyclerViewItemListener{
                    override fun onItemClickListener(view: View, position: Int, item: voiceItem.voiceDetailItem) {

                        // Only items whose voicetypeauth is "1" open the detail screen, and each
                        // one is passed as a Serializable under the key "item".
                        if (TextUtils.equals("1",item.voicetypeauth)){
                            val bundle = Bundle()
                            bundle.putSerializable("item", item)
                            val intent = Intent(context, ActVoicelDetail::class.java)
                            intent.putExtras(bundle)
                            (context as Activity).startActivity(intent)
                        }else{
                            ToastUtil.showToast(context,"您无权限观看此视频。")
                        }



                    }

                    override fun onItemLongClickListener(view: View, position: Int) {
                    }

                })
            }else{
                // Appends the new page to the shared list, e.g. 10 shown items plus a 10-item page
                // make 20, and points the adapter at it again.
                val item = datas!!.get(0)
                for (item1 in result.root!!){
                    yuluVideoList!!.add(item1)
                }
                item.yuluVideoList = yuluVideoList

                // Removing and re-adding the only entry leaves datas with the same single wrapper.
                datas!!.removeAt(0)
                datas!!.add( item)
                adapter!!.data = yuluVideoList
                adapter!!.notifyDataSetChanged()

            }

            // Compares loaded items with the server total, e.g. total 25: after two pages of 10
            // the count is 20 and loading stays on; after the third page it reaches 25 and loading
            // stops.
            if (datas!!.get(0).yuluVideoList!!.size >= result.total!!){
                rvRecycler!!.setNoMore(true,1);
            }else{
                rvRecycler!!.setNoMore(false,0);
            }
        } else{
            // Error code 9999 triggers the update check
            if (TextUtils.equals("9999",result.errorcode)){
                // From API 26 on, update registration happens only if the app may already request
                // package installs. Otherwise the system screen that allows installs from this app
                // opens, and no update check runs on this call.
                if (Build.VERSION.SDK_INT >= 26) {
                    val canRequestInstalls = activity!!.packageManager.canRequestPackageInstalls()
                    if (canRequestInstalls) {
                        // Both managers are tied to the hosting activity; only onUpdateAvailable
                        // does anything, and it offers a dialog.
                        PgyCrashManager.register(activity)
                        PgyUpdateManager.register(activity,
                                object : UpdateManagerListener() {
                                    override fun onUpdateAvailable(result: String) {

                                        // The dismiss action sits on the positive button and the
                                        // download on the negative button; the download starts
                                        // only if the result JSON has code "0", using
                                        // data.downloadURL, and bad JSON only prints a stack
                                        // trace.
                                        AlertDialog.Builder(activity).setTitle("更新").setMessage("有新版本,请更新")
                                                .setPositiveButton("取消") { dialog, which -> dialog.dismiss() }
                                                .setNegativeButton("确定") { dialog, which ->
                                                    try {
                                                        val jsonObject = JSONObject(result)
                                                        if ("0" == jsonObject.getString("code")) {
                                                            val jsonData = jsonObject.getJSONObject("data")
                                                            val downloadURL = jsonData.getString("downloadURL")
                                                            startDownloadTask(
                                                                    activity,
                                                                    downloadURL
                                                            )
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
                        // Opens the unknown-sources setting for this package; the update check is
                        // not retried in this method.
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity!!.packageName)), INSTALL_PACKAGES_REQUESTCODE)
                    }
                } else {
                    // Below API 26 no install permission is checked, and the same registration and
                    // dialog run directly.
                    PgyCrashManager.register(activity)
                    PgyUpdateManager.register(activity,
                            object : UpdateManagerListener() {
                                override fun onUpdateAvailable(result: String) {

                                    AlertDialog.Builder(activity).setTitle("更新").setMessage("有新版本,请更新")
                                            .setPositiveButton("取消") { dialog, which -> dialog.dismiss() }
                                            .setNegativeButton("确定") { dialog, which ->
                                                try {
                                                    val jsonObject = JSONObject(result)
                                                    if ("0" == jsonObject.getString("code")) {
                                                        val jsonData = jsonObject.getJSONObject("data")
                                                        val downloadURL = jsonData.getString("downloadURL")
                                                        startDownloadTask(
                                                                activity,
                                                                downloadURL
                                                        )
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
            // The server message is toasted on every failure, including 9999, through the
            // application context rather than the fragment's.
            ToastUtil.showToast(liveApplication.instance().applicationContext,result.msg)
        }

    }

    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    /**
     * datas must exist before any presenter callback arrives, since setFeixiangList dereferences
     * it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_shop, container, false)
        datas = ArrayList()
        initView()
        // This presenter replaces the one made in initView, and every later call goes through the
        // mPresenter field, so this one serves them.
        mPresenter = FeixiangListPresenter(this)
        mPresenter!!.getBannerData()

        return rootView
    }

    fun onButtonPressed(uri: Uri) {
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
     * Needs rootView already inflated. The banner layout is inflated with no parent and added as a
     * list header, and xbBanner is looked up inside it.
     */
    fun initView() {
        mPresenter = FeixiangListPresenter(this)
        rvRecycler = rootView!!.findViewById(R.id.rv_recycler)
        headerView = LayoutInflater.from(activity as Context).inflate(R.layout.view_voice_banner, null, false)
        rvRecycler!!.addHeaderView(headerView)
        xbBanner = headerView!!.findViewById(R.id.xb_banner)
        val layoutManager = FullyLinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvRecycler!!.setFocusableInTouchMode(false);
        rvRecycler!!.requestFocus();
        rvRecycler!!.layoutManager = layoutManager

        rvRecycler!!.setNoMore(false,1)
        rvRecycler!!.setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // After a one-second delay it resets to page 0, clears the shown list and reloads
                // the banner, which then loads page 0; the refresh indicator ends at once, before
                // any data arrives.
                Handler().postDelayed({
                    page = 0
                    yuluVideoList?.clear()//清空
                    adapter?.notifyDataSetChanged()
                    mPresenter!!.getBannerData()
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.reset()
                }, 1000)
            }

            // The page is raised before the request, e.g. from 2 to 3, and setFeixiangList later
            // appends the result.
            override fun onLoadMore() {
                page = page!! +1
                mPresenter!!.getFeixiangList("","","",page!!)

            }

        })
    }

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private const val PLUS_ONE_REQUEST_CODE = 0
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"


        /**
         * Stores both strings in the arguments bundle; onCreate reads arguments but keeps nothing
         * from them.
         */
        fun newInstance(param1: String, param2: String) =
                shopFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    /**
     * With no banner entries the launcher icon is drawn; otherwise the picurl at the given
     * position loads, with the icon as placeholder. The carousel's view must be an ImageView for
     * the cast to work.
     */
    override fun loadBanner(banner: XBanner?, view: View?, position: Int) {
        //banner直接加载图片
        val options = RequestOptions().placeholder(R.mipmap.ic_launcher)
        if (banerList == null || banerList!!.size <= 0) {
            Glide.with(context!!).load(R.mipmap.ic_launcher).apply(options).into(view as ImageView)
        } else {
            Glide.with(context!!).load(banerList!!.get(position).picurl)
                    .apply(options)
                    .into(view as ImageView)
        }
    }
}
