/*
 * Runs a top-up screen where the user picks an amount from a grid and pays by WeChat Pay, Alipay
 * or gift coins, then refreshes the shown balance. Startup asks OpenVipPresenter for system codes;
 * setSyscode1 stores the rate parameters and fills the grid, and taps on a grid entry arrive over
 * EventBus to set money and mItemModel. Pressing pay asks the presenter to create a recharge
 * record; addRechargeItem then branches on paytype to confirm gift payments at once, start Alipay
 * on a worker thread, or fetch a WeChat prepay id in an AsyncTask and send the signed request.
 * Each route ends in getPaySuccess, whose setPaySuccess callback reloads user info so setUserInfo
 * can redraw the balance.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Constants as HttpConstants
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.OpenVipPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.RechargeAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.ItemModel
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.utils.PayResult
import com.eltevan.ldjliveapp.utils.UtilWX
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.OpenVipView
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.WXAPIFactory

import java.io.StringReader
import java.util.LinkedList
import java.util.HashMap
import java.util.Random
import java.util.TreeMap

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xmlpull.v1.XmlPullParser

/**
 * Acts as both the OpenVipView the presenter reports to and the click listener for the pay button,
 * agreement link and history link, so every result handler here runs as a presenter callback.
 */
class ActRecharge : BaseActivity(), OpenVipView, View.OnClickListener {

    var lPresenter: OpenVipPresenter? = null
    var mDialog: Dialog? = null
    private var recyclerView: RecyclerView? = null
    val list = ArrayList<ItemModel>()
    /**
     * Rate factor from the system code with domaincode 1002; getData multiplies each cash amount
     * by it, and the pay paths divide by it.
     */
    var parameter1: String? = ""
    /**
     * Second rate factor from the same system code; setSyscode1 replaces an empty value with "0".
     */
    var parameter3: String? = "0"
    /**
     * Amount picked in the grid, set by getAdapterClickInfo; an empty value stops onClick before
     * any request.
     */
    var money: String? = ""
    /**
     * Recharge id returned by the server for a WeChat payment; genProductArgs sends it as the
     * trade number and WXPayHandler passes it to getPaySuccess.
     */
    var orderId: String? = ""
    /**
     * Amount copied from money when pay is pressed; every later step (Alipay, WeChat, gift
     * confirmation) reads this copy, not money.
     */
    var payAomunt: String? = ""
    /**
     * Last successful recharge response, kept so the Alipay result handler can read its rechargeid
     * after the worker thread returns.
     */
    var info: rechargeItem? = null
    /**
     * Chosen payment route: the radio listener sets 1001 for WeChat, 1002 for Alipay and 1003 for
     * gift coins.
     */
    var paytype: String? = "1001"
    var tvHistory: TextView? = null
    private var adapter: RechargeAdapter? = null
    /**
     * Grid entry last tapped; its type decides in onClick whether the amount is converted first,
     * and its sel index is reused when the radio choice changes.
     */
    var mItemModel: ItemModel? = null

    private val SDK_PAY_FLAG = 1
    /**
     * WeChat pay request, created in onCreate and filled by genPayReq before sendPayReq sends it.
     */
    internal var req: PayReq? = null
    internal val msgApi = WXAPIFactory.createWXAPI(this, null)
    /**
     * Flat map of the unified-order reply, assigned in onPostExecute; genPayReq reads prepay_id
     * from it, so it must be set before that call.
     */
    internal lateinit var resultunifiedorder: Map<String, String>

    /**
     * Created while the activity is built on the main thread, so Alipay results posted from the
     * worker thread in setAlipayPaySuccess are handled on the main thread, where views and toasts
     * may be touched.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == SDK_PAY_FLAG) {
                // The payment thread puts the raw result map from payV2 into msg.obj; PayResult
                // splits it into status and result text.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultInfo = payResult.result
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Success path: confirms the payment with the server using the rechargeid of
                    // the response kept in info, which is also what refreshes the balance through
                    // setPaySuccess.
                    lPresenter!!.getPaySuccess(
                        info!!.root!![0].rechargeid,
                        liveApplication.mUserInfo!!.userid!!,
                        payAomunt!!,
                        info!!.root!![0].rechargeid,
                        paytype!!
                    )
                } else {
                    // Status 8000 shows a "result being confirmed" toast and re-enables pay
                    // without confirming; 6001 shows "payment cancelled" and any other code
                    // "payment failed".
                    if (TextUtils.equals(resultStatus, "8000")) {
                        findViewById<Button>(R.id.btn_pay).isEnabled = true
                        Toast.makeText(liveApplication.instance(), "支付结果确认中", Toast.LENGTH_SHORT).show()
                    } else {
                        findViewById<Button>(R.id.btn_pay).isEnabled = true
                        Toast.makeText(liveApplication.instance(), if (TextUtils.equals(resultStatus, "6001")) "取消支付" else "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the shared list for the cash routes: five entries for 10, 30, 50, 100 and 200 yuan,
     * then one entry of type 1002 with null texts, six entries in all; the loop's last index has
     * no branch and adds nothing.
     */
    fun getData(): ArrayList<ItemModel> {
        // The same list object backs both grids, so clearing it drops whatever getDataGift left
        // there.
        list.clear()
        for (i in 0..5) {
            when (i) {
                0 -> {
                    // The coin count is the yuan amount times parameter1, cut at the decimal
                    // point: if the product prints as "50.0", the label starts with "50", giving
                    // "50礼物币\n10元".
                    var value = Utils.mul("10", parameter1!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n10元"
                    val item = ItemModel(1001, value, "10", -1)
                    list.add(item)
                }
                1 -> {
                    var value = Utils.mul("30", parameter1!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n30元"
                    val item = ItemModel(1001, value, "30", -1)
                    list.add(item)
                }
                2 -> {
                    var value = Utils.mul("50", parameter1!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n50元"
                    val item = ItemModel(1001, value, "50", -1)
                    list.add(item)
                }
                3 -> {
                    var value = Utils.mul("100", parameter1!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n100元"
                    val item = ItemModel(1001, value, "100", -1)
                    list.add(item)
                }
                4 -> {
                    var value = Utils.mul("200", parameter1!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n200元"
                    val item = ItemModel(1001, value, "200", -1)
                    list.add(item)
                }
            }

        }
        // Entry of type 1002, which onClick treats differently from the fixed amounts.
        list.add(ItemModel(1002, null, null, -1))
        return list
    }

    /**
     * Same layout as getData but for the gift-coin route: amounts 100 to 2000 scaled by
     * parameter3, each label cut at the decimal point, followed by the type 1002 entry.
     */
    fun getDataGift(): ArrayList<ItemModel> {
        list.clear()
        for (i in 0..5) {
            when (i) {
                0 -> {
                    var value = Utils.mul("100", parameter3!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n100学习币"
                    val item = ItemModel(1001, value, "100", -1)
                    list.add(item)
                }
                1 -> {
                    var value = Utils.mul("300", parameter3!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n300学习币"
                    val item = ItemModel(1001, value, "300", -1)
                    list.add(item)
                }
                2 -> {
                    var value = Utils.mul("500", parameter3!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n500学习币"
                    val item = ItemModel(1001, value, "500", -1)
                    list.add(item)
                }
                3 -> {
                    var value = Utils.mul("1000", parameter3!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n1000学习币"
                    val item = ItemModel(1001, value, "1000", -1)
                    list.add(item)
                }
                4 -> {
                    var value = Utils.mul("2000", parameter3!!).toString()
                    if (value.contains(".")) {
                        value = value.substring(0, value.indexOf("."))
                    }
                    value += "礼物币\n2000学习币"
                    val item = ItemModel(1001, value, "2000", -1)
                    list.add(item)
                }
            }

        }
        list.add(ItemModel(1002, null, null, -1))
        return list

    }

    /**
     * Takes the rate factors from the system-code reply and builds the grid; with an empty root
     * nothing is set and no adapter is created. If several entries carry domaincode 1002, the last
     * one's values win.
     */
    override fun setSyscode1(result: syscodeItem) {
        if (result.root!!.size > 0) {
            for (i in 0 until result.root!!.size) {
                if (TextUtils.equals(result.root!![i].domaincode, "1002")) {
                    parameter1 = result.root!![i].parameter1
                    parameter3 = result.root!![i].parameter3
                    if(TextUtils.isEmpty(parameter3)){
                        parameter3="0"
                    }
                }
            }
            // The adapter is created only here, so the radio listener's adapter?. calls do nothing
            // until this reply has arrived; the grid always starts with the cash list whatever
            // radio is checked.
            adapter = RechargeAdapter()
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.layoutManager = GridLayoutManager(this, 3)
            recyclerView!!.adapter = adapter
            adapter!!.replaceAll(getData(), this)
        }
    }

    override fun setSyscode(result: syscodeItem) {


    }

    /**
     * Stores the fresh user info globally and in preferences, then shows the gift balance with its
     * fraction cut off, so 12.5 shows as "余额:12礼物币".
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info
        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, info)
        var value = liveApplication.mUserInfo!!.giftbalance.toString()
        if (value.contains(".")) {
            value = value.substring(0, value.indexOf("."))
        }
        findViewById<TextView>(R.id.tv_money).text = "余额:$value" + "礼物币"
    }

    /**
     * After a confirmed payment, reloads user info so setUserInfo can redraw the balance; without
     * a user id only the toast is shown.
     */
    override fun setPaySuccess(info: baseResponse) {
        if (liveApplication.mUserInfo != null && !TextUtils.isEmpty(liveApplication.mUserInfo!!.userid!!)) {
            lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        }
        ToastUtil.showToast(liveApplication.instance(), "充值成功")
    }

    override fun setUserUpgrade(info: baseResponse) {


    }

    /**
     * Order matters here: EventBus must be registered before grid taps can arrive, the WeChat
     * handler is created before any WeChat payment can need it, and SearchSyscode triggers
     * setSyscode1, which builds the grid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_recharge)
        liveApplication.bWXLogin = false
        val title = getString(R.string.title_recharge)
        initTitle(title, this, false)
        recyclerView = findViewById<View>(R.id.recylerview) as RecyclerView
        tvHistory = findViewById<View>(R.id.tv_heimingdan) as TextView
        tvHistory!!.text = "充值记录"
        tvHistory!!.visibility = View.VISIBLE
        tvHistory!!.setOnClickListener(this@ActRecharge)
        EventBus.getDefault().register(this)
        // Reads mUserInfo with !!, so the screen expects a logged-in user to be set before it
        // opens.
        var value = liveApplication.mUserInfo!!.giftbalance.toString()
        if (value.contains(".")) {
            value = value.substring(0, value.indexOf("."))
        }
        findViewById<TextView>(R.id.tv_money).text = "余额:$value" + "礼物币"

        // The WeChat API is registered with the app id here and again in sendPayReq before each
        // send.
        req = PayReq()
        msgApi.registerApp(HttpConstants.WXAPP_ID)
        liveApplication.instance().payType = 1
        lPresenter = OpenVipPresenter(this)
        lPresenter!!.SearchSyscode()
        handler = WXPayHandler()
        // Switching the payment radio swaps the grid between the cash list and the gift list and
        // records the new paytype.
        findViewById<RadioGroup>(R.id.rg_pay_type).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                when (checkedId) {
                    R.id.rb_wechat -> {
                        adapter?.replaceAll(getData(), this@ActRecharge)
                        if (TextUtils.equals("1003", paytype)) {
                            // When moving between the gift list and a cash list, money is re-read
                            // from the rebuilt list at the previously selected index, keeping the
                            // old value if that entry's money is null.
                            if (!TextUtils.isEmpty(money) && mItemModel != null && mItemModel!!.sel != -1) {
                                money = list[mItemModel!!.sel].money ?: money
                            }
                        }
                        paytype = "1001"
                    }
                    R.id.rb_alipay -> {
                        adapter?.replaceAll(getData(), this@ActRecharge)
                        if (TextUtils.equals("1003", paytype)) {
                            if (!TextUtils.isEmpty(money) && mItemModel != null && mItemModel!!.sel != -1) {
                                money = list[mItemModel!!.sel].money ?: money
                            }
                        }
                        paytype = "1002"
                    }
                    R.id.rb_gift -> {
                        adapter?.replaceAll(getDataGift(), this@ActRecharge)
                        if (!TextUtils.equals("1003", paytype)) {
                            if (!TextUtils.isEmpty(money) && mItemModel != null && mItemModel!!.sel != -1) {
                                money = list[mItemModel!!.sel].money ?: money
                            }
                        }
                        paytype = "1003"
                    }
                }
            }

        })
        initEvent()

    }

    /**
     * Reloads user info on every return to the screen, so the balance also updates after the
     * WeChat app hands control back.
     */
    override fun onResume() {
        super.onResume()

        if (liveApplication.mUserInfo != null && !TextUtils.isEmpty(liveApplication.mUserInfo!!.userid!!)) {
            lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    fun initEvent() {
        findViewById<Button>(R.id.btn_pay).setOnClickListener(this@ActRecharge)
        findViewById<TextView>(R.id.tv_argeement).setOnClickListener(this@ActRecharge)
    }

    /**
     * Pay click flow: checks an amount was chosen, disables the button against repeat taps, then
     * asks the presenter to create a recharge record; addRechargeItem continues from the reply.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_pay -> {

                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToast(applicationContext, resources.getString(R.string.msg_input_recharge))
                    return
                }

                if(TextUtils.equals( paytype,"1009")){
                    val value=money!!.toFloat()
                    val userInfo=liveApplication.mUserInfo!!
                    if(value>userInfo.giftbalance!!.toFloat()){
                        ToastUtil.showToast(liveApplication.instance(),"您的礼物币不足")
                        return
                    }



                }

                // The button stays disabled until a result path enables it again: a failed record,
                // the gift path, a non-success Alipay status or the end of the WeChat task.
                findViewById<Button>(R.id.btn_pay).isEnabled = false
                payAomunt = money
                // This local shadows the orderId field, so the field keeps the last WeChat
                // recharge id; the local is built as paytype and amount joined by a comma, for
                // example "1001,10".
                var orderId: String = ""
                orderId = paytype + "," + payAomunt
                // Gift route: the amount is passed through Utils.div by parameter3 and then by
                // parameter1, each call with 2 as its third argument, before the record is
                // created.
                if (TextUtils.equals(paytype, "1003")) {//礼物币充值
                    lPresenter!!.addUserrecharge(
                        liveApplication.mUserInfo!!.userid!!,
                        "1009",
                        Utils.div(
                            Utils.div(payAomunt!!.toDouble(), parameter3!!.toDouble(), 2),
                            parameter1!!.toDouble(),
                            2
                        ).toString(),
                        orderId
                    )
                } else {
                    // The type 1002 entry takes the same double Utils.div conversion as the gift
                    // route, and orderId is rebuilt from the converted amount; fixed amounts go
                    // through unchanged.
                    if (mItemModel!!.type == 1002) {
                        payAomunt =
                            Utils.div(Utils.div(payAomunt!!.toDouble(), parameter3!!.toDouble(), 2), parameter1!!.toDouble(), 2)
                                .toString()
                        orderId = paytype + "," + payAomunt
                        lPresenter!!.addUserrecharge(liveApplication.mUserInfo!!.userid!!, "1009", payAomunt!!, orderId)
                    } else {
                        lPresenter!!.addUserrecharge(liveApplication.mUserInfo!!.userid!!, "1009", payAomunt!!, orderId)
                    }
                }


            }

            R.id.tv_argeement -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                val intent = Intent(this@ActRecharge, ActAgreement::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.tv_heimingdan -> {
                startActivity(Intent(this@ActRecharge, ActHistory::class.java))
            }

        }
    }

    /**
     * Creates the loading dialog on first use and only shows it again afterwards; the msg argument
     * is not used and the text is always "加载中...".
     */
    override fun ShowLodding(msg: String) {
        if (mDialog == null) {
            mDialog = WeiboDialogUtils.createLoadingDialog(this@ActRecharge, "加载中...")
        } else {
            mDialog!!.show()
        }
    }

    override fun HideLodding() {
        if (mDialog != null) {
            WeiboDialogUtils.closeDialog(mDialog)
        }

    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    /**
     * Fetches a WeChat prepay order in the background, then builds and sends the pay request on
     * the main thread.
     */
    inner class GetPrepayIdTask : AsyncTask<Void, Void, Map<String, String>>() {
        private var dialog: ProgressDialog? = null

        override fun doInBackground(vararg params: Void?): Map<String, String>? {

            val url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder")
            // A failed order request yields an empty map instead of null, so onPostExecute always
            // receives a map.
            val xmlstring = genProductArgs() ?: return HashMap()

            Log.e("orion", xmlstring)

            // A reply that fails to parse also becomes an empty map; genPayReq then finds no
            // prepay_id and sets it to null.
            return decodeXml(xmlstring) ?: HashMap()

        }

        /**
         * Runs on the main thread; any exception while building or sending the request is caught
         * and shown as a server error toast, and the pay button is enabled at the end either way.
         */
        override fun onPostExecute(result: Map<String, String>) {
            resultunifiedorder = result

            this@ActRecharge.runOnUiThread { findViewById<Button>(R.id.btn_pay).isEnabled = false }

            try {
                genPayReq()
                sendPayReq()
            } catch (e: Exception) {

                Log.e("PAY_GET", "异常：" + e.message)
                this@ActRecharge.runOnUiThread {
                    Toast.makeText(
                        liveApplication.instance(),
                        "服务器请求错误",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            this@ActRecharge.runOnUiThread { findViewById<Button>(R.id.btn_pay).isEnabled = true }

        }

        override fun onPreExecute() {

        }

        override fun onCancelled() {
            super.onCancelled()
        }

    }

    /**
     * Continues the pay flow once the server has created a recharge record; a reply without
     * success "true" re-enables pay and shows the server's msg.
     */
    override fun addRechargeItem(info: rechargeItem) {
        if (TextUtils.equals(info.success, "true")) {

            this.info = info

            // Gift route needs no outside payment, so the payment is confirmed with the server at
            // once.
            if (TextUtils.equals(paytype, "1003")) {

                //礼物币充值
                findViewById<Button>(R.id.btn_pay).isEnabled = true
                lPresenter!!.getPaySuccess(
                    info.root!![0].rechargeid,
                    liveApplication.mUserInfo!!.userid!!,
                    payAomunt!!,
                    info.root!![0].rechargeid,
                    paytype!!
                )
            } else if (TextUtils.equals(paytype, "1002")) {//支付宝

                //订单信息
                val payInfo: String?
                payInfo = info.root!![0].rechargeid!!

                // Alipay route: the presenter is given the recharge id and amount, and its reply
                // arrives in setAlipayPaySuccess with the order string to pay.
                lPresenter!!.alipayPaySuccess(payInfo, payAomunt!!)
            } else {//调用微信支付
                // WeChat route: the application gets this screen's handler so the WeChat result
                // can be reported back here, and the recharge id is stored for the trade number
                // and the later confirmation.
                if (Utils.isWXAppInstalledAndSupported(this@ActRecharge)) {
                    liveApplication.instance().setRechargeHandler(handler!!)
                    orderId = info.root!![0].rechargeid!!

                    GetPrepayIdTask().execute()
                } else {
                    Toast.makeText(applicationContext, "请先安装微信后使用微信支付", Toast.LENGTH_LONG).show()
                }
            }

        } else {
            findViewById<Button>(R.id.btn_pay).isEnabled = true
            Toast.makeText(applicationContext, info.msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Receives the grid entry the user tapped, on the main thread; its value becomes the amount to
     * pay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAdapterClickInfo(model: ItemModel) {
        money = model.value.toString()
        mItemModel = model
    }

    var handler: WXPayHandler? = null

    /**
     * Receives the WeChat result passed through the application; only WEIXIN_PAY_SUCCESS triggers
     * confirmation, and any other message is ignored here.
     */
    inner class WXPayHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == HttpConstants.WEIXIN_PAY_SUCCESS) {
                lPresenter!!.getPaySuccess(
                    orderId!!,
                    liveApplication.mUserInfo!!.userid!!,
                    payAomunt!!,
                    orderId!!,
                    paytype!!
                )
            }
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and returns its
     * result map to mHandler instead of touching views directly.
     */
    override fun setAlipayPaySuccess(orderInfo: String) {
        val runnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@ActRecharge)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)

            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * Fills the WeChat pay request from the unified-order reply with a fresh nonce and a time
     * stamp in seconds, then signs it.
     */
    private fun genPayReq() {
        req!!.appId = HttpConstants.WXAPP_ID
        req!!.partnerId = "YOUR_WX_MCH_ID"
        req!!.prepayId = resultunifiedorder["prepay_id"]//从服务器获取
        req!!.packageValue = "Sign=WXPay"
        req!!.nonceStr = genNonceStr()
        req!!.timeStamp = genTimeStamp().toString()

        // The six fields are added in alphabetical key order; genAppSign joins them in list order,
        // so this order is the order that gets signed.
        val signParams = LinkedList<NameValuePair>()
        signParams.add(BasicNameValuePair("appid", req!!.appId))
        signParams.add(BasicNameValuePair("noncestr", req!!.nonceStr))
        signParams.add(BasicNameValuePair("package", req!!.packageValue))
        signParams.add(BasicNameValuePair("partnerid", req!!.partnerId))
        signParams.add(BasicNameValuePair("prepayid", req!!.prepayId))
        signParams.add(BasicNameValuePair("timestamp", req!!.timeStamp))
        req!!.sign = genAppSign(signParams)
        Log.e("orion", signParams.toString())

    }

    private fun sendPayReq() {
        msgApi.registerApp(HttpConstants.WXAPP_ID)
        msgApi.sendReq(req)
    }

    /**
     * Seconds since the epoch, for example 1700000000123 ms gives 1700000000.
     */
    private fun genTimeStamp(): Long {
        return System.currentTimeMillis() / 1000
    }

    /**
     * A random number below 10000, hashed with MD5.getWenxinMessageDigest, serves as the nonce.
     */
    private fun genNonceStr(): String {

        return MD5.getWenxinMessageDigest(Random().nextInt(10000).toString().toByteArray(Charsets.UTF_8))
    }

    /**
     * Joins each pair as name=value& in list order, appends key= and the API key, and returns the
     * MD5 digest in upper case; if hashing throws, the empty string is returned.
     */
    private fun genAppSign(params: List<NameValuePair>): String {
        val sb = StringBuilder()

        for (i in params.indices) {
            sb.append(params[i].name)
            sb.append('=')
            sb.append(params[i].value)
            sb.append('&')
        }
        sb.append("key=")
        sb.append("YOUR_WX_API_KEY")

        var appSign = ""
        try {
            appSign = MD5.getWenxinMessageDigest(sb.toString().toByteArray(Charsets.UTF_8)).toUpperCase()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.e("orion", appSign)
        return appSign
    }

    /**
     * Builds the unified-order request, signs it, sends it to HttpConstants.APP_ORDER_API and
     * returns the raw reply, or null when any step throws.
     */
    private fun genProductArgs(): String? {
        val xml = StringBuffer()

        try {
            val nonceStr = this@ActRecharge.resources.getString(R.string.app_name)

            // total_fee is in cents without decimals: payAomunt "10" gives 10 × 100, printed as
            // "1000.0" and cut to "1000".
            var rechargeid1 = Utils.mul(payAomunt!!.toFloat(), 100.0f).toString()
            if (rechargeid1.contains(".")) {
                val position = rechargeid1.indexOf(".")
                rechargeid1 = rechargeid1.substring(0, position)
            }
            var entityTemp: String? = ""
            entityTemp += rechargeid1
            print(entityTemp)
            // TreeMap keeps the keys in ascending order, the order in which they reach
            // UtilWX.getSign and getXmlData; sign is added last, after the others have been
            // signed.
            val packageParams = TreeMap<String, String?>()
            packageParams["appid"] = HttpConstants.WXAPP_ID
            packageParams["attach"] = liveApplication.mUserInfo!!.userid!!
            packageParams["body"] = "订单号:" + orderId
            packageParams["device_info"] = "1000"
            packageParams["mch_id"] = "YOUR_WX_MCH_ID"

            packageParams["nonce_str"] = UtilWX.getRanDomNumber()
            packageParams["notify_url"] = "http://payapi.example/webserver/PaySuccessWx.action"

            packageParams["out_trade_no"] = orderId!!
            packageParams["spbill_create_ip"] = "192.168.0.1"
            packageParams["total_fee"] = rechargeid1
            packageParams["trade_type"] = "APP"
            packageParams["sign"] = UtilWX.getSign(packageParams)
            val xmlstring = UtilWX.getXmlData(packageParams)
            Log.e("xmlData", xmlstring)
            return UtilWX.sendMsg(HttpConstants.APP_ORDER_API, xmlstring)

        } catch (e: Exception) {
            Log.e("1111", "genProductArgs fail, ex = " + e.message)
            return null
        }

    }

    /**
     * Turns a one-level XML reply into a map of child tag name to text, skipping the root tag
     * named xml; returns null when parsing throws.
     */
    fun decodeXml(content: String): Map<String, String>? {

        try {
            val xml = HashMap<String, String>()
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(content))
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName is null for events other than tags, so it is read before the switch but
                // used only for START_TAG.
                val nodeName = parser.name
                when (eventType) {
                    XmlPullParser.START_DOCUMENT -> {
                    }
                    XmlPullParser.START_TAG ->

                        if ("xml" != nodeName) {
                            // nextText moves the parser to the matching end tag, so the following
                            // next call continues with the next sibling; a tag with child elements
                            // would make nextText throw and the whole decode return null.
                            xml[nodeName] = parser.nextText()
                        }
                    else -> {
                    }
                }
                eventType = parser.next()
            }

            return xml
        } catch (e: Exception) {
            Log.e("orion", e.toString())
        }

        return null

    }
}
