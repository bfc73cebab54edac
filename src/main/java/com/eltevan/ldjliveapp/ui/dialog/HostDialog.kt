/*
 * Shows the host's profile card for a live session: name, intro and a circular avatar, all taken
 * from the liveDetailItem.liveItem stored in the arguments under "detail". Tapping iv_close
 * dismisses the card. On any dismissal, the owning ActLiveDetail or ActPush is told to show its
 * widgets again.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.RedPacket
import com.eltevan.ldjliveapp.entity.liveDetailItem
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActPush
import kotlinx.android.synthetic.main.dialog_host.*

class HostDialog : DialogFragment() {

    var liveDetail: liveDetailItem.liveItem? = null

    var sendPacketListener: SendPacketListener? = null

    companion object {
        /**
         * Uses the caller's Bundle unchanged as the arguments, so it must hold the "detail" entry
         * that onCreate reads.
         */
        fun newInstance(info: Bundle): HostDialog {
            var hostDialog = HostDialog()
            hostDialog.arguments = info
            return hostDialog
        }
    }

    // Contract for handing a RedPacket out of this dialog; a host registers an implementation
    // through sendPacketListener.
    interface SendPacketListener {
        fun onSendPacket(packet: RedPacket)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.lightDialog, R.style.AppTheme)
        liveDetail = arguments.getSerializable("detail") as liveDetailItem.liveItem?
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.dialog_host, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initView()
        // liveDetail must be set by now; a missing "detail" argument makes these !! calls throw.
        tv_user_name.text = liveDetail!!.nickname
        tv_intro.text = liveDetail!!.intro
        var requestManager = Glide.with(liveApplication.instance())
        val requestOptions: RequestOptions = RequestOptions()
                .transform(CircleCrop())
        // TextUtils.isEmpty treats null and "" the same, so both fall back to the launcher icon,
        // still circle-cropped.
        if (!TextUtils.isEmpty(liveDetail!!.headimgurl)){
            requestManager.load(liveDetail!!.headimgurl).apply(requestOptions).into(iv_icon)
        }else{
            requestManager.load(R.mipmap.ic_launcher).apply(requestOptions).into(iv_icon)
        }
    }

    private fun initView(){
        iv_close.setOnClickListener {
            // The guard skips dismiss when there is no dialog or it is already hidden.
            if (dialog!= null &&dialog.isShowing){
                dialog.dismiss()
            }
        }
    }

    private fun initDialog(){
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val window: Window = dialog.window
        val wlp = window.attributes

        wlp.dimAmount = 0f


    }

    // Runs on every dismissal, whether from an outside tap or the close button; hosts other than
    // the two checked activities get no callback.
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (activity is ActLiveDetail){
            (activity as ActLiveDetail).showWidget()
        }else if (activity is ActPush){
            (activity as ActPush).showWidget()
        }

    }
}
