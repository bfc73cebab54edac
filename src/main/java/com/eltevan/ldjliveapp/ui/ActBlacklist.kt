/*
 * Shows the blacklist for one live id in a paged XRecyclerView. onCreate reads "liveid" from the
 * extras, creates BlackListPresenter and calls initView, which sets up the list and requests page
 * 0. Load-more requests the next page. Pull-to-refresh resets to page 0 and clears the list after
 * a one-second delay. setBlackList receives each page: page 0 rebuilds the adapter, later pages
 * append to the shared items list, and the loaded count compared with the server total decides
 * whether load-more stays on.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.qualavia.httputils.ctrl.XRecyclerView
import com.eltevan.ldjliveapp.Presenter.BlackListPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.BlackListAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.BlackListItem
import com.eltevan.ldjliveapp.view.BlacklistView
import java.util.ArrayList

class ActBlacklist : BaseActivity(), BlacklistView {

    var rvRecycler: XRecyclerView? = null
    var liveid: String? = null
    var lPresenter: BlackListPresenter?=null
    /**
     * Zero-based page index shared by the first request, load-more and refresh.
     */
    var page: Int? = 0
    /**
     * The same list object is handed to the adapter. Later pages append to it, and refresh clears
     * it in place, so the adapter sees those changes after notify.
     */
    var items: ArrayList<BlackListItem.BlackListItemDetail>? = null
    var videAdapger: BlackListAdapter? = null


    override fun setBlackList(result: BlackListItem, page: Int) {
        // Page 0 means a first load or a refresh, so a new adapter is built around the returned
        // list instead of appending to the old one.
        if (page == 0) {
            this.items = result.root!!
            videAdapger = BlackListAdapter(items!!, this, liveid!!);
            rvRecycler!!.setAdapter(videAdapger);
            // Item clicks are registered, but the handler takes no action.
            videAdapger!!.setOnItemClickLitsener(object : BlackListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: BlackListItem.BlackListItemDetail) {

                }
            })
        } else {
            // Later pages are added to the existing list one by one, then that same list is set on
            // the adapter again before a full redraw.
            var item = result.root;
            for (items in item!!) {
                this.items!!.add(items)
            }
            videAdapger!!.items = this.items;
            videAdapger!!.notifyDataSetChanged();
        }
        // Loading stops once the loaded count reaches the server total. For example, with a total
        // of 25 and pages of 10, 10 and 5, the third page reaches 25 and disables load-more.
        if (this.items!!.size >= result.total!!) {
            rvRecycler!!.setNoMore(true, 1);
        } else {
            rvRecycler!!.setNoMore(false, 1);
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
        setContentView(R.layout.act_blacklist)
        initTitle("黑名单", this, false)
        var intent = getIntent()
        var bundle = intent.extras
        if (bundle != null) {
            this.liveid = bundle.getString("liveid")
        }

        this.lPresenter = BlackListPresenter(this)
        initView()
    }

    fun initView() {
        rvRecycler = findViewById(R.id.rvRecycler)
        val manager = LinearLayoutManager(this)
        manager!!.setOrientation(LinearLayoutManager.VERTICAL)
        rvRecycler!!.setLayoutManager(manager)
        rvRecycler!!.setRefreshProgressStyle(22) //设置刷新的style
        rvRecycler!!.setLoadingMoreProgressStyle(7)
        rvRecycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // After the first page 0, the first load-more asks for page 1 and the next one for
                // page 2.
                page = page!! + 1;
                this@ActBlacklist.lPresenter!!.getLiveautcDetail(liveid!!, page!!);
            }

            override fun onRefresh() {
                // The reset runs one second later on a Handler bound to the calling thread's
                // looper.
                Handler().postDelayed(Runnable {
                    page = 0;
                    // Clearing and notifying empties the screen before the page-0 response
                    // replaces items.
                    items?.clear();
                    videAdapger?.notifyDataSetChanged();
                    lPresenter!!.getLiveautcDetail(liveid!!, page!!)
                    rvRecycler!!.refreshComplete();
                    // Load-more stays off until a later setBlackList call compares the new count
                    // with the total.
                    rvRecycler!!.setNoMore(true, 1);
                }, 1000)
            }
        })
        // First request for page 0, made only after the loading listener is attached.
        lPresenter!!.getLiveautcDetail(liveid!!, page!!);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the activity and returns false without passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
