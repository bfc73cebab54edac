/*
 * Runs a recharge screen: the user picks a recharge option and a pay method, and the presenter
 * creates a recharge record that addRechargeItem sends down an Alipay, WeChat Pay or in-app
 * balance path. Prices come from the syscode list that setSyscode stores in result. getPayAmount
 * searches that list by rechargetype, and setSyscode1 supplies parameter2, the multiplier for
 * balance prices. The WeChat path builds and posts an order XML on an AsyncTask, parses the reply,
 * then signs and sends a PayReq whose success returns through WXPayHandler. Each successful path
 * calls getPaySuccess, then setPaySuccess requests fresh user info, which setUserInfo saves before
 * the screen finishes.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import android.view.View
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.utils.Constants
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.OpenVipPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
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
import java.net.URL
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedList
import java.util.Random
import java.util.TreeMap

import kotlinx.android.synthetic.main.act_open_vip.*

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.xmlpull.v1.XmlPullParser

class ActOpenVip : BaseActivity(), OpenVipView {

    /**
     * Created in onCreate. Every listener and callback below uses it with !!, so none of them may
     * run before onCreate reaches that line.
     */
    var lPresenter: OpenVipPresenter? = null
    /**
     * The last successful recharge reply. mHandler reads its first root entry after Alipay
     * returns, so it must be set before the Alipay result arrives.
     */
    var info: rechargeItem? = null
    /**
     * Handed to the application in addRechargeItem so that the WeChat result can reach this
     * activity.
     */
    var handler: WXPayHandler? = null
    /**
     * Created once in onCreate and refilled by genPayReq for each WeChat payment.
     */
    internal var req: PayReq? = null
    /**
     * The syscode price list. It stays null until setSyscode runs, and until then getPayAmount
     * changes nothing.
     */
    var result: syscodeItem? = null

    /**
     * Set in onPostExecute before genPayReq reads prepay_id from it. Reading it before the first
     * task finishes throws.
     */
    internal lateinit var resultunifiedorder: Map<String, String>

    /**
     * A msg of "0" shows rb_agent and hides rb_upagent. Any other msg does the reverse.
     */
    override fun setUserUpgrade(info: baseResponse) {
        if (TextUtils.equals(info!!.msg, "0")) {
            rb_agent.visibility = View.VISIBLE
            rb_upagent.visibility = View.GONE
        } else {
            rb_agent.visibility = View.GONE
            rb_upagent.visibility = View.VISIBLE
        }

    }

    override fun showToast(msg: String) {

    }

    /**
     * Price of the current recharge option, kept as text. It is "0" until a syscode entry matches.
     * paytype "1001" is the value the rb_wechat option sets, so WeChat is the starting choice.
     */
    var payAomunt: String? = "0"
    var rechargetype: String? = "1002"
    var paytype: String? = "1001"
    /**
     * Set just before the WeChat task runs. It becomes out_trade_no in the order and both ids in
     * WXPayHandler.
     */
    var orderId: String? = ""

    /**
     * Copies parameter1 of the entry with domaincode "1001" into parameter2, and the last match
     * wins. The balance-price code calls parameter2.toFloat(), so it needs this to have stored a
     * numeric value.
     */
    override fun setSyscode1(result: syscodeItem) {
            result.root!!.forEach {

                if(TextUtils.equals(it.domaincode,"1001")){
                    parameter2 = it.parameter1
                }
            }
    }

    private var parameter2: String = ""

    private var mDialog: Dialog? = null

    /**
     * Message code that the Alipay thread posts to mHandler.
     */
    private val SDK_PAY_FLAG = 1
    private val SHOW_UPGROUD = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_open_vip)
        liveApplication.bWXLogin = false
        req = PayReq()
        // Registers before any pay request. sendPayReq registers again before each send.
        msgApi.registerApp(Constants.WXAPP_ID)
        var intent = this.intent
        var bundle = intent.extras
        liveApplication.instance().payType = 0
        // A missing extras bundle counts as type 0. Both handled types set the same title, and any
        // other value sets none.
        var type = bundle?.getInt("type") ?: 0
        when (type) {
            0 -> {
                initTitle(getString(R.string.title_open_vip), this, false)
            }
            1 -> {
                initTitle(getString(R.string.title_open_vip), this, false)
            }
        }

       // Userlevel "1003" or "1001" starts on option "1002", and every other level starts on
       // "1007".
       if(TextUtils.equals("1003",liveApplication.mUserInfo!!.userlevel)){
            rechargetype = "1002"
        }else if (TextUtils.equals("1001",liveApplication.mUserInfo!!.userlevel)){
            rechargetype = "1002"
        }else{
            rechargetype = "1007"
        }

        if (TextUtils.equals("1003",liveApplication.mUserInfo!!.userlevel)){
            rb_agent.visibility = View.GONE
            rb_upagent.visibility = View.VISIBLE
        }

        // Runs after the userlevel check, so useragent "1002" hides both agent options even for
        // level "1003".
        if (TextUtils.equals("1002",liveApplication.mUserInfo!!.useragent)){
            rb_agent.visibility = View.GONE
            rb_upagent.visibility = View.GONE
        }

        handler = WXPayHandler()
        // At this point result is still null, so payAomunt stays "0" and the button reads ￥0 until
        // setSyscode sets the price.
        getPayAmount(rechargetype!!)
        btn_pay.setText("立即支付(￥${payAomunt})")
        lPresenter = OpenVipPresenter(this)

        // The upgrade query is sent only for level "1003" users whose useragent is not "1002". Its
        // reply sets the agent options in setUserUpgrade.
        if(TextUtils.equals("1003",liveApplication.mUserInfo!!.userlevel)&&!TextUtils.equals("1002",liveApplication.mUserInfo!!.useragent)){
            lPresenter!!.GetUserUpgrade()
        }

        lPresenter!!.getSyscode("RECHARGETYPE")
        lPresenter!!.SearchSyscode1()
        // nickname and mobilephone are force-unwrapped, so a user without them makes onCreate
        // throw.
        val name = liveApplication.mUserInfo!!.nickname!!
        met_name.setText(name)

        val phone = liveApplication.mUserInfo!!.mobilephone!!
        met_phone.setText(phone)

        // Each option sets rechargetype, looks up its price and relabels the button. With balance
        // pay ("1003") chosen, the label shows price × parameter2 as Utils.mul prints it, without
        // the rb_coins truncation. For example, price "30" with parameter2 "10" gives that
        // product, 300.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_live -> {
                    rechargetype = "1001"
                    getPayAmount(rechargetype!!)
                    btn_pay.setText("立即支付(￥${payAomunt})")
                    if (TextUtils.equals(paytype, "1003")){
                        btn_pay.setText("立即支付(学习币${Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat())})")
                    }
                }
                R.id.rb_level -> {
                    rechargetype = "1002"
                    getPayAmount(rechargetype!!)
                    btn_pay.setText("立即支付(￥${payAomunt})")
                    if (TextUtils.equals(paytype, "1003")){
                        btn_pay.setText("立即支付(学习币${Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat())})")
                    }
                }
                R.id.rb_shop -> {
                    rechargetype = "1005"
                    getPayAmount(rechargetype!!)
                    btn_pay.setText("立即支付(￥${payAomunt})")
                    if (TextUtils.equals(paytype, "1003")){
                        btn_pay.setText("立即支付(学习币${Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat())})")
                    }
                }
                R.id.rb_pop->{
                    rechargetype = "1007"
                    getPayAmount(rechargetype!!)
                    btn_pay.setText("立即支付(￥${payAomunt})")
                    if (TextUtils.equals(paytype, "1003")){
                        btn_pay.setText("立即支付(学习币${Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat())})")
                    }
                }
                R.id.rb_upagent -> {
                    rechargetype = "1008"
                    getPayAmount(rechargetype!!)
                    btn_pay.setText("立即支付(￥${payAomunt})")
                    if (TextUtils.equals(paytype, "1003")){
                        btn_pay.setText("立即支付(学习币${Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat())})")
                    }
                }
                R.id.rb_zhuibao ->{
                    rechargetype = "1006"
                    getPayAmount(rechargetype!!)
                    btn_pay.setText("立即支付(￥${payAomunt})")
                    if (TextUtils.equals(paytype, "1003")){
                        btn_pay.setText("立即支付(学习币${Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat())})")
                    }
                }
            }
        }

        // Switching the pay method only relabels the button. rechargetype and payAomunt stay as
        // they are.
        rg_pay_type.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_wechat->{
                    paytype = "1001"
                    btn_pay.setText("立即支付(￥${payAomunt})")
                }
                R.id.rb_coins->{
                    paytype = "1003"
                    // An empty price becomes "0" so the toFloat call below gets a number.
                    if (TextUtils.isEmpty(payAomunt)){
                        payAomunt = "0"
                    }

                    var mPayAmunt = Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat()).toString()
                    // Cuts off the fraction without rounding, so "300.0" shows as "300" and "12.9"
                    // as "12".
                    if (mPayAmunt.contains(".")){
                        var index = mPayAmunt.indexOf(".")
                        mPayAmunt = mPayAmunt.substring(0,index)
                    }
                    btn_pay.setText("立即支付(学习币${mPayAmunt})")
                }
                R.id.rb_alipay->{
                    paytype = "1002"
                    btn_pay.setText("立即支付(￥${payAomunt})")
                }
            }

        }
        btn_pay.setOnClickListener {

            // The agreement checkbox must be ticked before anything is sent.
            if(!cb_apply.isChecked){
                ToastUtil.showToast(this,"请同意协议")
                return@setOnClickListener
            }
            // Disabled so that repeat taps don't create more recharge records. The WeChat and
            // Alipay result paths enable it again.
            btn_pay.isEnabled = false
            var cmsg = ""
            // cmsg is "paytype,amount". For balance pay the amount is the converted one, for
            // example "1003,300.0". Otherwise it is the price itself, for example "1001,30".
            if (TextUtils.equals("1003",paytype)){
                cmsg  = paytype+","+Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat()).toString()
            }else{
                cmsg  = paytype+","+payAomunt
            }

            if (TextUtils.equals("1003",paytype)){
                // The empty branch means the balance covers the converted price, and the code goes
                // on to create the record.
                if(liveApplication.mUserInfo!!.learnbalance!!.toFloat()>=Utils.mul(payAomunt!!.toFloat(),parameter2.toFloat())){

                }else{
                    ToastUtil.showToast(this,"您的学习币不足")
                    return@setOnClickListener
                }

            }

            // The reply comes back through addRechargeItem, which uses the current paytype.
            lPresenter!!.addUserrecharge(liveApplication.mUserInfo!!.userid!!, rechargetype!!,"1", cmsg)
        }

        tv_agreement.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("type",0)
            var intent = Intent(this, ActAgreement::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

    }

    /**
     * The first call creates the dialog, and later calls show that same instance again. The msg
     * argument is not used.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog == null) {
            mDialog = WeiboDialogUtils.createLoadingDialog(this@ActOpenVip, "加载中...");
        } else {
            mDialog!!.show()
        }

    }

    override fun HideLodding() {
        if (mDialog != null) {
            WeiboDialogUtils.closeDialog(mDialog);
        }
    }

    /**
     * Uses only the first root entry's rechargeid. paytype "1002" asks the presenter for an Alipay
     * order, "1001" starts the WeChat flow, and any other value (balance) confirms payment at
     * once. A reply that is not "true" only shows its msg.
     */
    override fun addRechargeItem(info: rechargeItem) {
        if (TextUtils.equals(info.success, "true")) {
            this@ActOpenVip.info = info

            if (TextUtils.equals(paytype, "1002")) {
                lPresenter!!.alipayPaySuccess(info.root!!.get(0).rechargeid!!, payAomunt!!)
            } else if (TextUtils.equals(paytype, "1001")) {
                if (Utils.isWXAppInstalledAndSupported(this@ActOpenVip)) {
                    // Registered before the task starts so that the WeChat result can find this
                    // activity's handler.
                    liveApplication.instance().setWXPayHandler(handler!!)
                    orderId = info.root!!.get(0).rechargeid!!
                        runOnUiThread(Runnable {
                            GetPrepayIdTask().execute()
                        })
                } else {
                    Toast.makeText(applicationContext, "请先安装微信后使用微信支付", Toast.LENGTH_LONG).show()
                }

            } else {
                lPresenter!!.getPaySuccess(info.root!!.get(0).rechargeid, liveApplication.mUserInfo!!.userid!!, payAomunt!!, info.root!!.get(0).rechargeid, paytype!!)
            }

        } else {
            Toast.makeText(applicationContext, info.msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sets payAomunt to parameter2 and the description to parameter4 of each entry whose
     * domaincode equals code, and the last match wins. If nothing matches, the previous option's
     * price is kept.
     */
    fun getPayAmount(code:String){
        if(result!=null){
            if (TextUtils.equals(result!!.success, "true")){
                result!!.root!!.forEach {
                    if(TextUtils.equals(code,it.domaincode)){
                        payAomunt = it.parameter2
                        tv_member_desc.setText(it.parameter4)
                    }
                }
            }
        }

    }

    /**
     * Created on the main thread in onCreate, so its messages run there. Only WEIXIN_PAY_SUCCESS
     * leads to confirmation, and orderId is passed as both ids.
     */
    inner class WXPayHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == Constants.WEIXIN_PAY_SUCCESS) {
                lPresenter!!.getPaySuccess(orderId!!, liveApplication.mUserInfo!!.userid!!, payAomunt!!, orderId!!, paytype!!)
            }
        }

    }

    /**
     * Built while the activity is being constructed, with no app id. registerApp supplies the id
     * before use.
     */
    internal val msgApi = WXAPIFactory.createWXAPI(this, null);

    open inner class GetPrepayIdTask : AsyncTask<Void, Void, Map<String, String>?>() {
        private var dialog: ProgressDialog? = null
        override fun onPreExecute() {
        }

        /**
         * Runs on the UI thread. genPayReq and sendPayReq are wrapped so that a failure only logs
         * and shows a toast, and the button is enabled again either way.
         */
        override fun onPostExecute(result: Map<String, String>?) {
            resultunifiedorder = result!!
            runOnUiThread(Runnable {
                btn_pay.isEnabled = false
            })
            try {

                genPayReq()
                sendPayReq()
            } catch (e: java.lang.Exception) {
                Log.e("PAY_GET", "异常：" + e.message)
                runOnUiThread(Runnable {
                    Toast.makeText(liveApplication.instance(), "服务器请求错误", Toast.LENGTH_SHORT).show()
               })
            }
            runOnUiThread(Runnable {
                btn_pay.isEnabled = true
            })
        }

        override fun onCancelled() {
            super.onCancelled()
        }

        /**
         * The network call runs here, off the main thread. genProductArgs posts the order and
         * returns the raw reply, which decodeXml turns into a map.
         */
        override fun doInBackground(vararg p0: Void?): Map<String, String>? {
            var url: String = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder")
            var entity = genProductArgs()
            Log.e("orion",entity )
            return decodeXml(entity!!)
        }
    }

    /**
     * Fills the request from prepay_id with a fresh nonce and a timestamp in seconds. signParams
     * is listed in ascending key order, appid through timestamp, and genAppSign keeps the order it
     * is given, so this order is what gets signed.
     */
    private fun genPayReq() {

        req!!.appId = Constants.WXAPP_ID
        req!!.partnerId = "YOUR_WXPAY_MCH_ID"
        req!!.prepayId = resultunifiedorder.get("prepay_id")
        req!!.packageValue = "Sign=WXPay"
        req!!.nonceStr= genNonceStr()
        req!!.timeStamp = (genTimeStamp().toString());

        var signParams =  LinkedList<NameValuePair>();
        signParams.add( BasicNameValuePair("appid", req!!.appId));
        signParams.add( BasicNameValuePair("noncestr", req!!.nonceStr));
        signParams.add( BasicNameValuePair("package", req!!.packageValue));
        signParams.add (BasicNameValuePair("partnerid", req!!.partnerId));
        signParams.add( BasicNameValuePair("prepayid", req!!.prepayId));
        signParams.add (BasicNameValuePair("timestamp", req!!.timeStamp));

        req!!.sign = genAppSign(signParams);
        Log.e("orion", signParams.toString());
    }

    private fun sendPayReq() {
        msgApi.registerApp(Constants.WXAPP_ID);
        msgApi.sendReq(req);
    }

    /**
     * Seconds from milliseconds by integer division, for example 12345678 ms gives 12345.
     */
    private fun genTimeStamp(): Long {
        return System.currentTimeMillis() / 1000

    }

    /**
     * A random integer 0–9999, as decimal text, is digested by the MD5 helper to make the nonce.
     */
    private fun genNonceStr(): String {
        var random = Random();
        return  MD5.getWenxinMessageDigest(random.nextInt(10000).toString().toByteArray())
    }

    /**
     * Joins the pairs as "name=value&" in list order and appends the key. For example, appid=A and
     * noncestr=N give "appid=A&noncestr=N&key=…". The result is the upper-cased digest, or "" if
     * digesting throws.
     */
    private fun genAppSign(params: List<NameValuePair>) : String{
        var str =  StringBuilder()
        for(i in 0 until params.size){
            str.append(params.get(i).name).append('=').append(params.get(i).value).append('&');
        }

        str.append("key=").append("YOUR_WXPAY_API_KEY");

        var appSign = "";
        try {
            appSign =  MD5.getWenxinMessageDigest(str.toString().toByteArray()).toUpperCase();
        }catch (e:Exception){
            e.printStackTrace()
        }

        Log.e("orion",  appSign);
        return appSign;
    }

    /**
     * The TreeMap iterates its keys in ascending order. sign is added last, so getSign sees every
     * other field and not itself. Any exception returns null.
     */
    private fun genProductArgs(): String? {
        var xml = StringBuffer()

        try {
            val appName = resources.getString(R.string.app_name)
            val random = UtilWX.getRanDomNumber()
            val nonceStr = random
            val orderParams = TreeMap<String,String>()
            orderParams["appid"] =  Constants.WXAPP_ID
            orderParams["attach"] = liveApplication.mUserInfo!!.userid!!
            orderParams["body"] = "订单号:$orderId"
            orderParams["device_info"] = "1000"
            orderParams["mch_id"] =  "YOUR_WXPAY_MCH_ID"
            orderParams["nonce_str"] =  nonceStr
            orderParams["notify_url"] =  "http://api.example/webserver/PaySuccessWx.action"
            orderParams["out_trade_no"] =  orderId!!
            orderParams["spbill_create_ip"] =  "192.168.0.1"
            // Price × 100, cut at the decimal point. For example, "30" gives 3000.0, sent as
            // "3000", and "0.01" gives 1.0, sent as "1".
            var totaMoeny = Utils.mul(payAomunt!!.toFloat(),100f).toString()
            if (totaMoeny.contains(".")){
                var index = totaMoeny.indexOf(".")
                totaMoeny = totaMoeny.substring(0,index)
            }
            print("" + totaMoeny)
            orderParams["total_fee"] = totaMoeny //价格的单位为分
            orderParams["trade_type"] = "APP"
            orderParams["sign"] = UtilWX.getSign(orderParams)

            val xmlstring = UtilWX.getXmlData(orderParams)
            Log.e("xmlData", xmlstring);

            val responseString = UtilWX.sendMsg(Constants.APP_ORDER_API, xmlstring)
            return responseString
        } catch (e: Exception) {
            Log.e("1111","genProductArgs fail, ex = " + e.message);
            return null;
        }
    }


    /**
     * A flat parse: every start tag except the root "xml" maps its name to its text, and a
     * repeated tag keeps its last value. For example, <xml><prepay_id>P</prepay_id></xml> gives
     * {prepay_id=P}. Any parse exception returns null.
     */
    fun decodeXml(content:String):Map<String,  String>? {
        try {
            val xml: MutableMap<String, String> = HashMap()
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setInput(StringReader(content))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                val nodeName=parser.name
                when (event) {
                    XmlPullParser.START_DOCUMENT -> {

                    }
                    XmlPullParser.START_TAG -> if ("xml" != nodeName) {
                        xml[nodeName] = parser.nextText()
                    }

                }
                // After nextText the parser sits on the end tag, so next() moves on to the
                // following element.
                event = parser.next()
            }

            return xml
        } catch (e:Exception) {
            Log.e("orion", e.toString())
        }
        return null

    }

    /**
     * The reply's content is not read. New user info is requested only for a logged-in user with a
     * non-empty userid.
     */
    override fun setPaySuccess(info: baseResponse) {
        if (liveApplication.mUserInfo != null&& !TextUtils.isEmpty(liveApplication.mUserInfo!!.userid!!)) {
            lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        }
    }

    /**
     * payV2 blocks until Alipay finishes, so it runs on its own thread and posts the result map to
     * mHandler to get back to the main thread.
     */
    override fun setAlipayPaySuccess(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@ActOpenVip)
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Stores the list for later getPayAmount calls. The first price and description shown come
     * from the "1002" entry, whatever rechargetype onCreate picked.
     */
    override fun setSyscode(result: syscodeItem) {
        this@ActOpenVip.result = result
        if (TextUtils.equals(result.success, "true")) {
            result.root!!.forEach {
                if (TextUtils.equals("1002", it.domaincode)) {
                    payAomunt = it.parameter2
                    tv_member_desc.setText(it.parameter4)
                    btn_pay.setText("立即支付(￥${payAomunt})")
                }
            }
        }
    }

    /**
     * Status "9000" confirms payment with the stored record's id. "8000" and every other status
     * only show a toast. All three enable the button again.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    var resultInfo = payResult.result// 同步返回需要验证的信息
                    var resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        btn_pay.isEnabled = true
                        lPresenter!!.getPaySuccess(info!!.root!!.get(0).rechargeid, liveApplication.mUserInfo!!.userid!!,payAomunt!!,info!!.root!!.get(0).rechargeid,paytype!!)
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            btn_pay.isEnabled = true
                            Toast.makeText(liveApplication.instance(), "支付失败", Toast.LENGTH_SHORT).show()

                        } else {
                            btn_pay.isEnabled = true
                            Toast.makeText(liveApplication.instance(), "取消支付", Toast.LENGTH_SHORT).show()

                        }
                    }
                }
                SHOW_UPGROUD ->{

                }
                else -> {

                }
            }
        }
    }

    /**
     * Replaces the in-memory user, saves it under the user-info preference key, then closes the
     * screen.
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info
        liveApplication.instance().saveObject(com.eltevan.ldjliveapp.Constants.PREF_USER_INFOMATION, info)
        ToastUtil.showToast(liveApplication.instance(), "充值成功")
        finish()
    }

    /**
     * On a background thread, reads the server's Date header, which getDate gives as 0 when the
     * header is absent, and compares it to a fixed cutoff. At or after the cutoff, rb_agent is
     * shown. If parsing the cutoff fails, srttime stays 0, so rb_agent is always shown.
     */
    fun showUpgroud(){
        var runnable = Runnable {
            try {
                var srttime: Long? = 0L
                try {
                    // 1.创建时间格式化对象
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val now = sdf.parse("2019-02-01 00:00:01")
                    srttime = now.time
                }catch (e:Exception){
                    e.printStackTrace()
                }
                var conn: URLConnection = URL("http://api.example").openConnection() //此处的urlConnection对象实际上是根据URL的        //请求协议(此处是http)生成的URLConnection类的子类HttpURLConnection，故此处最好将其转化     //为HttpURLConnection类型的对象，以便用到      //HttpURLConnection更多的API。如下:         HttpURLConnection httpUrlConnection
                conn.connect()
                var ld = 0L
                ld = conn.getDate()
                runOnUiThread(Runnable {
                    if (ld>=srttime!!){
                        rb_agent.visibility = View.VISIBLE
                        rb_upagent.visibility = View.GONE
                    }else {
                        rb_agent.visibility = View.GONE
                        rb_upagent.visibility = View.VISIBLE
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        Thread(runnable).start()

    }
}
