/*
 * Shows a borderless, undimmed dialog pinned to the top-right that lets the user grab a packet and
 * then opens ActBonuses with the outcome. The live, user and packet ids come from the arguments
 * bundle in onCreate. Tapping the open view builds a GrabPacketPresenter that reports back through
 * the GrabView callbacks this fragment implements. Only onGrabPacket acts on a result; the other
 * callbacks are empty.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.eltevan.ldjliveapp.Presenter.GrabPacketPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.GrabPacketInfo
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.ui.ActBonuses
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.view.GrabView

class OpenBonusesDialog : DialogFragment(),GrabView {
    lateinit var grabPacketPresenter: GrabPacketPresenter
    lateinit var liveId:String
    lateinit var userId:String
    lateinit var packetId:String

    companion object {

        /**
         * The bundle must carry "liveid", "userid" and "packetid" strings, since onCreate reads
         * all three into non-null fields.
         */
        fun newInstance(info: Bundle): OpenBonusesDialog {
            val fragment = OpenBonusesDialog()
            fragment.arguments = info
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, giving a full-width, content-height window anchored right and
        // top.
        dialog.window!!.setGravity(Gravity.RIGHT or Gravity.TOP)
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window.setBackgroundDrawableResource(R.mipmap.trans_bg)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.lightDialog, R.style.AppTheme)
        liveId = arguments.getString("liveid")
        userId = arguments.getString("userid")
        packetId = arguments.getString("packetid")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Called from onCreateView, before the dialog's content is set, which FEATURE_NO_TITLE
        // requires.
        initDialog()
        return inflater!!.inflate(R.layout.dialog_open_bonuses, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        view.findViewById<View>(R.id.viewOpenBonuses).setOnClickListener {
            // When hosted by ActLiveDetail and its timeOut flag is set, the tap does nothing.
            if(activity is ActLiveDetail){
                if((activity as ActLiveDetail).timeOut){
                    return@setOnClickListener
                }
            }
            // A new presenter is made on each accepted tap, so each tap sends its own grabPacket
            // request.
            grabPacketPresenter = GrabPacketPresenter(this@OpenBonusesDialog)
            grabPacketPresenter.grabPacket(liveId,userId,packetId)
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun showToast(msg: String) {
        
    }

    private fun initDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Zero leaves the screen behind the dialog undimmed.
        dialog.window.attributes.dimAmount = 0.0f
    }

    override fun setUserInfo(info: userInfoItem.userInfo) {
    }

    override fun ShowLodding(msg: String) {
    }

    override fun HideLodding() {
    }

    /**
     * ActBonuses always receives both ids. The winner's head image, nickname and value are added
     * only when success is exactly "true", taken from the first root entry. Any exception is
     * printed and skips startActivity and dismiss, so the dialog stays open.
     */
    override fun onGrabPacket(grabPacketInfo: GrabPacketInfo) {
        try {
            val i = Intent(activity as Context, ActBonuses::class.java)
            i.putExtra("liveid", liveId)
            i.putExtra("packetid", packetId)
            if(TextUtils.equals("true",grabPacketInfo.success)){
                val info = grabPacketInfo.root!![0]
                i.putExtra("headImg", info.headimgurl_user)
                i.putExtra("nickName", info.nickname_user)
                i.putExtra("value", info.value)
                // Uses the presenter created by the click handler to refresh the stored user info.
                grabPacketPresenter.getUserInfo(liveApplication.mUserInfo!!);
            }
            startActivity(i)
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
