/*
 * Shows a pull-to-refresh, paged list of Livegroupinfo entries for one live id read from the
 * launching intent. onCreate reads the id and creates RightPresenter, then initView sets up the
 * list and requests page 0. The presenter answers through setRightList, which builds the adapter
 * on page 0 and appends on later pages. The refresh and load-more listeners change the shared page
 * counter and request again, and onDestroy drops any pending delayed refresh.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.qualavia.httputils.ctrl.XRecyclerView
import com.eltevan.ldjliveapp.Presenter.RightPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.RightAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.Livegroupinfo
import com.eltevan.ldjliveapp.view.RightView

class ActLiveRight : BaseActivity(), RightView {
    var lPresenter: RightPresenter? = null
    var rvRecycler: XRecyclerView? = null
    var videAdapger: RightAdapter? = null
    var page: Int? = 0
    var items: ArrayList<Livegroupinfo.LivegroupinfoDetail>? = null
    /**
     * Read from the "liveid" extra. initView and setRightList dereference it with !!, so launching
     * without that extra throws.
     */
    var liveid: String? = null;
    private val refreshHandler = Handler()

    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }

    override fun showToast(msg: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_live_right)
        initTitle("直播权限", this, false)
        val intent = getIntent();
        val bundle = intent.getExtras();
        if (bundle != null) {
            liveid = bundle.getString("liveid")
        }
        this.lPresenter = RightPresenter(this)
        initView()
    }

    override fun onDestroy() {
        // Drops a refresh still waiting out its 1000 ms delay, so it cannot run against a
        // destroyed activity.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun initView() {
        rvRecycler = findViewById<RecyclerView>(R.id.rv_recycler) as XRecyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvRecycler!!.layoutManager = layoutManager
        rvRecycler!!.setRefreshProgressStyle(22)
        rvRecycler!!.setLoadingMoreProgressStyle(7)
        rvRecycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The reset runs 1000 ms later. page goes back to 0 and the list is emptied before
                // page 0 is requested again, so setRightList rebuilds the adapter.
                refreshHandler.postDelayed(Runnable {
                    page = 0
                    items?.clear()
                    videAdapger?.notifyDataSetChanged()
                    lPresenter!!.getRightList(liveid!!, page!!);
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.refreshComplete()
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(true,1)
                }, 1000)

            }

            override fun onLoadMore() {
                // Advances the page before requesting it. For example, from 0 the next call asks
                // for page 1, which setRightList appends.
                page = page!! + 1
                lPresenter!!.getRightList(liveid!!, page!!);
            }
        })
        lPresenter!!.getRightList(liveid!!, page!!);
    }

    //获取内容页面
    override fun setRightList(result: Livegroupinfo, page: Int) {
        // Tests the parameter, which shadows the page field. Page 0 replaces the list and adapter,
        // and any other page appends.
        if (page == 0) {
            // items becomes the response's own list, so later pages are added into it.
            items = result.root!!
            videAdapger = RightAdapter(items!!, this, liveid!!);
            rvRecycler!!.adapter = videAdapger
            //监听事件
            videAdapger!!.setOnItemClickLitsener(object : RightAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: Livegroupinfo.LivegroupinfoDetail) {
                    //点击一项的作用
                }
            })
        } else {
            for (key in result.root!!) {
                items!!.add(key)
            }
            videAdapger!!.items = items
            videAdapger!!.notifyDataSetChanged()
        }
        // Loading stops once the loaded count reaches the server total. For example, 25 loaded with
        // a total of 25 means no more pages.
        if (items!!.size >= result.total!!) {
            rvRecycler!!.setNoMore(true, 1)
        } else {
            rvRecycler!!.setNoMore(false, 1)
        }
    }

}
