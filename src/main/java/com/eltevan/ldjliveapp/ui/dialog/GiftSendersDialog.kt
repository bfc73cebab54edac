/*
 * Bottom-anchored dialog listing who sent gifts in one live session. newInstance puts the live id
 * into the arguments, onCreate copies it into liveId, and onActivityCreated passes it to a
 * GiftSendersPresenter built around this dialog. onGetSenders maps each GiftDetailRes entry into a
 * LiveGiftRank.GiftGiverProfile and binds the list to rvSenders. While the view is created, the
 * window is pinned to the bottom at full width and the content slides up into place.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.eltevan.ldjliveapp.Presenter.GiftSendersPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.MyGiftGiverAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.GiftDetailRes
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.GiftSendersView
import kotlinx.android.synthetic.main.dialog_gift_senders.*

class GiftSendersDialog: DialogFragment(), GiftSendersView{

    // Filled from the "liveid" argument in onCreate; reading it before then, or on an instance not
    // made by newInstance, throws because it is lateinit.
    lateinit var liveId: String

    override fun onGetSenders(giftDetailRes: GiftDetailRes) {
        try {
            val items: ArrayList<LiveGiftRank.GiftGiverProfile> = ArrayList()
            // A null root makes !! throw, and the catch below only prints the stack trace, so no
            // adapter is bound.
            giftDetailRes.root!!.let {
                it.forEach { detail->
                    val giverProfile = LiveGiftRank.GiftGiverProfile().apply {
                        livegiftvalue = detail.livegiftvalue
                        nickname = detail.nickname
                        headimgurl = detail.headimgurl
                        liveid = detail.liveid
                        userid = detail.userid
                        livegiftname = detail.livegiftname
                        livegiftpic = detail.livegiftpic
                    }
                    items.add(giverProfile)
                }
                rvSenders.adapter = MyGiftGiverAdapter(items, true)
                rvSenders.overScrollMode = View.OVER_SCROLL_NEVER
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance(liveId: String): GiftSendersDialog {
            var giftSendersDialog = GiftSendersDialog()
            var bundle = Bundle()
            bundle.putString("liveid", liveId)
            giftSendersDialog.arguments = bundle
            return giftSendersDialog
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.GiversDialogStyle);
        arguments?.let {
            liveId = it.getString("liveid")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initDialog()
        val view: View = inflater.inflate(R.layout.dialog_gift_senders, container, false)
        slideToUp(view)
        return view
    }

    // Runs from onCreateView, when the dialog object already exists. With BOTTOM gravity, y raises
    // the window that far above the screen bottom: 48dp converted to pixels.
    private fun initDialog(){
        dialog.setCanceledOnTouchOutside(true)
        val window: Window = dialog.window
        val params: WindowManager.LayoutParams = window.attributes
        params.gravity = Gravity.BOTTOM
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.y = Utils.dp2pxConvertInt(liveApplication.instance(), 48f)
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    // Moves the view from one full view height below its final spot up to zero offset over 200 ms;
    // fillAfter keeps it at the end position after the animation finishes.
    private fun slideToUp(view: View) {
        val slide: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF
                , 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f)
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getData()
    }

    // Builds a fresh presenter on each call and passes this dialog as its view, so calling it
    // again runs searchGiftSenders again for the same liveId.
    fun getData(){
        val giftSendersPresenter = GiftSendersPresenter(this)
        giftSendersPresenter.searchGiftSenders(liveId)
    }

    override fun showToast(msg: String) {

    }

    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }
}
