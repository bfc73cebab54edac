/*
 * Shows the user's balances on two tabs: the learning balance in a scroll view, and the gift
 * balance with a paged transaction list in an XRecyclerView under an inflated gift header.
 * Balances come from the cached liveApplication.mUserInfo. In onCreate the presenter refreshes the
 * user info, which returns through setUserInfo, and it fetches transaction pages of type "1002",
 * which return through setConsumptionList. The page counter is shared by onResume, pull-to-refresh
 * and load-more. onClick sends the header and row taps to the record, recharge and withdraw
 * screens, and switches between the two tabs.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView

import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.MainPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.ConsumptionAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.view.MainView
import kotlinx.android.synthetic.main.act_menoy.*

import java.util.ArrayList

/**
 * 我的余额
 */
class ActMenoy : BaseActivity(), View.OnClickListener, MainView {

    var headerView: View? = null
    var xRecyclerView: XRecyclerView? = null
    var lPresenter: MainPresenter? = null
    /**
     * Backs the adapter. A page 0 result replaces this list outright; later pages are appended to
     * it.
     */
    var items: ArrayList<transaction.transactionDetailItem>? = null
    var adapter: ConsumptionAdapter? = null
    /**
     * Zero-based index of the last transaction page requested. onResume and refresh reset it to 0,
     * and load-more increments it before each request.
     */
    var page: Int? = 0
    /**
     * Assigned only in initView from the gift header, so onResume relies on onCreate having
     * already run initView.
     */
    private var tvGiftbalance: TextView? = null
    private var llRecharge: LinearLayout? = null

    /**
     * Caches and persists the fresh user info, then shows learnbalance cut at the decimal point
     * without rounding, e.g. "12.9" is shown as "12".
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info
        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, info)

        val money = liveApplication.mUserInfo!!.learnbalance.toString() + ""
        var myMenoy = money
        if (myMenoy.contains(".")) {
            myMenoy = myMenoy.substring(0, myMenoy.indexOf("."))
        }
        tv_my_menoy.setText(myMenoy)
    }

    override fun showToast(msg: String) {
        TODO("not implemented")

    }

    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.ll_recharge -> this.startActivity(Intent(this, ActRecharge::class.java))

            R.id.ll_buy_history//跳转到购买记录页面
            -> startActivity(Intent(this@ActMenoy, ActBuyHistory::class.java))
            // The gift and consumption records share ActConsumption; the int extra "type" selects
            // which one, 1 for gifts and 0 for consumption.
            R.id.ll_profit//跳转到赠送记录页面
            -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                val intent = Intent(this@ActMenoy, ActConsumption::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.ll_consume//跳转到消耗记录页面
            -> {
                val bundle = Bundle()
                bundle.putInt("type", 0)
                val intent = Intent(this@ActMenoy, ActConsumption::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.ll_my_card//跳转到添加银行卡界面
            -> this@ActMenoy.startActivity(Intent(this@ActMenoy, ActMyBankCard::class.java))
            R.id.ll_withdraw//跳转到提现页面
            -> this@ActMenoy.startActivity(Intent(this@ActMenoy, ActWithdraw::class.java))
            R.id.ll_tixian//跳转到提现记录
            -> this@ActMenoy.startActivity(Intent(this@ActMenoy, ActTixianHistory::class.java))
            R.id.ll_chongzhi_history//跳转到充值记录页面
            -> {
                val bundle = Bundle()
                // Unlike the other record screens, this one passes "type" as the string "1003"
                // rather than an int.
                bundle.putString("type", 1003.toString() + "")
                val intent = Intent(this@ActMenoy, ActHistory::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Both radio buttons are set explicitly so that only the tapped tab shows as checked.
            // The gift tab shows the transaction list and hides the learning-balance scroll view;
            // rbLearn does the reverse.
            R.id.rbGifg//跳转到赠送余额界面
            -> {
                val rbGifg = findViewById<RadioButton>(R.id.rbGifg)
                rbGifg.isChecked = true
                val rbLearn = findViewById<RadioButton>(R.id.rbLearn)
                rbLearn.isChecked = false
                val svlearnbalance = findViewById<ScrollView>(R.id.svlearnbalance)
                svlearnbalance.visibility = View.GONE
                xRecyclerView!!.visibility = View.VISIBLE
            }
            R.id.rbLearn -> {
                val rbGifg1 = findViewById<RadioButton>(R.id.rbGifg)
                rbGifg1.isChecked = false
                val rbLearn1 = findViewById<RadioButton>(R.id.rbLearn)
                rbLearn1.isChecked = true
                val svlearnbalance1 = findViewById<ScrollView>(R.id.svlearnbalance)
                svlearnbalance1.visibility = View.VISIBLE
                xRecyclerView!!.visibility = View.GONE
            }
            else -> {
            }
        }
    }


    override fun ShowLodding(msg: String) {
    }


    override fun getUserInfo(info: userInfoItem) {

    }

    override fun HideLodding() {
    }

    override fun setRechargeList(info: payHistoryItem, page: Int) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_menoy)
        val tilte = getString(R.string.title_my_menoy)
        initTitle(tilte, this@ActMenoy, false)
        items = ArrayList()
        // This adapter is not attached to the list here; the list gets its adapter in
        // setConsumptionList when page 0 arrives.
        adapter = ConsumptionAdapter(items!!, this@ActMenoy)
        xRecyclerView = findViewById(R.id.rv_recycler)
        initEvent()
        lPresenter = MainPresenter(this)
        // Asks for fresh user info only when a user id is present; the answer comes back through
        // setUserInfo.
        if(liveApplication.mUserInfo!= null){
            val userid = liveApplication.mUserInfo!!.userid!!
            if (!TextUtils.isEmpty(userid)) lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        }

        // Shows the cached learning balance at once, truncated the same way setUserInfo does it,
        // until fresh info arrives.
        var myMenoy = liveApplication.mUserInfo!!.learnbalance.toString() + ""
        if (myMenoy.contains(".")) {
            myMenoy = myMenoy.substring(0, myMenoy.indexOf("."))
        }
        tv_my_menoy!!.setText(myMenoy)
        this.initView()
        // Must come after initView, because llRecharge lives in the header inflated there and is
        // null before that.
        llRecharge!!.setOnClickListener(this)
    }

    fun initView() {//初始化view
        val layoutManager = LinearLayoutManager(this@ActMenoy)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        xRecyclerView!!.setLayoutManager(layoutManager)
        // With a null parent, attachToRoot has no effect, so the root gets no layout params; the
        // next line sets full-width, wrap-height params by hand.
        val giftHeader = LayoutInflater.from(this@ActMenoy).inflate(R.layout.view_gift_header, null, true)
        giftHeader.setLayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        xRecyclerView!!.addHeaderView(giftHeader)
        tvGiftbalance = giftHeader.findViewById<View>(R.id.tv_giftbalance) as TextView
        llRecharge = giftHeader.findViewById<View>(R.id.ll_recharge) as LinearLayout
        tvGiftbalance!!.setText(liveApplication.mUserInfo!!.giftbalance)
        //上拉刷新和下拉加载
        xRecyclerView!!.setRefreshProgressStyle(22)
        xRecyclerView!!.setLoadingMoreProgressStyle(7)
        xRecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {//刷新list
                // After a one-second delay, this clears the list, resets the page to 0 and
                // requests the first page again. It then ends the refresh indicator and marks no
                // more items; setConsumptionList recomputes that flag once the page arrives.
                Handler().postDelayed({
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    page = 0
                    runOnUiThread { lPresenter!!.searchUseracctransaction(liveApplication.mUserInfo!!.userid!!, "1002", "", page!!) }
                    xRecyclerView!!.refreshComplete()
                    xRecyclerView!!.setNoMore(true, 1)
                }, 1000)
            }

            // Requests the next page, e.g. after page 0 has loaded, the first scroll to the end
            // asks for page 1.
            override fun onLoadMore() {
                page = page!! + 1
                lPresenter!!.searchUseracctransaction(liveApplication.mUserInfo!!.userid!!, "1002", "", page!!)
            }
        })

    }

    /**
     * 初始化监听事件
     */
    fun initEvent() {
        findViewById<RadioButton>(R.id.rbLearn).setOnClickListener(this)//学习币
        findViewById<RadioButton>(R.id.rbGifg).setOnClickListener(this)//赠送币
        findViewById<LinearLayout>(R.id.ll_chongzhi_history).setOnClickListener(this)//充值记录
        findViewById<LinearLayout>(R.id.ll_buy_history).setOnClickListener(this)//购买记录
        findViewById<LinearLayout>(R.id.ll_withdraw).setOnClickListener(this)//提现
        findViewById<LinearLayout>(R.id.ll_my_card).setOnClickListener(this)//银行卡管理
        findViewById<LinearLayout>(R.id.ll_tixian).setOnClickListener(this)//提现记录
        findViewById<LinearLayout>(R.id.ll_consume).setOnClickListener(this)//消耗记录
        findViewById<LinearLayout>(R.id.ll_profit).setOnClickListener(this)//赠送记录
    }

    /**
     * Reloads both balances from the cached user info and requests page 0 again each time the
     * screen becomes visible, including right after onCreate. substringBefore(".") truncates the
     * same way as the manual cut in onCreate.
     */
    override fun onResume() {
        super.onResume()
        tvGiftbalance!!.setText(liveApplication.mUserInfo!!.giftbalance)
        tv_my_menoy!!.setText(liveApplication.mUserInfo!!.learnbalance.toString().substringBefore("."))
        page = 0
        lPresenter!!.searchUseracctransaction(liveApplication.mUserInfo!!.userid!!, "1002", "", page!!)
    }

    /**
     * Called by the presenter with the page it was asked for. Page 0 installs a new adapter over
     * the returned list, with an empty item-click handler; other pages append to the current list
     * and refresh the existing adapter.
     */
    override fun setConsumptionList(info: transaction, page: Int) {
        if (TextUtils.equals("true", info.success)) {
            if (page == 0) {
                // From here items is the very list from the response, so later pages are appended
                // to that same list.
                items = info.root
                adapter = ConsumptionAdapter(items!!, this@ActMenoy)
                rv_recycler!!.adapter = adapter
                adapter!!.setOnItemClickLitsener(object : ConsumptionAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: transaction.transactionDetailItem) {

                    }
                })
            } else {
                for (i in info.root!!) {
                    items!!.add(i)
                }
                // Points the adapter at the current list again before notifying it, so it shows
                // the appended rows.
                adapter!!.items = items
                adapter!!.notifyDataSetChanged()
            }
            // Paging stops once the count held reaches the total, e.g. 25 items held with
            // total 25.
            if (items!!.size >= info.total!!) {
                rv_recycler!!.setNoMore(true, 1)
            } else {
                rv_recycler!!.setNoMore(false, 1)
            }
        } else {
            // Any success value other than the text "true" counts as a failed load and leaves the
            // list as it was.
            ToastUtil.showToast(this@ActMenoy, "加载失败")
        }
    }

}
