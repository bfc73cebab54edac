/*
 * Shows a bottom dialog for sending gifts in a live room. GiftPresenter loads the gift list into
 * onReceiveGifts, which builds a paged horizontal grid. The user either sends the selected gift
 * directly or drags across a drawing board to stamp copies of its icon, which builds up a group of
 * gifts. A local balance string, tempbalance, is debited before each send and credited back in
 * onGiveGift when the server reports failure. Drawn stamps are counted in map and totalMenoy by
 * setGiftList, and their points are kept in allpoint; a successful send clears all three. A
 * countdown timer keeps a repeat-send button up for 2.6 seconds after each single send.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualavia.httputils.ctrl.ShaderView
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Interface.OnItemClickListener
import com.eltevan.ldjliveapp.Presenter.GiftPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.GiftAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.giftCountItem
import com.eltevan.ldjliveapp.entity.giftGroupItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.im.TCChatRoomMgr
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActRecharge
import com.eltevan.ldjliveapp.view.GiftView
import com.eltevan.ldjliveapp.widget.DialogBasic
import com.eltevan.ldjliveapp.widget.LeftCoinTextView
import java.io.UnsupportedEncodingException
import java.text.DecimalFormat
import android.app.DialogFragment

/**
 * 礼物对话框
 */
class FtGiftDialog : DialogFragment(), View.OnClickListener, GiftView, View.OnTouchListener {

    /**
     * Set asynchronously by Glide when a gift is tapped; onTouch draws nothing while it is null.
     */
    var mBitmap: Bitmap? = null
    var paint: Paint? = null
    /**
     * Draws into bitmap1, the image drawGift displays; both are replaced with a blank board after
     * a successful send.
     */
    var canvas: Canvas? = null
    var bitmap1: Bitmap? = null
    var giftIcon: Bitmap? = null
    var resource: Bitmap? = null
    /**
     * Index into datas of the selected gift; -1 means nothing is selected, and the send handlers
     * return early before indexing.
     */
    var clickedPosition: Int = -1
    var tvTitle: TextView? = null
    var drawGift: ImageView? = null
    var svDraw: ShaderView? = null
    private lateinit var liveId: String
    private lateinit var giftPresenter: GiftPresenter
    /**
     * Summed value of every stamp drawn since the last successful send; each gift value is
     * converted with toInt before it is added.
     */
    var totalMenoy: Int? = 0
    // 定时器
    internal var mc: MyCountDownTimer? = null
    /**
     * Number of stamps on the board; onTouch stops stamping at 50 and a successful send resets it
     * to 0.
     */
    var total: Int? = 0
    /**
     * Empty on the single-gift path; on the group path it holds "id,count" pairs joined with "|".
     */
    var giftinfo: String? = ""
    /**
     * Local balance copy, debited when a send starts and credited back when the response fails.
     */
    var tempbalance: String? = ""
    val datas = ArrayList<GiftItem.liveGift>()
    //记录每次送礼物的点
    private val allpoint = mutableListOf<giftGroupItem.PointItem>()
    /**
     * Stamp counts keyed by gift id; a non-empty map makes tvSend send a group instead of a single
     * gift.
     */
    val map = HashMap<String, giftCountItem>()
    /**
     * Incremented on each repeat send and set back to 2 whenever the timer's finish logic runs.
     */
    private var clickTimes = 2
    /**
     * Set by onTick, so onFinish swaps the buttons back only if the countdown actually ticked.
     */
    private var isContinteFinish = false
    /**
     * Reference point for the next stamp: the press position, then the position of the latest
     * stamp placed during a move.
     */
    var firstX: Int? = null
    var firstY: Int? = null

    /**
     * Stores the refreshed user info globally and persists it, then shows the balance with any
     * fraction cut off, e.g. "120.50" is shown as "120".
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info
        var tempGiftBalance = liveApplication.mUserInfo!!.giftbalance.toString()
        if (tempGiftBalance.contains(".")) {
            tempGiftBalance = tempGiftBalance.substring(0, tempGiftBalance.indexOf("."))
        }

        // If the view is already gone, the null assertion throws and the exception is caught and
        // printed here.
        try {
            liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, info)
            view!!.findViewById<LeftCoinTextView>(R.id.tvCurrency).text = "余额:" + tempGiftBalance + "礼物币"
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Turns a drag on the board into a trail of gift-icon stamps. Each stamp is drawn onto
     * bitmap1, counted through setGiftList and recorded as a point for the group message.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            // Only records where the press started; a plain tap places its single stamp on
            // ACTION_UP.
            MotionEvent.ACTION_DOWN //记下最开始按下的坐标
            -> {
                firstX = event.x.toInt()
                firstY = event.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                if (mBitmap != null && total!! < 50) {
                    // A stamp is placed only once the finger is more than one icon width or height
                    // away from the last one. E.g. with a 60 px icon, moving from x=100 to x=170
                    // stamps once and moves the reference to 170.
                    if (Math.abs(firstX!! - event.x.toInt()) > mBitmap!!.width || Math.abs(firstY!! - event.y.toInt()) > mBitmap!!.height) {
                        // The icon is drawn with its top-left corner at the touch point.
                        canvas!!.drawBitmap(mBitmap!!, event.x.toFloat(), event.y.toFloat(), paint)
                        drawGift!!.setImageBitmap(bitmap1)

                        val pointItem = giftGroupItem.PointItem()
                        pointItem.x = event.x.toInt().toString()
                        pointItem.y = event.y.toInt().toString()
                        pointItem.imgurl = datas[clickedPosition].livegiftpic

                        allpoint.add(pointItem)

                        setGiftList()
                        firstX = event.x.toInt()
                        firstY = event.y.toInt()
                        total = total!! + 1
                    }
                }
            }
            MotionEvent.ACTION_UP -> {

                // Release always adds one more stamp below the cap, even when it is close to the
                // previous one.
                if (total!! < 50 && mBitmap != null) {
                    canvas!!.drawBitmap(mBitmap!!, event.x.toFloat(), event.y.toFloat(), paint)
                    drawGift!!.setImageBitmap(bitmap1)
                    setGiftList()

                    val pointItem = giftGroupItem.PointItem()
                    // Stored as float strings such as "123.5", while move points are stored as
                    // integer strings.
                    pointItem.x = event.x.toString()
                    pointItem.y = event.y.toString()
                    pointItem.imgurl = datas[clickedPosition].livegiftpic

                    allpoint.add(pointItem)

                    total = total!! + 1
                }
            }
        }
        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // listener.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.BottomDialog, R.style.AppTheme)
        if (arguments != null) {
            // liveId is lateinit and set only from the "liveid" argument, which newInstance
            // supplies; sending reads it.
            liveId = arguments!!.getString("liveid")!!
        }
        // Starting snapshot of the balance that the send handlers check and debit locally.
        tempbalance = liveApplication.mUserInfo!!.giftbalance
    }

    override fun onCreateView(inflater: LayoutInflater
                              , container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initDialog()
        // 2600 ms with 100 ms ticks, so the button label counts down from about 26 in tenths of a
        // second.
        mc = MyCountDownTimer(2600, 100)
        val view = inflater.inflate(R.layout.dialog_ftgift, container, false)
        tvTitle = view.findViewById(R.id.tvTitle)
        drawGift = view.findViewById(R.id.draw_gift)
        svDraw = view.findViewById(R.id.sv_draw)
        val dm = resources.displayMetrics
        val screenWith = dm.widthPixels
        val screenHeight = dm.heightPixels


        resource = BitmapFactory.decodeResource(resources, R.mipmap.trans_bg)
        // Board size is the screen width by the screen height minus 260 dp, e.g. 1080x1920 at
        // density 3 gives 1080x1140.
        bitmap1 = Bitmap.createBitmap(screenWith, screenHeight - Utils.dip2px(liveApplication.instance(), 260f), Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap1!!)
        paint = Paint()
        canvas!!.drawBitmap(resource!!
                , Matrix(), paint)

        val drawable = resources.getDrawable(R.mipmap.trans_bg)
        // This local mBitmap shadows the field, so the field is not set here.
        val mBitmap = (drawable as BitmapDrawable).bitmap
        canvas!!.drawBitmap(mBitmap, 200f, 200f, paint)

        val drawable2 = resources.getDrawable(R.mipmap.trans_bg)
        val mBitmap2 = (drawable2 as BitmapDrawable).bitmap
        canvas!!.drawBitmap(mBitmap2, 10f, 60f, paint)
        drawGift!!.setImageBitmap(bitmap1)

        // The panel slides up from below its own height as it appears.
        slideToUp(view)


        return view
    }

    /**
     * Runs from onCreateView, once the fragment's dialog exists but before its content is set,
     * which requestWindowFeature requires.
     */
    private fun initDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        val wl = window.attributes
        // Pins the window to the bottom at full width, with height following the layout.
        wl.gravity = Gravity.BOTTOM
        wl.width = WindowManager.LayoutParams.MATCH_PARENT//宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT//高度
        window.attributes = wl
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Refreshes the shown balance from the global user info on every resume, including after
     * returning from ActRecharge.
     */
    override fun onResume() {
        super.onResume()
        var tempGiftBalance = liveApplication.mUserInfo!!.giftbalance.toString()
        if (tempGiftBalance.contains(".")) {
            tempGiftBalance = tempGiftBalance.substring(0, tempGiftBalance.indexOf("."))
        }

        view!!.findViewById<LeftCoinTextView>(R.id.tvCurrency).text = "余额:" + tempGiftBalance + "礼物币"

    }

    /**
     * The list itself is built later, in initView, once the presenter delivers gifts to
     * onReceiveGifts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initEvent()
    }

    private fun initData() {
        giftPresenter = GiftPresenter(this)
        giftPresenter.searchLiveGift(null, null)
    }

    /**
     * Builds the gift grid, the send and repeat-send handlers, and the page dots; it needs the
     * view, so it runs only from onReceiveGifts.
     */
    private fun initView() {
        // Two rows scrolling horizontally; the page logic below assumes 8 gifts per page.
        val gridManager = GridLayoutManager(activity, 2)
        gridManager.orientation = GridLayoutManager.HORIZONTAL
        view!!.findViewById<RecyclerView>(R.id.rvGift).layoutManager = gridManager
        val adapter = GiftAdapter(datas)
        adapter.itemClickListener = (object : OnItemClickListener {

            override fun onItemClick(view: View, position: Int) {

                // The icon arrives asynchronously; until onResourceReady runs, mBitmap keeps
                // whatever it held before.
                Glide.with(dialog!!.context)
                        .asBitmap()
                        .load(datas[position].livegiftpic)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                mBitmap = resource
                            }
                        })

                clickedPosition = position

                // Runs the finish logic directly to reset repeat-send state, and the next two
                // lines force the send button back in place.
                mc!!.onFinish()
                this@FtGiftDialog.view!!.findViewById<TextView>(R.id.tvSend).visibility = View.VISIBLE
                this@FtGiftDialog.view!!.findViewById<Button>(R.id.btn_continue_click).visibility = View.GONE
            }
        })
        view!!.findViewById<RecyclerView>(R.id.rvGift).adapter = adapter
        // Zero durations make item changes redraw without animation.
        view!!.findViewById<RecyclerView>(R.id.rvGift).itemAnimator.changeDuration = 0
        view!!.findViewById<RecyclerView>(R.id.rvGift).itemAnimator.addDuration = 0
        view!!.findViewById<RecyclerView>(R.id.rvGift).itemAnimator.moveDuration = 0
        view!!.findViewById<RecyclerView>(R.id.rvGift).itemAnimator.removeDuration = 0
        (view!!.findViewById<RecyclerView>(R.id.rvGift).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        // With an empty map, sends the selected gift by id and switches to the repeat button with
        // a fresh countdown. Otherwise it sends the drawn group as giftinfo with an empty gift id.
        view!!.findViewById<TextView>(R.id.tvSend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (clickedPosition == -1) {
                    return
                }

                // Even on the group path, the single selected gift's value is checked first,
                // before the group total.
                if (tempbalance!!.toFloat() < datas[clickedPosition].livegiftvalue!!.toFloat()) {
                    showNoMoneyDialog()
                    return
                }

                if (clickedPosition == -1) {
                    ToastUtil.showToast(dialog!!.context, "请选择要赠送的礼物")
                    return
                }
                if (map.isEmpty()) {
                    // Optimistic debit; e.g. a balance of "100" and a gift worth 30 leave "70.0".
                    // onGiveGift adds it back on failure.
                    tempbalance = tempbalance!!.toFloat().minus(datas[clickedPosition].livegiftvalue!!.toFloat()).toString()
                    giftPresenter.giveGift(liveId, liveApplication.mUserInfo!!.userid!!, datas[clickedPosition].livegiftid!!, giftinfo!!)
                    view!!.findViewById<Button>(R.id.btn_continue_click).visibility = View.VISIBLE
                    // Cancelling before start restarts the 2.6 s countdown from the full length.
                    mc!!.cancel()
                    mc!!.start()
                    view!!.findViewById<TextView>(R.id.tvSend).visibility = View.GONE
                } else {


                    if (tempbalance!!.toFloat() < totalMenoy!!) {
                        showNoMoneyDialog()
                        return
                    }
                    tempbalance = tempbalance!!.toFloat().minus(totalMenoy!!).toString()

                    giftinfo = ""
                    // E.g. 3 stamps of gift A and 1 of gift B give "A,3|B,1"; the order follows
                    // HashMap iteration.
                    for ((_, value) in map) {
                        if (TextUtils.isEmpty(giftinfo)) {
                            giftinfo = value.giftId + "," + value.count.toString()
                        } else {
                            giftinfo = giftinfo + "|" + value.giftId + "," + value.count.toString()
                        }

                    }

                    giftPresenter.giveGift(liveId, liveApplication.mUserInfo!!.userid!!, "", giftinfo!!)
                }
            }
        })

        // Repeats the single-gift send while the countdown runs; it does nothing once stamps are
        // in map.
        view!!.findViewById<Button>(R.id.btn_continue_click).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (clickedPosition == -1) {
                    return
                }

                if (tempbalance!!.toFloat() < datas[clickedPosition].livegiftvalue!!.toFloat()) {
                    showNoMoneyDialog()
                    return
                }

                if (clickedPosition == -1) {
                    ToastUtil.showToast(dialog!!.context, "请选择要赠送的礼物")
                    return
                }
                if (map.isEmpty()) {
                    tempbalance = tempbalance!!.toFloat().minus(datas[clickedPosition].livegiftvalue!!.toFloat()).toString()
                    giftPresenter.giveGift(liveId, liveApplication.mUserInfo!!.userid!!, datas[clickedPosition].livegiftid!!, giftinfo!!)
                    mc!!.cancel()
                    mc!!.start()
                    clickTimes += 1
                }
            }
        })

        // One indicator dot per page of 8 gifts
        val totalSize = datas.size
        // Dots are added only for more than 8 gifts; e.g. 19 gifts give remainder 3 and so 3 dots,
        // while 16 give 2.
        if (totalSize < 0 || 8 < totalSize) {
            val remainder = totalSize % 8
            val l = DensityUtil.dip2px(dialog!!.context, 5f)
            val maxCount = if (remainder == 0)
                totalSize / 8
            else
                totalSize / 8 + 1
            for (i in 1..maxCount) {
                // This local view shadows the fragment's view, hence the explicit this.view below.
                val view = TextView(dialog!!.context)
                val params = LinearLayout.LayoutParams(l, l)
                params.rightMargin = DensityUtil.dip2px(dialog!!.context, 3f)
                view.setBackgroundResource(R.drawable.bg_round)
                this.view!!.findViewById<LinearLayout>(R.id.llContainer).addView(view, params)
            }
        }

//        查找给定视图的最佳对齐位置
        LinearSnapHelper().attachToRecyclerView(view!!.findViewById(R.id.rvGift))

        view!!.findViewById<RecyclerView>(R.id.rvGift).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Page index is the first visible position divided by 8, e.g. position 9 lights
                // dot 1.
                val firstPosition = gridManager.findFirstVisibleItemPosition()

                val childCount = view!!.findViewById<LinearLayout>(R.id.llContainer).childCount
                if (childCount <= 0) {
                    return
                }

                for (i in 0 until childCount) {
                    // 当前页的指示点显示白色
                    val resId = if (i == firstPosition / 8) R.drawable.bg_round_white else R.drawable.bg_round
                    view!!.findViewById<LinearLayout>(R.id.llContainer).getChildAt(i).setBackgroundResource(resId)
                }
            }
        })

        var tempGiftBalance = liveApplication.mUserInfo!!.giftbalance.toString()
        if (tempGiftBalance.contains(".")) {
            tempGiftBalance = tempGiftBalance.substring(0, tempGiftBalance.indexOf("."))
        }

        view!!.findViewById<LeftCoinTextView>(R.id.tvCurrency).text = "余额:" + tempGiftBalance + "礼物币"
    }

    /**
     * 开启top向顶部的动画
     *
     * @param view
     */
    private fun slideToUp(view: View) {
        // Moves from one full own-height below to its resting place in 200 ms; fillAfter keeps the
        // end position.
        val slide = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        slide.duration = 200
        slide.fillAfter = true
        slide.isFillEnabled = true
        view.startAnimation(slide)

        slide.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }
        })
    }

    private fun initEvent() {
        // Both clicks are routed to onClick below.
        view!!.findViewById<TextView>(R.id.tvCharge).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_gift_close).setOnClickListener(this)

        // 添加画板滑动
        drawGift!!.setOnTouchListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCharge -> showChargeDialog()
            // Dismissing also runs onDismiss, which stops the timer and calls the host's
            // showWidget.
            R.id.iv_gift_close -> this.dismiss()
        }
    }

    private fun showChargeDialog() {
        val intent = Intent(dialog!!.context, ActRecharge::class.java)
        startActivity(intent)
    }

    /**
     * Appends the received gifts and builds the list; any exception from initView, such as a
     * missing view, is only printed.
     */
    override fun onReceiveGifts(gifts: GiftItem) {
        datas.addAll(gifts.root!!)
        try {
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * These GiftView callbacks have no effect in this dialog.
     */
    override fun showToast(msg: String) {

    }

    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }

    /**
     * Cancel dismisses this whole gift dialog; the recharge button opens ActRecharge and leaves
     * the dialog open.
     */
    private fun showNoMoneyDialog() {
        val builder = DialogBasic.Builder(dialog!!.context, false)
        builder.create()
        builder.setMessage("您的礼物币剩余个数不足")
        builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialogInterface, i ->
            dismiss()
        })
        builder.setPositiveButton("去充值", DialogInterface.OnClickListener { dialogInterface, i ->
            val intent = Intent(dialog!!.context, ActRecharge::class.java)
            startActivity(intent)
        })
        builder.show()
    }

    @Throws(UnsupportedEncodingException::class)
    override fun onGiveGift(response: baseResponse) {
        // giftinfo is empty only on the single-gift path, so a group is worth its total.
        val sentValue = if (TextUtils.isEmpty(giftinfo)) datas[clickedPosition].livegiftvalue!!.toFloat() else totalMenoy!!.toFloat()

        // Success is the string "true"; anything else goes to the refund branch.
        if (TextUtils.equals("true", response.success)) {
            // 更新礼物币余额
            // 赠送礼物发送消息给直播间
            tvTitle!!.text = "礼物"
            ToastUtil.showToast(dialog!!.context, "发送礼物成功")
            total = 0
            if (TextUtils.isEmpty(giftinfo)) {
                // Single-gift path: the chat room gets the selected gift item itself.
                TCChatRoomMgr.getInstance().sendGiftMessage(datas[clickedPosition])
            } else {
                // Group path: the message carries the total value, every stamp point and the
                // sender's screen size in pixels.
                val giftItem = giftGroupItem()
                giftItem.giftImg = ""
                giftItem.giftLearnbalance = totalMenoy.toString()
                giftItem.points = allpoint

                val dm = resources.displayMetrics
                giftItem.width = dm.widthPixels.toString()
                giftItem.height = dm.heightPixels.toString()

                TCChatRoomMgr.getInstance().sendGiftGroupMessage(giftItem)

                allpoint.clear()
            }

            // 清理画板
            resource = BitmapFactory.decodeResource(resources, R.mipmap.trans_bg)
            // The new blank board takes the ImageView's current size rather than the screen-based
            // size used in onCreateView.
            bitmap1 = Bitmap.createBitmap(drawGift!!.width, drawGift!!.height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap1!!)
            drawGift!!.setImageBitmap(bitmap1)

            giftinfo = ""
            map.clear()
            totalMenoy = 0

            // New balance is the global balance minus what was sent, formatted without decimals;
            // e.g. 100 - 30 gives "70".
            val tempGiftBalance = liveApplication.mUserInfo!!.giftbalance!!.toFloat().minus(sentValue)
            val strResult = DecimalFormat("#").format(tempGiftBalance)
            var strTempGiftBalance = strResult.toString()
            liveApplication.mUserInfo!!.giftbalance = strResult
            if (strResult.contains(".")) {
                strTempGiftBalance = strTempGiftBalance.substring(0, strTempGiftBalance.indexOf("."))
            }

            // Asks the presenter for fresh user info after the local update.
            giftPresenter.getUserInfo(liveApplication.mUserInfo!!)

        } else {
            Log.d("response.msg", response.msg)
            // Credits the failed send back to the local balance.
            tempbalance = tempbalance!!.toFloat().plus(sentValue).toString()
            ToastUtil.showToast(dialog!!.context, response.msg)
        }

    }

    /**
     * Cancelling the timer stops ticks from touching the view after dismissal; the host must be an
     * ActLiveDetail, or the cast throws.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        mc?.cancel()
        if (activity != null) {
            val activity = activity as ActLiveDetail
            activity?.let{
                activity.showWidget()
            }
        }
    }

    /**
     * 记录选中礼物的数量并累计总价
     */
    fun setGiftList() {
        // Adds one stamp of the selected gift: it creates or increments that gift's count and adds
        // its value to totalMenoy. E.g. two stamps of a gift worth 30 give count 2 and a title of
        // "60".
        val giftItem = giftCountItem()

        if (!map.containsKey(datas[clickedPosition].livegiftid)) {
            giftItem.giftId = datas[clickedPosition].livegiftid
            giftItem.count = 1
            totalMenoy = totalMenoy!! + datas[clickedPosition].livegiftvalue!!.toInt()
            map[datas[clickedPosition].livegiftid!!] = giftItem
        } else {
            val giftItemtemp = map[datas[clickedPosition].livegiftid!!]
            giftItemtemp!!.giftId = datas[clickedPosition].livegiftid
            val tempCount = giftItemtemp.count!!
            giftItemtemp.count = tempCount + 1
            totalMenoy = totalMenoy!! + datas[clickedPosition].livegiftvalue!!.toInt()
            map.remove(datas[clickedPosition].livegiftid!!)
            map[datas[clickedPosition].livegiftid!!] = giftItemtemp

        }

        // The title shows the running total until a successful send sets it back to "礼物".
        tvTitle!!.text = totalMenoy.toString()
    }

    /**
     * onTick relabels the repeat-send button with the remaining tenths of a second; onFinish
     * restores the send button, but only after at least one tick.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            clickTimes = 2
            if (isContinteFinish) {
                isContinteFinish = false
                if (view!!.findViewById<Button>(R.id.btn_continue_click) != null &&
                        view!!.findViewById<TextView>(R.id.tvSend) != null) {
                    view!!.findViewById<Button>(R.id.btn_continue_click).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.tvSend).visibility = View.VISIBLE
                }

            }
        }

        override fun onTick(millisUntilFinished: Long) {
            isContinteFinish = true
            if (view!!.findViewById<Button>(R.id.btn_continue_click) != null) {
                // E.g. 1500 ms remaining shows 15 under the label.
                view!!.findViewById<Button>(R.id.btn_continue_click).text = "连送\n${millisUntilFinished / 100}"
            }

        }
    }

    companion object {

        /**
         * Stores liveId under "liveid", the key onCreate reads back.
         */
        fun newInstance(liveId: String): FtGiftDialog {
            val fragment = FtGiftDialog()
            val bundle = Bundle()
            bundle.putString("liveid", liveId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
