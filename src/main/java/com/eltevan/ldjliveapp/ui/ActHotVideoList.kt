/*
 * Shows a two-column grid of videos loaded page by page through HotVideoPresenter, and opens
 * ActVideoDetail when a video is tapped. onCreate reads an optional "agentvideo" extra, wires the
 * recycler's refresh and load-more callbacks, then requests page 0. The presenter answers through
 * setVideoList or setVideoEmpty. Page 0 builds a new adapter over the returned list, later pages
 * append to that same list, and each response tells the recycler whether more pages remain.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.app.Dialog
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

class ActHotVideoList : BaseActivity(), HotVideoView{
    var lPresenter : HotVideoPresenter?=null
    var adapter: HotVideoViewAdapter?=null
    var rvRecycler : XRecyclerView?=null
    var empty : View?=null
    /**
     * Index of the last requested page: load-more increments it before asking, and refresh resets
     * it to 0.
     */
    var page :Int = 0
    /**
     * Value sent with every request; only a non-empty "agentvideo" string in the launching intent
     * replaces it.
     */
    var agentvideo :String= "1001"
    /**
     * Stays null until a page 0 response with a nonzero total arrives.
     */
    var items: ArrayList<videolistDetail.videolist.hotvideoItem>? = null
    private var mDialog: Dialog?=null

    override fun setVideoTypeList(result: videoListItem, page: Int, total: String) {
        TODO("not implemented")
    }

    override fun setNewVideoList(result: NewVideoListItem, page: Int, total: String) {
        TODO("not implemented")
    }

    /**
     * total is parsed with toInt on every call, so a non-numeric total throws
     * NumberFormatException.
     */
    override fun setVideoList(result: HotVideoListItem, page: Int, total: String){
        if(page==0){
            if(total.toInt()!=0){
                empty!!.visibility=View.GONE
                items = result.root
                // Each first page gets a new adapter, so the click listener is attached again
                // after every refresh.
                adapter= HotVideoViewAdapter(this,items!!)
                rvRecycler!!.adapter = adapter
                adapter!!.setOnRecyclerViewItemListener(object : HotVideoViewAdapter.OnRecyclerViewItemListener {
                    override fun onItemClickListener(view: View?, position: Int, item: videolistDetail.videolist.hotvideoItem?){
                        val bundle = Bundle()
                        bundle.putString("videoid",item!!.videoid)
                        bundle.putString("Videokindauth", "")
                        val intent= Intent(this@ActHotVideoList,ActVideoDetail::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    override fun onItemLongClickListener(view: View?, position: Int){}
                })
            }else{
                empty!!.visibility=View.VISIBLE
            }
        }else{
            // Later pages need items and adapter from an earlier page 0; if either is null, the !!
            // throws.
            for(item in result.root!!){
                items!!.add(item)
            }
            adapter!!.data = items
            adapter!!.notifyDataSetChanged()
        }
        // No list is kept when the first page is empty
        if ((items?.size ?: 0) >= total.toInt()) {
            rvRecycler!!.setNoMore(true,1)
        }else{
            rvRecycler!!.setNoMore(false,1)
        }
    }

    override fun setVideoEmpty() {
        empty!!.visibility=View.VISIBLE
    }

    override fun ShowLodding(msg: String) {
        // The first call only builds the dialog through createLoadingDialog, and later calls show
        // that same instance. The msg argument is ignored in favour of fixed text.
        if (mDialog == null) {
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        }else{
            mDialog!!.show()
        }
    }

    override fun HideLodding() {
        if (mDialog != null) {
            WeiboDialogUtils.closeDialog(mDialog)
        }
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_hot_video_list)
        initTitle("热门视频",this,false)
        lPresenter= HotVideoPresenter(this)
        rvRecycler=findViewById(R.id.rv_video_list) as XRecyclerView?
        empty=findViewById(R.id.empty)
        // agentvideo keeps its default unless the intent carries a non-empty string under that
        // key.
        if(this@ActHotVideoList.intent.extras!=null){
            val bundle = this@ActHotVideoList.intent.extras
            if(null != bundle){
                val temp = bundle.getString("agentvideo")
                if(!TextUtils.isEmpty(temp)){
                    agentvideo = temp
                }
            }
        }
        val layoutManager = FullyGridLayoutManager(this,2)
        rvRecycler!!.layoutManager = layoutManager
        rvRecycler!!.isNestedScrollingEnabled = false
        rvRecycler!!.isFocusableInTouchMode = false
        rvRecycler!!.requestFocus()
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // This work runs one second later on a Handler tied to the current thread's
                // looper. It clears the shown items, requests page 0 and marks the list as having
                // no more. setVideoList then resets that flag when the response arrives.
                val runnable = Runnable {
                    page=0
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    lPresenter!!.getVideoList(agentvideo,page)
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.setNoMore(true,1)
                }
                Handler().postDelayed(runnable, 1000)
            }
            override fun onLoadMore() {
                // The page is advanced before the request, so the first load-more asks for page 1.
                page += 1
                lPresenter!!.getVideoList(agentvideo,page)
            }
        })
        lPresenter!!.getVideoList(agentvideo,page)
    }
}
