/*
 * Shows a paged list of transaction rows for the current user in a pull-to-refresh XRecyclerView.
 * onCreate reads an int "type" from the launch extras, picks the title from it, creates the
 * presenter and calls initView. initView wires the refresh and load-more listeners and requests
 * page 0. The presenter answers through setConsumptionList, which builds the adapter on page 0 and
 * appends on later pages. The fields items, adapter, page and debitcrtedit carry state between the
 * listener callbacks and that result method.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.ConsumptionPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.ConsumptionAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.view.ConsumptionView

class ActConsumption :BaseActivity(), ConsumptionView {

    var items : ArrayList<transaction.transactionDetailItem> ? = null
    var adapter : ConsumptionAdapter ? = null
    var lPresenter : ConsumptionPresenter ? = null
    /**
     * A value of 0 selects the consume title and the "1002" filter; any other value selects the
     * profit title and "1001".
     */
    var type : Int ? = 0
    /**
     * Zero-based page index: load-more raises it, refresh resets it to 0, and setConsumptionList
     * treats 0 as a fresh list.
     */
    var page : Int ? =0
    var debitcrtedit:String ? =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_consumption)
        //获取传过来的值
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing extra behaves like type
            // 0.
            type = bundle.getInt("type")
        }
        if (type != 0) {
            initTitle(getString(R.string.filed_profit),this,false)
        } else {
            initTitle(getString(R.string.filed_consume),this,false)
        }
        lPresenter = ConsumptionPresenter(this)

        initView()
    }

    //初始化界面
    fun initView(){
        val manager = LinearLayoutManager(this)
        manager.orientation = 1
        findViewById<XRecyclerView>(R.id.rv_recycler)!!.layoutManager = manager
        //显示圆圈小图标
        findViewById<XRecyclerView>(R.id.rv_recycler)!!.setRefreshProgressStyle(22)

        findViewById<XRecyclerView>(R.id.rv_recycler)!!.setLoadingMoreProgressStyle(7)

        //监听事件
        findViewById<XRecyclerView>(R.id.rv_recycler)!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay the list is emptied, page is reset to 0 and the first page
                // is requested again.
                Handler().postDelayed({
                    items?.clear()
                    adapter?.notifyDataSetChanged()
                    page = 0
                    lPresenter!!.getConsumptionList(liveApplication.mUserInfo!!.userid!!,"1001",debitcrtedit!!,page!!)
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.refreshComplete()
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(true,1)
                },1000)
            }

            override fun onLoadMore() {
                // The page is advanced before the request, so the result arrives with page > 0 and
                // takes the append branch.
                page = page!!+1
                lPresenter!!.getConsumptionList(liveApplication.mUserInfo!!.userid!!,"1001",debitcrtedit!!,page!!)

            }

        })

        // debitcrtedit is set before the first request below, and the listeners read it when they
        // fire, so they use this value too.
        if (type !=0) {
            debitcrtedit ="1001"
        } else {
            debitcrtedit ="1002"
        }

        lPresenter!!.getConsumptionList(liveApplication.mUserInfo!!.userid!!,"1001",debitcrtedit!!,page!!)
    }

    /**
     * A page of 0 replaces the list and adapter; any other page appends to the list and adapter
     * made by an earlier page-0 result.
     */
    override fun setConsumptionList(info: transaction, page: Int) {
        if (TextUtils.equals("true",info.success)) {
            if (page == 0) {
                items = info.root

                adapter = ConsumptionAdapter(items!!,this)
                findViewById<XRecyclerView>(R.id.rv_recycler)!!.setAdapter(adapter)
                adapter!!.setOnItemClickLitsener( object : ConsumptionAdapter.OnItemClickListener{
                    override fun onItemClick(view: View, postion: Int, item: transaction.transactionDetailItem) {

                    }

                })
            } else {
                for (item in info.root!!) {
                    items!!.add(item)
                }
                adapter!!.items = items
                adapter!!.notifyDataSetChanged()
            }

            // Paging stops once the rows collected so far reach info.total. For example, pages of
            // 10, 10 and 5 rows with a total of 25 end loading after the third page.
            if (items!!.size >= info.total!!) {
                findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(true,1)
            } else {
                findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(false,1)
            }
        } else {
            // Reached whenever info.success is anything other than the string "true".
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
}
