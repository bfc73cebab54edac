/*
 * Shows a paged, searchable list of users fetched by PopularizePresenter for the logged-in user's
 * id and the text in the search box. The first page is requested when the activity is created.
 * Search and pull-to-refresh reset the shared page counter to 0, and load-more increments it
 * before asking the presenter. The presenter answers through setPopularizeList with the result and
 * the page that was asked for. Page 0 replaces the list and builds a new adapter, later pages
 * append to the same list, and a failed request rolls the counter back.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.PopularizePresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.PopularizeAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.PopularizeItem
import com.eltevan.ldjliveapp.entity.userinfoByPid
import com.eltevan.ldjliveapp.view.PopularizeView

import kotlinx.android.synthetic.main.act_popularize.*

class ActPopularize : BaseActivity(), PopularizeView {

    var Adapter: PopularizeAdapter? = null
    var rListItems: ArrayList<PopularizeItem>? = null
    var lPresenter: PopularizePresenter? = null

    // Zero-based index of the page most recently requested. Search, refresh and load-more all
    // change it, and it is decremented again when a request fails.
    var page: Int? = 0

    // Rows shown by the adapter. A page-0 response replaces the whole list, and any later page
    // appends to this same instance.
    private var items: ArrayList<userinfoByPid.userinfoByPidItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_popularize)
        val title = getString(R.string.filed_my_popularize)
        initTitle(title, this, false)
        initView()
    }

    fun initView() {
        btn_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Restarting from page 0 makes setPopularizeList replace the rows rather than
                // append to them.
                page = 0

                lPresenter!!.getUserList(liveApplication.mUserInfo!!.userid!!, met_search.text.toString(), page!!)
            }
        })
        rListItems = ArrayList<PopularizeItem>()
        lPresenter = PopularizePresenter(this);
        val layoutmanager = LinearLayoutManager(this)
        layoutmanager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler.setLayoutManager(layoutmanager)
        rv_recycler.setRefreshProgressStyle(22)
        rv_recycler.setLoadingMoreProgressStyle(7)
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

                // The refresh runs 1000 ms later through a Handler created on the current thread.
                android.os.Handler().postDelayed(Runnable {
                    // Clearing first empties the visible list at once, before the page-0 response
                    // rebuilds the list and the adapter.
                    items?.clear()
                    Adapter?.notifyDataSetChanged()
                    page = 0
                    lPresenter!!.getUserList(liveApplication.mUserInfo!!.userid!!, met_search.text.toString(), page!!)
                    rv_recycler.refreshComplete()
                    // Load-more stays off until a response shows that fewer rows are loaded than
                    // the server total.
                    rv_recycler.setNoMore(true, 1)
                }, 1000)
            }

            override fun onLoadMore() {

                // For example, after the first page and one load-more, page becomes 1 before the
                // request is sent.
                page = page!! + 1

                lPresenter!!.getUserList(liveApplication.mUserInfo!!.userid!!, met_search.text.toString(), page!!)
            }
        })
        lPresenter!!.getUserList(liveApplication.mUserInfo!!.userid!!, met_search.text.toString(), page!!)
    }

    private var mDialog: Dialog? = null
    override fun ShowLodding(msg: String) {
        if (mDialog == null) {
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...");
        } else {
            mDialog!!.show()
        }
    }
    override fun HideLodding() {
        if (mDialog != null) {
            mDialog?.let { WeiboDialogUtils.closeDialog(it) }
        }
    }
    // The page parameter is the page that was requested and shadows the field, so the field is
    // reached through this.page.
    override fun setPopularizeList(
        result: userinfoByPid,
        page: Int
    ) {
        if (TextUtils.equals("true",result.success)) {
            // A total of 0 means there are no matches, so the empty view is shown instead of rows.
            if(result.total!! != 0) {
                if (page == 0) {
                    var v_empty = findViewById<View>(R.id.view_empty)
                    v_empty.setVisibility(View.GONE)
                    items = result.root!!
                    Adapter = PopularizeAdapter(items!!, this)
                    rv_recycler.setAdapter(Adapter)
                    Adapter!!.setOnItemClickLitsener(object : PopularizeAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, postion: Int, userinfoByPidItem: userinfoByPid.userinfoByPidItem) {

                        }
                    })
                } else {
                    for (value in result.root!!) {
                        items!!.add(value)
                    }

                    // The adapter gets the grown list again and then redraws every row.
                    Adapter!!.items = items
                    Adapter!!.notifyDataSetChanged()

                }
                // Loading more stops once the loaded count reaches the server total. For example,
                // with total 25 and 20 loaded, it stays enabled.
                if (items!!.size >= result.total!!) {
                    rv_recycler.setNoMore(true, 1)
                } else {
                    rv_recycler.setNoMore(false, 1)
                }
            }else{
                var v_empty = findViewById<View>(R.id.view_empty)
                v_empty.setVisibility(View.VISIBLE)
            }
        }else
        {
            ToastUtil.showToast(this,"加载失败")
            // For example, if a load-more for page 2 fails, the field goes back to 1, so the next
            // load-more asks for page 2 again. A failed page 0 leaves the counter at 0.
            if (page > 0) {
                this.page = page - 1
            }
        }
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }
}
