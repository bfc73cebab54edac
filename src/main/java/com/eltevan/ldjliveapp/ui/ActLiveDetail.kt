/*
 * Runs the viewer side of a live room: it plays the stream with TXLivePlayer and lays chat, gift
 * animations, red packets, a watch-time quota and link-mic (the viewer joining the host on camera)
 * over it. onCreate and initDatas fire LiveDetailPresenter queries whose replies come back through
 * the LiveDetailView callbacks, and onReceiveDetail then decides from livetypeauth and livestatus
 * whether to log into IM, join the group and start playback. IM traffic reaches onReceiveMsg and
 * is routed by command type to handlers that post chat rows, animate gifts and update counters.
 * Link-mic progress lives in ivLinkStatus.tag together with isLinking and isPlay, and each step
 * waits for the previous step's reply.
 */
package com.eltevan.ldjliveapp.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.qualavia.httputils.GiftControl
import com.qualavia.httputils.api.vo.GiftVo
import com.qualavia.httputils.mu5viewpager.Utils
import com.qualavia.httputils.utils.GiftShowManager
import com.qualavia.httputils.utils.PermissionsChecker
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.widget.CustormAnim
import com.qualavia.httputils.widget.GiftModel
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.Presenter.LiveDetailPresenter
import com.eltevan.ldjliveapp.adapter.ChatAdapter
import com.eltevan.ldjliveapp.adapter.TCUserAvatarListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.AuthRes
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.entity.Livegroupmembernum
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.entity.RedPacket
import com.eltevan.ldjliveapp.entity.RedPacketInfo
import com.eltevan.ldjliveapp.entity.StringCount
import com.eltevan.ldjliveapp.entity.WatchTimeRes
import com.eltevan.ldjliveapp.entity.giftGroupItem
import com.eltevan.ldjliveapp.entity.liveDetailItem
import com.eltevan.ldjliveapp.im.IMConstants
import com.eltevan.ldjliveapp.im.TCChatEntity
import com.eltevan.ldjliveapp.im.TCChatRoomMgr
import com.eltevan.ldjliveapp.im.TCLoginMgr
import com.eltevan.ldjliveapp.im.TCSimpleUserInfo
import com.eltevan.ldjliveapp.push.PushMgr
import com.eltevan.ldjliveapp.ui.dialog.BonusesDialog
import com.eltevan.ldjliveapp.ui.dialog.FtGiftDialog
import com.eltevan.ldjliveapp.ui.dialog.HostDialog
import com.eltevan.ldjliveapp.ui.dialog.OpenBonusesDialog
import com.eltevan.ldjliveapp.ui.dialog.TourDialog
import com.eltevan.ldjliveapp.utils.AppManager
import com.eltevan.ldjliveapp.view.LiveDetailView
import com.eltevan.ldjliveapp.widget.DialogBasic
import com.eltevan.ldjliveapp.widget.TCInputTextMsgDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer

import kotlinx.android.synthetic.main.act_live_detail.*

import java.lang.ref.WeakReference
import java.math.BigInteger
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject
import org.json.JSONTokener

class ActLiveDetail : AppCompatActivity(),
        View.OnClickListener,
        ITXLivePlayListener,
        LiveDetailView,
        TCChatRoomMgr.TCChatRoomListener,
        TCInputTextMsgDialog.OnTextSendListener,
        BonusesDialog.SendPacketListener,
        TCChatRoomMgr.TCLinkMicListener, ITXLivePushListener {

    /**
     * Set by handleMemberQuitMsg to the host's userid once the host leaves; pusherIsGone compares
     * it with liveHost to choose between stopping playback and retrying it.
     */
    var QuitId: String? = null
    /**
     * Values of mPlayType: TYPE_LIVE is the starting value, TYPE_PUSH is set by startPushStream,
     * and checkPlayUrl treats push like live when it picks the url type.
     */
    private val TYPE_LIVE = 0
    private val TYPE_VOD = 1
    private val TYPE_PUSH = 2
    /**
     * Running sum of the distanceX values MyGestureDetector.onScroll receives while the mask is
     * visible. GestureDetector reports distanceX as old x minus new x, so the sum goes negative
     * when the finger moves right overall. The touch listener reads it on ACTION_UP.
     */
    private var accumulateX: Float = 0F
    private lateinit var authdata1: AuthRes.AuthData
    /**
     * True while a DragDownTimer is ticking, and false again when it finishes.
     */
    var bDrag: Boolean = false
    /**
     * Last gift image drawn onto canvas, either taken from map or just loaded by drawGift;
     * onDestroy recycles it.
     */
    var bitmap: Bitmap? = null
    /**
     * Screen-sized ARGB_8888 bitmap that canvas draws into and iv_gift_bg displays. Each
     * handleGiftGroupMsg or drawGift call adds images to it and hands it to iv_gift_bg again, so
     * the view shows the new pixels.
     */
    var bitmap1: Bitmap? = null
    /**
     * Assigned only by showBonusesDialog. sendPacketSuccess dismisses it, so that reply must
     * follow a showBonusesDialog call or the lateinit access throws.
     */
    private lateinit var bonusesDialog: BonusesDialog
    var canvas: Canvas? = null
    internal lateinit var chatAdapter: ChatAdapter
    /**
     * When true, handleGiftMsg and handleTourMsg give each new GiftModel a hit combo of 1.
     */
    private var currentStart: Boolean = false
    /**
     * Created in initDatas. presenterInitialized records that, and onClick and onDestroy check it
     * before they call the presenter.
     */
    private lateinit var detailPresenter: LiveDetailPresenter
    private var giftControl: GiftControl? = null
    private var giftManger: GiftShowManager? = null
    private var giftModel: GiftModel? = null
    /**
     * True from an accepted link-mic request until it is cancelled, fails or the host kicks the
     * user out. While it is true, closing or going back asks for confirmation, and startPlay uses
     * the accelerated RTMP play type.
     */
    private var isLinking = false
    /**
     * Selects what onGetEncodedUrl does with the next signed url. False builds pushUrl and starts
     * pushing. True, which is set once PUSH_EVT_PUSH_BEGIN arrives, tells the host the stream is
     * ready.
     */
    private var isPlay = false
    /**
     * Save count returned by saveLayer in the chat list's onDraw, and restored in onDrawOver of
     * the same frame.
     */
    private var layerId = 0
    private var linearGradient: LinearGradient? = null
    var liveDetail: liveDetailItem.liveItem? = null
    /**
     * Live type passed to searchLiveDetail. It comes from the intent's type extra, or is 1002 when
     * the intent has no extras.
     */
    private lateinit var liveType: String
    private lateinit var liveid: String
    private lateinit var livekind: String
    private lateinit var mInputTextMsgDialog: TCInputTextMsgDialog
    private var mPaint: Paint? = null
    /**
     * Read only in onResume: in push mode a true value restarts playback and is then cleared.
     */
    private var mPausing = false
    private var mPhoneListener: PhoneStateListener? = null
    /**
     * Stream address taken from the live detail. Link-mic appends query parameters to it, and
     * changeToNormalLink removes them.
     */
    private lateinit var mPlayUrl: String
    private var mTCChatRoomMgr: TCChatRoomMgr? = null
    private lateinit var mTXLivePlayer: TXLivePlayer
    /**
     * TXLivePlayer play type chosen by checkPlayUrl. startPlay switches it to
     * PLAY_TYPE_LIVE_RTMP_ACC during link-mic.
     */
    private var mUrlPlayType = 0
    private var mVideoPause = false
    /**
     * Five-second countdown with 100 ms ticks, restarted each time the host leaves; its onFinish
     * calls pusherIsGone.
     */
    private var mc: MyCountDownTimer? = null
    var paint: Paint? = null
    private var playBegin = false
    private var presenterInitialized = false
    private lateinit var pushUrl: String
    var resource: Bitmap? = null
    /**
     * Ten-second countdown with 100 ms ticks. Its onFinish drops arrMap entries older than 30 s
     * and hides tvJoinHint.
     */
    private var sCdt: SCountDownTimer? = null
    var sCount: Int = 0
    /**
     * Tell onGetAuth which button asked for searchLiveAuth. searchPacket leads to the red-packet
     * dialog and searchTalk to the message input. Each flag is cleared when its reply is handled.
     */
    private var searchPacket = false
    private var searchTalk = false
    var timeOut: Boolean = false
    private lateinit var viewsAdapter: TCUserAvatarListAdapter
    /**
     * Refreshes the top three gift givers and the member count; onDestroy removes it from
     * giftHandler.
     */
    val runnable: Runnable = Runnable {
        detailPresenter.searchLivegivegiftList(liveid, 3)
        detailPresenter.searchLivegroupmembernum(liveid)
    }
    /**
     * Copy of the detail's livestatus; onTextSend only sends chat while it equals 1001.
     */
    private var livestatus: String? = ""
    /**
     * Backing list shared with chatAdapter; packet clicks index into it by adapter position.
     */
    internal val msgInfos = ArrayList<TCChatEntity>()
    private var mPlayType = TYPE_LIVE
    private val mTXPlayConfig: TXLivePlayConfig = TXLivePlayConfig()
    private var mGroupId: String = ""
    /**
     * Audience count shown in tvViewsNum. It starts at 1, and join and quit messages add and
     * subtract one. Group info or a gift-rank message overwrites it.
     */
    private var viewerNum = 1
    /**
     * Host userid. It is the intent's host extra, or -1 without extras, and is replaced by
     * livehost once the detail arrives. It names the host stream and is the target of link-mic
     * messages.
     */
    private var liveHost = ""
    /**
     * These handlers are created while the activity is constructed, so they post to the main
     * thread. onDestroy clears everything queued on timeHandler and mHandler, but only runnable
     * from giftHandler.
     */
    private val timeHandler = Handler()
    private val mHandler = Handler()
    private val giftHandler = Handler()
    /**
     * Read with !! while the activity is constructed. liveApplication.mUserInfo and its userid
     * must therefore be set before this screen opens, or creating it throws.
     */
    private val userId: String = liveApplication.mUserInfo!!.userid!!
    /**
     * Gift images keyed by url. drawGift fills it, and handleGiftGroupMsg reads it so that an
     * image already loaded is drawn at once instead of being fetched again.
     */
    val map: HashMap<String, Bitmap> = HashMap()
    var sString: String = ""
    private var clickTimes = 2
    /**
     * Becomes true on any tick of mc, so MyCountDownTimer.onFinish only acts after the countdown
     * has actually run.
     */
    private var isContinteFinish: Boolean? = false
    private var Times = 2
    /**
     * Timestamped entries that SCountDownTimer prunes once they are 30 s old.
     */
    var arrMap: ArrayList<StringCount>? = ArrayList()
    private var isFinish: Boolean? = false

    /**
     * Shows the member count of the first entry. An empty root leaves the text as it was, and a
     * null root throws.
     */
    override fun setLiveNumber(number: Livegroupmembernum) {
        if (number.root!!.size > 0) {
            tvViewsNum.text = resources.getString(R.string.format_viewer_number, number.root!![0].membernum)
        }
    }

    /**
     * Decides which red-packet screen to open after searchRedPacketList returns. A null packetId
     * does nothing, and an empty list opens the grab dialog. If the current user is among the
     * winners, ActBonuses opens with that user's picture, name and amount. Otherwise ActBonuses
     * opens without them when the first entry's grabvalue equals its redpacketvalue, and the grab
     * dialog opens when they differ.
     */
    override fun onGetPacketList(packets: PacketList, packetId: String?) {
        if (packetId == null) {
            return
        }
        val packetList = packets.root!!
        // Looked up before the empty check; on an empty list firstOrNull simply returns null.
        val mine = packetList.firstOrNull { it.winner == userId }
        if (packetList.isEmpty()) {
            showOpenBonusDialog(packetId)
        } else if (mine != null) {
            val intent = Intent(this, ActBonuses::class.java)
            intent.putExtra("liveid", liveid)
            intent.putExtra("packetid", packetId)
            intent.putExtra("headImg", mine.headimgurl_user)
            intent.putExtra("nickName", mine.nickname_user)
            intent.putExtra("value", mine.value)
            startActivity(intent)
        } else {
            val first = packetList[0]
            if (first.grabvalue == first.redpacketvalue) {
                val intent = Intent(this, ActBonuses::class.java)
                intent.putExtra("liveid", liveid)
                intent.putExtra("packetid", packetId)
                startActivity(intent)
            } else {
                showOpenBonusDialog(packetId)
            }
        }
    }

    /**
     * Handles the shared searchLiveAuth reply, and the flag set by the clicked button picks the
     * branch. A reply that arrives while both flags are false, such as the one requested in
     * initDatas, does nothing.
     */
    override fun onGetAuth(authData: AuthRes.AuthData) {
        if (searchPacket) {
            // userlist_giveredpacket is a comma-separated allow list: only listed users may send
            // red packets, and a null list lets no one send. For example, 7,12 with userId 12
            // opens the dialog.
            val ids = authData.userlist_giveredpacket?.split(",") ?: emptyList<String>()
            if (ids.contains(userId)) {
                showBonusesDialog()
            } else {
                ToastUtil.showToast(liveApplication.instance(), "您暂时不能发红包")
            }
            val giveList = authData.userlist_giveredpacket?.split(",") ?: emptyList<String>()
            searchPacket = false
        } else if (searchTalk) {
            // userlist_im works the other way, as a block list. An empty value lets everyone
            // speak, and a listed userId gets a toast instead of the input dialog.
            if (!TextUtils.isEmpty(authData.userlist_im)) {
                // A single id without commas gets one appended, so 42 becomes 42, and splits into
                // 42 and an empty string. The stored authData value is changed as well.
                if (!authData.userlist_im!!.contains(",")) {
                    authData.userlist_im = authData.userlist_im + ","
                }
                val ids = authData.userlist_im?.split(",") as ArrayList<String>
                if (!ids.contains(userId)) {
                    showInputMsgDialog()
                } else {
                    ToastUtil.showToast(liveApplication.instance(), "您暂时不能发言")
                }
            } else {
                showInputMsgDialog()
            }
            searchTalk = false
        }
    }

    /**
     * Reply to cancelMixStream. It ends the local push, reverts the play url, tells the host this
     * member left and puts the link button back to idle.
     */
    override fun onCancelMixStream(msg: String) {
        isLinking = false
        changeToNormalLink()
        PushMgr.getInstance(linkerView).stopLink()
        TCChatRoomMgr.getInstance().sendMemberExitNotify(liveHost)
        ToastUtil.showToast(this, "连麦已取消,可自由退出")
        linkerView.visibility = View.GONE
        changeStatus("连麦互动")
    }

    // Drops the link-mic query parameters from the play url
    private fun changeToNormalLink() {
        mPlayUrl = mPlayUrl.substringBefore('?', mPlayUrl)
    }

    /**
     * Push errors for the network, camera or microphone end link-mic locally. PUSH_EVT_PUSH_BEGIN
     * sets isPlay before asking for a signed url again, so that reply is handled as the announce
     * step in onGetEncodedUrl. Every event is also written to the linker view's log.
     */
    override fun onPushEvent(event: Int, bundle: Bundle?) {
        when (event) {
            TXLiveConstants.PUSH_ERR_NET_DISCONNECT -> handleLinkMicFailed("推流失败，结束连麦")
            TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL -> handleLinkMicFailed("未获得摄像头权限，结束连麦")
            TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL -> handleLinkMicFailed("未获得麦克风权限，结束连麦")
            TXLiveConstants.PUSH_EVT_PUSH_BEGIN -> {
                isPlay = true
                detailPresenter.getSafeUrl("YOUR_BIZID_" + liveApplication.mUserInfo!!.userid)
            }
            TXLiveConstants.PUSH_EVT_CHANGE_RESOLUTION -> {}
        }
        linkerView.setLogText(null, bundle, event)
        Log.e("IM", bundle.toString())
    }

    /**
     * Local teardown for a failed push: it clears the link state, restores the play url and the
     * idle button, hides the linker view and stops pushing. Unlike onCancelMixStream, it sends no
     * exit notice to the host.
     */
    private fun handleLinkMicFailed(hint: String) {
        isLinking = false
        changeToNormalLink()
        changeStatus("连麦互动")
        linkerView.visibility = View.GONE
        PushMgr.getInstance(linkerView).stopLink()
        ToastUtil.showToast(this, hint)
    }

    /**
     * Receives the signed query string from getSafeUrl. The first call of a link (isPlay false)
     * builds pushUrl and moves on to the permission check. The call after the push begins sends
     * the join notice with the signed params 2 s later through mHandler, so onDestroy can still
     * drop it.
     */
    override fun onGetEncodedUrl(msg: String) {
        if (isPlay) {
            mHandler.postDelayed({
                TCChatRoomMgr.getInstance().sendMemberJoinNotify(liveHost, msg)
            }, 2000)
        } else {
            // The push address uses the current user's id as the stream name and carries the
            // signed params in msg as its query.
            pushUrl = "rtmp://livepush.video.example/live/YOUR_BIZID_" + liveApplication.mUserInfo!!.userid + "?bizid=YOUR_BIZID&" + msg
            askPushPermission()
        }
    }

    /**
     * Answers to this user's link-mic request count only after playback has begun. On accept, the
     * host's params are appended to mPlayUrl, isLinking is set, isPlay is cleared and a signed url
     * is requested. That reply then drives onGetEncodedUrl, askPushPermission and startPushStream
     * in turn. On reject, the button returns to idle.
     */
    override fun onReceiveLinkMicResponse(strUserId: String?, result: Int, strParams: String?) {
        if (!playBegin) {
            return
        }
        when (result) {
            IMConstants.LINKMIC_RESPONSE_TYPE_ACCEPT -> {
                changeStatus("连麦中...点击结束")
                mPlayUrl += "?bizid=YOUR_BIZID&" + strParams
                isLinking = true
                isPlay = false
                detailPresenter.getSafeUrl("YOUR_BIZID_" + liveApplication.mUserInfo!!.userid)
            }
            IMConstants.LINKMIC_RESPONSE_TYPE_REJECT -> {
                ToastUtil.showToast(this, "主播拒绝了您的连麦请求")
                changeStatus("连麦互动")
                isLinking = false
            }
        }
    }

    /**
     * The host removed this user from the link. This is the same local teardown as a failed push,
     * but with no toast and no exit notice.
     */
    override fun onReceiveKickedOutNotify() {
        isLinking = false
        PushMgr.getInstance(linkerView).stopLink()
        linkerView.visibility = View.GONE
        changeStatus("连麦互动")
        changeToNormalLink()
    }

    /**
     * The window flag and requestWindowFeature run before super.onCreate and setContentView,
     * because Android only accepts window features before content is set. initDatas needs the
     * inflated views, and giftControl is created last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // mc runs for 5 s in 100 ms ticks and sCdt for 10 s; neither of them is started here.
        mc = MyCountDownTimer(5000, 100)
        sCdt = SCountDownTimer(10000, 100)
        AppManager.getAppManager().addActivity(this)
        // Keeps the screen on, and turns it on while this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.act_live_detail)
        mTXLivePlayer = TXLivePlayer(this)
        this.ivLinkStatus.setImageResource(R.mipmap.linkmic)
        ivLinkStatus.tag = "连麦互动"
        tvRequestNum.visibility = View.GONE
        initDatas()
        initGift()
        initEvents()
        val ll_gift_parent = findViewById<View>(R.id.ll_gift_parent) as LinearLayout
        val ll_count_parent = findViewById<View>(R.id.ll_count_parent) as LinearLayout
        giftControl = GiftControl(this)
        giftControl!!.setGiftLayout(ll_gift_parent, 2)
                .setHideMode(false)
                .setCustormAnim(CustormAnim())
    }

    /**
     * Registers this activity as the message and link-mic listener before logging in, so group
     * messages reach it as soon as the join succeeds. A login failure makes ivSpeech unclickable,
     * which onClick later reads as the IM-failed state. A successful login joins the group.
     */
    private fun imLogin() {
        mTCChatRoomMgr = TCChatRoomMgr.getInstance()
        mTCChatRoomMgr!!.setMessageListener(this)
        mTCChatRoomMgr!!.setLinkMicListener(this)
        TCLoginMgr.imLogin(userId, liveApplication.mUserInfo!!.urlsig!!, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                Log.e("IM", "code:$code desc:$desc")
                ivSpeech.isClickable = false
            }

            override fun onSuccess() {
                joinRoom()
            }
        })
    }

    /**
     * Only the live type joins; the result comes back in onJoinGroupCallback.
     */
    private fun joinRoom() {
        if (isLive()) {
            mTCChatRoomMgr!!.joinGroup(mGroupId)
        }
    }

    private fun isLive(): Boolean {
        return mPlayType == TYPE_LIVE
    }

    private fun isVOD(): Boolean {
        return mPlayType == TYPE_VOD
    }

    /**
     * Applies the watch-time quota reported by setLivewatchtime. Once watchtime reaches time,
     * playback stops; for livetype 1002 a dialog then offers cancelling or buying, and other types
     * stop without a dialog. Otherwise the remaining minutes are shown and the next report is
     * scheduled after WATCH_TIME_INTERVAL.
     */
    override fun getWatchTime(watchTime: WatchTimeRes) {
        watchTime.root!![0].apply {
            if (watchtime.toDouble() >= time.toDouble()) {
                stopPlay(true)
                timeOut = true
                val builder = DialogBasic.Builder(this@ActLiveDetail, false)
                builder.create()
                if (TextUtils.equals(liveDetail!!.livetype, "1002")) {
                    builder.setMessage("购买直播后才能继续观看")
                            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
                                if (dialog != null) {
                                    dialog.dismiss()
                                    finish()
                                }
                            })
                            .setPositiveButton("去购买", DialogInterface.OnClickListener { _, _ ->
                                val mBundle = Bundle()
                                mBundle.putSerializable("item", liveDetail)
                                val intent = Intent(this@ActLiveDetail, ActByLive::class.java)
                                intent.putExtras(mBundle)
                                startActivityForResult(intent, 1000)
                                finish()
                            })
                            .show()
                }
            } else {
                // The whole minutes of each value are subtracted: time 600 and watchtime 130 give
                // 10 - 2 = 8 minutes.
                var remainTime = resources.getString(R.string.format_watch_time,
                        (time.toFloat() / 60).toInt() - (watchtime.toFloat() / 60).toInt())
                val ssb = SpannableStringBuilder(remainTime)
                // Colours the last five characters, so the formatted text must be at least five
                // characters long or setSpan throws.
                ssb.setSpan(ForegroundColorSpan(resources.getColor(R.color.yellow_text)), remainTime.length - 5, remainTime.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tvTime.text = ssb
                tvTime.visibility = View.VISIBLE
                // Tapping the remaining time goes to buying for livetype 1002, and to ActOpenVip
                // for other types.
                tvTime.setOnClickListener {
                    if (TextUtils.equals(liveDetail!!.livetype, "1002")) {
                        val mBundle = Bundle()
                        mBundle.putSerializable("item", liveDetail)
                        val intent = Intent(this@ActLiveDetail, ActByLive::class.java)
                        intent.putExtras(mBundle)
                        startActivityForResult(intent, 1000)
                        finish()
                    } else {
                        startActivity(Intent(this@ActLiveDetail, ActOpenVip::class.java))
                    }
                }
                // Reports one interval, in whole seconds, after that interval has passed. The last
                // flag is false here and true only in onDestroy.
                timeHandler.postDelayed(Runnable {
                    detailPresenter.setLivewatchtime(liveid, userId, (IMConstants.WATCH_TIME_INTERVAL / 1000).toString(), false)
                }, IMConstants.WATCH_TIME_INTERVAL)
            }
        }
    }

    /**
     * Sets up the room from the first detail entry; a total of 0 or less changes nothing.
     * livetypeauth 2 closes the screen, 0 shows an upgrade notice, and 3 or any other value loads
     * the host, chat and player. Only the 3 branch starts the watch-time reports. livestatus 1001
     * logs into IM and plays, 1002 shows tvStatus, and 1000 shows it with the coming-soon text.
     */
    @SuppressLint("SetTextI18n")
    override fun onReceiveDetail(liveDetailItem: liveDetailItem) {
        if (liveDetailItem.total!! <= 0) {
            return
        }
        this.liveDetail = liveDetailItem.root!![0]
        liveHost = liveDetail!!.livehost!!

        if (liveDetail!!.hasadmin == "1") {
            ivFlash.visibility = View.VISIBLE
        } else {
            ivFlash.visibility = View.GONE
        }
        if (liveDetail!!.livetypeauth == "2") {
            ToastUtil.showToast(this, "您无权限观看该直播。")
            finish()
        } else if (liveDetail!!.livetypeauth == "3") {
            mGroupId = liveDetail!!.groupid!!
            Glide.with(liveApplication.instance() as Context).run {
                if (!TextUtils.isEmpty(liveDetail!!.headimgurl)) {
                    load(liveDetail!!.headimgurl)
                            .apply(RequestOptions().transform(CircleCrop()))
                            .into(ivAvatar)
                } else {
                    load(R.mipmap.def_icon)
                            .apply(RequestOptions().transform(CircleCrop()))
                            .into(ivAvatar)
                }
            }
            tvUserName.text = liveDetail!!.nickname
            // Without a liveurl, an RTMP address is built from the host id.
            mPlayUrl = if (TextUtils.isEmpty(liveDetail!!.liveurl)) {
                "rtmp://liveplay.video.example/live/YOUR_BIZID_" + liveHost
            } else {
                liveDetail!!.liveurl!!
            }
            chatAdapter = ChatAdapter(msgInfos)
            chatAdapter.packetClickListener = (object : ChatAdapter.PacketClickListener {
                override fun onPacketItemClick(position: Int) {
                    // Red-packet rows keep the packet id in context (set in onGetBonuses), so the
                    // clicked row's id is looked up. The answer arrives in onGetPacketList.
                    detailPresenter.searchRedPacketList(liveid, msgInfos[position].context, userId)
                }
            })
            rvChat.adapter = chatAdapter
            mTXLivePlayer = TXLivePlayer(this)
            mInputTextMsgDialog = TCInputTextMsgDialog(this, R.style.InputDialog)
            mInputTextMsgDialog.setmOnTextSendListener(this)
            rvViews.overScrollMode = View.OVER_SCROLL_NEVER

            livestatus = liveDetail!!.livestatus

            when {
                liveDetail!!.livestatus == "1001" -> {
                    imLogin()
                    tvStatus.visibility = View.GONE
                    startPlay()
                    // The opening report of 0 seconds starts the quota cycle that getWatchTime
                    // keeps going.
                    detailPresenter.setLivewatchtime(liveid, userId, "0", false)
                    // Mutes the player during phone calls; onDestroy unregisters the listener.
                    mPhoneListener = ZMPhoneStateListener(mTXLivePlayer)
                    getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)
                            .apply {
                                val tpm = this as TelephonyManager
                                mPhoneListener.let {
                                    tpm.listen(
                                            mPhoneListener,
                                            PhoneStateListener.LISTEN_CALL_STATE
                                    )
                                }
                            }
                }
                liveDetail!!.livestatus == "1002" -> {
                    tvStatus.visibility = View.VISIBLE
                }
                liveDetail!!.livestatus == "1000" -> {
                    tvStatus.text = resources.getString(R.string.pusher_is_comming)
                    tvStatus.visibility = View.VISIBLE
                }
            }
        } else if (liveDetail!!.livetypeauth == "0") {
            var name = ""
            when {
                // Maps the required level code to the name shown in the notice; an unknown code
                // leaves the name empty.
                liveDetail!!.livelevelname!! == "1001" -> name = "名仕会员"
                liveDetail!!.livelevelname!! == "1002" -> name = "代理商"
                liveDetail!!.livelevelname!! == "1003" -> name = "商城会员"
                liveDetail!!.livelevelname!! == "1004" -> name = "椎保会员"
            }
            val builder = DialogBasic.Builder(this, true)
            builder.create()
            builder.setTitle("提示")
            builder.setMessage("该直播是专属直播,请升级为${name}后观看。")
                    .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ -> this.finish() }).show()
        } else {
            mGroupId = liveDetail!!.groupid!!
            Glide.with(liveApplication.instance() as Context).run {
                if (!TextUtils.isEmpty(liveDetail!!.headimgurl)) {
                    load(liveDetail!!.headimgurl)
                            .apply(RequestOptions().transform(CircleCrop()))
                            .into(ivAvatar)
                } else {
                    load(R.mipmap.def_icon)
                            .apply(RequestOptions().transform(CircleCrop()))
                            .into(ivAvatar)
                }
            }
            tvUserName.text = liveDetail!!.nickname
            mPlayUrl = if (TextUtils.isEmpty(liveDetail!!.liveurl)) {
                "rtmp://liveplay.video.example/live/YOUR_BIZID_" + liveHost
            } else {
                liveDetail!!.liveurl!!
            }
            chatAdapter = ChatAdapter(msgInfos)
            chatAdapter.packetClickListener = (object : ChatAdapter.PacketClickListener {
                override fun onPacketItemClick(position: Int) {
                    detailPresenter.searchRedPacketList(liveid, msgInfos[position].context, userId)
                }
            })
            rvChat.adapter = chatAdapter
            mTXLivePlayer = TXLivePlayer(this)
            mInputTextMsgDialog = TCInputTextMsgDialog(this, R.style.InputDialog)
            mInputTextMsgDialog.setmOnTextSendListener(this)
            rvViews.overScrollMode = View.OVER_SCROLL_NEVER

            livestatus = liveDetail!!.livestatus

            when {
                liveDetail!!.livestatus == "1001" -> {
                    imLogin()
                    tvStatus.visibility = View.GONE
                    startPlay()
                    mPhoneListener = ZMPhoneStateListener(mTXLivePlayer)
                    getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE).apply {
                        val tpm = this as TelephonyManager
                        mPhoneListener.let {
                            tpm.listen(
                                    mPhoneListener,
                                    PhoneStateListener.LISTEN_CALL_STATE
                            )
                        }
                    }
                }
                liveDetail!!.livestatus == "1002" -> {
                    tvStatus.visibility = View.VISIBLE
                }
                liveDetail!!.livestatus == "1000" -> {
                    tvStatus.text = resources.getString(R.string.pusher_is_comming)
                    tvStatus.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * checkPlayUrl acts as the gate here and picks the type. During link-mic an rtmp url plays
     * with PLAY_TYPE_LIVE_RTMP_ACC.
     */
    private fun startPlay() {
        if (!checkPlayUrl()) return
        if (videoView != null) {
            videoView.clearLog()
        }
        // VOD caches into a folder on external storage, holding at most 3 items. Live and push let
        // the player adjust its buffer between 1 and 5 seconds.
        mTXPlayConfig.setAutoAdjustCacheTime(true)
        mTXPlayConfig.setEnableMessage(true)
        mTXLivePlayer.setPlayListener(this@ActLiveDetail)
        if (mPlayType == TYPE_VOD) {
            val sdcardPath = getInnerSDCardPath()
            mTXPlayConfig.setCacheFolderPath("$sdcardPath/zhiluCache")
            mTXPlayConfig.setMaxCacheItems(3)
        } else {
            mTXPlayConfig.setAutoAdjustCacheTime(true)
            mTXPlayConfig.setMinAutoAdjustCacheTime(1f)
            mTXPlayConfig.setMaxAutoAdjustCacheTime(5f)
        }
        mTXLivePlayer.setPlayerView(videoView)
        mTXLivePlayer.setConfig(mTXPlayConfig)
        mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        // This override comes after checkPlayUrl, so during link-mic it replaces the plain RTMP
        // type that checkPlayUrl chose.
        if (isLinking && mPlayUrl.startsWith("rtmp://")) mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC
        val result = mTXLivePlayer.startPlay(mPlayUrl, mUrlPlayType)
        // A non-zero start result is fatal: the screen shows a toast, stops playback and closes.
        if (result != 0) {
            ToastUtil.showToast(this, "播放出错")
            videoView.onPause()
            stopPlay(true)
            finish()
        }
    }

    /**
     * The listener is removed before stopping, so events raised during or after the stop no longer
     * reach onPlayEvent and cannot send pusherIsGone into a restart.
     */
    private fun stopPlay(clearLastFrame: Boolean) {
        mTXLivePlayer.setPlayListener(null)
        mTXLivePlayer.stopPlay(clearLastFrame)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only push mode needs work here: a paused playback restarts and the pusher resumes.
     */
    override fun onResume() {
        super.onResume()
        if (mPlayType == TYPE_PUSH) {
            if (mPausing) {
                mPausing = false
                startPlay()
                mTXLivePlayer.resume()
            }
            PushMgr.getInstance(linkerView).onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        PushMgr.getInstance(linkerView).onStop()
    }

    /**
     * Teardown runs in this order: timers, gift bitmaps and the video view first, then the final
     * watch-time report, then playback, push and IM, and last the phone listener, queued callbacks
     * and the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()

        mc?.onFinish()
        sCdt?.onFinish()
        if (bitmap1 != null) {
            bitmap1!!.recycle()
            bitmap1 = null
        }
        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }
        if (videoView != null) {
            videoView.onDestroy()
        }
        // The closing report, with last set to true, is sent only when the presenter exists and
        // playback had begun.
        if (presenterInitialized && playBegin) {
            detailPresenter.setLivewatchtime(liveid, userId, (IMConstants.WATCH_TIME_INTERVAL / 1000).toString(), true)
        }
        stopPlay(true)

        PushMgr.getInstance(linkerView).onDestory()
        // A pending link-mic request is withdrawn so the host does not keep waiting for this user.
        if (ivLinkStatus.tag == "等待连麦") {
            TCChatRoomMgr.getInstance().sendCancelLinkMicRequest(liveHost)
            changeStatus("连麦互动")
        }
        // mGroupId stays empty until a detail with livetypeauth other than 0 or 2 arrives, so only
        // a room that was set up is quit.
        if (!TextUtils.isEmpty(mGroupId)) {
            TCChatRoomMgr.getInstance().quitGroup(mGroupId)
        }
        TCChatRoomMgr.getInstance().removeMsgListener()
        // Registering with LISTEN_NONE stops call-state callbacks to the listener.
        getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE).apply {
            val tpm = this as TelephonyManager
            mPhoneListener?.let {
                tpm.listen(
                        it,
                        PhoneStateListener.LISTEN_NONE
                )
            }
        }
        mPhoneListener = null
        // Drops queued watch-time reports and chat posts so that none of them run against the
        // destroyed activity.
        timeHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        giftHandler.removeCallbacks(runnable)
        if (presenterInitialized) {
            detailPresenter.destroy()
        }
    }

    /**
     * Every button routes to onClick. Touches on videoView go to a GestureDetector that slides the
     * mask sideways.
     */
    private fun initEvents() {
        ivClose.setOnClickListener(this)
        ivGiveGift.setOnClickListener(this)
        iv_hongbao.setOnClickListener(this)
        ivDashang.setOnClickListener(this)
        ivSpeech.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        ivFlash.setOnClickListener(this)
        ivLinkStatus.setOnClickListener(this)
        bg.setOnClickListener(this)
        val gestureDetector = GestureDetector(this, MyGestureDetector(mask))
        videoView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // On release, the mask is hidden when accumulateX is below minus a third of the
                // display width; on a 1080 px display that means below -360. A mask that is still
                // visible scrolls back and the sum is reset. A hidden mask keeps both until a
                // later release finds it visible.
                if (event?.action == MotionEvent.ACTION_UP) {
                    // Swiping the mask far enough to the left hides it
                    if (accumulateX < -Utils.getDisplayWidth(this@ActLiveDetail) / 3) {
                        mask.visibility = View.GONE
                    }
                    if (mask.visibility == View.VISIBLE) {
                        mask.scrollTo(0, 0)
                        accumulateX = 0F
                    }
                }
                // Returning the detector's result keeps ACTION_DOWN consumed, since
                // MyGestureDetector.onDown returns true, so the view goes on receiving the moves.
                return gestureDetector.onTouchEvent(event)
            }
        })
    }

    /**
     * Reads the room from the intent and fires the first queries; their answers arrive later
     * through the LiveDetailView callbacks.
     */
    private fun initDatas() {
        liveid = intent.getStringExtra("pid")
        val mIntent = intent
        val mBundle = mIntent.extras
        if (mBundle != null) {
            liveHost = mBundle.getString("host")
            liveType = mBundle.getString("type")
        } else {
            liveType = "1002"
            liveHost = "-1"
        }
        viewsAdapter = TCUserAvatarListAdapter(this, liveHost)
        rvViews.adapter = viewsAdapter
        rvViews.overScrollMode = View.OVER_SCROLL_NEVER
        detailPresenter = LiveDetailPresenter(this)
        presenterInitialized = true
        // Four independent requests. searchLiveAuth runs here with both search flags false, so
        // onGetAuth ignores its reply.
        detailPresenter.searchLiveDetail(liveid, liveType)
        detailPresenter.searchLivegivegiftList(liveid, 3)
        detailPresenter.searchLivegroupmembernum(liveid)
        detailPresenter.searchLiveAuth(liveid)
        // screen-sized canvas that gift images are drawn onto
        val dm = resources.displayMetrics
        val w_screen = dm.widthPixels
        val h_screen = dm.heightPixels
        resource = BitmapFactory.decodeResource(
                resources, R.mipmap.trans_bg)
        bitmap1 = Bitmap.createBitmap(w_screen, h_screen,
                Bitmap.Config.ARGB_8888)
        // The canvas wraps bitmap1, so trans_bg drawn at the origin and again at (200, 200)
        // becomes its starting content.
        canvas = Canvas(bitmap1)
        paint = Paint()
        canvas!!.drawBitmap(resource, Matrix(), paint)
        val drawable = resources.getDrawable(R.mipmap.trans_bg) as BitmapDrawable
        val transBitmap = drawable.bitmap
        canvas!!.drawBitmap(transBitmap, 200f, 200f, paint)
        iv_gift_bg.setImageBitmap(bitmap1)

        doTopGradualEffect()
    }

    // Fades out the top edge of the chat list
    fun doTopGradualEffect() {
        if (rvChat == null) {
            return
        }
        mPaint = Paint()
        // DST_IN keeps the pixels already drawn and scales their alpha by the alpha of whatever is
        // drawn over them.
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        mPaint!!.xfermode = xfermode
        // A vertical gradient from transparent at y 0 to opaque black at y 50, clamped beyond
        // that. Rows 0 to 50 fade in, and rows 50 to 200 keep full alpha.
        linearGradient = LinearGradient(0f, 0f, 0f, 50f, intArrayOf(0, Color.BLACK), null, Shader.TileMode.CLAMP)
        // RecyclerView calls onDraw before the rows and onDrawOver after them. onDraw therefore
        // opens an offscreen layer, the rows land in it, and onDrawOver masks the layer and merges
        // it back with restoreToCount.
        rvChat.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
                super.onDrawOver(canvas, parent, state)
                mPaint!!.xfermode = xfermode
                mPaint!!.shader = linearGradient
                canvas.drawRect(0f, 0f, parent.right.toFloat(), 200f, mPaint)
                // The xfermode is cleared after the mask draw; onDrawOver sets it again at the
                // start of each frame.
                mPaint!!.xfermode = null
                canvas.restoreToCount(layerId)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
                super.onDraw(c, parent, state)
                layerId = c.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), mPaint, Canvas.ALL_SAVE_FLAG)
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
            }
        })
    }

    private fun showHostDialog(redPacketId: String) {
        val bundle = Bundle()
        bundle.putSerializable("detail", liveDetail)
        HostDialog.newInstance(bundle).show(getFragmentManager(), "getBonuses")
    }

    /**
     * Most buttons lead to a presenter query or a dialog. The speech button and the literal-id
     * red-packet branches set a search flag and call searchLiveAuth, leaving onGetAuth to decide.
     * The link button steps through three tag states.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            2131230813 -> showHostDialog("")
            // While linked, closing first asks whether to leave the link.
            R.id.ivClose -> if (isLinking) showCancelLinkDialog() else finish()
            2131231075 -> {
                searchPacket = true
                if (presenterInitialized) {
                    detailPresenter.searchLiveAuth(liveid)
                }
            }
            2131231110 -> showGiftDialog()
            2131231078 -> {
                searchPacket = true
                detailPresenter.searchLiveAuth(liveid)
            }
            R.id.ivDashang -> showTourDialog()
            R.id.ivSpeech -> {
                if (presenterInitialized) {
                    searchTalk = true
                    detailPresenter.searchLiveAuth(liveid)
                }
            }
            R.id.tvMore -> {
                if (presenterInitialized) {
                    val intent = Intent(this, ActGiftGivers::class.java)
                    intent.putExtra("liveid", liveid)
                    startActivity(intent)
                }
            }
            2131231564 -> askPushPermission()
            R.id.ivLinkStatus -> {
                var tag = ivLinkStatus.tag
                when (tag) {
                    "连麦互动" -> {
                        // A request needs playback running and a working IM login; ivSpeech loses
                        // its clickability only when IM login fails.
                        if (!playBegin) {
                            ToastUtil.showToast(this, "请等播放开始再申请连麦")
                            return
                        }
                        if (!ivSpeech.isClickable) {
                            ToastUtil.showToast(this, "IM登录失败,请重新进入房间再连麦")
                            return
                        }
                        // Sends the request and moves to the waiting state; the host's answer
                        // comes through onReceiveLinkMicResponse.
                        TCChatRoomMgr.getInstance().sendLinkMicRequest(liveHost)
                        changeStatus("等待连麦")
                    }
                    "等待连麦" -> {
                        TCChatRoomMgr.getInstance().sendCancelLinkMicRequest(liveHost)
                        changeStatus("连麦互动")
                    }
                    "连麦中...点击结束" -> {
                        if (presenterInitialized) {
                            // Asks the presenter to end the mixed stream; its reply lands in
                            // onCancelMixStream.
                            detailPresenter.cancelMixStream("YOUR_BIZID_" + liveHost)
                        }
                    }
                    else -> {}
                }
            }
            R.id.ivFlash -> {
                val mBundle = Bundle()
                mBundle.putString("liveid", liveid)
                val intent = Intent(this, ActAdminRight::class.java)
                intent.putExtras(mBundle)
                startActivity(intent)
            }
        }
    }

    /**
     * The tag string is the link-mic state that onClick and onDestroy read, and the icon follows
     * it. An unknown tag is stored without changing the icon.
     */
    private fun changeStatus(tag: String) {
        ivLinkStatus.tag = tag
        when (tag) {
            "连麦互动" -> this.ivLinkStatus.setImageResource(R.mipmap.linkmic)
            "等待连麦" -> this.ivLinkStatus.setImageResource(R.mipmap.link_waiting)
            "连麦中...点击结束" -> this.ivLinkStatus.setImageResource(R.mipmap.linking)
        }
    }

    /**
     * Asks for the camera and microphone together under request code 1001, which
     * onRequestPermissionsResult matches. If both are already granted, pushing starts at once.
     */
    private fun askPushPermission() {
        val checker = PermissionsChecker(this)
        if (checker.lacksPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), 1001)
        } else {
            startPushStream()
        }
    }

    /**
     * Starts pushing to pushUrl, so onGetEncodedUrl must have built it first. The push listener
     * feeds onPushEvent, and mPlayType becomes TYPE_PUSH, which onResume and checkPlayUrl check.
     */
    private fun startPushStream() {
        linkerView.visibility = View.INVISIBLE
        PushMgr.getInstance(linkerView).startPush(pushUrl)
        PushMgr.getInstance(linkerView).setPushListener(this)
        PushMgr.getInstance(linkerView).setVideoQuality(4)
        mPlayType = TYPE_PUSH
    }

    /**
     * Creates the dialog if onReceiveDetail has not, and sizes it to the display width, 250 px
     * high, at the bottom. The action buttons stay hidden until it is dismissed.
     */
    private fun showInputMsgDialog() {
        if (!::mInputTextMsgDialog.isInitialized) {
            mInputTextMsgDialog = TCInputTextMsgDialog(this, R.style.InputDialog)
            mInputTextMsgDialog.setmOnTextSendListener(this)
        }
        val wm = this.windowManager
        val width = wm.defaultDisplay.width
        val lp = mInputTextMsgDialog.window.attributes
        hideWidget()
        lp.width = width
        lp.height = 250
        lp.gravity = Gravity.BOTTOM
        mInputTextMsgDialog.window.attributes = lp
        mInputTextMsgDialog.setCancelable(true)
        mInputTextMsgDialog.setCanceledOnTouchOutside(true)
        mInputTextMsgDialog.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog.show()
        mInputTextMsgDialog.setOnDismissListener {
            showWidget()
        }
    }

    private fun showGiftCenter() {
        if (llGiftCenter.visibility == View.VISIBLE) {
            llGiftCenter.visibility = View.GONE
        } else {
            llGiftCenter.visibility = View.VISIBLE
        }
    }

    private fun showGiftDialog() {
        FtGiftDialog.newInstance(liveid)
                .show(getFragmentManager(), "gift")
        hideWidget()
    }

    /**
     * Shows the bottom buttons again after a dialog closes. The gift button stays hidden, and the
     * gift centre is left as it is.
     */
    fun showWidget() {
        ivSpeech.visibility = View.VISIBLE
        ivDashang.visibility = View.VISIBLE
        ivGiveGift.visibility = View.GONE
        ivLinkStatus.visibility = View.VISIBLE
        iv_hongbao.visibility = View.VISIBLE
    }

    private fun hideWidget() {
        ivSpeech.visibility = View.GONE
        ivDashang.visibility = View.GONE
        ivGiveGift.visibility = View.GONE
        llGiftCenter.visibility = View.GONE
        ivLinkStatus.visibility = View.GONE
        iv_hongbao.visibility = View.GONE
    }

    /**
     * Opens the red-packet sender dialog and keeps it for sendPacketSuccess to dismiss; its send
     * button reports to onSendPacket.
     */
    private fun showBonusesDialog() {
        bonusesDialog = BonusesDialog.newInstance()
        bonusesDialog.show(getFragmentManager(), "bonuses")
        bonusesDialog.sendPacketListener = this
        llGiftCenter.visibility = View.GONE
        hideWidget()
    }

    private fun showTourDialog() {
        TourDialog.newInstance(liveid)
                .show(getSupportFragmentManager(), "tour")
        hideWidget()
    }

    /**
     * Adds a type 6 chat row holding the sender's name and the packet id, which a later tap reads
     * back, then opens the grab dialog.
     */
    private fun onGetBonuses(packet: RedPacketInfo.Packet) {
        var mTCChatEntity = TCChatEntity()
        mTCChatEntity.senderName = packet.senderName
        mTCChatEntity.type = 6
        mTCChatEntity.context = packet.liveredpacketid
        notifyMsg(mTCChatEntity)
        showOpenBonusDialog(packet.liveredpacketid)
    }

    /**
     * Any exception thrown while showing the dialog is printed, and the dialog is skipped.
     */
    private fun showOpenBonusDialog(redPacketId: String) {
        val bundle = Bundle()
        bundle.putString("liveid", liveid)
        bundle.putString("userid", userId)
        bundle.putString("packetid", redPacketId)
        try {
            OpenBonusesDialog.newInstance(bundle)
                    .show(getFragmentManager(), "getBonuses")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Landscape fills the screen. Any other orientation, or a null config, switches back to the
     * resolution-adjusting render mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        } else {
            mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        }
    }

    /**
     * Passes the player's network status to the video view's log.
     */
    override fun onNetStatus(status: Bundle) {
        if (videoView != null) {
            videoView.setLogText(status, null, 0)
        }
    }

    /**
     * A dropped connection and a play end both go to pusherIsGone. Play begin shows the link
     * button and sets playBegin, which gates link-mic requests and the closing watch-time report.
     */
    override fun onPlayEvent(event: Int, param: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> pusherIsGone()
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                ivLinkStatus.visibility = View.VISIBLE
                playBegin = true
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> pusherIsGone()
            else -> {}
        }
    }

    /**
     * Playback stops for good only after the host has announced leaving, that is, when QuitId
     * equals liveHost. Any other break or end retries the same url, for example while QuitId is
     * still null.
     */
    private fun pusherIsGone() {
        if (TextUtils.equals(QuitId, liveHost)) {
            stopPlay(true)
            mVideoPause = false
            tvStatus.visibility = View.VISIBLE
        } else {
            startPlay()
        }
    }

    private fun showErrorAndQuit(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    // Validates mPlayUrl and picks the matching play type
    private fun checkPlayUrl(): Boolean {
        if (TextUtils.isEmpty(mPlayUrl)) {
            Toast.makeText(applicationContext, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT)
                    .show()
            return false
        }
        if (!mPlayUrl.startsWith("http://") && !mPlayUrl.startsWith("https://") && !mPlayUrl.startsWith("rtmp://")) {
            Toast.makeText(applicationContext, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT)
                    .show()
            return false
        }
        if (isLive() || mPlayType == TYPE_PUSH) {
            if (mPlayUrl.startsWith("rtmp://")) {
                mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP
            } else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) && mPlayUrl.contains(".flv")) {
                mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV
            } else {
                Toast.makeText(applicationContext, "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show()
                return false
            }
        } else if (mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) {
            if (mPlayUrl.contains(".flv")) {
                mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV
            } else if (mPlayUrl.contains(".m3u8")) {
                mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS
            } else if (mPlayUrl.toLowerCase().contains(".mp4")) {
                mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4
            } else {
                Toast.makeText(applicationContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show()
                return false
            }
        } else {
            Toast.makeText(applicationContext, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    private fun getInnerSDCardPath(): String {
        return Environment.getExternalStorageDirectory().path
    }

    override fun onTextSend(msg: String, tanmuOpen: Boolean) {
        if (TextUtils.isEmpty(msg)) return
        // Chat is sent only while the room is live (status 1001).
        if (TextUtils.equals(livestatus, "1001")) {
            try {
                val charSet = Charset.forName("utf8")
                val byte = msg.toByteArray(charSet)
                // The limit is 160 UTF-8 bytes: 54 Chinese characters at 3 bytes each make 162 and
                // are refused with a toast.
                if (byte.size > 160) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            // The message is shown locally before it is sent. It gets level 1000 when useragent is
            // 1002, and the user's own level otherwise.
            var mTCChatEntity = TCChatEntity()
            mTCChatEntity.senderName = "我"
            mTCChatEntity.context = msg
            mTCChatEntity.type = 0
            if (TextUtils.equals("1002", liveApplication.mUserInfo!!.useragent))
                mTCChatEntity.userlevel = "1000"
            else
                mTCChatEntity.userlevel = liveApplication.mUserInfo!!.userlevel
            notifyMsg(mTCChatEntity)
            // mTCChatRoomMgr is set by imLogin, which onReceiveDetail calls whenever it stores
            // livestatus 1001, so it exists here.
            mTCChatRoomMgr!!.sendTextMessage(msg)
        }
    }

    /**
     * On success, the group's member count replaces viewerNum, falling back to 1 when the list is
     * empty; a group-detail error leaves it unchanged. Code 1265 and other failures only show a
     * toast.
     */
    override fun onJoinGroupCallback(code: Int, msg: String?) {
        if (0 == code) {
            TIMGroupManagerExt.getInstance().getGroupDetailInfo(
                    listOf(mGroupId),
                    object : TIMValueCallBack<List<TIMGroupDetailInfo>> {
                        override fun onError(code: Int, desc: String?) {
                        }

                        override fun onSuccess(infos: List<TIMGroupDetailInfo>?) {
                            viewerNum = if (infos != null && infos.isNotEmpty()) {
                                // memberNum is a long, and toInt keeps only its low 32 bits.
                                BigInteger.valueOf(infos[0].memberNum).toInt()
                            } else {
                                1
                            }

                            tvViewsNum.text = resources.getString(R.string.format_viewer_number, viewerNum.toString())
                        }
                    }
            )
        } else if (1265 == code) {
            showErrorAndQuit("您的帐号已在其它地方登录")
        } else {
            showErrorAndQuit("加入房间失败，Error:$code")
        }
    }

    /**
     * Codes 7, 8 and 10 replay the sent message through the same gift, tour and gift-group
     * handlers that received messages use. Each element must be a TIMTextElem holding a JSON
     * object with userId, nickName and msg. headPic is optional, and userlevel is required only
     * for code 7. Other codes do nothing.
     */
    override fun onSendMsgCallback(code: Int, timMessage: TIMMessage) {
        when (code) {
            -1 -> {}
            7 -> {
                for (i in 0 until timMessage.elementCount) {
                    if (timMessage.getElement(i.toInt()) != null) {
                        // A non-text element fails this cast, and a missing required key makes get
                        // throw.
                        val elem = timMessage.getElement(i.toInt()) as TIMTextElem
                        val json = elem.text
                        val tokener = JSONTokener(json)
                        val value = tokener.nextValue()
                        val jsonObject = value as JSONObject
                        val userId = jsonObject.get("userId") as String
                        val name = jsonObject.get("nickName") as String
                        var headPic: String = ""

                        if (jsonObject.has("headPic"))
                            headPic = jsonObject.get("headPic") as String
                        val userlevel = jsonObject.get("userlevel") as String
                        val simpleUserInfo = TCSimpleUserInfo(userId, name, headPic, userlevel)
                        handleGiftMsg(simpleUserInfo, jsonObject.get("msg") as String)
                    }
                }
            }
            8 -> {
                for (i in 0 until timMessage.elementCount) {
                    if (timMessage.getElement(i.toInt()) != null) {
                        val elem = timMessage.getElement(i.toInt()) as TIMTextElem
                        val json = elem.text
                        val tokener = JSONTokener(json)
                        val value = tokener.nextValue()
                        val jsonObject = value as JSONObject
                        val userId = jsonObject.get("userId") as String
                        val name = jsonObject.get("nickName") as String
                        var headPic: String = ""
                        if (jsonObject.has("headPic"))
                            headPic = jsonObject.get("headPic") as String
                        var userlevel: String = ""
                        if (jsonObject.has("userlevel"))
                            userlevel = jsonObject.get("userlevel") as String
                        val simpleUserInfo = TCSimpleUserInfo(userId, name, headPic, userlevel)
                        handleTourMsg(simpleUserInfo, jsonObject.get("msg") as String)
                    }
                }
            }
            10 -> {
                for (i in 0 until timMessage.elementCount) {
                    if (timMessage.getElement(i.toInt()) != null) {
                        val elem = timMessage.getElement(i.toInt()) as TIMTextElem
                        val json = elem.text
                        val tokener = JSONTokener(json)
                        val value = tokener.nextValue()
                        val jsonObject = value as JSONObject
                        val userId = jsonObject.get("userId") as String
                        val name = jsonObject.get("nickName") as String
                        var headPic: String = ""
                        if (jsonObject.has("headPic"))
                            headPic = jsonObject.get("headPic") as String
                        var userlevel: String = ""
                        if (jsonObject.has("userlevel"))
                            userlevel = jsonObject.get("userlevel") as String
                        val simpleUserInfo = TCSimpleUserInfo(userId, name, headPic, userlevel)
                        handleGiftGroupMsg(simpleUserInfo, jsonObject.get("msg") as String)
                    }
                }
            }
            else -> {
                val msg = timMessage.getElement(0)
                when (msg.type) {
                    TIMElemType.Text -> {
                    }
                    TIMElemType.Custom -> {
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Routes each IM command to its handler. Every command except enter, exit, praise and red
     * packet requires a non-null simpleUser.
     */
    override fun onReceiveMsg(type: Int, simpleUser: TCSimpleUserInfo?, content: String?) {
        when (type) {
            IMConstants.IMCMD_PAILN_TEXT -> handleTextMsg(simpleUser!!, content)
            IMConstants.IMCMD_ENTER_LIVE -> handleMemberJoinMsg(simpleUser)
            IMConstants.IMCMD_EXIT_LIVE -> handleMemberQuitMsg(simpleUser)
            IMConstants.IMCMD_PRAISE -> handlePraiseMsg()
            IMConstants.IMCMD_RED_PACKET -> handleRedPacketMsg(content)
            IMConstants.IMCMD_GIFT -> handleGiftMsg(simpleUser!!, content)
            IMConstants.IMCMD_TOUR -> handleTourMsg(simpleUser!!, content)
            IMConstants.IMCMD_GIFT_GROUP -> handleGiftGroupMsg(simpleUser!!, content)
            IMConstants.IMCMD_GIFT_RANK -> handleGiftRankMsg(simpleUser!!, content)
            IMConstants.IMCMD_BLOCK_USER -> handleBlockUserMsg(simpleUser!!, content)
            IMConstants.IMCMD_ADMIN_USER -> handleAdminuserMsg(simpleUser!!, content)
        }
    }

    /**
     * Matches when the current user id is one of the comma-separated ids in the userid text.
     */
    private fun handleAdminuserMsg(simpleUser: TCSimpleUserInfo, content: String?) {
        // For userid 3,15,27 and current user 15, the admin button appears; this handler never
        // hides it.
        if (!TextUtils.isEmpty(simpleUser.userid) &&
                simpleUser.userid!!.split(",").contains(liveApplication.mUserInfo!!.userid!!)) {
            ivFlash.visibility = View.VISIBLE
        }
    }

    /**
     * A block notice naming the current user closes the screen.
     */
    private fun handleBlockUserMsg(simpleUser: TCSimpleUserInfo, content: String?) {
        if (TextUtils.equals(simpleUser.userid, liveApplication.mUserInfo!!.userid)) {
            finish()
        }
    }

    /**
     * Takes the member count from the message, treating empty text or values of 0 or less as 1;
     * non-numeric text throws. The count is shown as a bare number. The avatar list is replaced by
     * the sent head pictures, and tvMore is shown when there is at least one.
     */
    private fun handleGiftRankMsg(simpleUser: TCSimpleUserInfo, content: String?) {
        viewerNum = if (!TextUtils.isEmpty(simpleUser.MemberNum)) {
            simpleUser.MemberNum.toInt()
        } else {
            1
        }
        if (viewerNum <= 0) {
            viewerNum = 1
        }
        tvViewsNum.text = viewerNum.toString()
        if (simpleUser.headPicArray.size >= 0) {
            if (simpleUser.headPicArray.size == 0) {
                tvMore.visibility = View.GONE
            } else {
                tvMore.visibility = View.VISIBLE
            }
            viewsAdapter.removeAll()
            simpleUser.headPicArray.forEach {
                val giftGiverProfile = LiveGiftRank.GiftGiverProfile()
                giftGiverProfile.headimgurl = it
                viewsAdapter.addItem(giftGiverProfile)
            }
        }
    }

    /**
     * Shows a reward animation through giftControl: one item with a fixed name, no picture, and
     * the sender's userid as the gift id.
     */
    private fun handleTourMsg(simpleUser: TCSimpleUserInfo, content: String?) {
        giftModel = GiftModel()
        giftModel!!.setGiftId(simpleUser.userid)
                .setGiftName("这句话价值百万，赏")
                .setGiftCount(1)
                .setGiftPic("")
                .setSendUserId(simpleUser.userid)
                .setSendUserName(simpleUser.nickname)
                .setSendUserPic(simpleUser.headpic)
                .setSendGiftTime(System.currentTimeMillis())
                .setCurrentStart(true)
        if (currentStart) {
            giftModel!!.setHitCombo(1)
        }
        giftControl!!.loadGift(giftModel)
    }

    /**
     * Draws a picture gift made of image points onto the shared gift canvas, except for messages
     * from the current user. Point positions are given in a width-by-height design space and
     * scaled to the screen, so x 180 of width 360 on a 1080 px wide screen lands at 540. Images
     * already in map are drawn at once; others load through drawGift and appear later.
     */
    private fun handleGiftGroupMsg(simpleUser: TCSimpleUserInfo, content: String?) {
        val mGson = Gson()
        val mLiveGift = mGson.fromJson(content, giftGroupItem::class.java)
        if (simpleUser.userid != liveApplication.mUserInfo!!.userid!!) {
            val mLiveGift = mGson.fromJson(content, giftGroupItem::class.java)
            val width = mLiveGift.width
            val height = mLiveGift.height
            if (mLiveGift.points.size > 0) {
                val dm = resources.displayMetrics
                val w_screen = dm.widthPixels
                val h_screen = dm.heightPixels
                for (item in mLiveGift.points) {
                    if (map.containsKey(item.imgurl)) {
                        bitmap = map[item.imgurl]
                        if (bitmap != null) {
                            val x = item.x!!.toFloat() * w_screen / width!!.toFloat()
                            val y = item.y!!.toFloat() * h_screen / height!!.toFloat()
                            canvas!!.drawBitmap(bitmap, x, y, paint)
                            // Handing bitmap1 to the ImageView again makes it show the newly drawn
                            // pixels.
                            iv_gift_bg.setImageBitmap(bitmap1)
                        }
                    } else {
                        drawGift(mLiveGift, item)
                    }
                }
            }
        }
        // Restore the plain background once the gift has been shown: 2.5 s after every gift-group
        // message, the sender's own included.
        Handler().postDelayed(GiftGroupMsgTask(this), 2500)
    }

    /**
     * Loads one point's image with Glide, caches it in map, then scales and draws it the same way
     * handleGiftGroupMsg does. Loads finish in any order. Two points sharing a url both start a
     * load before either is cached, and the later one replaces the map entry.
     */
    private fun drawGift(mLiveGift: giftGroupItem, item: giftGroupItem.PointItem) {
        Glide.with(this)
                .asBitmap()
                .load(item.imgurl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        bitmap = resource
                        map.put(item.imgurl!!, bitmap!!)
                        if (bitmap != null) {
                            val dm = resources.displayMetrics
                            val w_screen = dm.widthPixels
                            val h_screen = dm.heightPixels
                            val x = item.x!!.toFloat() * w_screen / mLiveGift.width!!.toFloat()
                            val y = item.y!!.toFloat() * h_screen / mLiveGift.height!!.toFloat()
                            canvas!!.drawBitmap(bitmap, x, y, paint)
                            findViewById<ImageView>(R.id.iv_gift_bg).setImageBitmap(bitmap1)
                        }
                    }
                })
    }

    /**
     * Parses the gift JSON and queues a one-item animation built from the gift's name, picture and
     * value. giftControl must exist, which onCreate ensures.
     */
    private fun handleGiftMsg(simpleUser: TCSimpleUserInfo, content: String?) {
        val mGson = Gson()
        val mLiveGift = mGson.fromJson(content, GiftItem.liveGift::class.java)
        var giftVo = GiftVo()
        giftModel = GiftModel()
        giftModel!!.setGiftId(mLiveGift.livegiftid)
                .setGiftName("送" + mLiveGift.livegiftname)
                .setGiftCount(1)
                .setGiftPic(mLiveGift.livegiftpic)
                .setGiftPrice(mLiveGift.livegiftvalue)
                .setSendUserId(simpleUser.userid)
                .setSendUserName(simpleUser.nickname)
                .setSendUserPic(simpleUser.headpic)
                .setSendGiftTime(System.currentTimeMillis())
                .setCurrentStart(true)
        if (currentStart) {
            giftModel!!.setHitCombo(1)
        }
        giftControl!!.loadGift(giftModel)
    }

    /**
     * The packet JSON becomes a chat row and opens the grab dialog through onGetBonuses.
     */
    private fun handleRedPacketMsg(content: String?) {
        val mGson = Gson()
        val packet = mGson.fromJson(content, RedPacketInfo.Packet::class.java)
        onGetBonuses(packet)
    }

    /**
     * Adds a plain chat row of type 0 with the sender's name and level.
     */
    private fun handleTextMsg(simpleUser: TCSimpleUserInfo, text: String?) {
        val mTCChatEntity = TCChatEntity()
        mTCChatEntity.senderName = simpleUser.nickname
        mTCChatEntity.userlevel = simpleUser.userlevel
        mTCChatEntity.context = text
        mTCChatEntity.type = 0
        notifyMsg(mTCChatEntity)
    }

    /**
     * Only the host's exit matters: it records QuitId and restarts mc, so 5 s after the last host
     * exit pusherIsGone stops playback instead of retrying. viewerNum drops by one but is not
     * redrawn here. A null simpleUser throws.
     */
    private fun handleMemberQuitMsg(simpleUser: TCSimpleUserInfo?) {
        viewerNum--
        if (TextUtils.equals(liveHost, simpleUser!!.userid)) {
            QuitId = simpleUser.userid
            mc?.cancel()
            mc?.start()
        }
    }

    /**
     * Shows the joiner's name for one second, then adds one to the viewer count and redraws it.
     */
    private fun handleMemberJoinMsg(simpleUser: TCSimpleUserInfo?) {
        tvJoinHint.visibility = View.VISIBLE
        tvJoinHint.text = resources.getString(R.string.format_enter_room, simpleUser?.nickname)
        Handler().postDelayed({
            tvJoinHint.visibility = View.GONE
        }, 1000)
        viewerNum++
        tvViewsNum.text = resources.getString(R.string.format_viewer_number, viewerNum.toString())
    }

    override fun onGroupDelete() {
        showErrorAndQuit("直播已结束")
    }

    private fun notifyMsg(entity: TCChatEntity) {
        // mHandler belongs to the main thread, so list and adapter changes run there even when IM
        // callbacks arrive elsewhere.
        mHandler.post(NotifyMsgTask(this, entity))
    }

    /**
     * On success, tvMore appears if any giver came back, and the avatar list is rebuilt with at
     * most three entries, since addItem is skipped once itemCount reaches 3.
     */
    override fun onGetGiftRank(giftRank: LiveGiftRank) {
        if (TextUtils.equals("true", giftRank.success)) {
            if (giftRank.root!!.size == 0) {
                tvMore.visibility = View.GONE
            } else {
                tvMore.visibility = View.VISIBLE
            }
            viewsAdapter.removeAll()
            giftRank.root!!.forEach {
                if (viewsAdapter.itemCount < 3) {
                    viewsAdapter.addItem(it)
                }
            }
        }
    }

    /**
     * Compares giftbalance with the packet sum. A balance of 5 against a sum of 10 opens the
     * recharge prompt. Otherwise the presenter creates the packet with type 1001, and the reply
     * reaches sendPacketSuccess.
     */
    override fun onSendPacket(packet: RedPacket) {
        if (liveApplication.mUserInfo!!.giftbalance!!.toFloat() < packet.sum) {
            val builder = DialogBasic.Builder(this, false)
            builder.create()
            builder.setMessage("您的礼物币剩余个数不足")
            builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
            builder.setPositiveButton("去充值", DialogInterface.OnClickListener { _, _ ->
                startActivity(Intent(this, ActRecharge::class.java))
            })
            builder.show()
        } else {
            detailPresenter.addLiveredpacket(liveid, userId, "1001", packet.sum.toString(), packet.num.toString())
        }
    }

    /**
     * Dismisses the sender dialog whatever the outcome. On success it refreshes the user's info,
     * broadcasts the packet to the group and shows it locally from the first root entry; otherwise
     * it shows the server's message.
     */
    override fun sendPacketSuccess(redPacketInfo: RedPacketInfo) {
        bonusesDialog.dismiss()
        if (TextUtils.equals("true", redPacketInfo.success)) {
            detailPresenter.getUserInfo(liveApplication.mUserInfo!!)
            TCChatRoomMgr.getInstance().sendRedPacketMessage(redPacketInfo)
            onGetBonuses(redPacketInfo.root!![0])
        } else {
            ToastUtil.showToast(liveApplication.instance(), redPacketInfo.msg)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                // An empty grantResults counts as refused.
                val isAllow = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                // A grant starts the push, and a refusal returns the button to idle.
                if (isAllow) {
                    startPushStream()
                } else {
                    ToastUtil.showToast(this, "未获取到权限")
                    changeStatus("连麦互动")
                }
            }
            else -> {}
        }
    }

    /**
     * While linked, back asks for confirmation instead of closing.
     */
    override fun onBackPressed() {
        if (isLinking) {
            showCancelLinkDialog()
            return
        }
        super.onBackPressed()
    }

    /**
     * Leaving asks the presenter to cancel the mixed stream, and onCancelMixStream finishes the
     * teardown; cancelling only closes the dialog.
     */
    private fun showCancelLinkDialog() {
        val builder = DialogBasic.Builder(this, false)
        builder.create()
        builder.setMessage("您正在连麦,是否退出连麦?")
                .setPositiveButton("退出", DialogInterface.OnClickListener { dialog, _ ->
                    detailPresenter.cancelMixStream("YOUR_BIZID_" + liveHost)
                    dialog?.dismiss()
                })
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
                .show()
    }

    /**
     * Resumes the video view only for result code 1000 with non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 1000 && data != null) {
            videoView.onResume()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handlePraiseMsg() {
    }

    private fun initGift() {
    }

    override fun HideLodding() {
    }

    override fun ShowLodding(msg: String) {
    }

    override fun onReceiveLinkMicRequest(simpleUser: TCSimpleUserInfo?) {
    }

    override fun onReceiveMemberCancelNotify(strUserId: String?) {
    }

    override fun onReceiveMemberExitNotify(strUserId: String?) {
    }

    override fun onReceiveMemberJoinNotify(strUserId: String?, strPlayUrl: String?, strParams: String?) {
    }

    override fun showToast(msg: String) {
    }

    /**
     * Slides the view it is given sideways in step with horizontal scrolls; a tap down also closes
     * the gift centre.
     */
    inner class MyGestureDetector(moveView: View) : GestureDetector.OnGestureListener {
        private val targetView: View = moveView

        override fun onDown(e: MotionEvent?): Boolean {
            if (llGiftCenter.visibility == View.VISIBLE)
                llGiftCenter.visibility = View.GONE
            // Returning true claims the gesture, so the detector goes on to report the scrolls
            // that follow.
            return true
        }

        /**
         * With the target visible and the move more horizontal than vertical, distanceX is added
         * to accumulateX, and the view scrolls only while the sum is negative. Otherwise, a
         * leftward move (positive distanceX) makes the target visible, for example when the mask
         * was hidden.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (this.targetView.visibility == View.VISIBLE && Math.abs(distanceX) > Math.abs(distanceY)) {
                accumulateX += distanceX
                if (accumulateX < 0) {
                    targetView.scrollBy(distanceX.toInt(), 0)
                }
            } else {
                if (distanceX > 0)
                    targetView.visibility = View.VISIBLE
            }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent?) {
        }

        override fun onShowPress(e: MotionEvent?) {
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return false
        }
    }

    /**
     * Mutes the player while the phone rings or a call is active, and unmutes it when the line is
     * idle. The weak reference lets the player be collected even while the system still holds this
     * listener.
     */
    class ZMPhoneStateListener(player: TXLivePlayer) : PhoneStateListener() {
        private var mPlayer: WeakReference<TXLivePlayer>

        init {
            mPlayer = WeakReference<TXLivePlayer>(player)
        }

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            val player = mPlayer.get()
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> player?.setMute(false)
                TelephonyManager.CALL_STATE_RINGING -> player?.setMute(true)
                TelephonyManager.CALL_STATE_OFFHOOK -> player?.setMute(true)
                else -> {}
            }
        }
    }

    /**
     * Started by handleMemberQuitMsg. Ticks set isContinteFinish, and onFinish calls pusherIsGone
     * only when at least one tick happened, then clears the flag.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            clickTimes = 2
            if (isContinteFinish!!) {
                isContinteFinish = false
                pusherIsGone()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            isContinteFinish = true
        }
    }

    /**
     * onFinish drops arrMap entries whose time is 30 s or more in the past, ignores any exception
     * raised while doing so, and hides the join hint.
     */
    inner class SCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            Times = 2
            if (isFinish!!) {
                isFinish = false
            }

            try {
                var di = ArrayList<StringCount>()
                for (item in arrMap!!) {
                    // An entry 25 s old stays, while one 30 s old or more is removed.
                    if (System.currentTimeMillis() - item.time >= 30000) {
                        di.add(item)
                    }
                }
                if (di.size > 0)
                    arrMap!!.removeAll(di)
            } catch (e: Exception) {
            }
            tvJoinHint.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
            isFinish = true
        }
    }

    /**
     * NotifyMsgTask starts it when a drag ends; while it runs bDrag is set. On finish the list
     * jumps to the newest message.
     */
    inner class DragDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            bDrag = false
            // Jumps to the last row and allows overscroll again.
            rvChat.scrollToPosition(chatAdapter.itemCount - 1)
            rvChat.overScrollMode = View.OVER_SCROLL_ALWAYS
        }

        override fun onTick(millisUntilFinished: Long) {
            bDrag = true
        }
    }
}
