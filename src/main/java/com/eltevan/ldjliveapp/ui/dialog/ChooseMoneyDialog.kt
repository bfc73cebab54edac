/*
 * Bottom sheet that asks for a custom amount and hands the raw text to the TourDialog tagged
 * "tour" in the activity's support fragment manager, then closes. A TourDialog must be attached
 * under that tag when confirm is tapped.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.R

class ChooseMoneyDialog : BottomSheetDialogFragment() {
    companion object {
        fun newInstance() = ChooseMoneyDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_money, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wired here because the inflated view is available by this point.
        view!!.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Empty input shows a toast and keeps the sheet open.
            if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.etInput).text)){
                ToastUtil.showToast(context, "请输入数量")
                return@setOnClickListener
            }
            // Passed on as text; no number parsing happens here.
            val money = view!!.findViewById<EditText>(R.id.etInput).text.toString()
            val tourDialog = activity!!.supportFragmentManager.findFragmentByTag("tour") as TourDialog
            tourDialog.setOtherMoney(money)
            dismiss()
        }
    }
}
