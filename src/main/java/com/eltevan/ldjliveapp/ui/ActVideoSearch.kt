/*
 * Android screen for searching videos. A query from the search box, the pull-to-refresh gesture or
 * a "searchkey" extra goes to VideoSearchPresenter together with the current page, type and
 * agentvideo. The presenter answers through setVideoList, which either rebuilds or extends the
 * list shown in the XRecyclerView. Tapping an item asks the presenter for viewing rights, and
 * setVideokindauth then opens ActVideoDetail or shows a toast. The views and the presenter are
 * assigned in onCreate, so every callback depends on it having run first.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.qualavia.httputils.ctrl.MyEditText
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.VideoSearchPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.TypeVideoViewAdapter
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.view.VideoSearchView

class ActVideoSearch: BaseActivity(),VideoSearchView,View.OnClickListener {
    var lPresenter :VideoSearchPresenter? = null

    var btnSearch: Button? = null
    var metSearch: MyEditText? = null
    var rvRecycler: XRecyclerView? = null
    var empty: View? = null
    /*视频列表适配器*/
    var videAdapger: TypeVideoViewAdapter? = null
    /**
     * Sent with every getVideoList call. It keeps this value unless the launching intent carries a
     * non-empty "agentvideo" extra.
     */
    var agentvideo: String = "1001"
    /*搜索类型*/
    var type: String ?= ""
    /**
     * Zero-based page index. Page 0 starts a fresh result list, and onLoadMore increments it for
     * every further page.
     */
    var page: Int ?= 0
    /**
     * This is the same list instance handed to the adapter, so appending here changes what the
     * adapter shows.
     */
    var items: ArrayList<videoSearchItem.videoItem> ?= null
    override fun HideLodding() {

    }

    /**
     * Uses only the first entry of root and does nothing if root is empty. Access is granted for
     * auth "1", or for auth "0" when videokind is not "1003". For example, auth "0" with kind
     * "1002" opens the detail screen, while auth "0" with kind "1003" shows the refusal toast.
     */
    override fun setVideokindauth(items: Videokindauth, videoId: String, videokind: String) {
        if (items != null && items.root != null && items.root!!.size > 0) {
            var detail = items.root!!.get(0)
            if (detail != null) {
                if (detail.videokindauth.equals("1") || (detail.videokindauth.equals("0") && !videokind.equals("1003"))) {
                    val bun: Bundle = Bundle()
                    bun.putString("videoid", videoId)
                    bun.putString("Videokindauth", detail.videokindauth)
                    var intent: Intent = Intent(applicationContext, ActVideoDetail::class.java)
                    intent.putExtras(bun)
                    startActivity(intent)
                } else {
                    ToastUtil.showToast(applicationContext, "您无权限观看此视频。")
                }
            }
        }
    }

    override fun setVideoEmpty() {
        empty!!.visibility = View.VISIBLE
    }

    override fun ShowLodding(msg: String) {

    }

    /**
     * An empty search box only shows a toast. Otherwise the list is cleared and page 0 is
     * requested again.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.btnSearch) {
            if (TextUtils.isEmpty(metSearch!!.text.toString())) {
                ToastUtil.showToast(this, "请输入搜素语")
            } else {
                page = 0
                items?.clear()
                videAdapger?.notifyDataSetChanged()

                lPresenter!!.getVideoList(type!!,metSearch!!.text.toString(),page!!,agentvideo)
                rvRecycler!!.refreshComplete()
                // Load-more stays disabled until setVideoList works out from total whether more
                // pages exist.
                rvRecycler!!.setNoMore(true, 1)
            }
        }
    }

    /**
     * Page 0 with results builds a new adapter with its own click listener. Page 0 with a total of
     * 0 keeps the old adapter, with the empty list, and shows the empty view. Any later page is
     * appended to the existing list.
     */
    override fun setVideoList(items: ArrayList<videoSearchItem.videoItem>, page: Int, total: String) {
        if (page == 0) {
            if (total.toInt() != 0) {
                empty!!.visibility = View.GONE
                this.items = items
                videAdapger = TypeVideoViewAdapter(this, items)
                rvRecycler!!.adapter = videAdapger
                videAdapger!!.setOnRecyclerViewItemListener(object : TypeVideoViewAdapter.OnRecyclerViewItemListener {
                    override fun onItemLongClickListener(view: View?, position: Int) {
                        TODO("not implemented")
                    }

                    override fun onItemClickListener(view: View?, position: Int, mData: videoSearchItem.videoItem?) {
                        // The click only forwards the id and kind. The screen opens later, in
                        // setVideokindauth, once the presenter replies.
                        lPresenter!!.getVideokindauth(mData!!.videoid!!, mData!!.videokind!!)
                    }
                })

            } else {
                empty!!.visibility = View.VISIBLE
                this.items = items
                videAdapger?.data = this.items
                videAdapger?.notifyDataSetChanged()
            }

        } else {
            for (vitem in items) {
                this.items!!.add(vitem)
            }
            videAdapger!!.data = this.items
            videAdapger!!.notifyDataSetChanged()
        }
        // No list yet when the first page came back empty
        if ((this.items?.size ?: 0) >= total.toInt()) {
            rvRecycler!!.setNoMore(true, 1)
        } else {
            rvRecycler!!.setNoMore(false, 1)
        }
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }
    /**
     * A non-empty "searchkey" extra fills the search box and triggers an immediate page-0 search
     * at the end of this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_search)
        initTitle("搜索",this@ActVideoSearch,false)
        type = ""
        var searchkey = ""

        if (intent.extras != null) {
            val bun = intent.extras
            if (bun != null) {
                type = bun!!.getString("type")
                if (TextUtils.isEmpty(type)) {
                    type = ""
                }
                val straagentvideo = bun!!.getString("agentvideo")
                if (!TextUtils.isEmpty(straagentvideo)) {
                    agentvideo = straagentvideo
                }

                searchkey = bun!!.getString("searchkey") ?: ""
            }
        }
        lPresenter = VideoSearchPresenter(this)
        metSearch = findViewById<MyEditText>(R.id.metSearch)
        if (!TextUtils.isEmpty(searchkey)) {
            metSearch!!.setText(searchkey)
        }
        btnSearch = findViewById<Button>(R.id.btnSearch)
        rvRecycler = findViewById<XRecyclerView>(R.id.rv_video_list)
        empty = findViewById<View>(R.id.empty)
        btnSearch!!.setOnClickListener(this)

        val layoutManger = LinearLayoutManager(this)
        layoutManger.orientation = LinearLayoutManager.VERTICAL
        rvRecycler!!.layoutManager = layoutManger
        rvRecycler!!.setRefreshProgressStyle(22)
        rvRecycler!!.setLoadingMoreProgressStyle(7)
        rvRecycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The reset and the new request run after a 1000 ms delay, posted to the looper of
                // the thread that delivered the refresh callback.
                Handler().postDelayed(Runnable {
                    page = 0
                    items?.clear()
                    videAdapger?.notifyDataSetChanged()
                    lPresenter!!.getVideoList(type!!,metSearch!!.text.toString(),page!!,agentvideo)
                    rvRecycler!!.refreshComplete()
                    rvRecycler!!.setNoMore(true, 1)
                }, 1000)
            }

            // page is incremented before the request, so the reply reaches setVideoList with a
            // page above 0 and is appended.
            override fun onLoadMore() {
                page = page!! + 1
                lPresenter!!.getVideoList(type!!,metSearch!!.text.toString(),page!!,agentvideo)
            }
        })
        if (!TextUtils.isEmpty(searchkey)) {
            lPresenter!!.getVideoList(type!!,metSearch!!.text.toString(),page!!,agentvideo)
        }
    }
}
