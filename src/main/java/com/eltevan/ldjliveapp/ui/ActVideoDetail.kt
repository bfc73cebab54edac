/*
 * Shows one video with its player, an HTML description, a paged related-video list and a paged
 * comment list, and lets the user favorite, comment on or share the video to WeChat. onCreate
 * reads the video id and kind from the intent extras, wires the player callback, a WebView and
 * both XRecyclerViews, then asks VideoDetailPresenter for the detail, the related list and the
 * comments. The presenter answers through the VideoDetailView callbacks such as setVideoContent,
 * setVideotyperef and setVideoComment, which fill the views and advance the shared page counters.
 * setVideoContent decides whether the user may watch, starts playback by cloud file id or by
 * direct URL, renders the description and records the video in a view history held by
 * liveApplication. Tapping a related item goes through setVideokindauth, which reloads this same
 * screen for the new video via initList.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.AudioManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.qualavia.httputils.ctrl.MyEditText
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.Constants
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Presenter.VideoDetailPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.CommentListAdapter
import com.eltevan.ldjliveapp.adapter.RepportListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.VideoDetailItem
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.commentItem
import com.eltevan.ldjliveapp.entity.videolist
import com.eltevan.ldjliveapp.entity.videotyperefItem
import com.eltevan.ldjliveapp.play.TXPlayerAuthParam
import com.eltevan.ldjliveapp.play.wkvideoplayer.model.Video
import com.eltevan.ldjliveapp.play.wkvideoplayer.model.VideoUrl
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil
import com.eltevan.ldjliveapp.play.wkvideoplayer.view.MediaController
import com.eltevan.ldjliveapp.play.wkvideoplayer.view.SuperVideoPlayer
import com.eltevan.ldjliveapp.play.wkvideoplayer.view.VodRspData
import com.eltevan.ldjliveapp.utils.AppManager
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.view.VideoDetailView
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.modelmsg.WXWebpageObject
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.tencent.rtmp.TXPlayerAuthBuilder
import com.tencent.rtmp.TXVodPlayer

import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

class ActVideoDetail : Activity(), VideoDetailView, View.OnClickListener {
    /**
     * Share popup built by initPop; the share and cancel listeners dismiss it with !!, which works
     * because they can only fire after initPop has assigned and shown it.
     */
    internal var popMenu: PopupWindow? = null

    var mView: View? = null
    var wvContents: WebView? = null
    var llWeb: LinearLayout? = null
    /**
     * Share target read by ShareUrl on the worker thread: 0 sends to a chat session, any other
     * value to the timeline. The popup buttons write it just before starting ThreadGetData.
     */
    var shareType = 0
    /**
     * Set by setVideoContent. ShareUrl and the denial branch of setVideokindauth dereference it
     * with !!, so both assume the detail response has already arrived.
     */
    var mDetail: VideoDetailItem.detailItem? = null
    private var gestureDetector: GestureDetector? = null


    private var mTXPlayerGetInfo: TXVodPlayer? = null
    private lateinit var mVodList: ArrayList<TXPlayerAuthParam>
    /**
     * Remembers the last file-id request so a click on ll_video can queue the same file again
     * through playVideoWithFileId.
     */
    private var mCurrentFileIDParam: TXPlayerAuthParam? = null

    private lateinit var api: IWXAPI
    private val THUMB_SIZE = 80
    private val mTargetTimeline = SendMessageToWX.Req.WXSceneTimeline
    /**
     * Chat-session scene, chosen when shareType is 0; mTargetTimeline above is used for every
     * other value.
     */
    private var mTargetScene = SendMessageToWX.Req.WXSceneSession

    var lPresenter: VideoDetailPresenter? = null
    var rAdapter: RepportListAdapter? = null
    var commentAdapter: CommentListAdapter? = null
    var rListItems: ArrayList<videotyperefItem.typerefItem>? = null
    var commentItems: ArrayList<commentItem.commentListItem>? = null
    /**
     * Base share link taken from the detail response; ShareUrl appends the signed query string to
     * it.
     */
    var shareurl: String = ""


    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    /**
     * Current video id, kind and auth code, first from the intent extras and later replaced by
     * setVideokindauth when a related video is opened. Every presenter call uses videoid with !!.
     */
    var videoid: String? = ""
    var videokind: String? = ""
    var videokindauth: String? = ""
    /**
     * Page counters for the comment list and the related list; 0 means the next response replaces
     * the list, anything higher means it appends.
     */
    var commentPage: Int? = 0
    var page: Int? = 0

    /**
     * Answer to getVideokindauth, which the related-list item click sends. When the user may watch
     * the tapped video, this screen switches to it in place: the id, auth and kind fields are
     * overwritten and initList reloads detail, related list and comments. Otherwise an upgrade
     * prompt is shown and the current video stays.
     */
    override fun setVideokindauth(items: Videokindauth, videoId: String, videokind: String) {
        val root = items.root
        if (root != null && root!!.size > 0) {
            val item = root!!.get(0)
            if (item != null) {
                // Kotlin binds && tighter than ||, so this passes when auth is "1", or when auth
                // is "0" and the kind is not "1003". For example auth "0" with kind "1003" falls
                // to the else branch.
                if (TextUtils.equals(item.videokindauth, "1") || TextUtils.equals(item.videokindauth, "0") && !TextUtils.equals(videokind, "1003")) {
                    videoid = videoId
                    videokindauth = item.videokindauth
                    this@ActVideoDetail.videokind = videokind
                    initList()
                } else {
                    var msg = ""
                    // The prompt is chosen from mDetail, the video currently on screen, not from
                    // the tapped one; a level outside the four codes leaves msg empty.
                    var level = mDetail!!.videolevel!!
                    if (TextUtils.equals(level, "1001")) {
                        msg = "请升级为名仕会员"
                    } else if (TextUtils.equals(level, "1002")) {
                        msg = "请升级为终身会员"
                    } else if (TextUtils.equals(level, "1003")) {
                        msg = "请升级为商城会员"
                    } else if (TextUtils.equals(level, "1004")) {
                        msg = "请升级为椎保会员"
                    }
                    ToastUtil.showToast(applicationContext, msg)
                }
            }
        }
    }

    /**
     * Favorite state from the detail response; "1001" shows the selected icon and the favorited
     * label. setavorite flips it between "1001" and "1002" after a successful toggle.
     */
    var favoritestatus: String? = "1002"
    /**
     * Builds the screen in a fixed order: window features, layout, player callback, presenter,
     * intent extras, WebView, click listeners, share visibility, list setup with the first related
     * and comment loads, default tab, then the detail request and gesture detector.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID)
        // requestWindowFeature has to run before setContentView; the platform throws if the
        // feature is requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.act_video_detail)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mView = findViewById<View>(R.id.ll_all)
        AppManager.getAppManager().addActivity(this)
        // mVideoPlayCallback is declared further down, but property initializers run when the
        // object is constructed, before the framework calls onCreate, so it is already non-null
        // here.
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setVideoPlayCallback(mVideoPlayCallback)
        lPresenter = VideoDetailPresenter(this)
        val intent = intent
        val bundle = intent.extras
        // Without extras the fields keep their empty-string defaults, and the later videoid!!
        // calls pass an empty id to the presenter.
        if (bundle != null) {
            videoid = bundle.getString("videoid")
            videokind = bundle.getString("videokind")
            videokindauth = bundle.getString("Videokindauth")
        }
        // Videos of kind "1001" never show the buy-member bar; setVideoContent and onResume may
        // change this visibility again later.
        if (TextUtils.equals("1001", videokind)) {
            findViewById<LinearLayout>(R.id.ll_buy_member).visibility = View.GONE
        }
        // The description WebView is built in code and added to ll_web, so the layout holds only
        // the container.
        this.wvContents = WebView(this)
        this.wvContents!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        val settings = this.wvContents!!.settings
        settings.defaultTextEncodingName = "UTF-8"
        settings.loadWithOverviewMode = true
        settings.allowFileAccess = false // 禁止加载file
        settings.setGeolocationEnabled(false)
        settings.setSaveFormData(false)
        settings.setSupportZoom(false)
        settings.javaScriptEnabled = true
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setAppCacheEnabled(false)
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser.
        this.wvContents!!.setWebViewClient(object : WebViewClient() {})
        findViewById<LinearLayout>(R.id.ll_web).addView(this.wvContents)
        initEvent()
        // The share entry is visible only for useragent "1002"; onClick checks the same value
        // again before opening the popup.
        if (TextUtils.equals("1002", liveApplication.mUserInfo!!.useragent)) {
            findViewById<LinearLayout>(R.id.ll_share).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_share).visibility = View.GONE
        }
        // initData creates the item lists and sends the first related and comment requests; it
        // must run before those responses can arrive, because the page callbacks dereference
        // rListItems and commentItems with !!.
        initData()
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The related-video tab starts selected, matching the visibility of the three panels set
        // just below.
        findViewById<RadioButton>(R.id.rbCommnet).isChecked = false
        findViewById<RadioButton>(R.id.rbDetail).isChecked = false
        findViewById<RadioButton>(R.id.rbRapport).isChecked = true

        findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
        findViewById<XRecyclerView>(R.id.rv_rapport).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_comment).visibility = View.GONE
        lPresenter!!.getVideoDetail(videoid!!)
        setGestureDetector()
    }


    /**
     * Creates the backing lists, gives both XRecyclerViews a vertical layout and load listeners,
     * then requests page 0 of the related list and comments. Refresh resets a counter to 0 and
     * load-more increments it before requesting, so the callbacks replace on 0 and append
     * otherwise.
     */
    fun initData() {
        mVodList = ArrayList<TXPlayerAuthParam>()
        rListItems = ArrayList<videotyperefItem.typerefItem>()
        commentItems = ArrayList<commentItem.commentListItem>()

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewById<XRecyclerView>(R.id.rv_comment)).layoutManager = linearLayoutManager
        (findViewById<XRecyclerView>(R.id.rv_comment)).setRefreshProgressStyle(22)
        (findViewById<XRecyclerView>(R.id.rv_comment)).setLoadingMoreProgressStyle(7)
        (findViewById<XRecyclerView>(R.id.rv_comment)).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                commentPage = 0
                lPresenter!!.getCommentList(videoid!!, "", commentPage!!)
            }

            override fun onLoadMore() {
                // The counter moves before the request, so after pages 0 and 1 a load-more asks
                // for page 2; setVideoComment then appends the results.
                commentPage = commentPage!! + 1
                lPresenter!!.getCommentList(videoid!!, "", commentPage!!)
            }
        })

        val linearLayoutManager1 = LinearLayoutManager(this)
        linearLayoutManager1.orientation = LinearLayoutManager.VERTICAL
        (findViewById<XRecyclerView>(R.id.rv_rapport)).layoutManager = linearLayoutManager1
        (findViewById<XRecyclerView>(R.id.rv_rapport)).setRefreshProgressStyle(22)
        (findViewById<XRecyclerView>(R.id.rv_rapport)).setLoadingMoreProgressStyle(7)
        (findViewById<XRecyclerView>(R.id.rv_rapport)).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 0
                lPresenter!!.getVideotyperef(videoid!!, page!!)
            }

            override fun onLoadMore() {
                page = page!! + 1
                lPresenter!!.getVideotyperef(videoid!!, page!!)
            }
        })
        // Both first loads use the page-0 counters set in the field declarations, so their
        // callbacks take the replace path and create the adapters.
        lPresenter!!.getVideotyperef(videoid!!, page!!)
        lPresenter!!.getCommentList(videoid!!, "", commentPage!!)

    }

    /**
     * Registers this activity as the click listener for the tabs, the send button, the buy,
     * favorite and share entries; onClick dispatches on the view id.
     */
    fun initEvent() {
        findViewById<RadioButton>(R.id.rbDetail).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rbCommnet).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rbRapport).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send_comment).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_buy_member).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_favoritestatus).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
    }

    /**
     * Dispatches clicks by view id. The three tab branches each check one RadioButton and show
     * exactly one of ll_detail, rv_rapport and ll_comment.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Sends the edit-box text with a fixed "1001" type and the logged-in user id;
            // setAddComment clears the box only when the server reports success.
            R.id.btn_send_comment -> lPresenter!!.addComment(videoid!!, findViewById<MyEditText>(R.id.et_comment).text.toString(), "1001", liveApplication.mUserInfo!!.userid!!)
            R.id.rbDetail -> {
                findViewById<RadioButton>(R.id.rbRapport).isChecked = false
                findViewById<RadioButton>(R.id.rbCommnet).isChecked = false
                findViewById<RadioButton>(R.id.rbDetail).isChecked = true
                findViewById<LinearLayout>(R.id.ll_detail).visibility = View.VISIBLE
                findViewById<XRecyclerView>(R.id.rv_rapport).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_comment).visibility = View.GONE
            }
            R.id.rbRapport -> {
                findViewById<RadioButton>(R.id.rbCommnet).isChecked = false
                findViewById<RadioButton>(R.id.rbDetail).isChecked = false
                findViewById<RadioButton>(R.id.rbRapport).isChecked = true
                findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
                findViewById<XRecyclerView>(R.id.rv_rapport).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_comment).visibility = View.GONE
            }
            R.id.rbCommnet -> {
                findViewById<RadioButton>(R.id.rbRapport).isChecked = false
                findViewById<RadioButton>(R.id.rbDetail).isChecked = false
                findViewById<RadioButton>(R.id.rbCommnet).isChecked = true
                findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
                findViewById<XRecyclerView>(R.id.rv_rapport).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_comment).visibility = View.VISIBLE
                // commentAdapter is null until the first comment page arrives, so the ?. calls
                // skip the refresh in that case.
                commentAdapter?.items = commentItems
                commentAdapter?.notifyDataSetChanged()
            }
            R.id.ll_buy_member -> {
                // Flags the player with setShowPop(true) before opening the membership purchase
                // screen.
                findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setShowPop(true)
                val mIntent = Intent(this, ActOpenVip::class.java)
                startActivity(mIntent)
            }
            // The presenter toggles the favorite on the server; the reply reaches setavorite,
            // which flips the local state and the icon.
            R.id.ll_favoritestatus -> lPresenter!!.getFavoritestatus(videoid!!, "1001")
            R.id.ll_share -> {
                // Repeats the useragent check from onCreate, so a non-agent user gets a toast and
                // no popup even if the entry is reached.
                if (!TextUtils.equals("1002", liveApplication.mUserInfo!!.useragent)) {
                    ToastUtil.showToast(this, "您升级为代理商之后才能获得推广海报")
                    return
                }
                initPop()
            }
            // Replays the remembered file-id request, if setVideoContent created one.
            R.id.ll_video -> if (mCurrentFileIDParam != null) {
                playVideoWithFileId(mCurrentFileIDParam!!)
            }
            else -> {
            }
        }
    }


    /**
     * Resumes the player only when its bPasu flag is false, then hides the buy bar for users whose
     * level is "1003".
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer) != null) {
            if (!findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).bPasu) {
                findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).onResume()
            }
        }
        if (TextUtils.equals("1003", liveApplication.mUserInfo!!.userlevel)) {
            findViewById<LinearLayout>(R.id.ll_buy_member).visibility = View.GONE
        }
    }

    /**
     * Forwards the pause to the player so playback stops while the activity is not in front.
     */
    override fun onPause() {
        super.onPause()
        if (findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer) != null) {
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).onPause()
        }
    }

    /**
     * Queues a cloud file for playback. A non-numeric appId makes parseInt throw
     * NumberFormatException, which shows a toast and skips addVodInfo; an empty appId skips the
     * parse. When the player later reports loaded info, the callback's onLoadVideoInfo hands it to
     * playVideo.
     */
    private fun playVideoWithFileId(param: TXPlayerAuthParam) {
        val builder = TXPlayerAuthBuilder()
        try {
            if (!TextUtils.isEmpty(param.appId)) {
                builder.setAppId(Integer.parseInt(param.appId))
            }
            builder.setFileId(param.fileId)
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer)?.addVodInfo(param)
        } catch (e: NumberFormatException) {
            Toast.makeText(this, "请输入正确的AppId和FileId", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Plays one direct URL: hides the play button, shows the player and loads a single Video with
     * a single VideoUrl labelled "高清".
     */
    private fun playVideo(data: VodRspData) {
        findViewById<ImageView>(R.id.mPlayBtnView)!!.visibility = View.GONE
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer)!!.visibility = View.VISIBLE

        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setAutoHideController(false)
        val video = Video()
        val videoUrl = VideoUrl()
        videoUrl.formatName = "高清"
        videoUrl.formatUrl = data.url
        val videoUrls = ArrayList<VideoUrl>()
        videoUrls.add(videoUrl)
        video.videoName = "高清"
        video.videoUrl = videoUrls
        val videos = ArrayList<Video>()
        videos.add(video)
        // Starts the one-item list at index 0; the three trailing zeros are passed straight to
        // SuperVideoPlayer.
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).loadMultipleVideo(videos, 0, 0, 0)
    }

    /**
     * Tears the player down when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer) != null) {
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).onDestroy()
        }
    }


    /**
     * Player events routed back to this activity for closing, full-screen switching, finish, back
     * and loaded info.
     */
    private val mVideoPlayCallback = object : SuperVideoPlayer.VideoPlayCallbackImpl {
        // Closing the player destroys it, brings back the play button and returns to portrait if
        // the screen was landscape.
        override fun onCloseVideo() {
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).onDestroy()
            findViewById<ImageView>(R.id.mPlayBtnView)!!.visibility = View.VISIBLE
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).visibility = View.GONE
            resetPageToPortrait()
        }

        // Toggles between landscape with the EXPAND controller and portrait with SHRINK; the
        // layout sizes change later in onConfigurationChanged.
        override fun onSwitchPageType() {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setPageType(MediaController.PageType.SHRINK)
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setPageType(MediaController.PageType.EXPAND)
            }
        }

        // At the end of playback the play button comes back and the player is paused.
        override fun onPlayFinish() {
            findViewById<ImageView>(R.id.mPlayBtnView).visibility = View.VISIBLE
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).pausePlay(true)
        }

        // Same rule as the hardware back key in onKeyDown: leave landscape first, finish the
        // activity only from portrait.
        override fun onBack() {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setPageType(MediaController.PageType.SHRINK)
            } else {
                finish()
            }
        }

        // The player passes the resolved data here; a null value would throw at the !!.
        override fun onLoadVideoInfo(data: VodRspData?) {
            playVideo(data!!)
        }

    }

    /**
     * Resizes the player for the new orientation and returns early when the player view is not
     * found. Landscape sets full screen and fills the whole screen in pixels; portrait leaves full
     * screen and uses the screen width with a 200 dp height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer) == null) {
            return
        }
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            this.window.decorView.invalidate()
            val width = DensityUtil.getWidthInPx(this)
            val height = DensityUtil.getHeightInPx(this)
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).layoutParams.height = height.toInt()
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).layoutParams.width = width.toInt()
        } else if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val attrs = this.window.attributes
            // Clears only the FLAG_FULLSCREEN bit with and/inv, leaving the other window flags as
            // they were.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            this.window.attributes = attrs
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            val width = DensityUtil.getWidthInPx(this)
            // 200 dp turned into pixels, so the portrait player has the same physical height on
            // every screen density.
            val height = DensityUtil.dip2px(this, 200f)
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).layoutParams.height = height
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).layoutParams.width = width.toInt()
        }
    }

    /**
     * Leaves landscape only if it is the requested orientation; from portrait it does nothing.
     */
    private fun resetPageToPortrait() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setPageType(MediaController.PageType.SHRINK)
        }
    }

    /**
     * Answer to the video-list request: builds one Video per entry, each with one URL whose label
     * comes from the definition code, and loads the whole list starting at index 0. The player is
     * shown even when the list is empty, because the early return comes after the visibility
     * changes.
     */
    override fun setVideoinfo(result: videolist) {
        findViewById<ImageView>(R.id.mPlayBtnView)!!.visibility = View.GONE
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer)!!.visibility = View.VISIBLE
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setAutoHideController(false)
        if (result.videolist == null || result.videolist!!.size <= 0) {
            return
        }
        val videos = ArrayList<Video>()
        for (vodelist in result.videolist!!) {

            val videoUrls = ArrayList<VideoUrl>()
            val video = Video()
            // Codes are matched in pairs: "10" or "510" gives "流畅", "20" or "520" gives "标清", "30"
            // or "530" gives "高清", and any other code, null included, gives "全高清". For example
            // "520" becomes "标清".
            if (TextUtils.equals("10", vodelist.definition) || TextUtils.equals("510", vodelist.definition)) {
                val videoUrl = VideoUrl()
                video.videoName = "流畅"
                videoUrl.formatName = "流畅"
                videoUrl.formatUrl = vodelist.url
                videoUrls.add(videoUrl)
            } else if (TextUtils.equals("20", vodelist.definition) || TextUtils.equals("520", vodelist.definition)) {
                val videoUrl = VideoUrl()
                video.videoName = "标清"
                videoUrl.formatName = "标清"
                videoUrl.formatUrl = vodelist.url
                videoUrls.add(videoUrl)
            } else if (TextUtils.equals("30", vodelist.definition) || TextUtils.equals("530", vodelist.definition)) {
                val videoUrl = VideoUrl()
                video.videoName = "高清"
                videoUrl.formatName = "高清"
                videoUrl.formatUrl = vodelist.url
                videoUrls.add(videoUrl)
            } else {
                val videoUrl = VideoUrl()
                video.videoName = "全高清"
                videoUrl.formatName = "全高清"
                videoUrl.formatUrl = vodelist.url
                videoUrls.add(videoUrl)
            }
            video.videoUrl = videoUrls
            videos.add(video)
        }
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).loadMultipleVideo(videos, 0, 0, 0)
    }

    /**
     * Main detail callback. It records the view with the presenter, sets the buy bar and trial
     * text, may close the screen when access is denied, then starts playback, renders the
     * description, shows the favorite state and moves this video to the front of the stored view
     * history.
     */
    override fun setVideoContent(result: VideoDetailItem.detailItem) {
        mDetail = result
        // The view is recorded before the access check, so it is sent even when the check below
        // finishes the activity.
        lPresenter!!.addVideodemand(mDetail!!.videoid!!)
        // Auth "1" hides the buy bar. Without it the bar shows unless the level is "1001" and the
        // kind is also "1001".
        if (!TextUtils.equals("1", mDetail!!.videokindauth)) {
            if (!TextUtils.equals("1001", mDetail!!.videolevel)) {
                findViewById<LinearLayout>(R.id.ll_buy_member).visibility = View.VISIBLE
            } else {
                if (TextUtils.equals("1001", mDetail!!.videokind)) {
                    findViewById<LinearLayout>(R.id.ll_buy_member).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ll_buy_member).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_buy_member).visibility = View.GONE
        }
        // result.time is in seconds; it is stored globally in milliseconds, so "150" becomes
        // 150000.
        liveApplication.time = Integer.parseInt(result.time!!) * 1000
        var test = 0
        test = Integer.parseInt(result.time!!)
        // Integer division gives whole minutes: 150 seconds shows 2 and 59 seconds shows 0.
        findViewById<TextView>(R.id.tv_buy_desc).setText("付费视频可试看" + test / 60 + "分钟")
        shareurl = result.shareurl!!

        // Without auth "1", any level other than "1001" ends here with an upgrade prompt and
        // finish(), so nothing below runs for that video.
        if (!TextUtils.equals("1", mDetail!!.videokindauth)) {
            if (!TextUtils.equals("1001", mDetail!!.videolevel)) {
                var msg = ""
                var level = mDetail!!.videolevel!!
                if (TextUtils.equals(level, "1001")) {
                    msg = "请升级为名仕会员"
                } else if (TextUtils.equals(level, "1002")) {
                    msg = "请升级为代理商"
                } else if (TextUtils.equals(level, "1003")) {
                    msg = "请升级为商城会员"
                } else if (TextUtils.equals(level, "1004")) {
                    msg = "请升级为椎保会员"
                }
                ToastUtil.showToast(applicationContext, msg)
                this.finish()
                return
            }
        }
        // Passes kind, level and the auth code held in this activity's field; the second
        // setVideokind call below repeats this with the auth code from the response.
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setVideokind(result.videokind, videokindauth, result.videolevel)


        // A video URL that is neither http nor https is treated as a cloud file id
        if (!result.videourl!!.startsWith("http:") && !result.videourl!!.startsWith("https:")) {
            val authParam = TXPlayerAuthParam()
            mCurrentFileIDParam = authParam

            authParam.appId = "0000000000"
            authParam.fileId = result.videourl
            playVideoWithFileId(authParam)

        } else {
            val data = VodRspData()
            data.url = result.videourl
            playVideo(data)
        }
        // Content starting with "http:" is opened as a page; any other non-empty content is
        // treated as an HTML fragment.
        var videocontent = result.videocontent
        if (videocontent!!.startsWith("http:")) {
            wvContents!!.loadUrl(videocontent)
        } else {
            if (!TextUtils.isEmpty(videocontent)) {
                // The fragment gets closing tags, image tags are given baseline alignment and full
                // width, P tags and empty alt attributes are removed. For example <IMG
                // src="a.png"> becomes  <img align=baseline width="100% " src="a.png">.
                videocontent = videocontent + "</body></html>"
                videocontent = videocontent.replace("<IMG".toRegex(), " <img align=baseline width=\"100% \"")
                videocontent = videocontent.replace("<img".toRegex(), " <img align=baseline width=\"100% \"")
                videocontent = videocontent.replace("<P>".toRegex(), "")
                videocontent = videocontent.replace("</P>".toRegex(), "")
                videocontent = videocontent.replace("alt=\"\"".toRegex(), "")
                // The WebView cache is cleared before the new HTML is loaded.
                wvContents!!.clearCache(true)
                wvContents!!.loadDataWithBaseURL("", videocontent, "text/html", "utf-8", null)
            }
        }
        findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setVideokind(result.videokind, result.videokindauth, result.videolevel)
        // Favorite state from the response drives the icon and label; setavorite flips it later.
        favoritestatus = result.favoritestatus
        if (TextUtils.equals(favoritestatus, "1001")) {
            findViewById<ImageView>(R.id.iv_favoritestatus).setBackgroundResource(R.mipmap.favoritestatus_sel)
            findViewById<TextView>(R.id.tv_favoritestatus).setText("已收藏")
        } else {
            findViewById<ImageView>(R.id.iv_favoritestatus).setBackgroundResource(R.mipmap.favoritestatus)
            findViewById<TextView>(R.id.tv_favoritestatus).setText("收藏")
        }
        var videolist: ArrayList<VideoDetailItem.detailItem>? = ArrayList<VideoDetailItem.detailItem>()
        // The view history is a list kept by liveApplication under "view_list"; a null result
        // means nothing has been stored yet.
        videolist = liveApplication.instance().getListObject("view_list") as ArrayList<VideoDetailItem.detailItem>?
        result.viewTime = System.currentTimeMillis().toString() + ""

        // Keep the viewing history with the latest video first
        if (videolist == null) {
            videolist = ArrayList()
            videolist!!.add(result)
        } else {
            var temp: VideoDetailItem.detailItem? = null
            // Finds an existing entry with the same id so it can be removed. With history [B, A,
            // C], viewing A gives [A, B, C]. If the id occurs more than once, only the last match
            // is removed.
            for (item in videolist!!) {
                if (TextUtils.equals(item.videoid, result.videoid)) {
                    temp = item
                }
            }
            if (temp != null) {
                videolist!!.remove(temp)

            }
            videolist!!.add(0, result)
        }

        // The whole list, newest first, is written back under the same key.
        liveApplication.instance().putListData("view_list", videolist)
    }

    override fun setVideoComment(result: commentItem, page: Int) {
        // Page 0 replaces the list and builds a new adapter. Later pages append to the same list.
        // The end-of-list flag is set only when the loaded count reaches total.
        if (page == 0) {
            commentItems!!.clear()
            // The old list is emptied, then the field is pointed at the response list, which the
            // new adapter receives. For example, with total 25 and pages of 10, 10 and 5 items,
            // size is 10, 20 and 25, and only the third page sets no-more.
            commentItems = result.root
            commentAdapter = CommentListAdapter(commentItems!!, this)
            (findViewById<XRecyclerView>(R.id.rv_comment)).setAdapter(commentAdapter)

        } else {
            for (item in result.root!!) {
                commentItems!!.add(item)
            }
            commentAdapter!!.items = commentItems
            commentAdapter!!.notifyDataSetChanged()
        }
        var size = commentItems!!.size
        var total = result.total!!
        (findViewById<XRecyclerView>(R.id.rv_comment)).setNoMore(size >= total, 0)
    }

    /**
     * On success the edit box is emptied and a pending-review toast appears; otherwise the server
     * message is shown.
     */
    override fun setAddComment(result: baseResponse) {
        if (TextUtils.equals("true", result.success)) {
            findViewById<MyEditText>(R.id.et_comment).setText("")
            ToastUtil.showToast(this, "评论成功,请等待审核通过")
        } else {
            ToastUtil.showToast(this, result.msg)
        }
    }

    override fun setVideotyperef(result: videotyperefItem, page: Int) {

        // Same paging rules as the comment list: page 0 replaces the list and adapter, later pages
        // append, and "no more" is set only when size reaches total.
        if (page == 0) {
            rListItems!!.clear()
            rListItems = result.root

            rAdapter = RepportListAdapter(rListItems!!, this)
            findViewById<XRecyclerView>(R.id.rv_rapport).setAdapter(rAdapter)
            // Tapping a related item asks for its auth; the answer arrives in setVideokindauth,
            // which may reload this screen for that video.
            rAdapter!!.setOnItemClickLitsener(object : RepportListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: videotyperefItem.typerefItem) {
                    lPresenter!!.getVideokindauth(item.videoid!!, "")
                }
            })
        } else {
            for (item in result.root!!) {
                rListItems!!.add(item)
            }
            rAdapter!!.items = rListItems
            rAdapter!!.notifyDataSetChanged()
        }

        var size = rListItems!!.size
        var total = result.total!!
        (findViewById<XRecyclerView>(R.id.rv_rapport)).setNoMore(size >= total, 0)
    }

    /**
     * Resets both page counters and requests the detail, related list and comments for the current
     * videoid, so the page-0 callbacks replace the old lists.
     */
    private fun initList() {
        page = 0
        commentPage = 0
        lPresenter!!.getVideoDetail(videoid!!)
        lPresenter!!.getVideotyperef(videoid!!, page!!)
        lPresenter!!.getCommentList(videoid!!, "", commentPage!!)
    }



    /**
     * Runs ShareUrl off the main thread, since it downloads the cover image and Android rejects
     * network access on the main thread.
     */
    private inner class ThreadGetData : Thread() {
        override fun run() {
            ShareUrl(shareType)
        }
    }

    /**
     * Builds a signed share link and sends it as a WeChat web page. The video id is serialized by
     * Utils.transMapToString, encrypted with Utils.encryptSha, signed by an MD5 over a constant
     * and the ciphertext, and the URL-encoded signature is appended to shareurl with the user id
     * and URL-encoded nickname. Any exception is only printed, so a failed share gives the user no
     * feedback.
     */
    private fun ShareUrl(type: Int) {
        try {

            var params = HashMap<String, Any>()
            params.put("videoid", videoid!!)
            val dataMap = Utils.transMapToString(params, liveApplication.instance().getApplicationContext())
            val msgData = Utils.encryptSha(dataMap, com.eltevan.ldjliveapp.Constants.AESPASSWORD)
            val custommd5 = MD5.toMD5(com.eltevan.ldjliveapp.Constants.SHA512PASSWORD + msgData)
            val msgdatasign = URLEncoder.encode(custommd5, "UTF-8")
            val url = shareurl!! + "?msgdata=" + msgData + "&msgdatasign=" + msgdatasign + "&userid=" + liveApplication.mUserInfo!!.userid + "&nickname=" + URLEncoder.encode(liveApplication.mUserInfo!!.nickname, "UTF-8")
            val imageURI = mDetail!!.videocover
            var thumb: Bitmap? = null
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            msg.title = mDetail!!.videoname
            msg.description = mDetail!!.videodesc
            if (!TextUtils.isEmpty(imageURI)) {
                try {
                    // The cover is downloaded and decoded, then scaled to THUMB_SIZE by
                    // THUMB_SIZE; if anything in this block throws, the catch uses the launcher
                    // icon instead.
                    thumb = URL(imageURI).openStream().use { BitmapFactory.decodeStream(it) }
                    val bmp = Bitmap.createScaledBitmap(thumb!!, THUMB_SIZE, THUMB_SIZE, true)
                    // The full-size bitmap is recycled once the scaled copy exists; bmpToByteArray
                    // receives the scaled one with true.
                    thumb.recycle()

                    msg.thumbData = Utils.bmpToByteArray(bmp, true)
                } catch (e: Exception) {
                    thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                    val bmp = Bitmap.createScaledBitmap(thumb!!, THUMB_SIZE, THUMB_SIZE, true)
                    thumb.recycle()
                    msg.thumbData = Utils.bmpToByteArray(bmp, true)
                }

            } else {
                // With no cover URI the launcher icon is scaled the same way, so the message
                // carries a thumbnail in every branch that reaches here.
                thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                val bmp = Bitmap.createScaledBitmap(thumb!!, THUMB_SIZE, THUMB_SIZE, true)
                thumb.recycle()
                msg.thumbData = Utils.bmpToByteArray(bmp, true)
            }
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            // shareType 0 goes to a chat session, any other value to the timeline.
            if (type == 0) {
                req.scene = mTargetScene
            } else {
                req.scene = mTargetTimeline

            }
            api.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Inflates the share sheet with two share targets and a cancel button, and shows it at the
     * bottom of mView. Each share button sets shareType before starting ThreadGetData, then
     * dismisses the popup.
     */
    private fun initPop() {
        val popView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null)
        val menu_layout = popView as LinearLayout
        val findViewById = menu_layout.findViewById<ImageView>(R.id.iv_wx)
        val iv_wxc = menu_layout.findViewById<ImageView>(R.id.iv_wxc)
        val tv_cancel = menu_layout.findViewById<TextView>(R.id.tv_cancel)

        findViewById.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareType = 0
                ThreadGetData().start()
                popMenu!!.dismiss()
            }
        })
        iv_wxc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareType = 1
                ThreadGetData().start()
                popMenu!!.dismiss()
            }
        })
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popMenu!!.dismiss()
            }
        })
        popMenu = PopupWindow(this)
        popMenu!!.setBackgroundDrawable(this.resources.getDrawable(R.mipmap.trans_bg))
        popMenu!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popMenu!!.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Outside-touchable and focusable together let taps outside the content or the back key
        // dismiss the popup.
        popMenu!!.isOutsideTouchable = true
        popMenu!!.isFocusable = true
        popMenu!!.update()
        popMenu!!.contentView = menu_layout
        val rootRect = Rect()
        this.window.decorView.getWindowVisibleDisplayFrame(rootRect)


        popMenu!!.showAtLocation(mView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Returns the type followed by the current time in milliseconds, for example "webpage" plus
     * the time, or the time alone when type is null.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Back in landscape returns to portrait with the SHRINK controller; back in portrait finishes
     * the activity. Other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                findViewById<SuperVideoPlayer>(R.id.mSuperVideoPlayer).setPageType(MediaController.PageType.SHRINK)
            } else {
                this.finish()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * On success flips favoritestatus between "1001" and "1002" and redraws the icon and label;
     * the server message is shown in both outcomes.
     */
    override fun setavorite(result: baseResponse) {
        if (TextUtils.equals(result.success, "true")) {
            if (TextUtils.equals(this!!.favoritestatus, "1001")) {
                this!!.favoritestatus = "1002"
            } else {
                this!!.favoritestatus = "1001"
            }
            if (TextUtils.equals(this!!.favoritestatus, "1001")) {
                findViewById<ImageView>(R.id.iv_favoritestatus).setBackgroundResource(R.mipmap.favoritestatus_sel)
                findViewById<TextView>(R.id.tv_favoritestatus).setText("已收藏")
            } else {
                findViewById<ImageView>(R.id.iv_favoritestatus).setBackgroundResource(R.mipmap.favoritestatus)
                findViewById<TextView>(R.id.tv_favoritestatus).setText("收藏")
            }
        }

        ToastUtil.showToast(this, result.msg)
    }


    /**
     * Last music volume set through setAudio; it is read again from AudioManager on every call.
     */
    private var currentVolume: Int = 0


    /**
     * Adds lightness/255 to the window brightness and clamps it to 0.2..1. With ±30 each step is
     * about 0.118. A window without an override reports a negative value, so the first call lands
     * at the 0.2 floor.
     */
    fun setLightness(lightness: Float) {
        var attributes = window.attributes
        var value = lightness / 255.0f
        attributes.screenBrightness = attributes.screenBrightness + value
        if (attributes.screenBrightness > 1) {
            attributes.screenBrightness = 1.0f
        } else if (attributes.screenBrightness < 0.2) {
            attributes.screenBrightness = 0.2f
        }
        window.attributes = attributes

    }

    /**
     * Gives the gesture detector the first chance at each touch and falls back to the default
     * handling when it does not consume it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gestureDetector != null && gestureDetector!!.onTouchEvent(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Fling-only detector. An upward fling raises and a downward fling lowers, brightness when it
     * starts right of x = 500 px and music volume otherwise.
     */
    fun setGestureDetector() {
        gestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Swipe up: right side raises brightness, left side raises volume
                if (e1.y - e2.y > 0.5 && Math.abs(velocityY) > 0.5) {
                    // The split is a fixed 500 px, not a fraction of the screen width, so the
                    // right-hand area differs between devices.
                    if (e1.x > 500) {
                        setLightness(30F)
                    } else {
                        setAudio(1)
                    }


                }
                // A fling counts as downward when the start is less than 0.5 px below the end;
                // exactly 0.5 matches neither branch.
                if (e1.y - e2.y < 0.5 && Math.abs(velocityY) > 0.5) {
                    if (e1.x > 500) {
                        setLightness(-30F)
                    } else {
                        setAudio(-1)
                    }
                }
                // Every fling is reported as consumed, even one too slow to change anything.
                return true
            }

            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {

            }

            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

        })

    }

    /**
     * Moves the music stream volume by i steps. The new value is applied only inside 0..max, so at
     * the maximum 15 a +1 step gives 16 and nothing changes.
     */
    fun setAudio(i: Int) {
        var audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        var maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        Log.d("==d==", maxVolume.toString() + "")
        Log.d("==d==", currentVolume.toString() + "")
        currentVolume += i
        if (currentVolume in 0..maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND)
        }
    }
}
