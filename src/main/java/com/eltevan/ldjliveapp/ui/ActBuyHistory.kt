/*
 * Shows the user's purchase history one page at a time in an XRecyclerView. Every load calls
 * HistoryPresenter.getBuyList with the user id, three empty strings and a page number. The result
 * comes back through setRechargeList, which rebuilds the adapter for page 0 and appends rows for
 * later pages. Pull-to-refresh clears the rows and asks for page 0 again after a one-second delay,
 * and load-more asks for the page after the last one that loaded. The page and items fields are
 * shared between the request side and the response side to keep that position.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.HistoryPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.BuyHistoryAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.entity.rechargeHistoryItem
import com.eltevan.ldjliveapp.view.HistoryView
import kotlinx.android.synthetic.main.act_history.*

class ActBuyHistory : BaseActivity(), HistoryView {


    // Created in onCreate before initView runs, because initView and both listeners dereference
    // it.
    var lPresenter: HistoryPresenter? = null
    // Index of the last page that loaded successfully. Only setRechargeList and a refresh change
    // it.
    var page: Int? = 0
    var rListItems: ArrayList<rechargeHistoryItem>? = null
    var Adapter: BuyHistoryAdapter? = null
    // The same list instance is handed to the adapter on page 0, and later pages are appended to
    // it.
    private var items: java.util.ArrayList<payHistoryItem.rechargeHistoryItem>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_history)
        initTitle(getString(R.string.filed_buy_history), this, false)
        lPresenter = HistoryPresenter(this)
        initView()
    }

    fun initView() {
        rListItems = ArrayList()
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler.layoutManager = layoutManager
        rv_recycler.setRefreshProgressStyle(22);//设置下拉刷新的样式
        rv_recycler.setLoadingMoreProgressStyle(7);//设置上拉加载的样式
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The refresh work runs on the main thread after 1000 ms.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // The visible rows are emptied and the page is reset before page 0 is
                        // requested. refreshComplete stops the spinner as soon as the request is
                        // sent, not when its answer arrives.
                        items?.clear()
                        Adapter?.notifyDataSetChanged()
                        page = 0
                        lPresenter!!.getBuyList(liveApplication.mUserInfo!!.userid!!, "", "", "", page!!)
                        rv_recycler.refreshComplete()
                        // On a successful answer, setRechargeList sets the no-more state again
                        // from the count and the total.
                        rv_recycler.setNoMore(true, 1)
                    }
                }, 1000);
            }

            override fun onLoadMore() {
                // The next page is requested here and recorded in setRechargeList once it succeeds,
                // so the first load asks for page 0 and the first load-more for page 1.
                lPresenter!!.getBuyList(liveApplication.mUserInfo!!.userid!!, "", "", "", page!! + 1)
            }
        })
        // First load, page 0.
        lPresenter!!.getBuyList(liveApplication.mUserInfo!!.userid!!, "", "", "", page!!)
    }

    override fun ShowLodding(msg: String) {
        TODO(
            "not implemented"
        )
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    // The page argument is the page this answer belongs to. Success requires the string to be
    // exactly "true".
    override fun setRechargeList(info: payHistoryItem, page: Int) {
        if (TextUtils.equals("true", info.success)) {
            this.page = page
            // A page-0 answer, from the first load or a refresh, replaces both the list and the
            // adapter.
            if (page == 0) {
                items = info.root
                Adapter = BuyHistoryAdapter(items!!, this)
                rv_recycler.adapter = Adapter
                Adapter!!.setOnItemClickLitsener(object : BuyHistoryAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: payHistoryItem.rechargeHistoryItem) {

                    }
                })
            } else {
                // Appending requires an earlier page-0 answer to have set items and the adapter,
                // and it requires root to be non-null.
                for (item: payHistoryItem.rechargeHistoryItem in info.root!!) {
                    items!!.add(item)
                }
                Adapter!!.items = items
                Adapter!!.notifyDataSetChanged()
            }

            // Loading stops once the accumulated count reaches the reported total, e.g. 40 items
            // against total "40"; total must parse as an integer.
            if (items!!.size >= info.total!!.toInt()) {
                rv_recycler.setNoMore(true, 1)
            } else {
                rv_recycler.setNoMore(false, 1)
            }
        } else {
            // On failure the page stays the same, so the next load-more asks for the same page
            // again.
            ToastUtil.showToast(this, "加载失败")
        }

    }
}
