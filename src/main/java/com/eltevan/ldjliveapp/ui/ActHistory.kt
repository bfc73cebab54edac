/*
 * Pages through recharge history for the current user. onCreate picks a recharge type code from
 * the optional "type" extra, then initView sets up the XRecyclerView and requests page 0.
 * Pull-to-refresh clears the list and requests page 0 again, and load-more requests the next page.
 * The presenter answers through setRechargeList, which either replaces the list and adapter or
 * appends to them, then sets the no-more flag against the reported total. The items list is shared
 * by the refresh listener, the adapter and that callback.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.HistoryPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.LWHistoryAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.view.HistoryView
import kotlinx.android.synthetic.main.act_history.*

class ActHistory : BaseActivity(),HistoryView {
    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    // page is the index of the last page requested: it starts at 0, load-more raises it, and
    // refresh resets it.
    var lPresenter: HistoryPresenter? = null
    var rechargetype : String? = ""
    var page : Int? = 0
    var type: String? = ""

    var Adapter: LWHistoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_history)
        val title = getString(R.string.filed_chongzhi_history)
        initTitle(title,this,false)
        lPresenter = HistoryPresenter(this)
        if (intent.extras != null) {
            type = intent.extras!!.getString("type")
        }
        // A missing or empty "type" extra selects "1009", and any non-empty value selects "1003".
        if (type.isNullOrEmpty()) {
            rechargetype = "1009"
        }else{
            rechargetype = "1003"
        }
        // initView runs last because it dereferences lPresenter and rechargetype with `!!` and
        // sends the first request.
        initView()
    }

    fun initView() {
        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayout.VERTICAL
        rv_recycler.layoutManager = manager
        rv_recycler.setRefreshProgressStyle(22)    //设置下拉圈圈的样式
        rv_recycler.setLoadingMoreProgressStyle(7)
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay the old rows are cleared and shown as gone before page 0
                // is requested again. refreshComplete and setNoMore run right after the request is
                // sent, not when it returns, and setRechargeList sets the flag again later.
                Handler().postDelayed({
                    items?.clear()
                    Adapter?.notifyDataSetChanged()
                    page = 0
                    lPresenter!!.getRechargeList(liveApplication.mUserInfo!!.userid!!,rechargetype!!,"","",page!!)
                    rv_recycler.refreshComplete()
                    rv_recycler.setNoMore(true,1)
                }, 1000)
            }

            override fun onLoadMore() {
                // The page number is raised before the request, so the callback gets a non-zero
                // page and appends.
                page = page!! + 1
                lPresenter!!.getRechargeList(liveApplication.mUserInfo!!.userid!!,rechargetype!!,"","",page!!)
            }
        })
        lPresenter!!.getRechargeList(liveApplication.mUserInfo!!.userid!!,rechargetype!!,"","",page!!)
    }

    // The page parameter shadows the field and decides whether this response replaces the list or
    // is appended to it.
    override fun setRechargeList(info: payHistoryItem, page: Int) {
        if (TextUtils.equals("true",info.success)) {
            if (page == 0) {
                // Page 0 takes info.root as the list itself and builds a new adapter over it.
                // Later pages append to this same list, so they need an earlier successful page 0.
                items = info.root
                Adapter = LWHistoryAdapter(items!!,this)
                rv_recycler.adapter = Adapter
                Adapter!!.setOnItemClickLitsener(object : LWHistoryAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: payHistoryItem.rechargeHistoryItem) {
                    }
                })
            } else {
                info.root!!.forEach {
                    items!!.add(it)
                }
                Adapter!!.items = this@ActHistory.items
                Adapter!!.notifyDataSetChanged()
            }

            // Paging stops once the collected count reaches the reported total. For example, with a
            // total of 25 and pages of 10, it stops after the third page (10 + 10 + 5).
            if (items!!.size >= info.total!!) {
                rv_recycler.setNoMore(true,1)
            } else {
                rv_recycler.setNoMore(false,1)
            }
        }  else {
            // Any success value other than exactly "true", null included, shows a failure toast
            // and leaves the list unchanged.
            ToastUtil.showToast(this@ActHistory, "加载失败")
        }
    }

    // items stays null until the first successful page-0 response.
    private var items: ArrayList<payHistoryItem.rechargeHistoryItem>? = null
}
