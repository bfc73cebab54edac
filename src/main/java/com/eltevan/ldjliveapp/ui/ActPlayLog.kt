/*
 * Shows the play history stored in the application under "view_list" and opens the detail screen
 * for videos the user may watch. There is no paging or reload: the refresh and load-more listeners
 * only end their loading indicators. A missing or empty history shows view_empty instead of
 * attaching an adapter.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.PlayHistoryAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.VideoDetailItem
import kotlinx.android.synthetic.main.act_play_log.*

class ActPlayLog : BaseActivity() {
    var rListItems: ArrayList<VideoDetailItem.detailItem>?=null
    var adapter: PlayHistoryAdapter? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_play_log)
        initTitle(resources.getString(R.string.filed_my_play), this@ActPlayLog, false)
        initView()
    }

    fun initView() {
        rListItems = ArrayList()
        // Replaces the empty list created above, and this can be null when nothing is stored under
        // the key.
        rListItems = liveApplication.instance().getListObject("view_list") as ArrayList<VideoDetailItem.detailItem>?
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler.setLayoutManager(linearLayoutManager)
        rv_recycler.setRefreshProgressStyle(22)
        rv_recycler.setLoadingMoreProgressStyle(7)
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Refresh does not reread storage and only stops the spinner after 1000 ms.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        rv_recycler.refreshComplete()
                        rv_recycler.setNoMore(false, 1)
                    }

                }, 1000)
            }

            // There is nothing more to fetch, so load-more just ends its indicator.
            override fun onLoadMore() {
                rv_recycler.refreshComplete()
                rv_recycler.setNoMore(false, 1)
            }
        })
        // A null list and a list of size 0 both fall through to the empty view.
        if(rListItems!=null&&rListItems?.size!= 0) {
            adapter = PlayHistoryAdapter(rListItems!!, this)
            rv_recycler.setAdapter(adapter)
            view_empty.setVisibility(View.GONE)
            adapter!!.setOnItemClickLitsener(object : PlayHistoryAdapter.OnItemClickListener {

                override fun onItemClick(view: View, postion: Int, item: VideoDetailItem.detailItem) {
                    // Watching is allowed when videokindauth is "1", or when it is "0" and
                    // videokind is not "1003". For example, auth "0" with kind "1003" is blocked,
                    // auth "0" with kind "2000" opens, and auth "2" is blocked.
                    if(!TextUtils.equals(item.videokindauth, "1")&&!(TextUtils.equals(item.videokindauth, "0") &&!TextUtils.equals(item.videokind, "1003"))) {
                        ToastUtil.showToast(getApplicationContext(), "您无权限观看此视频。")
                    }else {
                        // The detail screen gets the video id and kind as extras.
                        val bundle = Bundle()
                        bundle.putString("videoid", item.videoid)
                        bundle.putString("videokind", item.videokind)
                        // The intent is built with the application context but started from this
                        // activity.
                        val intent = Intent(liveApplication.instance(), ActVideoDetail::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }

            })
        }else{
            view_empty.setVisibility(View.VISIBLE)
        }
    }
}
