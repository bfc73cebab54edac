/*
 * A bottom-sheet dialog that lets the viewer pick a gift for a live session and pay for it from
 * their stored learning-coin balance. The live id goes in through the fragment arguments. After
 * the view exists, the presenter asks for the gift list, and onReceiveGifts builds the paged grid
 * from it. Pressing send checks the balance against the gift's value, records which gift was sent
 * and asks the presenter to give it. onGiveGift then works out the new balance locally, shows it,
 * saves it and posts the gift to the chat room.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.content.Intent
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Interface.OnItemClickListener
import com.eltevan.ldjliveapp.Presenter.GiftPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.GiftAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.im.TCChatRoomMgr
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActRecharge
import com.eltevan.ldjliveapp.view.GiftView
import com.eltevan.ldjliveapp.widget.DialogBasic

import kotlinx.android.synthetic.main.dialog_gift.*

import java.math.BigDecimal
import java.text.DecimalFormat

class GiftDialog : BottomSheetDialogFragment(), View.OnClickListener, GiftView {
    private lateinit var liveId: String
    /**
     * Holds the gift list from the presenter; the adapter, the page dots, the send check and
     * onGiveGift all index into this list.
     */
    val datas = ArrayList<GiftItem.liveGift>()
    /**
     * Stays -1 until the adapter reports a tap, and the send button does nothing while it is -1.
     */
    var clickedPosition = -1
    /**
     * Copied from clickedPosition when a gift is sent, so onGiveGift charges and announces the
     * gift that was actually sent even if the selection changes before the response comes back.
     */
    private var sentPosition = -1
    private lateinit var giftPresenter: GiftPresenter
    var firstX: Int? = null
    var firstY: Int? = null
    var resource: Bitmap? = null
    var giftIcon: Bitmap? = null

    companion object {
        fun newInstance(liveId: String): GiftDialog {
            val dialog = GiftDialog()
            val bundle = Bundle()
            // The "liveid" key must match the one onCreate reads back.
            bundle.putString("liveid", liveId)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.BottomDialog, R.style.AppTheme)
        arguments?.apply {
            liveId = getString("liveid")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflating because requestWindowFeature must be called before the dialog's
        // content is set.
        initDialog()
        val view = inflater.inflate(R.layout.dialog_gift, container, false)
        slideToUp(view)
        return view
    }

    private fun initDialog() {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)
        val window = dialog!!.window
        val params = window!!.attributes
        // Pins the window to the bottom at full width, and the transparent background lets the
        // layout's own background show.
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the label picks up a balance changed in the recharge screen.
        // Everything from the first "." onward is cut off, e.g. "120.50" shows as "120".
        var learnCoin = liveApplication.mUserInfo!!.learnbalance.toString();
        if (learnCoin.contains(".")) {
            learnCoin = learnCoin.substring(0, learnCoin.indexOf("."));
        }
        tvCurrency.setText("余额:" + learnCoin + "学习币");
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initEvent()
    }

    private fun initData() {
        giftPresenter = GiftPresenter(this)
        // The result comes back through onReceiveGifts, which builds the grid; the send button has
        // no listener until then.
        giftPresenter.searchLiveGift(null, null)
    }

    private fun initView() {
        // A horizontal grid with two rows, so items fill each column top to bottom and pages
        // scroll sideways.
        val manager = GridLayoutManager(activity, 2)
        manager.orientation = GridLayoutManager.HORIZONTAL
        rvGift.layoutManager = manager
        val adapter = GiftAdapter(datas)
        adapter.itemClickListener = (object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                clickedPosition = position
            }
        })
        rvGift.adapter = adapter
        // Zero durations keep rows from animating when items change.
        rvGift.itemAnimator.changeDuration = 0
        rvGift.itemAnimator.addDuration = 0
        rvGift.itemAnimator.moveDuration = 0
        rvGift.itemAnimator.removeDuration = 0
        (rvGift.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        tvSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (clickedPosition == -1) {
                    return
                }
                var model = datas.get(clickedPosition)
                // Both values are compared as floats; if the balance is too low, a prompt opens
                // and no request is sent.
                if (liveApplication.mUserInfo!!.learnbalance!!.toFloat() < model.livegiftvalue!!.toFloat()) {
                    showNoMoneyDialog()
                    return;
                }
                if (clickedPosition == -1) {
                    ToastUtil.showToast(liveApplication.instance(), "请选择要赠送的礼物")
                    return
                }
                sentPosition = clickedPosition
                // The user id and gift id come from the stored user info and the chosen gift, with
                // an empty final argument.
                giftPresenter.giveGift(liveId, liveApplication.mUserInfo!!.userid!!, datas[clickedPosition].livegiftid!!, "")
            }
        })

        //初始化指示器
        if (datas.size !in 0..8) {
            // The number of dots rounds the page count up at eight gifts per page, e.g. 17 gifts
            // gives 2 + 1 = 3 dots. Dots appear only when there are more than eight gifts.
            var childViewCount = datas.size / 8 + if (datas.size % 8 == 0) 0 else 1
            var size = DensityUtil.dip2px(context, 5f)
            for (i in 1..childViewCount) {
                var view = TextView(context)
                var params = LinearLayout.LayoutParams(size, size)
                params.rightMargin = DensityUtil.dip2px(context, 3f)
                view.setBackgroundResource(R.drawable.bg_round)
                llContainer.addView(view, params)
            }
        }
        val pagerSnap = LinearSnapHelper()
        // Snaps scrolling to the nearest item rather than stopping midway.
        pagerSnap.attachToRecyclerView(rvGift)
        rvGift.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                // Subtracting one fits the inclusive range; with no dots the range 0..-1 is empty
                // and the loop does nothing.
                var childCount = llContainer.childCount - 1
                for (i in 0..childCount) {
                    // Eight items fill each page, so position / 8 is the page of the first
                    // visible item, e.g. position 6 is page 0. Only the dot with that index
                    // turns white; every other dot is reset.
                    llContainer.getChildAt(i).setBackgroundResource(if (i == firstVisibleItemPosition / 8) R.drawable.bg_round_white else R.drawable.bg_round)
                }
            }
        })
        var learnCoin = liveApplication.mUserInfo!!.learnbalance.toString();
        if (learnCoin.contains(".")) {
            learnCoin = learnCoin.substring(0, learnCoin.indexOf("."));
        }
        // Uses the same truncation as onResume, but writes the bare number without the label text.
        tvCurrency.setText(learnCoin);
    }

    private fun slideToUp(view: View) {
        // Moves the view from one full height of itself below its place up to its place.
        val slide = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f)
        slide.duration = 200
        // fillAfter keeps the end position after the 200 ms animation finishes.
        slide.fillAfter = true
        slide.isFillEnabled = true
        view.startAnimation(slide)
        slide.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
    }

    private fun initEvent() {
        tvCharge.setOnClickListener(this)
        iv_gift_close.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_gift_close -> dismiss()
            R.id.tvCharge -> {
                showChargeDialog()
            }
        }
    }

    private fun showChargeDialog() {
        // Returning from this activity resumes the dialog, and onResume then redraws the balance.
        startActivity(Intent(context, ActRecharge::class.java))
    }

    override fun onReceiveGifts(gifts: GiftItem) {
        // Appends rather than replaces, so a second delivery would duplicate the gifts and add
        // more dots. A failure in initView is only printed.
        datas.addAll(gifts.root!!)
        try {
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 展示余额不足时的提示框
     */
    private fun showNoMoneyDialog() {
        // Shown when the send check finds the balance too low.
        var builder = DialogBasic.Builder(context, false);
        builder.create();
        builder.setMessage("您的学习币剩余个数不足")
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The listener interface has no dismiss, so this call closes the whole gift
                // dialog, not just the prompt.
                dismiss()
            }
        })
        builder.setPositiveButton("去充值", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                startActivity(Intent(context, ActRecharge::class.java))
            }
        })
        builder.show();
    }

    override fun onGiveGift(response: baseResponse) {
        // The server reports success as the string "true"; any other value leaves the balance
        // untouched.
        if (TextUtils.equals("true", response.success)) {
            try {
                ToastUtil.showToast(liveApplication.instance(), "发送成功")
                // Announces the sent gift to the chat room so others in the live session see it.
                TCChatRoomMgr.getInstance().sendGiftMessage(datas[sentPosition])
                // The new balance is worked out locally as stored balance minus gift value.
                // BigDecimal keeps the exact remainder, e.g. 100 - 9.5 = 90.5
                // gives "90.5".
                var learnCoin = BigDecimal(liveApplication.mUserInfo!!.learnbalance!!).subtract(BigDecimal(datas[sentPosition].livegiftvalue!!.toString()));
                var format = learnCoin.toPlainString();
                var learnCoinNoPoint = format;
                // The exact string replaces the stored balance and is persisted below, so later
                // reads and the send check use it.
                liveApplication.mUserInfo!!.learnbalance = format;
                // The label drops the fraction, e.g. "90.5" shows as "90", while the stored value
                // keeps it.
                if (format.contains(".")) {
                    learnCoinNoPoint = learnCoinNoPoint.substring(0, learnCoinNoPoint.indexOf("."));
                }
                tvCurrency.setText(learnCoinNoPoint)
                // Saves the changed user info under the user-info preference key, so the new
                // balance outlasts this dialog.
                liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, liveApplication.mUserInfo!!)
            } catch (e: Exception) {
                e.printStackTrace();
            }
        } else {
            // Shows the server's message; no balance change or chat message follows.
            ToastUtil.showToast(liveApplication.instance(), response.msg)
        }
    }

    /**
     * These view callbacks from the presenter are left empty here.
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {

    }

    override fun ShowLodding(msg: String) {
    }

    override fun showToast(msg: String) {
    }

    override fun HideLodding() {
    }

    /**
     * Expects the host activity to be ActLiveDetail, since it casts to that type to restore its
     * widgets.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        (activity as ActLiveDetail).showWidget();
    }

}
