/*
 * Shows the user's bank cards in a refreshable list, in one of two modes chosen by the "type"
 * extra. In mode 0, tapping a card asks to unbind it. In any other mode, tapping a card returns it
 * to the caller. MyBankPresenter fetches the data and reports back through checkPw, setBankList,
 * delUserBank and checkPassword, and each call to onResume refreshes the password flag and the
 * card list. The add button either opens the payment password dialog or sends the user to set up a
 * password, depending on the flag set by checkPw.
 */
package com.eltevan.ldjliveapp.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.hgj.paydialog.view.PayDialog
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.MyBankPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.BankListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.userBankItem
import com.eltevan.ldjliveapp.view.MyBankView
import com.eltevan.ldjliveapp.widget.DialogBasic
import java.util.ArrayList

class ActMyBankCard : BaseActivity(),PayDialog.PayInterface ,MyBankView, View.OnClickListener{

    /**
     * Created in onCreate before initView, because initView already requests the list through it,
     * and every callback dereferences it with !!.
     */
    var lPresenter:MyBankPresenter ?= null
    /**
     * Assigned only by a successful setBankList. onRefresh checks isInitialized before clearing
     * it, because a refresh can run before any successful load.
     */
    private lateinit var datas:ArrayList<userBankItem.bankItem>
    var adapter : BankListAdapter?= null
    var payDialog: PayDialog? =null

    /**
     * Starts false, so the add button opens password setup until checkPw reports a password.
     */
    var bHas: Boolean? = false
    //0为编辑 1为选择
    var type: Int? = 0

    /**
     * Position of the card picked for unbinding. delUserBank removes this index once the server
     * confirms.
     */
    private var clickedPostion = 0

    /**
     * Success is the string "true". For example, after confirming an unbind on the card at
     * position 2, a "true" reply removes datas[2] and redraws the whole list.
     */
    override fun delUserBank(data: baseResponse) {
        if(data.success.equals("true")){
            ToastUtil.showToast(this,"解绑成功")
            datas.remove(datas.get(clickedPostion))
            adapter!!.notifyDataSetChanged()
        }else{
            ToastUtil.showToast(this,data.msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_my_bank_card)

        val title = getString(R.string.title_my_bank_card)

        initTitle(title,this,false)

        val extras = intent.extras
        if(extras != null){
            // getInt yields 0 when the key is absent, so a missing "type" means edit mode.
            type = extras.getInt("type")
        }

        lPresenter = MyBankPresenter(this)
        initView()
        initEvent()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from ActSettingPayPw or ActAddBankCard picks up the
        // new password state and card list.
        lPresenter!!.checkHasPw(liveApplication.mUserInfo!!.userid!!)
        lPresenter!!.getBankList(liveApplication.mUserInfo!!.userid!!)
    }

    fun initView(){
        val manager = LinearLayoutManager(this)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<XRecyclerView>(R.id.rv_recycler)!!.layoutManager = manager

        findViewById<XRecyclerView>(R.id.rv_recycler)!!.setRefreshProgressStyle(22)
        findViewById<XRecyclerView>(R.id.rv_recycler)!!.setLoadingMoreProgressStyle(7)

        findViewById<XRecyclerView>(R.id.rv_recycler)!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a one-second delay, empties the shown list and requests fresh data.
                // setBankList later installs a new list and a new adapter.
                Handler().postDelayed({
                    if (::datas.isInitialized) datas.clear()
                    adapter?.notifyDataSetChanged()
                    lPresenter!!.getBankList(liveApplication.mUserInfo!!.userid!!)
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.refreshComplete()
                    findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(false,1)
                }, 1000)

            }

            // There is no paging, so load-more only stops the spinner.
            override fun onLoadMore() {
                findViewById<XRecyclerView>(R.id.rv_recycler)!!.refreshComplete()
                findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(false,1)
            }
        })

        // The list is also requested in onResume, so the first start sends this request twice.
        lPresenter!!.getBankList(liveApplication.mUserInfo!!.userid!!)
        findViewById<XRecyclerView>(R.id.rv_recycler)!!.setNoMore(false,1)
    }

    fun initEvent(){
        findViewById<Button>(R.id.btn_add_bank_card).setOnClickListener(this)
    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    override fun onClick(v: View?) {
        if(v!!.id == R.id.btn_add_bank_card){
            // The dialog's entered password reaches Payfinish, and the server's answer arrives in
            // checkPassword.
            if(bHas!!){
                payDialog  = PayDialog(this,"",this)
                payDialog!!.setColorId(ContextCompat.getColor(this, R.color.black))
                payDialog!!.show()
            }else{
                startActivity(Intent(this,ActSettingPayPw::class.java))
            }
        }
    }

    override fun checkPw(info: hasPayPwItem) {
        if(TextUtils.equals("true", info.success)){
            // Any ischk value other than "0" in the first root entry counts as having a password.
            // A failed response counts as none.
            if(TextUtils.equals(info.root!!.get(0).ischk,"0")){
                bHas = false
            }else{
                bHas = true
            }
        }else{
            bHas = false
        }
    }

    override fun Payfinish(password: String?) {
        lPresenter!!.checkPassword(liveApplication.mUserInfo!!.userid!!,password!!)
    }

    override fun onSucc() {
        payDialog!!.cancel()
    }

    override fun onForget() {
        payDialog!!.cancel()
    }

    /**
     * A response other than "true" leaves the current list and adapter untouched.
     */
    override fun setBankList(info: userBankItem) {

        if(TextUtils.equals("true", info.success)){
            datas = info.root!!
            // Each successful load builds a fresh adapter, so the click listener is attached again
            // here.
            adapter = BankListAdapter(datas,this)
            findViewById<XRecyclerView>(R.id.rv_recycler)!!.adapter = adapter
            adapter!!.setOnItemClickLitsener(object : BankListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, postion: Int, item: userBankItem.bankItem) {

                    // In edit mode, the confirm button sends the card's userbankid and userid for
                    // deletion. The list changes only when delUserBank reports success.
                    if(type == 0){
                        clickedPostion = postion
                        var builder = DialogBasic.Builder(this@ActMyBankCard);
                        builder.create()

                        builder.setMessage(resources.getString(R.string.msg_unbind_card)).setPositiveButton(resources.getString(R.string.msg_unbind), object :DialogInterface.OnClickListener
                        {
                            override fun onClick(di: DialogInterface, i: Int) {
                                lPresenter!!.delUserbank(item.userbankid!!,item.userid!!)
                                di.dismiss()
                            }
                        }).setNegativeButton(resources.getString(R.string.msg_cancel), DialogInterface.OnClickListener { di, i -> di.dismiss() }).show()

                    }else{
                        parent
                        var bundle : Bundle = Bundle()
                        bundle.putParcelable("item",item)
                        val Intent1 : Intent = Intent(this@ActMyBankCard,ActWithdraw::class.java)
                        Intent1.putExtras(bundle)
                        // In selection mode, hands the tapped card back under "item" with result
                        // code 1000, then closes.
                        setResult(1000,Intent1)
                        finish()
                    }
                }
            })
        }

    }

    /**
     * On success, opens ActAddBankCard with "Type" set to 1 and closes the dialog. Otherwise the
     * dialog stays open so the user can retry, and the server message is shown.
     */
    override fun checkPassword(inf: baseResponse) {
            if(TextUtils.equals(inf.success, "true")){
                var mBundle : Bundle = Bundle()
                mBundle.putInt("Type",1)
                val intent = Intent(this@ActMyBankCard,ActAddBankCard::class.java)
                intent.putExtras(mBundle)
                startActivity(intent)
                payDialog!!.cancel()
            }else{
                payDialog!!.setError("")
                ToastUtil.showToast(liveApplication.instance(),inf.msg)
            }
    }


}
