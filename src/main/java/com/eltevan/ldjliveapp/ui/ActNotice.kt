/*
 * Shows the logged-in user's notices as a paged list that supports pull-to-refresh and load-more.
 * initView creates the presenter and requests page 0, and the presenter answers through
 * setNoticeList with the result and the page it belongs to. A page 0 result replaces the list and
 * builds a new adapter, while later pages are appended to the shared items list. The page field is
 * the shared cursor: refresh resets it to 0, and load-more increments it before each request.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.NoticePresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.NoticeAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.Usernotice
import com.eltevan.ldjliveapp.view.NoticekView
import kotlinx.android.synthetic.main.act_notice.*

class ActNotice: BaseActivity(), NoticekView {
    // Built in initView with this activity as its view, so every result comes back through
    // setNoticeList.
    var lPresenter: NoticePresenter? = null
    var adapter: NoticeAdapter? = null
    // Holds notices gathered across pages; it is the page 0 result list itself, which later pages
    // append to.
    private var items: ArrayList<Usernotice.noticeItem>? = null
    // Index of the most recently requested page.
    var page: Int? = 0
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_notice)
        initTitle(resources.getString(R.string.title_notice), this@ActNotice, false)
        initView()
    }

    fun initView(){
        lPresenter = NoticePresenter(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler.setLayoutManager(linearLayoutManager)
        rv_recycler.setRefreshProgressStyle(22)
        rv_recycler.setLoadingMoreProgressStyle(7)
        rv_recycler.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // The refresh work runs on the main thread after a 1000 ms delay.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // Clears the old rows right away, before the page 0 response arrives to
                        // replace them.
                        items?.clear()
                        adapter?.notifyDataSetChanged()
                        page=0
                        lPresenter!!.getNoticeList(liveApplication.mUserInfo!!.userid!!, page!!  )
                        // These run as soon as the request is sent, not when it returns, so
                        // setNoticeList sets the no-more state again once the total is known.
                        rv_recycler.refreshComplete()
                        rv_recycler.setNoMore(true, 1)
                    }

                }, 1000)
            }

            override fun onLoadMore() {
                // The page is incremented before the request, so the first load-more from page 0
                // asks for page 1.
                page = page!! +1
                lPresenter!!.getNoticeList(liveApplication.mUserInfo!!.userid!!, page!!)
            }
        })
        // The first load needs mUserInfo and userid to be non-null, otherwise the !! throws.
        lPresenter!!.getNoticeList(liveApplication.mUserInfo!!.userid!!, page!!)
    }

    // The page parameter shadows the field and is the page the presenter fetched.
    override fun setNoticeList(result: Usernotice, page: Int) {
        // success is compared as the string "true"; any other value shows a toast and leaves the
        // list unchanged.
        if (TextUtils.equals("true", result.success)) {
            if (page == 0) {
                // Every page 0 result gets a fresh adapter bound to the new list.
                items = result.root
                adapter = NoticeAdapter(items!!, this@ActNotice)
                rv_recycler.setAdapter(adapter)
                adapter!!.setOnItemClickLitsener(object : NoticeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: Usernotice.noticeItem) {

                    }
                })
            } else {
                for (item in result.root!!) {
                    items!!.add(item)
                }
                // The merged list is handed back to the adapter before the full redraw.
                adapter!!.items = items
                adapter!!.notifyDataSetChanged()

            }
            // Loading more stops once the accumulated count reaches the server's total, e.g. 20
            // loaded of a total of 20.
            if (items!!.size >= result.total!!) {
                rv_recycler.setNoMore(true, 1)
            } else {
                rv_recycler.setNoMore(false, 1)
            }
        }else{
            ToastUtil.showToast(this, "加载失败")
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
