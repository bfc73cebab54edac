/*
 * An Android screen that lists short-video categories in a two-column grid, fetching pages through
 * HotVideoPresenter and taking results back through the HotVideoView callbacks. onCreate reads an
 * optional "agentvideo" extra, wires pull-to-refresh and load-more on the XRecyclerView, and
 * requests page 0. setVideoTypeList copies each returned record into the shared items list. A
 * page-0 result rebuilds the adapter and its click handler, while later pages append to the list.
 * Tapping a category opens ActTypeVideoList with that category's id, name and agentvideo.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.qualavia.httputils.ctrl.FullyGridLayoutManager
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.ctrl.XRecyclerView
import com.eltevan.ldjliveapp.Presenter.HotVideoPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.VideoTypeViewAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.NewVideoListItem
import com.eltevan.ldjliveapp.entity.videoListItem
import com.eltevan.ldjliveapp.entity.videolistDetail
import com.eltevan.ldjliveapp.view.HotVideoView

class ActVideoTypeList : BaseActivity(), HotVideoView {

    private var mDialog: Dialog? = null
    var rvRecycler: XRecyclerView? = null
    var lPresenter: HotVideoPresenter? = null
    /**
     * Shared list behind the adapter: page-0 results replace its contents, later pages append to
     * it, and refresh empties it.
     */
    var items: ArrayList<videolistDetail.videolist.videotypeItem>? = ArrayList()
    /**
     * Zero-based page index sent to the presenter; load-more increments it and refresh sets it
     * back to 0.
     */
    var page = 0
    var adapter: VideoTypeViewAdapter? = null
    var empty: View? = null
    /**
     * Defaults to "1001" unless the starting intent carries a non-empty "agentvideo" extra; it is
     * passed to every search and on to ActTypeVideoList.
     */
    var agentvideo = "1001"

    /**
     * The first call only creates the dialog through WeiboDialogUtils, and later calls show the
     * same instance again; msg is ignored because the text is fixed.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog == null) {
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        } else {
            mDialog!!.show()
        }
    }

    override fun HideLodding() {
        if (mDialog != null) {
            WeiboDialogUtils.closeDialog(mDialog)
        }
    }

    override fun showToast(msg: String) {

    }


    override fun setVideoList(result: HotVideoListItem, page: Int, total: String) {

    }

    /**
     * 查询短视频类型成功
     */
    override fun setVideoTypeList(result: videoListItem, page: Int, total: String) {
        // Page 0 is a fresh load. total is parsed with toInt, so a non-numeric string throws
        // NumberFormatException here and again in the load-more check below.
        if (page == 0) {
            if (total.toInt()==0){
                items!!.clear()
                adapter?.notifyDataSetChanged()
                empty!!.visibility = View.VISIBLE
            } else {
                empty!!.visibility = View.GONE
                items!!.clear()
                for (post in result.root!!) {
                    var item = videolistDetail.videolist.videotypeItem()
                    item.videotypeid = post.videotypeid
                    item.videotypename = post.videotypename
                    item.videotypepicurl = post.videotypepic
                    items!!.add(item)
                }
                // A new adapter is built on every page-0 result, so the item click listener must
                // be attached again each time.
                adapter = VideoTypeViewAdapter(this,items!!)
                rvRecycler!!.adapter = adapter
                adapter!!.setOnRecyclerViewItemListener(object : VideoTypeViewAdapter.OnRecyclerViewItemListener {
                    override fun onItemClickListener(
                        view: View?,
                        position: Int,
                        item: videolistDetail.videolist.videotypeItem?
                    ) {
                        val mBundle = Bundle()
                        mBundle.putString("videotypeid", item!!.videotypeid)
                        mBundle.putString("title", item!!.videotypename)
                        mBundle.putString("agentvideo", agentvideo)
                        val intent = Intent(this@ActVideoTypeList, ActTypeVideoList::class.java)
                        intent.putExtras(mBundle)
                        startActivity(intent)
                    }

                    override fun onItemLongClickListener(view: View?, position: Int) {

                    }
                })
            }

        } else {
            // Later pages append to the same items list and hand it to the existing adapter, which
            // an earlier page-0 result must have created.
            for (post in result.root!!) {
                var item = videolistDetail.videolist.videotypeItem()
                item.videotypeid = post.videotypeid
                item.videotypename = post.videotypename
                item.videotypepicurl = post.videotypepic
                items!!.add(item)
            }
            adapter!!.data = items
        }
        // Load-more stops once the count reaches the total. For example, with total "10" it stops
        // once 10 or more items are held.
        if (items!!.size >= total.toInt()) {
            rvRecycler!!.setNoMore(true, 1)
        }

    }

    override fun setNewVideoList(result: NewVideoListItem, page: Int, total: String) {

    }

    /**
     * Only reveals the empty view; items and the adapter are left unchanged.
     */
    override fun setVideoEmpty() {
        empty!!.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_hot_video_list)
        initTitle("视频分类", this, false)
        lPresenter = HotVideoPresenter(this)

        rvRecycler = this.findViewById(R.id.rv_video_list) as XRecyclerView
        empty = this.findViewById(R.id.empty)
        if (this.intent != null && this.intent.extras != null) {
            var temp = this.intent.extras.getString("agentvideo")
            if (!TextUtils.isEmpty(temp)) {
                agentvideo = temp!!
            }
        }
        val layoutManager = FullyGridLayoutManager(
            this,
            2
        )
        rvRecycler!!.setLayoutManager(layoutManager)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Runs 1000 ms later on the main thread. It clears the list, requests page 0 again
                // and ends the refresh indicator right away, before the new result arrives.
                Handler().postDelayed({
                    page = 0
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    lPresenter!!.searchVideotype(agentvideo, page)
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.reset()
                }, 1000)
            }

            override fun onLoadMore() {
                // page is advanced before the request, so the first load-more after the initial
                // load asks for page 1.
                page++
                lPresenter!!.searchVideotype(agentvideo, page)
            }
        })

        lPresenter!!.searchVideotype(agentvideo, page)
    }
}
