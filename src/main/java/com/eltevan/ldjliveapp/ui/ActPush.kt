/*
 * Runs the host side of a live broadcast: it gets a signed push address, starts camera streaming,
 * joins the room's chat group and handles chat, gift, red-packet and link-mic traffic. Startup is
 * a chain. onCreate calls initView, which asks PushPresenter for the signed URL, and
 * onGetEncodedUrl then reveals the start button. Its click, after permissions, calls initData;
 * onGetLiveStatus then builds the chat list and logs into IM, joining the group calls startPush,
 * and push event 1002 reveals the controls and sets pushBegin. Link-mic requests wait in linkers
 * until the host accepts one; the guest stream is then played and mixed until it is cancelled or
 * the guest leaves. Several lateinit fields are filled by earlier links of this chain, so each
 * handler assumes the steps before it have run.
 */
package com.eltevan.ldjliveapp.ui

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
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
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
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
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.utils.LogUtil
import com.qualavia.httputils.utils.PermissionsChecker
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.widget.CustormAnim
import com.qualavia.httputils.widget.GiftModel
import com.eltevan.ldjliveapp.Presenter.PushPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.ChatAdapter
import com.eltevan.ldjliveapp.adapter.LinkMicAdapter
import com.eltevan.ldjliveapp.adapter.TCUserAvatarListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.entity.Livegroupmembernum
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.entity.RedPacket
import com.eltevan.ldjliveapp.entity.RedPacketInfo
import com.eltevan.ldjliveapp.entity.StringCount
import com.eltevan.ldjliveapp.entity.giftGroupItem
import com.eltevan.ldjliveapp.entity.liveDetailItem
import com.eltevan.ldjliveapp.im.IMConstants
import com.eltevan.ldjliveapp.im.TCChatEntity
import com.eltevan.ldjliveapp.im.TCChatRoomMgr
import com.eltevan.ldjliveapp.im.TCLoginMgr
import com.eltevan.ldjliveapp.im.TCSimpleUserInfo
import com.eltevan.ldjliveapp.push.PushMgr
import com.eltevan.ldjliveapp.push.TCLinkMicPlayItem
import com.eltevan.ldjliveapp.ui.dialog.BonusesDialog
import com.eltevan.ldjliveapp.ui.dialog.GiftSendersDialog
import com.eltevan.ldjliveapp.ui.dialog.LinkMicDialog
import com.eltevan.ldjliveapp.ui.dialog.OpenBonusesDialog
import com.eltevan.ldjliveapp.view.PushView
import com.eltevan.ldjliveapp.widget.DialogBasic
import com.eltevan.ldjliveapp.widget.HorizantalGridView
import com.eltevan.ldjliveapp.widget.TCInputTextMsgDialog
import com.eltevan.ldjliveapp.widget.VerticalRecyclerView
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import com.tencent.rtmp.ITXLivePushListener
import kotlinx.android.synthetic.main.act_push_detail.*

import java.math.BigInteger
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * Acts as the presenter view and as the chat-room, link-mic and push listener, so PushPresenter,
 * TCChatRoomMgr and PushMgr all call back into this one activity; the callbacks share state
 * through the fields below rather than through arguments.
 */
class ActPush : BaseActivity(), View.OnClickListener, BonusesDialog.SendPacketListener, PushView,
    TCChatRoomMgr.TCChatRoomListener, TCInputTextMsgDialog.OnTextSendListener,
    ITXLivePushListener, TCChatRoomMgr.TCLinkMicListener {

    override fun onReceiveKickedOutNotify() {

    }

    /**
     * Shows the first record's membernum in the viewer label; an empty root list leaves the label
     * as it was, while a null root throws.
     */
    override fun setLiveNumber(livegroupmembernum: Livegroupmembernum) {
        if (livegroupmembernum.root!!.size > 0) {
            tvViewsNum.text = resources.getString(
                R.string.format_viewer_number,
                livegroupmembernum.root!![0].membernum
            )
        }
    }

    /**
     * Chooses what to show once the grab list for red packet rpId arrives. An empty list opens the
     * grab dialog. If the current user is a winner, ActBonuses opens with that user's own record.
     * Otherwise the first record decides: if its grabvalue equals its redpacketvalue, ActBonuses
     * opens with that record, else the grab dialog opens. Example: no entry for userId and a first
     * record with 50 of 100 grabbed, so the dialog opens.
     */
    override fun onGetPacketList(packetList: PacketList, rpId: String) {
        // Stops at the first record won by userId; later records are not looked at.
        var mPac: PacketList.PacketListItem? = null
        for (p in packetList.root!!) {
            if (p.winner == userId) {
                mPac = p
                break
            }
        }
        if (packetList.root!!.isEmpty()) {
            showOpenBonusDialog(rpId)
        } else if (mPac != null) {
            val intent = Intent(this@ActPush, ActBonuses::class.java)
            intent.putExtra("liveid", liveid)
            intent.putExtra("packetid", rpId)
            intent.putExtra("headImg", mPac.headimgurl_user)
            intent.putExtra("nickName", mPac.nickname_user)
            intent.putExtra("value", mPac.value)
            // mView is set on PushMgr before this launch, as it is before the tvMore and ivFlash
            // launches and when the bonuses dialog opens.
            PushMgr.getInstance(videoView).mView = true
            startActivity(intent)
        } else {
            val packetlist = packetList.root!![0]
            if (packetlist.grabvalue == packetlist.redpacketvalue) {
                val intent = Intent(this@ActPush, ActBonuses::class.java)
                intent.putExtra("liveid", liveid)
                intent.putExtra("packetid", rpId)
                intent.putExtra("headImg", packetlist.headimgurl_user)
                intent.putExtra("nickName", packetlist.nickname_user)
                intent.putExtra("value", packetlist.redpacketvalue)
                PushMgr.getInstance(videoView).mView = true
                startActivity(intent)
            } else {

                showOpenBonusDialog(rpId)
            }
        }
    }


    /**
     * Pending link-mic applicants in arrival order; showLinkMicDialog fills its adapter from this
     * list in the same order, so adapter positions index straight into it.
     */
    private val linkers = LinkedList<TCSimpleUserInfo>()
    /**
     * One dialog object is kept for the activity's lifetime and reused on every showLinkMicDialog
     * call.
     */
    private val linkMicDialog = LinkMicDialog.getInstance()

    /**
     * Prefix of every stream name built here: the host stream is bizId_liveHost and a guest stream
     * is bizId_userId.
     */
    private val bizId = "YOUR_BIZID"
    /**
     * Set by onReceiveMemberJoinNotify and read by onCancelMixStream; a cancel only happens while
     * linked, which follows a join notify.
     */
    private lateinit var linkingUser: String
    /**
     * Assigned only in onGetEncodedUrl; startPush reads it, and the start button stays hidden
     * until that callback, which keeps the order.
     */
    private lateinit var pushUrl: String
    /**
     * Backing list of chat rows, shared with ChatAdapter and appended to through notifyMsg.
     */
    internal val msgInfos = ArrayList<TCChatEntity>()

    /**
     * Removes a cancelled applicant from linkers and from the dialog's adapter and refreshes the
     * pending count; an id not in linkers changes nothing.
     */
    override fun onReceiveMemberCancelNotify(userId: String?) {
        var index = -1
        for ((i, user) in linkers.withIndex()) {
            if (user.userid == userId) {
                index = i
                break
            }
        }

        if (index != -1) {
            linkers.removeAt(index)
            tvRequestNum.text = "${linkers.size}人申请中"
            if (userId != null) {
                linkMicDialog.getAdapter()?.removeItem(userId)
            }
        }
    }

    /**
     * Runs after setLiveStatus. It fills in the host name and avatar only when the profile's
     * nickname was blank. It then builds the chat list and the input dialog and, if a group id
     * came back, starts the IM login that leads to joining the room and pushing.
     */
    override fun onGetLiveStatus(response: liveDetailItem) {
        val liveDeatilItem = response.root!![0]
        if (nickName.isBlank()) {
            nickName = liveDeatilItem.nickname!!
            headIcon = liveDeatilItem.headimgurl!!
            tvUserName.text = nickName
            val mgr = Glide.with(liveApplication.instance())
            val requestoptions = RequestOptions()
                .transform(CircleCrop())
            if (!TextUtils.isEmpty(headIcon)) {

                mgr
                    .load(headIcon)
                    .apply(requestoptions)
                    .into(ivAvatar)
            } else {

                mgr.load(R.mipmap.def_icon)
                    .apply(requestoptions).into(ivAvatar)
            }

        }
        // Throws if the response has no groupid; an empty string instead skips imLogin, so pushing
        // never starts.
        mGroupId = liveDeatilItem.groupid!!

        chatAdapter = ChatAdapter(msgInfos)
        rvChat.adapter = chatAdapter
        // Red-packet chat rows carry the packet id in context, so tapping one requests its grab
        // list, which ends in onGetPacketList.
        chatAdapter.packetClickListener = (object : ChatAdapter.PacketClickListener {
            override fun onPacketItemClick(position: Int) {
                pushPresenter.searchRedPacketList(liveid, msgInfos.get(position).context, userId)
            }
        })

        // Created here rather than in onCreate, so showInputMsgDialog relies on this callback
        // having run; ivSpeech stays hidden until push event 1002, which comes later.
        mInputTextMsgDialog = TCInputTextMsgDialog(this, R.style.InputDialog)
        mInputTextMsgDialog.setmOnTextSendListener(this)

        rvViews.overScrollMode = HorizantalGridView.OVER_SCROLL_NEVER
        if (mGroupId != "")
            imLogin()
    }


    /**
     * Reached after cancelMixStream succeeds: clears isLinking, removes the linked guest from the
     * room, stops the guest player and restores the pending-count label and link icon.
     */
    override fun onCancelMixStream(url: String) {
        isLinking = false
        TCChatRoomMgr.getInstance().kickOutLinkMicMember(linkingUser)
        linkItem.stopPlay(true)
        tvRequestNum.text = "${linkers.size}人申请中"
        tvRequestNum.visibility = View.VISIBLE
        ivLinkStatus.setImageResource(R.mipmap.linkmic_with_text)
    }

    /**
     * Mixing has started, so the loading dialog opened on accept is closed and the link icon
     * switches to its linked state; the pending count stays hidden while linked.
     */
    override fun onMixStream(url: String) {
        HideLodding()

        isLinking = true
        ivLinkStatus.setImageResource(R.mipmap.linking)
        tvRequestNum.visibility = View.GONE
    }

    /**
     * The returned string is kept as secretKey, appended to the push URL, and later sent to
     * accepted guests in onAcceptLink.
     */
    override fun onGetEncodedUrl(url: String) {
        secretKey = url
        pushUrl = "rtmp://push.stream.example/live/${bizId}_$liveHost?bizid=$bizId&$secretKey"
        tvPush.visibility = View.VISIBLE
    }

    /**
     * Requests are ignored until push event 1002 sets pushBegin, and a user already in linkers is
     * not added twice. The count label changes only when not linked, because onMixStream hid it.
     * If the dialog is open, the applicant is added to it at once; if not, showLinkMicDialog picks
     * it up from linkers later.
     */
    override fun onReceiveLinkMicRequest(info: TCSimpleUserInfo) {
        if (pushBegin) {
            ivLinkStatus1.visibility = View.VISIBLE
            var bExist = false
            for (user in linkers) {
                if (user.userid == info.userid) {
                    bExist = true
                }
            }

            if (!bExist) {
                linkers.add(info)

                if (!isLinking)
                    tvRequestNum.text = "${linkers.size}人申请中"

                if (linkMicDialog.dialog != null && linkMicDialog.dialog.isShowing) {
                    linkMicDialog.addItem(info)
                }
            }
        }
    }

    override fun onReceiveLinkMicResponse(userId: String?, code: Int, info: String?) {

    }

    /**
     * A joined guest is played and mixed only while bplay is false. Each notify restarts a 5000 ms
     * PlayerDownTimer whose finish clears bplay, so repeated notifies keep blocking a replay until
     * 5 s pass with none. Example: notifies at 0 s and 3 s start playback once, and bplay turns
     * false at 8 s.
     */
    override fun onReceiveMemberJoinNotify(userId: String?, playUrl: String?, accelerateUrl: String?) {
        linkingUser = userId!!
        var urlStr: String
        if (TextUtils.isEmpty(accelerateUrl)) {
            urlStr = "rtmp://play.stream.example/live/${bizId}_" + userId + "?bizid=$bizId&" + playUrl
        } else {
            urlStr = "rtmp://play.stream.example/live/${bizId}_" + userId + "?bizid=$bizId&" + accelerateUrl
        }
        urlStr = "http://play.stream.example/live/${bizId}_" + userId + ".flv"
        playTime?.cancel()
        playTime = PlayerDownTimer(5000, 100)

        playTime!!.start()
        if (!bplay) {
            bplay = true
            Log.d("playUrl", urlStr)
            // Raises the pusher's quality setting to 4 while a guest is linked;
            // onReceiveMemberExitNotify sets it back to 2.
            PushMgr.getInstance(videoView).setVideoQuality(4)
            linkItem.startPlay(urlStr)
            // Asks the server to mix host stream bizId_liveHost with guest stream bizId_userId;
            // success comes back in onMixStream.
            pushPresenter.mixStream("$bizId" + "_" + liveHost, "$bizId" + "_" + userId)
        }

    }

    /**
     * Guest left: closes any loading dialog, stops the guest player, lowers the quality setting to
     * 2 and returns the link controls to their unlinked state.
     */
    override fun onReceiveMemberExitNotify(userId: String?) {
        Log.e("IM", "连麦成员退出")
        HideLodding()
        linkItem.stopPlay(true)

        PushMgr.getInstance(videoView).setVideoQuality(2)
        isLinking = false
        tvRequestNum.text = "${linkers.size}人申请中"
        tvRequestNum.visibility = View.VISIBLE
        ivLinkStatus.setImageResource(R.mipmap.linkmic_with_text)
    }

    /**
     * Restart window for guest playback; see onReceiveMemberJoinNotify.
     */
    private var playTime: PlayerDownTimer? = null

    /**
     * Host id from the "host" intent extra, used in stream names and status calls.
     */
    private var liveHost = ""
    /**
     * nickName, headIcon and userId are set in init from the logged-in profile; onGetLiveStatus
     * may replace nickName and headIcon.
     */
    private var nickName: String
    private var headIcon: String
    private val userId: String
    /**
     * Set only by push event 1002; it gates link-mic requests and decides whether closing reports
     * the end status.
     */
    private var pushBegin = false
    /**
     * Starts at 1 and changes on join and quit messages, the group info query and gift-rank
     * messages.
     */
    private var viewerNum = 1
    /**
     * True from onMixStream until a cancel or the guest's exit; it sends the close button and back
     * key to the cancel-link dialog.
     */
    private var isLinking = false
    private lateinit var liveid: String
    private var mGroupId = ""
    private lateinit var secretKey: String
    internal lateinit var chatAdapter: ChatAdapter
    private lateinit var pushPresenter: PushPresenter
    private var currentStart = false
    /**
     * Keeps guest playback from starting twice; PlayerDownTimer clears it.
     */
    var bplay = false
    private lateinit var linkItem: TCLinkMicPlayItem
    /**
     * Set true on every tick of either timer and reset in SCountDownTimer.onFinish.
     */
    private var isFinish: Boolean? = false

    private var livekind: String? = null
    private var flashIsOn = false
    private lateinit var viewsAdapter: TCUserAvatarListAdapter
    private var Times = 2
    /**
     * Timestamped entries that SCountDownTimer prunes once they are 30 s old.
     */
    var arrMap: ArrayList<StringCount>? = ArrayList()
    var exitTime: Long = 0

    /**
     * Runs during construction, before onCreate; throws if no user profile is loaded or any of
     * these three fields is null.
     */
    init {
        nickName = liveApplication.mUserInfo!!.nickname!!
        headIcon = liveApplication.mUserInfo!!.headimgurl!!
        userId = liveApplication.mUserInfo!!.userid!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)  //隐藏标题栏
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_push_detail)

        var bg = (findViewById<View>(R.id.ivBg) as ImageView)
        bg.setVisibility(View.GONE)

        setTranslucentStatus()
        sCdt = SCountDownTimer(5000, 100)
        // The presenter has to exist before initView, which calls getSafeUrl and
        // searchLivegroupmembernum on it.
        pushPresenter = PushPresenter(this)
        liveHost = intent.getStringExtra("host")
        liveid = intent.getStringExtra("pid")
        initView()
        // initEvents comes after initView because ivRedPacket, a lateinit field, is bound inside
        // initView.
        initEvents()
        doTopGradualEffect()


        val ll_gift_parent = findViewById<View>(R.id.ll_gift_parent) as LinearLayout
        // Gift animations play in ll_gift_parent with at most three on screen at once;
        // handleGiftMsg and handleTourMsg feed them in through loadGift.
        giftControl = GiftControl(this)
        giftControl!!.setGiftLayout(ll_gift_parent, 3)  //  最多显示个数
            .setHideMode(false)
            .setCustormAnim(CustormAnim())


    }

    private var layerId: Int = 0
    private var mPaint: Paint? = null
    private var linearGradient: LinearGradient? = null
    /**
     * Fades the top of the chat list. onDraw opens an offscreen layer before the rows are drawn;
     * onDrawOver then draws a DST_IN gradient rectangle over them and restores the layer, so rows
     * keep only the gradient's alpha. Returns at once if rvChat is not bound.
     */
    fun doTopGradualEffect() {
        if (rvChat == null) return
        mPaint = Paint()
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        mPaint!!.xfermode = xfermode
        // Vertical gradient from fully transparent at y=0 to opaque black at y=50, clamped below
        // that. With DST_IN, a row pixel at y=25 keeps about half its alpha and anything below
        // y=50 is unchanged, although the rectangle drawn is 200 tall.
        linearGradient = LinearGradient(0f, 0f, 0f, 50f, intArrayOf(0x00000000, -0x1000000), null, Shader.TileMode.CLAMP)
        rvChat.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
                super.onDraw(c, parent, state)
                // layerId is shared with onDrawOver, which restores to it, so the two calls must
                // pair up on every frame.
                layerId = c.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), mPaint, Canvas.ALL_SAVE_FLAG)

            }

            override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
                super.onDrawOver(canvas, parent, state)
                mPaint!!.xfermode = xfermode
                mPaint!!.shader = linearGradient
                canvas.drawRect(0f, 0f, parent.right.toFloat(), 200f, mPaint)
                mPaint!!.xfermode = null
                canvas.restoreToCount(layerId)
            }
        })

    }

    override fun onStop() {
        super.onStop()
        PushMgr.getInstance(videoView).onStop()
    }

    /**
     * linkItem is created in initView, which runs from onCreate before the first onResume.
     */
    override fun onResume() {
        super.onResume()
        if (videoView != null) {
            PushMgr.getInstance(videoView).onResume()
        }
        linkItem.resume()
    }

    override fun onPause() {
        super.onPause()
        linkItem.pause()
    }

    /**
     * Releases the pusher and both players and detaches the chat listeners, so the shared
     * TCChatRoomMgr stops calling into this activity; super.onDestroy runs last.
     */
    override fun onDestroy() {
        videoView.onDestroy()
        PushMgr.getInstance(videoView).onDestory()

        TCChatRoomMgr.getInstance().removeMsgListener()
        TCChatRoomMgr.getInstance().setLinkMicListener(null)
        giftHandler.removeCallbacks(runnable)
        linkItem.destroy()
        linkerView.onDestroy()
        Log.e("IM", "destroy")
        super.onDestroy()
    }

    private var mTCChatRoomMgr: TCChatRoomMgr? = null

    /**
     * Registers this activity for chat messages before logging in. A failed login disables
     * btn_speech; a successful one joins the group.
     */
    private fun imLogin() {
        mTCChatRoomMgr = TCChatRoomMgr.getInstance()
        mTCChatRoomMgr!!.setMessageListener(this)


        TCLoginMgr.imLogin(liveApplication.mUserInfo!!.userid!!, liveApplication.mUserInfo!!.urlsig!!, object : TIMCallBack {
            override fun onError(i: Int, s: String?) {
                Log.e("IM", "code:$i desc:$s")
                btn_speech.isClickable = false
            }

            override fun onSuccess() {
                joinRoom()
            }
        })
    }


    /**
     * The join result arrives in onJoinGroupCallback.
     */
    private fun joinRoom() {
        mTCChatRoomMgr!!.joinGroup(mGroupId)
        mTCChatRoomMgr!!.setLinkMicListener(this)
    }

    /**
     * Runs once camera and microphone are granted: marks the live as status "1001", requests the
     * top gift givers, and installs the avatar adapter that onGetGiftRank and gift-rank messages
     * fill.
     */
    private fun initData() {
        tvPush.text = "正在初始化组件"
        pushPresenter.setLiveStatus(liveid, liveHost, "1001")

        pushPresenter.searchLivegivegiftList(liveid, 3)

        viewsAdapter = TCUserAvatarListAdapter(this, liveHost)
        rvViews.adapter = viewsAdapter
    }

    private fun initEvents() {
        tvPush.setOnClickListener(this)
        ivRedPacket.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        ivSpeech.setOnClickListener(this)
        ivSwtCamera.setOnClickListener(this)
        ivFlash.setOnClickListener(this)
        ivViewGift.setOnClickListener(this)
        ivLinkStatus.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        bg.setOnClickListener(this)
    }


    /**
     * ivRedPacket is bound to the view with id ivGift, so its clicks arrive under R.id.ivGift.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvMore -> {
                val intent = Intent(this@ActPush, ActGiftGivers::class.java)
                intent.putExtra("liveid", liveid)
                PushMgr.getInstance(videoView).mView = true
                startActivity(intent)
            }
            // Checks camera and microphone. If either is missing, the request goes out with code
            // 1001 and onRequestPermissionsResult takes over; otherwise initData runs now.
            R.id.tvPush -> {
                val permission = PermissionsChecker(this@ActPush)
                if (permission.lacksPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(this@ActPush, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), 1001)
                } else {
                    initData()
                }
            }
            R.id.ivSpeech -> showInputMsgDialog()
            R.id.ivSwtCamera -> PushMgr.getInstance(videoView).switchCamera()
            R.id.ivFlash -> {
                val bundle = Bundle()
                bundle.putString("liveid", liveid)
                val intent = Intent(this@ActPush, ActAdminRight::class.java)
                intent.putExtras(bundle)
                PushMgr.getInstance(videoView).mView = true
                startActivity(intent)
            }
            // While linked, closing first offers to end the link instead of leaving.
            R.id.ivClose -> {
                if (isLinking)
                    showCancelLinkDialog()
                else
                    showConfirmDialog()
            }
            R.id.bg -> {
                showHostDialog("")
            }
            R.id.ivGift -> showBonusesDialog()
            R.id.ivViewGift -> showGiftSenders()
            // The same icon opens the applicant list when not linked and asks the server to stop
            // mixing when linked; onCancelMixStream finishes that.
            R.id.ivLinkStatus -> {
                if (!isLinking)
                    showLinkMicDialog()
                else {
                    pushPresenter.cancelMixStream("$bizId" + "_" + liveHost)
                }
            }
        }
    }


    /**
     * Installs a new LinkMicAdapter on every opening and fills it from linkers last, so adapter
     * positions match linkers indexes. Accepting sends response code 10008 with secretKey, shows
     * loading until onMixStream and closes the dialog. Refusing sends 10009 and closes the dialog
     * only when no applicants remain.
     */
    private fun showLinkMicDialog() {
        linkMicDialog.show(supportFragmentManager, "link")
        linkMicDialog.setAdapter(LinkMicAdapter())
        linkMicDialog.getAdapter()!!.acceptLinkListener = (object : LinkMicAdapter.AcceptLinkListener {
            override fun onAcceptLink(position: Int) {
                TCChatRoomMgr.getInstance().sendLinkMicResponse(linkers[position].userid, 10008, secretKey)
                ShowLodding("")
                // The adapter removal reads linkers[position], so it has to run before
                // linkers.removeAt.
                linkMicDialog.getAdapter()!!.removeItem(linkers[position].userid)

                linkers.removeAt(position)
                tvRequestNum.text = "${linkers.size}人申请中"
                linkMicDialog.dismiss()
            }
        })

        linkMicDialog.getAdapter()!!.refuseLinkListener = (object : LinkMicAdapter.RefuseLinkListener {
            override fun onRefuseLink(position: Int) {
                TCChatRoomMgr.getInstance().sendLinkMicResponse(linkers[position].userid, 10009, "")
                linkMicDialog.getAdapter()!!.removeItem(linkers[position].userid)
                linkers.removeAt(position)

                tvRequestNum.text = "${linkers.size}人申请中"
                if (linkers.size == 0)
                    linkMicDialog.dismiss()
            }
        })

        for (info in linkers) {
            linkMicDialog.getAdapter()!!.addItem(info)
        }
    }

    private fun showGiftSenders() {
        GiftSendersDialog.newInstance(liveid).show(supportFragmentManager, "senders")
    }


    /**
     * Hides the controls until pushing starts, keeps the screen on, creates the guest player, and
     * starts two server requests whose answers arrive in onGetEncodedUrl and setLiveNumber. It
     * also builds bitmap1, a screen-sized ARGB bitmap with canvas drawing into it, shown in
     * iv_gift_bg. Gift-group drawing later paints onto that same canvas.
     */
    private fun initView() {
        ivSpeech.visibility = View.GONE
        ivLinkMic.visibility = View.GONE
        ivLinkStatus1.visibility = View.GONE
        tvRequestNum.visibility = View.GONE
        tvPush.text = "开始直播"
        tvPush.visibility = View.GONE
        // The field is bound to the ivGift view.
        ivRedPacket = findViewById(R.id.ivGift)
        ivRedPacket.visibility = View.GONE
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        linkItem = TCLinkMicPlayItem(this, true, 1)
        pushPresenter.getSafeUrl("$bizId" + "_" + liveHost)
        pushPresenter.searchLivegroupmembernum(liveid)

        // Shows the cached profile name and avatar; onGetLiveStatus fills them in only if nickName
        // is blank here.
        if (!nickName.isBlank()) {
            tvUserName.text = nickName
            val mgr = Glide.with(liveApplication.instance())
            val requestoptions = RequestOptions()
                .transform(CircleCrop())
            if (!TextUtils.isEmpty(headIcon)) {
                mgr.load(headIcon)
                    .apply(requestoptions)
                    .into(ivAvatar)
            } else {
                mgr.load(R.mipmap.def_icon)
                    .apply(requestoptions)
                    .into(ivAvatar)
            }
        }

        val dm = resources.displayMetrics
        val with = dm.widthPixels
        val height = dm.heightPixels


        resource = BitmapFactory.decodeResource(resources, R.mipmap.trans_bg)
        bitmap1 = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap1)
        paint = Paint()

        canvas!!.drawBitmap(resource, Matrix(), paint)

        val resId = R.mipmap.trans_bg
        val drawable = resources.getDrawable(resId)
        val resource = (drawable as BitmapDrawable).bitmap
        canvas!!.drawBitmap(resource, 200f, 200f, paint)

        val iv_gift_bg = findViewById<ImageView>(R.id.iv_gift_bg)
        iv_gift_bg.setImageBitmap(bitmap1)


    }

    /**
     * Refreshes the gift-giver list and member count; onDestroy removes any pending posts of it
     * from giftHandler.
     */
    val runnable = object : Runnable {
        override fun run() {
            pushPresenter.searchLivegivegiftList(liveid, 3)
            pushPresenter.searchLivegroupmembernum(liveid)
        }
    }
    private lateinit var bonusesDialog: BonusesDialog

    /**
     * Hides the controls behind the dialog; sendPacketListener routes the filled-in form back to
     * onSendPacket.
     */
    private fun showBonusesDialog() {

        PushMgr.getInstance(videoView).mView = true
        bonusesDialog = BonusesDialog.newInstance()
        bonusesDialog.show(fragmentManager, "bonuses")
        bonusesDialog.sendPacketListener = this
        llGiftCenter!!.visibility = View.GONE
        hideWidget()
    }


    /**
     * Needs pushUrl from onGetEncodedUrl; push events then arrive in onPushEvent.
     */
    private fun startPush() {
        LogUtil.d(pushUrl)
        PushMgr.getInstance(videoView).startPush(pushUrl)
        PushMgr.getInstance(videoView).setPushListener(this)
        tvPush.visibility = View.GONE
    }

    /**
     * Compares the profile's giftbalance, parsed as a float, with the packet sum; example: balance
     * "30" against sum 50 shows the shortfall dialog. Its two buttons cancel or open ActRecharge,
     * and both close the bonuses dialog. With enough balance, the packet is created on the server
     * and the result comes back in sendPacketSuccess.
     */
    override fun onSendPacket(packet: RedPacket) {
        if (liveApplication.mUserInfo!!.giftbalance!!.toFloat() < packet.sum) {
            val builder = DialogBasic.Builder(this, false)
            builder.create()
            builder.setMessage("您的礼物币剩余个数不足")
            builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    bonusesDialog.dismiss()
                }
            })
            builder.setPositiveButton("去充值", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    bonusesDialog.dismiss()
                    startActivity(Intent(this@ActPush, ActRecharge::class.java))
                }
            })
            builder.show()
        } else {
            pushPresenter.addLiveredpacket(liveid, liveApplication.mUserInfo!!.userid!!, "1001", packet.sum.toString(), packet.num.toString())
        }


    }

    /**
     * After creation: closes the form, refreshes the profile so the balance updates, announces the
     * packet to the room, and adds it to the host's own chat, opening the grab dialog for the
     * first packet in the response.
     */
    override fun sendPacketSuccess(packet: RedPacketInfo) {
        bonusesDialog.dismiss()

        pushPresenter.getUserInfo(liveApplication.mUserInfo!!)
        TCChatRoomMgr.getInstance().sendRedPacketMessage(packet)
        onGetBonuses(packet.root!![0])
    }

    private lateinit var ivRedPacket: ImageView
    /**
     * Hides the floating controls while a dialog covers the screen; showWidget brings most of them
     * back.
     */
    private fun hideWidget() {
        ivSpeech.visibility = View.GONE
        ivLinkMic.visibility = View.GONE
        ivLinkStatus1.visibility = View.GONE
        tvRequestNum.visibility = View.GONE
        llGiftCenter!!.visibility = View.GONE
        ivRedPacket.visibility = View.GONE
        tvPush.visibility = View.GONE
        ivSwtCamera.visibility = View.GONE
        ivFlash.visibility = View.GONE
        ivViewGift.visibility = View.GONE
    }

    /**
     * Chat row type 6 keeps the packet id in context, which the chat click handler passes to
     * searchRedPacketList.
     */
    private fun onGetBonuses(gBonuses: RedPacketInfo.Packet) {
        val entity = TCChatEntity()
        entity.senderName = gBonuses.senderName
        entity.type = 6
        entity.context = gBonuses.liveredpacketid//获取红包ID
        notifyMsg(entity)
        showOpenBonusDialog(gBonuses.liveredpacketid)
    }

    private fun showOpenBonusDialog(packetid: String?) {
        val bundle = Bundle()
        bundle.putString("liveid", liveid)
        bundle.putString("userid", userId)
        bundle.putString("packetid", packetid)
        OpenBonusesDialog.newInstance(bundle).show(fragmentManager, "getBonuses")
    }


    var GiftTime: Long = 0
    /**
     * Applies a rank update at most once per 2000 ms, so one arriving 1500 ms after the last
     * applied update is dropped. The avatar row is rebuilt with at most three givers, and tvMore
     * shows only when the list is non-empty.
     */
    override fun onGetGiftRank(giftRank: LiveGiftRank) {
        if (System.currentTimeMillis() - GiftTime > 2000) {
            GiftTime = System.currentTimeMillis()
            if (giftRank.root!!.size == 0) {
                tvMore.visibility = View.GONE
            } else {
                tvMore.visibility = View.VISIBLE
            }
            viewsAdapter.removeAll()
            for (profile in giftRank.root!!) {
                if (viewsAdapter.itemCount < 3) {
                    viewsAdapter.addItem(profile)
                }
            }
        }
    }

    private fun showErrorAndQuit(errorMsg: String) {
        ToastUtil.showToast(this@ActPush, errorMsg)
    }

    /**
     * Code 1265 gets its own message, and any other non-zero code is shown as a number. On
     * success, pushing starts and the group's online count seeds viewerNum, or 1 if no group info
     * comes back.
     */
    override fun onJoinGroupCallback(code: Int, msg: String?) {
        if (code != 0) {
            if (code == 1265)
                showErrorAndQuit("您的帐号已在其它地方登录")
            else
                showErrorAndQuit("加入房间失败，Error:$code")
        } else {
            startPush()

            mTCChatRoomMgr!!.setLinkMicListener(this)
            TIMGroupManagerExt.getInstance().getGroupDetailInfo(listOf(mGroupId),
                object : TIMValueCallBack<List<TIMGroupDetailInfo>> {
                    override fun onError(p0: Int, p1: String?) {

                    }

                    override fun onSuccess(timGroupDetailInfos: List<TIMGroupDetailInfo>?) {
                        viewerNum =
                                if (timGroupDetailInfos == null || timGroupDetailInfos.isEmpty()) {
                                    1
                                } else {
                                    // BigInteger.valueOf(...).toInt() keeps only the low 32 bits
                                    // of the count.
                                    BigInteger.valueOf(timGroupDetailInfos[0].onlineMemberNum).toInt()
                                }

                        setViewerNum()
                    }
                })
        }
    }

    override fun onSendMsgCallback(code: Int, timMessage: TIMMessage) {
        if (code == 0) {
            val elem = timMessage.getElement(0)
            val elemType = elem.type

            if (elemType == TIMElemType.Text) {

            } else if (elemType == TIMElemType.Custom) {
            }
        }
    }

    /**
     * Loading dialog shared by ShowLodding and HideLodding.
     */
    var mDialog: Dialog? = null


    override fun showToast(msg: String) {

    }

    /**
     * The first call creates the dialog through WeiboDialogUtils; later calls show the same
     * instance again. msg is not used.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog == null)
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        else
            mDialog!!.show()

    }

    override fun HideLodding() {
        if (mDialog != null)
            WeiboDialogUtils.closeDialog(mDialog)
    }

    /**
     * Dispatches room messages by command type. Apart from enter and exit, every branch
     * dereferences senderInfo with !!, so a null sender throws for those types. Block and admin
     * commands both go to handleBlockUserMsg.
     */
    override fun onReceiveMsg(type: Int, senderInfo: TCSimpleUserInfo?, content: String?) {
        when (type) {
            IMConstants.IMCMD_ENTER_LIVE -> handleMemberJoinMsg(senderInfo)
            IMConstants.IMCMD_EXIT_LIVE -> handleMemberQuitMsg(senderInfo)
            IMConstants.IMCMD_PRAISE -> handlePraiseMsg()
            IMConstants.IMCMD_GIFT -> handleGiftMsg(senderInfo!!, content)
            IMConstants.IMCMD_TOUR -> handleTourMsg(senderInfo!!, content)
            IMConstants.IMCMD_PAILN_TEXT -> handleTextMsg(senderInfo!!, content)
            IMConstants.IMCMD_RED_PACKET -> handleRedPacketMsg(content)
            IMConstants.IMCMD_GIFT_GROUP -> handleGiftGroupMsg(senderInfo!!, content)
            IMConstants.IMCMD_GIFT_RANK -> handleGiftRankMsg(senderInfo!!, content)
            IMConstants.IMCMD_BLOCK_USER -> handleBlockUserMsg(senderInfo!!, content)
            IMConstants.IMCMD_ADMIN_USER -> handleBlockUserMsg(senderInfo!!, content)
        }
    }


    private fun handleBlockUserMsg(senderInfo: TCSimpleUserInfo, content: String?) {
        if (TextUtils.equals(senderInfo.userid, liveApplication.mUserInfo!!.userid)) {
        }
    }

    /**
     * Takes the viewer count from MemberNum and treats empty or non-positive values as 1: "0" and
     * "" both give 1, "37" gives 37, and a non-numeric value throws. The avatar row is then
     * rebuilt from headPicArray.
     */
    private fun handleGiftRankMsg(senderInfo: TCSimpleUserInfo, content: String?) {
        if (!TextUtils.isEmpty(senderInfo.MemberNum)) {
            viewerNum = senderInfo.MemberNum!!.toInt()
        } else {
            viewerNum = 1
        }
        if (viewerNum <= 0) viewerNum = 1
        tvViewsNum.text = viewerNum.toString() + ""
        if (senderInfo.headPicArray.size >= 0) {
            if (senderInfo.headPicArray.size == 0) {
                tvMore.visibility = View.GONE
            } else {
                tvMore.visibility = View.VISIBLE
            }
            viewsAdapter.removeAll()
            for (strPics in senderInfo.headPicArray) {
                val profile = LiveGiftRank.GiftGiverProfile()
                profile.headimgurl = strPics
                viewsAdapter.addItem(profile)
            }
        }
    }


    private var giftModel: GiftModel? = null
    private var giftControl: GiftControl? = null
    /**
     * Builds one GiftModel from the message, with content as the gift id plus the sender's
     * identity, and hands it to giftControl to animate; the combo index is set only when
     * currentStart is true.
     */
    private fun handleTourMsg(senderInfo: TCSimpleUserInfo, content: String?) {
        giftModel = GiftModel()
        val model = giftModel!!.setGiftId(content)
            .setGiftName("这句话价值百万，赏")
            .setGiftCount(1)
            .setGiftPic("")
            .setSendUserId(senderInfo.userid)
            .setSendUserName(senderInfo.nickname)
            .setSendUserPic(senderInfo.headpic)
            .setSendGiftTime(System.currentTimeMillis())


        model.setCurrentStart(true)
        if (currentStart)
            giftModel!!.setHitCombo(1) // 设置 连击序号
        giftControl!!.loadGift(giftModel)
    }

    /**
     * content must be JSON for GiftItem.liveGift; with null content Gson returns null and the !!
     * throws.
     */
    private fun handleGiftMsg(senderInfo: TCSimpleUserInfo, content: String?) {
        val gift = Gson().fromJson(content, GiftItem.liveGift::class.java)
        giftModel = GiftModel()
        val model = giftModel!!.setGiftId(gift!!.livegiftid)
            .setGiftName("送" + gift.livegiftname)
            .setGiftCount(1)
            .setGiftPic(gift.livegiftpic)
            .setGiftPrice(gift.livegiftvalue)
            .setSendUserId(senderInfo.userid)
            .setSendUserName(senderInfo.nickname)
            .setSendUserPic(senderInfo.headpic)
            .setSendGiftTime(System.currentTimeMillis())

        model.setCurrentStart(true)
        if (currentStart)
            giftModel!!.setHitCombo(1)
        giftControl!!.loadGift(giftModel)
    }

    var sString = ""
    var sCount = 0


    private var sCdt: SCountDownTimer? = null

    var bDrag: Boolean = false


    /**
     * Handler bound to the thread that creates the activity.
     */
    private val giftHandler = Handler()


    var bitmap: Bitmap? = null
    /**
     * Gift-group images keyed by URL, so each image is downloaded once per activity and drawn from
     * here afterwards.
     */
    val map = HashMap<String, Bitmap>()
    var bitmap1: Bitmap? = null
    var canvas: Canvas? = null
    /**
     * Paints another user's gift-group drawing onto the shared canvas; the sender's own messages
     * are not drawn. Points are scaled from the sender's width and height to this screen: x 360
     * from a 720-wide sender lands at 540 on a 1080-pixel screen. GiftGroupMsgTask is posted 2500
     * ms later in every case.
     */
    private fun handleGiftGroupMsg(senderInfo: TCSimpleUserInfo, content: String?) {
        val gift = Gson().fromJson(content, giftGroupItem::class.java)
        if (TextUtils.equals(senderInfo.userid, liveApplication.mUserInfo!!.userid!!)) {

        } else {

            var gift1 = Gson().fromJson(content, giftGroupItem::class.java)
            val width = gift1.width
            val height = gift1.height
            if (gift1.points.size > 0) {
                val dm = resources.displayMetrics
                val with = dm.widthPixels
                val heightPixels = dm.heightPixels
                for (point in gift1.points) {
                    // reuse the bitmap if this image was already loaded
                    if (map.containsKey(point.imgurl)) {
                        bitmap = map.get(point.imgurl)
                        if (bitmap != null) {
                            canvas!!.drawBitmap(
                                bitmap!!,
                                point.x!!.toFloat() * with / width!!.toFloat(),
                                point.y!!.toFloat() * heightPixels / height!!.toFloat(), paint
                            )
                            iv_gift_bg.setImageBitmap(bitmap1)
                        }
                    } else {
                        drawGift(gift1, point)
                    }

                }
            }
        }

        android.os.Handler().postDelayed(GiftGroupMsgTask(this@ActPush), 2500)

    }

    var paint: Paint? = null
    var resource: Bitmap? = null

    /**
     * Loads the image with Glide. When it arrives, it is cached under its URL and drawn with the
     * same scaling, so later points with that URL use the cache. Two points with the same uncached
     * URL in one message start two loads.
     */
    private fun drawGift(gift1: giftGroupItem, point: giftGroupItem.PointItem) {
        Glide.with(this)
            .asBitmap()
            .load(point.imgurl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmap = resource
                    map.put(point.imgurl!!, bitmap!!)
                    if (bitmap != null) {
                        val dm = resources.displayMetrics
                        val with = dm.widthPixels
                        val height = dm.heightPixels
                        canvas!!.drawBitmap(
                            bitmap!!,
                            point.x!!.toFloat() * with / gift1.width!!.toFloat(),
                            point.y!!.toFloat() * height / gift1.height!!.toFloat(), paint
                        )
                        iv_gift_bg.setImageBitmap(bitmap1)
                    }
                }
            })


    }

    /**
     * Each tick marks isFinish; the finish clears bplay, which allows guest playback again.
     */
    inner class PlayerDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            isFinish = true
        }

        override fun onFinish() {
            bplay = false
        }
    }

    /**
     * On finish, resets Times to 2, drops arrMap entries at least 30000 ms old and hides
     * tvJoinHint. Example: an entry stamped 31 s ago is dropped, one stamped 10 s ago stays.
     */
    inner class SCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            isFinish = true
        }

        override fun onFinish() {
            Times = 2
            if (isFinish!!) {

                isFinish = false
            }

            try {
                // Old entries are collected first and removed afterwards, because removing from an
                // ArrayList while iterating it throws ConcurrentModificationException.
                val mapList = ArrayList<StringCount>()
                for (stingC in arrMap!!) {
                    if (System.currentTimeMillis() - stingC.time >= 30000) {
                        mapList.add(stingC)
                    }
                }
                if (mapList.size > 0) {
                    arrMap!!.removeAll(mapList)
                }
            } catch (e: Exception) {

            }
            tvJoinHint.visibility = View.GONE
        }


    }

    /**
     * bDrag stays true while the timer counts; on finish the chat scrolls to its newest row and
     * overscroll is turned back on.
     */
    inner class DragDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            bDrag = true
        }

        override fun onFinish() {
            bDrag = false


            rvChat!!.scrollToPosition(
                chatAdapter!!.itemCount - 1
            )

            rvChat.overScrollMode = VerticalRecyclerView.OVER_SCROLL_ALWAYS

        }


    }


    /**
     * Shows the join hint for 500 ms and adds the viewer to the count.
     */
    private fun handleMemberJoinMsg(senderInfo: TCSimpleUserInfo?) {
        tvJoinHint.visibility = View.VISIBLE
        tvJoinHint.text = resources.getString(R.string.format_enter_room, senderInfo?.nickname)
        Handler().postDelayed({ tvJoinHint.visibility = View.GONE }, 500)

        viewerNum++
        setViewerNum()
    }

    private fun handleMemberQuitMsg(senderInfo: TCSimpleUserInfo?) {
        viewerNum--
        setViewerNum()
    }

    private val mHandler = Handler()
    /**
     * Type 0 is a plain chat row; the sender's level is kept for display.
     */
    private fun handleTextMsg(senderInfo: TCSimpleUserInfo, content: String?) {
        val entity = TCChatEntity()
        entity.senderName = senderInfo.nickname
        entity.context = content
        entity.userlevel = senderInfo.userlevel
        entity.type = 0
        notifyMsg(entity)
    }

    /**
     * The packet arrives as JSON and is handled like one the host sent: a chat row plus the grab
     * dialog.
     */
    private fun handleRedPacketMsg(content: String?) {
        val packet = Gson().fromJson(content, RedPacketInfo.Packet::class.java)
        onGetBonuses(packet)
    }

    /**
     * Posts to a Handler created with the activity, so appending to msgInfos and notifying the
     * adapter happen on that thread's queue.
     */
    private fun notifyMsg(entity: TCChatEntity) {
        mHandler.post(NotifyMsgRunnable(this, entity))
    }

    /**
     * Ignores empty text and rejects text over 160 UTF-8 bytes with a toast; a CJK character takes
     * 3 bytes, so 54 of them (162 bytes) fail while 53 (159) pass. The message is shown locally
     * under the name "我" before it is sent, so it appears even if sending fails.
     */
    override fun onTextSend(msg: String, tanmuOpen: Boolean) {
        if (msg.length == 0)
            return
        try {
            val buff = msg.toByteArray(charset("utf8"))
            if (buff.size > 160) {
                Toast.makeText(this@ActPush, "请输入内容", Toast.LENGTH_SHORT).show()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val entity = TCChatEntity()
        entity.senderName = "我"
        entity.context = msg
        entity.type = 0
        // Profiles whose useragent is "1002" display at level "1000"; others use their own
        // userlevel.
        if (TextUtils.equals("1002", liveApplication.mUserInfo!!.useragent)) {
            entity.userlevel = "1000";
        } else {
            entity.userlevel = liveApplication.mUserInfo!!.userlevel;
        }

        notifyMsg(entity)

        mTCChatRoomMgr!!.sendTextMessage(msg)
    }


    private fun handlePraiseMsg() {

    }

    override fun onGroupDelete() {
        showErrorAndQuit("直播已结束")
    }

    /**
     * Restores the controls after the input dialog closes; llGiftCenter, tvPush and ivLinkMic stay
     * hidden, and ivViewGift stays GONE.
     */
    fun showWidget() {
        ivSpeech.visibility = View.VISIBLE
        ivRedPacket.visibility = View.VISIBLE
        ivSwtCamera.visibility = View.VISIBLE
        ivFlash.visibility = View.VISIBLE
        ivViewGift.visibility = View.GONE
        ivLinkStatus1.visibility = View.VISIBLE
        tvRequestNum.visibility = View.VISIBLE
    }

    private lateinit var mInputTextMsgDialog: TCInputTextMsgDialog

    /**
     * Opens the input dialog at full width, 250 pixels high at the bottom with the keyboard up,
     * and hides the controls until it is dismissed.
     */
    private fun showInputMsgDialog() {
        val wm = this.windowManager
        val display = wm.defaultDisplay
        val lp = mInputTextMsgDialog.window.attributes
        hideWidget()
        lp.width = display.width  //设置宽度
        lp.height = 250  //设置高度
        lp.gravity = Gravity.BOTTOM
        mInputTextMsgDialog.window.attributes = lp
        mInputTextMsgDialog.setCancelable(true)
        mInputTextMsgDialog.setCanceledOnTouchOutside(true)
        mInputTextMsgDialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog.show()

        mInputTextMsgDialog.setOnDismissListener {
            showWidget()
        }
    }


    /**
     * Handles only request 1001 from the start button; any denied permission shows a toast and
     * initData does not run.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1001) {
            var bGranted = true
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    bGranted = false
                    break
                }
            }

            if (!bGranted) {
                ToastUtil.showToast(this@ActPush, "没有相机权限无法开始直播")
                return
            }

            initData()
        }
    }

    /**
     * Logs every event to videoView. For negative events: -1307 resumes the pusher, -1301 is
     * ignored, -1302 and -1311 report a missing microphone, and any other shows EVT_MSG from
     * param. Event 1101 calls startPush again, and 1002 reveals the controls and sets pushBegin,
     * which enables link-mic requests.
     */
    override fun onPushEvent(event: Int, param: Bundle?) {
        if (videoView != null) {
            videoView.setLogText(null, param, event)
        }

        Log.e("IM", param.toString())

        // 错误还是要明确的报一下
        if (event < 0) {
            if (event == -1307) {
                PushMgr.getInstance(videoView).onResume()
            } else if (event != -1301) {
                if (event == -1302 || event == -1311) {
                    ToastUtil.showToast(liveApplication.instance(), "未获得麦克风权限")
                } else {
                    val context = liveApplication.instance()
                    // param!! throws if a negative event arrives without a bundle.
                    Toast.makeText(context, param!!.getString("EVT_MSG"), Toast.LENGTH_SHORT).show()
                }
            }
        }

        if (event == 1101) {
            startPush()
        }

        if (event == 1002) {
            ivSpeech.visibility = View.VISIBLE
            ivSwtCamera.visibility = View.VISIBLE
            ivFlash.visibility = View.VISIBLE
            ivViewGift.visibility = View.GONE
            ivBg.visibility = View.GONE
            ivRedPacket.visibility = View.VISIBLE
            ivLinkStatus1.visibility = View.VISIBLE
            tvRequestNum.visibility = View.VISIBLE
            tvRequestNum.text = "${linkers.size}人申请中"
            pushBegin = true
        }


    }

    override fun onNetStatus(status: Bundle?) {
        videoView.setLogText(status, null, 1)
    }

    /**
     * While linked, back opens the cancel-link dialog instead of the exit dialog.
     */
    override fun onBackPressed() {
        if (isLinking) {
            showCancelLinkDialog()
            return
        }
        showConfirmDialog()
    }

    private fun showCancelLinkDialog() {
        val builder = DialogBasic.Builder(this@ActPush, false)
        builder.create()
        builder.setMessage("您正在连麦,是否退出连麦?")
            .setPositiveButton("退出", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    pushPresenter.cancelMixStream("$bizId" + "_" + liveHost)
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }

            })
            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .show()
    }

    /**
     * Confirming reports status "1002" only if pushing had begun, leaves the chat group and
     * finishes; onDestroy then releases the pusher.
     */
    private fun showConfirmDialog() {
        val builder = DialogBasic.Builder(this@ActPush, false)
        builder.create()
        builder.setMessage("是否确定退出直播?")
            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (pushBegin) {
                        pushPresenter.setLiveStatus(liveid, liveHost, "1002")
                    }
                    TCChatRoomMgr.getInstance().quitGroup(mGroupId)
                    finish()
                }

            })
            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .show()
    }


    /**
     * On Lollipop and later, the layout extends under a transparent status bar; on KitKat the
     * translucent-status flag is used; older versions are left unchanged.
     */
    private fun setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * DecimalFormat("#") prints the count with no grouping or decimals, so 1234 shows as "1234".
     */
    private fun setViewerNum() {
        val df = DecimalFormat("#")
        tvViewsNum.text = resources.getString(R.string.format_viewer_number, df.format(viewerNum.toLong()))
    }

    private fun showHostDialog(content: String) {
    }


}
