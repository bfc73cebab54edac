/*
 * Shows a two-column, paged grid of new videos and opens a detail screen when one is tapped.
 * onCreate builds the views, reads an optional "agentvideo" extra, attaches the refresh and
 * load-more listeners and asks HotVideoPresenter for page 0. The presenter answers through
 * setNewVideoList. A page-0 answer rebuilds the item list and the adapter, and any later page
 * appends to both. The fields page, items and adapter are shared between the listeners and these
 * callbacks, so a page request must be answered with that same page number.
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
import com.eltevan.ldjliveapp.adapter.HotVideoViewAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.NewVideoListItem
import com.eltevan.ldjliveapp.entity.videoListItem
import com.eltevan.ldjliveapp.entity.videolistDetail
import com.eltevan.ldjliveapp.view.HotVideoView

class ActNewVideoList:BaseActivity(), HotVideoView{
    /**
     * Page index sent to the presenter. Refresh resets it to 0 and load-more increments it.
     */
    var page=0
    var rvRecycler: XRecyclerView?=null
    var empty: View?=null
    var lPresenter: HotVideoPresenter?=null

    /**
     * Single list backing the adapter: the page-0 branch builds the adapter around this same
     * instance, and later pages append to it.
     */
    var items: ArrayList<videolistDetail.videolist.hotvideoItem>? = ArrayList<videolistDetail.videolist.hotvideoItem>()
    var adapter: HotVideoViewAdapter?=null
    /**
     * Default agent value, replaced in onCreate only by a non-empty extra.
     */
    var agentvideo="1001"

    override fun setVideoTypeList(result: videoListItem, page: Int, total: String) {
        TODO("not implemented")
    }

    override fun setVideoList(result: HotVideoListItem, page: Int, total: String) {

    }

    override fun setNewVideoList(result: NewVideoListItem, page: Int, total: String) {
        // Page 0 replaces the list and creates a fresh adapter and click listener, while any other
        // page appends. total is parsed with toInt, so a non-numeric value throws
        // NumberFormatException.
        if (page==0) {
            if (total.toInt()!=0) {
                empty!!.visibility= View.GONE
                items!!.clear()
                // Map new-video entries to the item type the adapter displays
                for (i in result.root!!){
                    var item= videolistDetail.videolist.hotvideoItem()
                    item.createtime=i.createtime
                    item.commentnum=i.commentnum
                    item.orderby=i.orderby
                    item.shareurl=i.shareurl
                    item.time=i.time
                    item.videocover=i.videocover
                    item.videodesc=i.videodesc
                    item.videoid=i.videoid
                    item.videokind=i.videokind
                    item.videoname=i.videoname
                    item.videotypecolor=i.videotypecolor
                    item.videotypeid=i.videotypeid
                    item.videotypename=i.videotypename
                    item.viewnum=i.viewnum
                    item.createtime=i.createtime
                    item.videoduration=i.videoduration
                    items!!.add(item)
                }
                // A new adapter is created on every page-0 answer, replacing the previous one on
                // the recycler.
                adapter= HotVideoViewAdapter(this,items!!)
                rvRecycler!!.adapter = adapter
                adapter!!.setOnRecyclerViewItemListener(object :HotVideoViewAdapter.OnRecyclerViewItemListener{
                    override fun onItemClickListener(view: View?, position: Int, item: videolistDetail.videolist.hotvideoItem?) {
                        val bundle = Bundle()
                        // The detail screen receives the tapped video's id and an empty
                        // "Videokindauth" value.
                        bundle.putString("videoid", item!!.videoid)
                        bundle.putString("Videokindauth", "")
                        val intent = Intent(this@ActNewVideoList, ActVideoDetail::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    override fun onItemLongClickListener(view: View?, position: Int) {
                    }

                })
            } else {
                // A zero total clears the list, notifies the existing adapter if one exists and
                // shows the empty view.
                items!!.clear()
                adapter?.notifyDataSetChanged()
                empty!!.visibility= View.VISIBLE
            }
        } else {
            // Appending depends on an adapter created by an earlier page-0 answer; with none,
            // adapter!! throws.
            for (i in result.root!!){
                var item= videolistDetail.videolist.hotvideoItem()
                item.createtime=i.createtime
                item.commentnum=i.commentnum
                item.orderby=i.orderby
                item.shareurl=i.shareurl
                item.time=i.time
                item.videocover=i.videocover
                item.videodesc=i.videodesc
                item.videoid=i.videoid
                item.videokind=i.videokind
                item.videoname=i.videoname
                item.videotypecolor=i.videotypecolor
                item.videotypeid=i.videotypeid
                item.videotypename=i.videotypename
                item.viewnum=i.viewnum
                item.createtime=i.createtime
                item.videoduration=i.videoduration
                items!!.add(item)
            }
            adapter!!.data = items
            adapter!!.notifyDataSetChanged()

        }
        // Example: with total "25" and 10 items per page, the size is 20 after two pages, so more
        // can load; after the third page the size is 25, so setNoMore(true) stops further loading.
        if (items!!.size >=total.toInt()){
            rvRecycler!!.setNoMore(true,1)
        } else {
            rvRecycler!!.setNoMore(false,1)
        }
    }

    override fun setVideoEmpty() {
        empty!!.visibility= View.VISIBLE
    }

    private var mDialog: Dialog?=null
    /**
     * The first call only creates the dialog through WeiboDialogUtils; later calls re-show the
     * stored one. msg is not used.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog!=null){
            mDialog!!.show()
        } else {
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        }
    }

    /**
     * mDialog is kept after closing so the next ShowLodding can reuse it.
     */
    override fun HideLodding() {
        if (mDialog!=null){
            WeiboDialogUtils.closeDialog(mDialog)
        }
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_hot_video_list)
        initTitle("最新视频",this,false)
        lPresenter= HotVideoPresenter(this)

        rvRecycler=findViewById(R.id.rv_video_list)
        empty=findViewById(R.id.ll_empty)

        // The extra is optional; a missing or empty value keeps the default agentvideo.
        if (intent.extras!=null) {
            val bundel=intent.extras
            val temp=bundel!!.getString("agentvideo")
            if (!TextUtils.isEmpty(temp)) {
                agentvideo=temp
            }
        }
        // Two columns per row.
        val fullyGridLayoutManager= FullyGridLayoutManager(this,2)
        rvRecycler!!.layoutManager = fullyGridLayoutManager
        rvRecycler!!.setNestedScrollingEnabled(false)
        rvRecycler!!.setFocusableInTouchMode(false)
        rvRecycler!!.requestFocus()

        rvRecycler!!.setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // After a 1000 ms delay, the refresh resets page and clears the list before
                // requesting page 0. It marks the refresh complete and sets no-more right after
                // issuing the request; the answer then recomputes no-more from total.
                Handler().postDelayed({
                    page=0
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    lPresenter!!.getNewVideoList(agentvideo,page)
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.setNoMore(true,1)
                }, 1000)
            }

            override fun onLoadMore() {
                // page is incremented before the request, so the answer arrives with a non-zero
                // page and takes the append branch.
                page += 1
                lPresenter!!.getNewVideoList(agentvideo,page)
            }
        })
        // Initial request for page 0; its answer builds the first adapter.
        lPresenter!!.getNewVideoList(agentvideo,page)
    }
}
