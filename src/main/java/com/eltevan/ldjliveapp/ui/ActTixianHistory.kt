/*
 * Shows a paged list of withdrawal records for the logged-in user. initView sets up the
 * XRecyclerView and requests page 0. Pull-to-refresh resets page to 0, and loading more increments
 * it; both call TxHistoryPresenter.getRechargeList. Each result comes back through
 * setTxHistoryList along with the page it was for. Page 0 replaces the list and builds a new
 * adapter, while later pages append to the same items list the adapter shows.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.TxHistoryPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.HistoryAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.userCashItem
import com.eltevan.ldjliveapp.view.TxHistoryView
import kotlinx.android.synthetic.main.act_history.*
import java.util.ArrayList

class ActTixianHistory : BaseActivity(), TxHistoryView {
    override fun HideLodding() {
    }

    /**
     * 显示等待框
     * @param  msg  等待框描述
     */
    override fun ShowLodding(msg: String) {
    }
    override fun showToast(msg: String) {
    }
    /**
     * 获取提现交易记录
     * @param  info        交易记录
     * @param  page  页数
     */
    override fun setTxHistoryList(info: userCashItem, page: Int) {
        if (TextUtils.equals("true", info.success)) {
            if (page == 0) {
                items = info.root
                // The adapter is built over items itself, so items and the adapter share one list.
                adapter = HistoryAdapter(items!!, this)
                rv_recycler.setAdapter(adapter)
                adapter!!.setOnItemClickLitsener(object : HistoryAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: userCashItem.cashItem) {

                    }

                })
            } else {
                // Later pages append to the list created by page 0, which assumes a page 0
                // response has already succeeded. Reassigning adapter.items before notifying keeps
                // the adapter pointing at the grown list.
                info.root!!.forEach {
                    items!!.add(it)
                }
                adapter!!.items = items
                adapter!!.notifyDataSetChanged()
            }
            // No-more is set once the loaded count reaches the server total.
            // For example, 20 loaded of 20 stops loading, and 10 of 20 keeps it enabled.
            if (items!!.size >= info.total!!) {
                rv_recycler.setNoMore(true, 1)
            } else {
                rv_recycler.setNoMore(false, 1)
            }
        } else {
            if (page > 0) {
                // When a later page fails, page is rolled back so the next load-more asks for the
                // same page again. For example, a failed page 3 sets page to 2, and onLoadMore
                // raises it back to 3.
                this.page = page - 1
                rv_recycler.setNoMore(false, 1)
            }
            ToastUtil.showToast(this, "加载失败");
        }
    }

    //界面显示列表
    var adapter: HistoryAdapter? = null
    //接口列表
    var rListItems: ArrayList<userCashItem.cashItem>? = null

    /**
     * Null until the first successful page 0 response, which assigns it the server's list.
     */
    private var items: ArrayList<userCashItem.cashItem>? = null
    //控件操作
    var lPresenter: TxHistoryPresenter? = null
    //分页标记
    var page: Int? = 0
    /**
     * 界面入口
     * @param  savedInstanceState          界面信息
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_history)
        val title = getString(R.string.filed_tixian)
        initTitle(title, this, false)
        lPresenter = TxHistoryPresenter(this)
        initView()

    }

    /**
     * 初始化界面
     */
    fun initView() {
        rListItems = ArrayList<userCashItem.cashItem>()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler.setLayoutManager(layoutManager)
        rv_recycler.setRefreshProgressStyle(22)
        rv_recycler.setLoadingMoreProgressStyle(7)
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The refresh runs after a 1000 ms delay. Clearing items first leaves the visible
                // list empty until the new page 0 response replaces it.
                Handler().postDelayed(Runnable {
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    page = 0
                    lPresenter!!.getRechargeList(liveApplication.mUserInfo!!.userid!!, "", "", "", page!!)
                    rv_recycler.refreshComplete()
                    rv_recycler.setNoMore(true, 1)
                }, 1000)
            }

            override fun onLoadMore() {
                page = page!! + 1
                lPresenter!!.getRechargeList(liveApplication.mUserInfo!!.userid!!, "", "", "", page!!)
            }

        })

        // Initial load of page 0 for the current user, with the three filter arguments passed as
        // empty strings.
        lPresenter!!.getRechargeList(liveApplication.mUserInfo!!.userid!!, "", "", "", page!!)
    }

}
