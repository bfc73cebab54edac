/*
 * Shows the saved-items screen as a vertical list whose adapter is given ten default-constructed
 * VideoDetailItem.detailItem entries. The list is built locally, and no data is requested from
 * elsewhere.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.qualavia.httputils.ctrl.XRecyclerView
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.PlayHistoryAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.VideoDetailItem

/**
 *
 * 收藏日志
 */

class ActKeepLog : BaseActivity() {

    var rListItems: ArrayList<VideoDetailItem.detailItem>?=null
    var Adapter: PlayHistoryAdapter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_play_log)
        var title = getString(R.string.filed_my_keep)
        initTitle(title, this@ActKeepLog,false)
        // initView must follow setContentView, because it looks up rv_recycler in the inflated
        // layout.
        initView()
    }
    fun  initView(){
        rListItems = ArrayList<VideoDetailItem.detailItem>()
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.layoutManager = layoutManager
        (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.setRefreshProgressStyle(22)
        (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.setLoadingMoreProgressStyle(7)
        // 0..9 is inclusive, so the list receives exactly ten entries.
        for (i in 0..9) {
            val item = VideoDetailItem.detailItem()
            rListItems!!.add(item)
        }
        // The adapter takes the list that was just filled.
        Adapter = PlayHistoryAdapter(rListItems!!,this)
        (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.adapter = Adapter
    }

}
