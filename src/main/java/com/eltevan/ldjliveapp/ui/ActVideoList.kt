/*
 * Shows a video list screen: a banner header above a paged, pull-to-refresh list of videos for the
 * type id passed in the launching intent. onCreate reads the extras, inflates the banner header,
 * wires up the list and asks the presenter for banner data. setBanner then requests a page of
 * videos, and setVideoList either replaces the list (page 0) or appends to it. Scrolling to the
 * end advances the shared page counter, while a refresh resets it and restarts the same
 * banner-then-list chain.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.xbanner.XBanner
import com.qualavia.httputils.xbanner.transformers.Transformer
import com.eltevan.ldjliveapp.Presenter.VideoListPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.VideoDetailListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.VideoSubListItem
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.VideoListView

class ActVideoList : BaseActivity(), VideoListView, XBanner.XBannerAdapter {

    private var lPresenter: VideoListPresenter? = null
    private var rvRecycler: XRecyclerView? = null
    var headerView: View? = null
    private var videAdapger: VideoDetailListAdapter? = null
    private var xbBanner:XBanner? = null
    var videotypeid: String? = ""
    private var items: ArrayList<VideoSubListItem.videoItem>? = null
    var pid : String? = ""
    /**
     * Index of the last requested page, starting at 0; onLoadMore raises it and onRefresh sets it
     * back to 0.
     */
    var page: Int? = 0
    var agentvideo=""

    override fun ShowLodding(msg: String) {

    }
    override fun HideLodding() {
    }

    /**
     * Uses the picurl of the item at position when banner data exists, and the launcher icon
     * otherwise; both branches cast view to ImageView.
     */
    override fun loadBanner(banner: XBanner?, view: View?, position: Int) {
        if(banerList != null && banerList!!.size>0){
            val options = RequestOptions().placeholder(R.mipmap.default_400)
            Glide.with(this).load(banerList!!.get(position).picurl).apply(options).into(view as ImageView)
        }else{
            val options = RequestOptions().placeholder(R.mipmap.default_400)
            Glide.with(this).load(R.mipmap.ic_launcher).apply(options).into(view as ImageView)
        }
    }
    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    var banerList :ArrayList<bannerItem.sysadDetailItem>? =null
    /**
     * Banner data is installed only when success equals "true", but the video list is requested
     * either way, so a failed banner call still fills the list. The click handler reads banerList
     * at tap time and needs mUserInfo to hold a userid.
     */
    override fun setBanner(banner: bannerItem) {
        if(TextUtils.equals(banner.success,"true")){
            banerList=banner.root
            xbBanner!!.setPageTransformer(Transformer.Default)
            xbBanner!!.setData(banner.root,null)
            xbBanner!!.setmAdapter(this)
            xbBanner!!.setOnItemClickListener { banner, position ->
                Utils.startActivity(this,banerList!!.get(position).url!!,liveApplication.mUserInfo!!.userid!!)
            }
        }
        lPresenter!!.getVideoList(videotypeid!!,page!!,agentvideo)
    }

    /**
     * On page 0 a new adapter is built around the received list, so this.items and the adapter
     * share that list object; later pages are appended to it and redrawn.
     */
    override fun setVideoList(items: ArrayList<VideoSubListItem.videoItem>, page: Int,total:String) {
        if (page == 0) {
            this.items = items
            videAdapger = VideoDetailListAdapter(items, this)
            rvRecycler!!.adapter = videAdapger
            videAdapger!!.setOnItemClickLitsener(object : VideoDetailListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: VideoSubListItem.videoItem) {

                }
            })
        } else {
            for (bean in items) {
                this.items!!.add(bean)
            }
            videAdapger!!.items = this.items
            videAdapger!!.notifyDataSetChanged()
        }
        // The list ends when the loaded count reaches the server total, e.g. 20 loaded of "20". A
        // total that is not numeric makes toInt throw.
        if (this.items!!.size >= total.toInt()) {
            rvRecycler!!.setNoMore(true, 1)
        } else {
            rvRecycler!!.setNoMore(false,1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_list)
        initTitle("视频列表", this, false)
        initSearch(this)
        ivSearch!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                val bundle = Bundle()
                bundle.putString("type", videotypeid)
                val intent = Intent(this@ActVideoList, ActVideoSearch::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        // The search handler above reads videotypeid only when clicked, so it sees the value set
        // here from the intent.
        intent.extras?.let {
            videotypeid = it.getString("videotypeid")
            pid = it.getString("pid")
        }
        // The header must exist before initView, which looks up the banner view inside it.
        headerView =
            LayoutInflater.from(this).inflate(R.layout.view_banner, null, false)
        initView()
        lPresenter = VideoListPresenter(this)
        items = ArrayList<VideoSubListItem.videoItem>()
        // This adapter is not attached to the recycler; the first page-0 result in setVideoList
        // attaches its own adapter.
        videAdapger = VideoDetailListAdapter(items!!, this)
        rvRecycler!!.addHeaderView(headerView)
        // Since page starts at 0, the setBanner callback that follows this request loads the first
        // page.
        lPresenter!!.getBannerData()
    }

    private fun initView(){
        rvRecycler = this.findViewById<XRecyclerView>(R.id.rv_recycler)
        xbBanner = headerView!!.findViewById<XBanner>(R.id.xb_banner)

        val manager = LinearLayoutManager(this)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        rvRecycler!!.setLayoutManager(manager)
        rvRecycler!!.setRefreshProgressStyle(22)
        rvRecycler!!.setLoadingMoreProgressStyle(7)
        rvRecycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a one-second delay, the refresh resets page to 0, clears the shown list
                // and requests the banner again, which reloads page 0. The setNoMore(true) call
                // here is replaced when setVideoList compares the new count with the total.
                Handler().postDelayed({
                    page = 0

                    items?.clear();
                    videAdapger?.notifyDataSetChanged();
                    lPresenter!!.getBannerData()
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.refreshComplete()
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(true, 1)
                }, 1000)

            }

            override fun onLoadMore() {
                // The page number is raised before the request, so after page 0 the next request
                // is for page 1 and its result goes to the append branch of setVideoList.
                this@ActVideoList.page = page!! + 1
                lPresenter!!.getVideoList(videotypeid!!,page!!,agentvideo)
            }
        })
    }
}
