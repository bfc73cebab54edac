/*
 * Lists the signed-in user's feedback messages with pull-to-refresh and paged loading, and opens
 * the add-feedback screen from an icon. onCreate sets the title, calls initFeedfack, wires the
 * icon click in initEvetn, and then initView creates the presenter, configures the list and
 * requests page 0. setFeedBackList acts only when the result's success field equals the string
 * "true". In that case page 0 replaces items and the adapter, and later pages append to items. Any
 * other result shows a toast. The page number and items are shared by the list callbacks and
 * setFeedBackList.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.text.TextUtils
import android.view.View
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.FeedbackPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.MessageAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.feedbackItem
import com.eltevan.ldjliveapp.view.FeedbackView
import kotlinx.android.synthetic.main.act_feedback_list.*

class ActFeedbackList : BaseActivity(), View.OnClickListener, FeedbackView {
    // Zero-based page sent to getFeedbackList. Load-more increments it and refresh resets it to 0,
    // so the third page requested is 2.
    var page: Int? = 0
    var lPresenter: FeedbackPresenter? = null
    var adapter: MessageAdapter? = null

    private var items: ArrayList<feedbackItem.feedbackDetailItem>? = null
    override fun setFeedBackList(result: feedbackItem, page: Int) {
        // TextUtils.equals accepts null, so a null success value goes to the toast branch instead
        // of throwing.
        if (TextUtils.equals("true", result.success)) {
            if (page == 0) {
                items = result.root
                adapter = MessageAdapter(items!!, this)
                rv_recycler.adapter = adapter
                adapter!!.setOnItemClickLitsener(object : MessageAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: feedbackItem.feedbackDetailItem) {
                    }
                })
            } else {
                // Appending needs items and adapter from an earlier page-0 result, because only
                // that branch creates them.
                var tmp = result.root!!
                for (item in tmp) {
                    items!!.add(item)
                }
                adapter!!.items = items
                adapter!!.notifyDataSetChanged()

            }

            // When the list size reaches the reported total, loading more stops. Otherwise it is
            // turned back on, so 10 of 40 still allows more.
            if (items!!.size >= result.total!!) {
                rv_recycler.setNoMore(true, 1)
            } else {
                rv_recycler.setNoMore(false, 1)
            }
        } else {
            // On a failed result, items, the adapter and the load-more state are left unchanged.
            ToastUtil.showToast(this,"加载失败")
        }

    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    // Only the feedback icon is handled. v is asserted non-null, and clicks on any other view do
    // nothing.
    override fun onClick(v: View?) {
        if (v!!.id == R.id.iv_feedback) {
            val intent = Intent(this, ActAddFeedBack::class.java)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_feedback_list)
        initTitle(getString(R.string.title_my_feedback), this, false)
        initFeedfack(this)
        initEvetn()
        // initView uses rv_recycler from the layout set above, so it has to run after
        // setContentView.
        initView()
    }

    fun initEvetn() {
        // The !! throws if ivFeedBack is still null at this point, so it has to be set before
        // initEvetn runs from onCreate.
        ivFeedBack!!.setOnClickListener(this)
    }

    fun initView() {
        lPresenter = FeedbackPresenter(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = OrientationHelper.VERTICAL
        rv_recycler.layoutManager = layoutManager
        rv_recycler.setRefreshProgressStyle(22)
        rv_recycler.setLoadingMoreProgressStyle(7)
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay, the list is emptied and redrawn, the page is reset to 0,
                // and page 0 is requested again.
                Handler().postDelayed({
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    page = 0

                    lPresenter!!.getFeedbackList(liveApplication.mUserInfo!!.userid!!, page!!)
                    rv_recycler.refreshComplete()
                    rv_recycler.setNoMore(true, 1)
                }, 1000)

            }

            override fun onLoadMore() {
                // Increments the page before the request, so after page 0 the next call asks for
                // page 1.
                page = page!! + 1
                lPresenter!!.getFeedbackList(liveApplication.mUserInfo!!.userid!!, page!!)
            }
        })

        // Requests page 0 once the loading listener is in place. Later pages come only from
        // onLoadMore.
        lPresenter!!.getFeedbackList(liveApplication.mUserInfo!!.userid!!, page!!)
    }
}
