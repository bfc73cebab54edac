/*
 * Shows a paged list of videos for one video type in an XRecyclerView, requesting each page
 * through VideoByTypePresenter and receiving it back in setVideoList. onCreate reads the type id,
 * agent value and title from the launching intent, wires the recycler's refresh and load-more
 * callbacks, and requests page 0. A first page either builds a fresh adapter over the returned
 * list or shows the empty view, and later pages append to the shared items list. Comparing the
 * loaded count with the total decides whether load-more stays on, and tapping an item opens
 * ActVideoDetail with its id and kind auth.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.qualavia.httputils.ctrl.FullyLinearLayoutManager
import com.qualavia.httputils.ctrl.XRecyclerView
import com.eltevan.ldjliveapp.Presenter.VideoByTypePresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.TypeVideoViewAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.entity.videoSearchItem.videoItem
import com.eltevan.ldjliveapp.view.VideoByTypeView

class ActTypeVideoList : BaseActivity(), VideoByTypeView
{
    var videotypeid : String = ""
    // Default used only when the intent has no extras; onCreate overwrites it whenever extras
    // exist.
    var agentvideo : String = "1001"

    var lPresenter: VideoByTypePresenter? = null
    var rvRecycler: XRecyclerView? = null
    var adapter: TypeVideoViewAdapter? = null
    // Zero-based index sent to the presenter; setVideoList reads its own page parameter, so this
    // field only advances on load-more and resets on refresh.
    var page = 0
    // The same list instance is given to the adapter on page 0 and appended to later, so clearing
    // it also empties the adapter's rows.
    var items: ArrayList<videoItem>? = null
    var empty: View? = null

    // total is parsed as an integer here and below, so a non-numeric value throws
    // NumberFormatException.
    override fun setVideoList(result: videoSearchItem, page: Int, total: String) {
        if (page == 0) {
            if (Integer.parseInt(total) != 0) {
                empty!!.visibility = View.GONE
                items = result.root!!
                adapter = TypeVideoViewAdapter(this, items!!)
                rvRecycler!!.adapter = adapter
                adapter!!.setOnRecyclerViewItemListener(object :
                    TypeVideoViewAdapter.OnRecyclerViewItemListener {
                    override fun onItemLongClickListener(view: View?, position: Int) {

                    }

                    override fun onItemClickListener(view: View?, position: Int, item: videoItem?) {

                        var bundle: Bundle =Bundle()
                        bundle.putString("videoid",item!!.videoid)
                        bundle.putString("Videokindauth",item!!.videokindauth)
                        var intent:Intent=Intent(this@ActTypeVideoList,ActVideoDetail::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                })
            } else {
                // An empty first page keeps any earlier adapter but clears its data so stale rows
                // disappear.
                empty!!.visibility = View.VISIBLE
                items?.clear()
                adapter?.notifyDataSetChanged()
            }
        } else {
            // Later pages rely on page 0 having already created items and adapter.
            for (item in result.root!!) {
                items!!.add(item)
            }
            adapter!!.data = items
            adapter!!.notifyDataSetChanged()
        }
        // No list yet (empty first page) counts as zero loaded items
        if ((items?.size ?: 0) == Integer.parseInt(total)) {
            // For example, with total 25 and 10 items per reply, load-more stays on at 10 and 20
            // and is switched off once the count reaches 25.
            rvRecycler!!.setNoMore(true, 1)
        } else {
            rvRecycler!!.setNoMore(false, 1)
        }

    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }
    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_hot_video_list)
        lPresenter =  VideoByTypePresenter(this)
        rvRecycler = findViewById<View>(R.id.rv_video_list) as XRecyclerView
        empty = findViewById<View>(R.id.empty) as View

        var intent = intent
        if(intent.extras!=null){
            var extras=intent.extras
            if(extras!=null){
                var videotypeid1 =extras!!.getString("videotypeid")
                var title=extras.getString("title")
                // A missing or empty videotypeid keeps the default empty string.
                if(!TextUtils.isEmpty(videotypeid1))
                {
                    this.videotypeid = videotypeid1;
                }
                // When extras are present, agentvideo must be among them.
                this.agentvideo = extras.getString("agentvideo")!!
                initTitle(title,this,false)
            }
        }

        val layoutManager = FullyLinearLayoutManager(this)
        rvRecycler!!.layoutManager = layoutManager
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Waits 1000 ms before resetting to page 0 and querying again.
                Handler().postDelayed(object: Runnable {
                    override fun run() {
                        page = 0
                        items?.clear()
                        adapter?.notifyDataSetChanged()
                        lPresenter!!.searchVideoByType(videotypeid,agentvideo, page)
                        rvRecycler!!.refreshComplete()
                        // Load-more is turned off right after a refresh; setVideoList turns it
                        // back on if fewer items than the total arrive.
                        rvRecycler!!.setNoMore(true, 1)
                    }
                }, 1000)
            }
            override fun onLoadMore() {
                // The increment happens before the request, so the first load-more asks for page
                // 1.
                page = page + 1
                lPresenter!!.searchVideoByType(videotypeid,agentvideo, page)
            }
        })
        lPresenter!!.searchVideoByType(videotypeid,agentvideo, page)
    }
}
