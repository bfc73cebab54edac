/*
 * Lists the group entries for one live stream, identified by the liveid extra, in a paging
 * XRecyclerView, and links to the blacklist screen for the same stream. RightPresenter fetches a
 * page through getRightList(liveid, page) and replies through setRightList. For page 0,
 * setRightList rebuilds the adapter; for later pages, it appends to the shared items list. The
 * refresh, load-more and onResume paths share page, items and videAdapger, and each one resets or
 * advances page before asking the presenter again.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.qualavia.httputils.ctrl.XRecyclerView
import com.eltevan.ldjliveapp.Presenter.RightPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.AdminRightAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.Livegroupinfo
import com.eltevan.ldjliveapp.view.RightView

class ActAdminRight : BaseActivity(), RightView {
    var lPresenter: RightPresenter? = null
    /**
     * Read from the intent in onCreate. The fetch calls force it with !!, so starting this screen
     * without a liveid extra throws.
     */
    var liveid: String? = null
    var rvRecycler: XRecyclerView? = null

    /**
     * Backing list owned here and handed to the adapter. Load-more appends into it, and refresh
     * and onResume clear it.
     */
    var items: ArrayList<Livegroupinfo.LivegroupinfoDetail>? = null;
    var videAdapger: AdminRightAdapter? = null;

    override fun setRightList(result: Livegroupinfo, page: Int) {
        // Page 0 replaces the list and creates a new adapter bound to it. The adapter and this
        // activity then hold the same list object, which later pages keep by reassigning items.
        if (page == 0) {
            items = result.root!!;
            videAdapger = AdminRightAdapter(items!!, this, liveid!!)
            rvRecycler!!.adapter = videAdapger
            videAdapger!!.setOnItemClickLitsener(object : AdminRightAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: Livegroupinfo.LivegroupinfoDetail) {
                    // item clicks are ignored
                }

            })
        } else {
            // Later pages assume page 0 has already built items and the adapter.
            for (item in result.root!!) {
                items!!.add(item)
            }
            videAdapger!!.items = items
            videAdapger!!.notifyDataSetChanged()
        }
        // Load-more stops once the accumulated count reaches the server total. For example, 20
        // loaded of a total of 20 means there are no more pages.
        if (items!!.size >= result.total!!) {
            rvRecycler!!.setNoMore(true, 1);
        } else {
            rvRecycler!!.setNoMore(false, 1);
        }
    }

    override fun HideLodding() {

    }

    override fun ShowLodding(msg: String) {

    }

    override fun showToast(msg: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_admin_right)
        initTitle("直播权限", this@ActAdminRight, false)
        initOut(this@ActAdminRight)
        val bundle = intent.extras
        if (bundle != null) {
            liveid = bundle.getString("liveid")
        }
        lPresenter = RightPresenter(this@ActAdminRight)
        initView()
        tvHeimingdan!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mIntent = Intent(this@ActAdminRight, ActBlacklist::class.java)
                mIntent.putExtra("liveid", liveid)
                startActivity(mIntent)
            }
        })
    }

    /**
     * Zero-based page index, where 0 means a fresh load. onLoadMore increments it before each
     * fetch, for example from 0 to 1 on the first scroll to the end.
     */
    var page: Int? = 0

    fun initView() {
        rvRecycler = findViewById(R.id.rv_recycler) as XRecyclerView
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvRecycler!!.layoutManager = mLayoutManager
        rvRecycler!!.setRefreshProgressStyle(22);
        rvRecycler!!.setLoadingMoreProgressStyle(7);
        rvRecycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The refresh work is posted to run 1000 ms later, and only then is the page reset
                // and refetched.
                Handler().postDelayed({
                    page = 0;
                    items?.clear();
                    videAdapger?.notifyDataSetChanged();
                    lPresenter!!.getRightList(liveid!!, page!!)
                    (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.refreshComplete();
                    (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.setNoMore(true, 1);
                }, 1000)
            }

            override fun onLoadMore() {
                page = page!! + 1;
                lPresenter!!.getRightList(liveid!!, page!!)
            }

        })
        lPresenter!!.getRightList(liveid!!, page!!)

    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen restarts from page 0 with an emptied list, so the next reply
        // rebuilds the adapter.
        page = 0;
        items?.clear();
        videAdapger?.notifyDataSetChanged();
        lPresenter!!.getRightList(liveid!!, page!!)
        (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.refreshComplete();
        (findViewById(R.id.rv_recycler) as XRecyclerView?)!!.setNoMore(true, 1);
    }
}
