/*
 * Shows a red-packet dialog where the user types a total amount and a packet count. onViewCreated
 * first sets up the window and then wires the views. The send button checks the input and passes
 * it to sendPacketListener, which the host sets. When the dialog closes, onDismiss calls
 * showWidget on the host if it is an ActLiveDetail or an ActPush. If no listener is set, send taps
 * do nothing.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.app.DialogFragment
import android.content.DialogInterface

import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.RedPacket
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActPush

/**
 * 类名：BonusesDialog
 * 功能描述：发红包弹窗
 */
class BonusesDialog: DialogFragment() {
    companion object {
        fun newInstance() = BonusesDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.lightDialog, R.style.AppTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater!!.inflate(R.layout.dialog_bonuses, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initView()
    }

    private fun initView() {
        // Gives the amount field focus as soon as the dialog shows, so typing goes straight into
        // it.
        view!!.findViewById<EditText>(R.id.etSum).isFocusable = true
        view!!.findViewById<EditText>(R.id.etSum).isFocusableInTouchMode = true
        view!!.findViewById<EditText>(R.id.etSum).requestFocus()

        // Back only dismisses when a dialog exists and is currently showing.
        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if(dialog!=null && dialog!!.isShowing){
                dialog!!.dismiss()
            }
        }

        view!!.findViewById<View>(R.id.viewSendPacket).setOnClickListener {
            // Without a listener, the tap is ignored before any input is checked.
            if (sendPacketListener == null){return@setOnClickListener}
            val sum = view!!.findViewById<EditText>(R.id.etSum).text.toString()
            val number = view!!.findViewById<EditText>(R.id.etNumber).text.toString()
            // Text that does not parse as a float counts as 0 and is rejected, so "abc" gives the
            // amount-must-exceed-zero toast.
            if(sum.isBlank() || (sum.toFloatOrNull() ?: 0f) <= 0) {
                ToastUtil.showToast(activity, "红包金额必须大于0")
                return@setOnClickListener
            }
            if(number.isBlank() || number.toInt() <= 0) {
                ToastUtil.showToast(activity, "红包个数必须大于0")
                return@setOnClickListener
            }
            // The packet count is capped at 100.
            if(number.toInt() > 100) {
                ToastUtil.showToast(activity, "红包个数不能大于100")
                return@setOnClickListener
            }
            // The amount must be at least the count: 5 split into 10 packets is rejected, while 10
            // into 10 passes.
            if(sum.toFloat() < number.toInt()) {
                ToastUtil.showToast(activity, "学习币个数需大于红包个数")
                return@setOnClickListener
            }

            // Disabled before the callback so repeated taps cannot send twice; nothing in this
            // dialog re-enables it.
            view!!.findViewById<View>(R.id.viewSendPacket).isEnabled = false

            sendPacketListener!!.onSendPacket(RedPacket(sum.toFloat(), number.toInt()))
        }
    }

    /**
     * 初始化dialog显示参数
     * 1.无标题
     * 2.是否可以点击外部消失
     * 3.透明背景，去除半透明阴影
     */
    private fun initDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)//设置是否可以通过点击窗口之外的地方关闭dialog


        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // A transparent background plus a dimAmount of 0 removes the dark overlay behind the
        // dialog.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dim: WindowManager.LayoutParams? = dialog.window!!.attributes
        dim!!.dimAmount = 0f// 去除半透明阴影

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Cancel-on-back and cancel-on-outside-touch are set again here, before the superclass
        // call.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Set by the host before showing; onSendPacket receives the amount as a float and the count as
     * an int.
     */
    var sendPacketListener : SendPacketListener?  = null
    interface SendPacketListener {
        fun onSendPacket(packet: RedPacket    )
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Any other host activity gets no callback on dismissal.
        if (activity is ActLiveDetail) {
            (activity as ActLiveDetail).showWidget()
        }else if (activity is ActPush) {
            (activity as ActPush).showWidget()
        }
    }
}
