/*
 * Shows the signed-in user's kept videos in a list with pull-to-refresh and load-more, and opens a
 * video's detail screen when a row is tapped. onCreate sets up the list and requests page 0 with
 * the user id from liveApplication.mUserInfo. setKeepList receives each page with its number: page
 * 0 replaces the list and builds a new adapter, and later pages are appended to the same items
 * list. The page counter and items list are shared by the list callbacks and setKeepList.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.View
import com.qualavia.httputils.ctrl.XRecyclerView
import com.eltevan.ldjliveapp.Presenter.KeepPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.KeepHistoryAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.keepItem
import com.eltevan.ldjliveapp.view.KeepView
import kotlinx.android.synthetic.main.act_favorite.*

class ActFavorite : BaseActivity(), KeepView {
    // Zero-based page index sent with each request. onLoadMore raises it by one and onRefresh sets
    // it back to 0, so after two load-mores it is 2.
    var page: Int? = 0
    var lPresenter: KeepPresenter? = null
    var adapter: KeepHistoryAdapter? = null

    // Stays null until the first page-0 result arrives. The adapter then shares this list, and
    // later pages are appended to it.
    private var items: ArrayList<keepItem.keepDetailItem>? = null
    override fun showToast(msg: String) {
    }

    override fun ShowLodding(msg: String) {
    }

    override fun HideLodding() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_favorite)
        initTitle(getString(R.string.filed_my_keep), this, false)
        lPresenter = KeepPresenter(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = OrientationHelper.VERTICAL
        rv_recycler.layoutManager = layoutManager
        rv_recycler.setRefreshProgressStyle(22)
        rv_recycler.setLoadingMoreProgressStyle(7)
        rv_recycler.setArrowImageView(R.drawable.iconfont_downgrey)
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay, the visible list is emptied and redrawn before page 0 is
                // requested again.
                Handler().postDelayed({
                    page = 0
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    lPresenter!!.getKeepList(liveApplication.mUserInfo!!.userid!!, page!!)
                    rv_recycler.refreshComplete()
                    rv_recycler.setNoMore(true, 1)
                }, 1000)

            }

            override fun onLoadMore() {
                page = page!! + 1
                lPresenter!!.getKeepList(liveApplication.mUserInfo!!.userid!!, page!!)
            }
        })
        // The first request is for page 0. Further pages are requested only by onLoadMore.
        lPresenter!!.getKeepList(liveApplication.mUserInfo!!.userid!!, page!!)
    }

    override fun setKeepList(info: keepItem, page: Int) {
       // Page 0 means a fresh list: the result's root list becomes items and a new adapter is
       // attached, so earlier rows are dropped.
       if(page == 0){
           items = info.root
           adapter = KeepHistoryAdapter(items!!, this)
           rv_recycler.adapter = adapter
           adapter!!.setOnItemClickLitsener(object :KeepHistoryAdapter.OnItemClickListener{
               // Opens ActVideoDetail, passing the tapped item's videoid in the extras under the
               // key "videoid".
               override fun onItemClick(view: View, postion: Int, item: keepItem.keepDetailItem) {
                   val dd = Bundle()
                   dd.putString( "videoid", item.videoid)
                   val descIntent = Intent(liveApplication.instance(), ActVideoDetail::class.java)
                   descIntent.putExtras(dd)
                   startActivity(descIntent)
               }

           })
       }else{
           // Appending needs items and adapter from an earlier page-0 result, because only that
           // branch creates them.
           var tmp = info.root!!
           for(item in tmp){
               items!!.add(item)
           }
           adapter!!.items = items
           adapter!!.notifyDataSetChanged()

       }

        // Loading more is switched off once the loaded count reaches the reported total, and back
        // on otherwise. For example, 20 loaded of 35 keeps it on.
        if(items!!.size >= info.total!!){
            rv_recycler.setNoMore(true,1)
        }else{
            rv_recycler.setNoMore(false,1)

        }
    }

}
