/*
 * Shows a bottom sheet where the user picks a tip amount from a grid and sends it for a live
 * session. initData fills datas with five fixed amounts and a final custom-amount slot. The
 * adapter click listener and setOtherMoney keep one item marked isClick and store the chosen value
 * in money. Tapping tvTour checks money against a local copy of the gift balance, deducts it, and
 * asks TourPresenter to give the tip; onGiveTour then either restores the balance or broadcasts
 * and saves the reduced one.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualavia.httputils.ctrl.FullyGridLayoutManager
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.TourPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.TourAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.TourMoneyItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.im.TCChatRoomMgr
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActRecharge
import com.eltevan.ldjliveapp.view.TourView
import com.eltevan.ldjliveapp.widget.DialogBasic
import kotlinx.android.synthetic.main.dialog_tour.*

class TourDialog : BottomSheetDialogFragment(), View.OnClickListener,TourView{

    private lateinit var tourPresenter: TourPresenter


    // Indexes 0–4 line up with moneyList and the last index is the custom-amount slot, so both
    // must keep this order.
    val datas = ArrayList<TourMoneyItem>()

    private lateinit var liveId: String

    private lateinit var tourAdapter: TourAdapter

    // Lowered as soon as a tip is sent, so repeated taps are checked against the reduced figure
    // before the server replies.
    var tempbalance: String? = ""

    // -1 means nothing is picked yet, and onClick refuses to send while it holds this value.
    var money = -1f
    val moneyList = arrayOf(1f,10f,50f,100f,500f)

    val otherMoney = "其他金额"

    override fun ShowLodding(msg: String) {
    }

    override fun HideLodding() {
    }

    override fun showToast(msg: String) {
    }

    override fun setUserInfo(info: userInfoItem.userInfo) {
    }

    companion object {
        /**
         * The live id goes through arguments so it survives fragment recreation, and onCreate
         * reads it back under the same "liveid" key.
         */
        fun newInstance(liveid: String): TourDialog {
            val dialogFragment = TourDialog()
            val bundle = Bundle()
            bundle.putString("liveid", liveid)
            dialogFragment.arguments = bundle
            return dialogFragment
        }

    }

    // Takes a custom amount as text, and toFloat throws on non-numeric text. It clears the first
    // selected item, then puts a selected item with the amount in the last slot. For example, "20"
    // sets money to 20f and the last cell shows 20.
    fun setOtherMoney(money:String){
        this.money = money.toFloat()
        val size = datas.size-1
        for(position in 0..size){
            if(datas[position].isClick){
                datas[position].isClick = false
                tourAdapter.notifyItemChanged(position)
                break
            }
        }
        datas[size] = TourMoneyItem(money,true)
        tourAdapter.notifyItemChanged(size)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        if (arguments != null) {
            liveId = arguments!!.getString("liveid")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_tour, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()

        // This is read after initData and before any tip, so the balance check in onClick starts
        // from the stored balance.
        tempbalance = liveApplication.mUserInfo!!.giftbalance

        val manager = FullyGridLayoutManager(context, 3)
        rvAmount.layoutManager = manager

        tourAdapter = TourAdapter(datas)
        rvAmount.adapter = tourAdapter
        rvAmount.itemAnimator = null
        tourAdapter.itemClickListener = (object :TourAdapter.OnItemClickListener{
            override fun onItemClick(itemView: View, position: Int) {
                // With the six default items, lastSite is 5.
                val lastSite = datas.size -1

                // The last slot opens the amount chooser only while it still shows the otherMoney
                // label. Once it holds a custom amount, tapping it does nothing.
                if(position == lastSite && datas[lastSite].amount == otherMoney){
                    val dialog = ChooseMoneyDialog.newInstance()
                    dialog.show(fragmentManager,"chooseMoney")
                    return
                }else if(position == lastSite && datas[lastSite].amount != otherMoney){
                    return
                }

                // This finds the one selected item, and tapping it again changes nothing. If the
                // custom slot was selected, it is reset to the otherMoney label so the chooser can
                // open again.
                for (index in 0..lastSite){
                    if (datas[index].isClick){
                        if (index == position){
                            return
                        }

                        if (index == lastSite){
                            datas[index] = TourMoneyItem(otherMoney,false)

                            tourAdapter.notifyItemChanged(position)
                        }

                        datas[index].isClick = false


                        tourAdapter.notifyItemChanged(index)
                        break
                    }

                }

                datas[position].isClick = true
                // Only positions 0–4 reach this line, matching moneyList's five entries. For
                // example, position 2 sets money to 50f.
                money = moneyList[position]
                tourAdapter.notifyItemChanged(position)

            }
        })

        tvTour.setOnClickListener(this)

    }

    private fun initData() {
        tourPresenter = TourPresenter(this)

        datas.add(TourMoneyItem("1",false))
        datas.add(TourMoneyItem("10",false))
        datas.add(TourMoneyItem("50",false))
        datas.add(TourMoneyItem("100",false))
        datas.add(TourMoneyItem("500",false))
        datas.add(TourMoneyItem(otherMoney,false))

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTour -> {
                if (money == -1f){
                    ToastUtil.showToast(liveApplication.instance(),"请选择金额")
                    return
                }

                // With a balance of "30" and money 50f, the low-balance dialog shows. With "100",
                // tempbalance becomes "50.0" and "50.0" is sent.
                if (tempbalance!!.toFloat()<money){
                    showNoMoneyDialog()
                }else{
                    tempbalance = (tempbalance!!.toFloat()-money).toString()
                    val userid = liveApplication.mUserInfo!!.userid!!
                    tourPresenter.giveTour(liveId,userid,money.toString())
                }


            }
        }
    }

    private fun showNoMoneyDialog() {
        // The negative button closes this tip sheet, and the positive button opens the recharge
        // screen.
        val builder = DialogBasic.Builder(context,false)
        builder.create()
        builder.setMessage("您的礼物币剩余个数不足")
        builder.setNegativeButton("取消",DialogInterface.OnClickListener { dialog, which->
            dismiss()
        })
        builder.setPositiveButton("去充值",DialogInterface.OnClickListener { dialog, which->
            startActivity(Intent(context, ActRecharge::class.java))

        })
        builder.show()

    }

    // On failure, tempbalance is restored from the stored user info to undo the early deduction,
    // and fresh info is requested. On success, the selected item's label goes to the chat room,
    // and the stored balance is lowered by money and saved.
    override fun onGiveTour(response: baseResponse) {
        if (response.success != "true"){
            ToastUtil.showToast(liveApplication.instance(),"打赏失败")
            tempbalance = liveApplication.mUserInfo!!.giftbalance
            tourPresenter.getUserInfo(liveApplication.mUserInfo!!)
        }else{
            ToastUtil.showToast(liveApplication.instance(),"打赏成功")
            val item = datas.filter {
                it.isClick
            }

            TCChatRoomMgr.getInstance().sendTourMessage(item[0].amount)
            liveApplication.mUserInfo!!.giftbalance = (liveApplication.mUserInfo!!.giftbalance!!.toFloat()-money).toString()
            liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, liveApplication.mUserInfo!!)

        }

    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Casts the host to ActLiveDetail and tells it to show its widgets again.
        super.onDismiss(dialog)
        (activity as ActLiveDetail).showWidget()
    }

}
