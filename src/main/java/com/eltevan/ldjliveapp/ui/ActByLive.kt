/*
 * Drives the purchase screen for a live session: it shows the price, lets the user pick WeChat,
 * Alipay or learning-coin payment, and routes the choice through ByLivePresenter. A tap on pay
 * asks the presenter to create a recharge record. addRechargeItem then branches on paytype: it
 * starts an Alipay PayTask on a worker thread, runs a WeChat unified order through
 * GetPrepayIdTask, or confirms a coin payment directly. Successful paths call getPaySuccess, after
 * which setPaySuccess reloads the user, and setUserInfo stores it. parameter2, filled by
 * setSyscode1, is the multiplier the coin branches need, and info and orderId carry the created
 * record between these callbacks.
 */
package com.eltevan.ldjliveapp.ui

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.ByLivePresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.liveDetailItem
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.utils.PayResult
import com.eltevan.ldjliveapp.utils.UtilWX
import com.eltevan.ldjliveapp.utils.Utils
import com.eltevan.ldjliveapp.view.ByLiveView
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import java.io.StringReader
import java.util.LinkedList
import java.util.Random
import java.util.TreeMap
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.xmlpull.v1.XmlPullParser

class ActByLive : BaseActivity(), ByLiveView, View.OnClickListener {


    /**
     * Created in onCreate before any view callback can use it; every later call goes through it.
     */
    private lateinit var byPresenter: ByLivePresenter
    /**
     * Multiplier taken from the syscode entry whose domaincode is 1001; it stays empty until
     * setSyscode1 runs, and until then the coin label shows no amount.
     */
    private var parameter2 = ""
    var liveDetail: liveDetailItem.liveItem? = null
    /**
     * Price string in yuan copied from liveDetail; sent as is for Alipay and coins, converted to
     * fen in genProductArgs for WeChat.
     */
    var payAomunt: String? = ""
    /**
     * Handed to the application in addRechargeItem so the WeChat result can be routed back into
     * this activity.
     */
    var handler: WXPayHandler? = null                   // 设置回调handler
    private val SDK_PAY_FLAG = 1
    var info: rechargeItem? = null
    /**
     * Matches the radio buttons: 1001 WeChat, 1002 Alipay, 1003 coins; the default 1001 means the
     * initial label shows the yuan price.
     */
    var paytype: String? = "1001"
    /**
     * rechargeid of the record just created; genProductArgs uses it as out_trade_no and
     * WXPayHandler passes it to getPaySuccess.
     */
    var orderId: String? = ""
    /**
     * Created on the main thread, so the Alipay result posted from the worker thread in
     * setAlipayPaySuccess is handled where views can be touched.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val result = PayResult(msg.obj as Map<String, String>)
                    result.getResult()// 同步返回需要验证的信息
                    val resultStatus = result.getResultStatus()
                    // Only status 9000 confirms the purchase with the server; any other status
                    // re-enables the pay button so the user can retry, and 8000 just shows a
                    // different toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The same rechargeid is passed as both the first and the fourth argument.
                        byPresenter!!.getPaySuccess(info!!.root!![0].rechargeid, liveApplication.mUserInfo!!.userid!!, payAomunt!!, info!!.root!![0].rechargeid, paytype!!)
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            findViewById<Button>(R.id.btn_pay).setEnabled(true)
                            Toast.makeText(liveApplication.instance(), "支付失败", Toast.LENGTH_SHORT).show()
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            findViewById<Button>(R.id.btn_pay).setEnabled(true)
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            Toast.makeText(liveApplication.instance(), "取消支付", Toast.LENGTH_SHORT).show()

                        }

                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_by_live)
        initTitle(getString(R.string.by_live_title), this, false)
        findViewById<Button>(R.id.btn_pay).setOnClickListener(this)
        liveApplication.instance().payType = 2
        handler = WXPayHandler()
        req = PayReq()
        // The app id must be registered with the WeChat API before sendPayReq can send anything.
        msgApi.registerApp(com.qualavia.httputils.utils.Constants.WXAPP_ID)
        val extras = intent.extras
        if (extras != null) {
            // The caller must pass the live item under "item"; without extras liveDetail stays
            // null and the later liveDetail!! throws.
            liveDetail = extras.getSerializable("item") as liveDetailItem.liveItem?
            findViewById<TextView>(R.id.tvLiveName).setText(liveDetail!!.livename)
        }
        byPresenter = ByLivePresenter(this)
        // The syscode result arrives in setSyscode1, which fills parameter2 for the coin price.
        byPresenter!!.SearchSyscode()
        findViewById<RadioGroup>(R.id.rg_pay_type).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_wechat -> {
                        paytype = "1001"
                        findViewById<Button>(R.id.btn_pay).setText("立即支付(￥" + findViewById<TextView>(R.id.tv_price).getText().toString() + ")")
                    }
                    R.id.rb_alipay -> {
                        paytype = "1002"
                        findViewById<Button>(R.id.btn_pay).setText("立即支付(￥" + findViewById<TextView>(R.id.tv_price).getText().toString() + ")")
                    }
                    R.id.rb_coins -> {
                        paytype = "1003"
                        var coins = ""
                        if (!TextUtils.isEmpty(parameter2)) {
                            // The coin price is the yuan price times parameter2, cut to its
                            // integer part; a product string of "99.5" is shown as "99".
                            coins = Utils.mul(findViewById<TextView>(R.id.tv_price).getText().toString().toFloat(), parameter2.toFloat()).toString()
                            // 学习币只显示整数部分
                            if (coins.contains(".")) {
                                coins = coins.substring(0, coins.indexOf("."))
                            }
                        }
                        findViewById<Button>(R.id.btn_pay).setText("立即支付(学习币" + coins + ")")
                    }
                    else -> {
                    }
                }
            }
        })
        // The price is written after the listener is set, and the label uses yuan because paytype
        // starts as 1001.
        findViewById<TextView>(R.id.tv_price).setText(liveDetail!!.price)
        payAomunt = liveDetail!!.price
        findViewById<Button>(R.id.btn_pay).setText("立即支付(￥" + findViewById<TextView>(R.id.tv_price).getText().toString() + ")")
    }


    override fun onClick(v: View?) {
        if (v!!.getId() == R.id.btn_pay) {
            // Disabled to stop repeated submits; failure paths in mHandler and addRechargeItem
            // enable it again.
            findViewById<Button>(R.id.btn_pay).setEnabled(false)


            // str has the form "paytype,amount", for example "1002,9.9", or for coins the yuan
            // price multiplied by parameter2.
            val str: String = if (TextUtils.equals("1003", paytype)) {
                "" + paytype + "," + Utils.mul(findViewById<TextView>(R.id.tv_price).getText().toString().toFloat(), parameter2.toFloat())
            } else {
                "" + paytype + "," + findViewById<TextView>(R.id.tv_price).getText().toString()
            }

            if (TextUtils.equals("1003", paytype)) {
                var getLearnbalance = liveApplication.mUserInfo!!.learnbalance
                var floatlearnbalance = getLearnbalance!!.toFloat()
                // The balance check applies only to coins; the empty branch means there is enough
                // and the order goes ahead.
                if (floatlearnbalance >= Utils.mul(findViewById<TextView>(R.id.tv_price).getText().toString().toFloat(), parameter2.toFloat())) {

                } else {
                    ToastUtil.showToast(this, "您的学习币不足")
                    return
                }
            }

            // Creates the recharge record for this live session; the presenter's answer comes back
            // through addRechargeItem.
            byPresenter!!.addUserrecharge(liveApplication.mUserInfo!!.userid!!, "1004", "1", str, liveDetail!!.liveid!!)

        }
    }


    /**
     * Set in onPostExecute before genPayReq reads prepay_id from it.
     */
    internal lateinit var resultunifiedorder: Map<String, String>

    internal var req: PayReq? = null
    /**
     * Built when the activity is constructed, with the activity as context.
     */
    internal val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, null)

    /**
     * 生成支付请求及签名
     */

    private fun genPayReq() {
        // Fills req from the unified-order answer. The six fields are then signed in ascending key
        // order, because genAppSign joins them in list order.
        req!!.appId = com.qualavia.httputils.utils.Constants.WXAPP_ID
        req!!.partnerId = "YOUR_MCH_ID"
        req!!.prepayId = resultunifiedorder["prepay_id"]
        req!!.packageValue = "Sign=WXPay"
        req!!.nonceStr = this.genNonceStr()
        req!!.timeStamp = (this.genTimeStamp().toString())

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

    /**
     * 调起微信支付的方法
     */
    private fun sendPayReq() {

        // Registers again before sending so the request does not depend on the registration done
        // in onCreate.
        msgApi.registerApp(com.qualavia.httputils.utils.Constants.WXAPP_ID)
        msgApi.sendReq(req)
    }

    private fun genTimeStamp(): Long {
        // WeChat expects the timestamp in seconds, so milliseconds are divided by 1000.
        return System.currentTimeMillis() / 1000
    }

    /**
     * 生成随机串
     */
    private fun genNonceStr(): String {
        // The nonce is the digest of a random integer from 0 to 9999.
        val random = Random()
        return MD5.getWenxinMessageDigest(random.nextInt(10000).toString().toByteArray())
    }

    private fun genAppSign(params: List<NameValuePair>): String {
        val sb = StringBuilder()

        // Builds "appid=..&noncestr=..&...&key=" followed by the key, and signs the upper-cased
        // digest of that string; if hashing throws, an empty sign is returned.
        for (i in params.indices) {
            sb.append(params[i].getName())
            sb.append('=')
            sb.append(params[i].getValue())
            sb.append('&')
        }
        sb.append("key=")
        sb.append("YOUR_API_KEY")
        var appSign = ""

        try {
            appSign = MD5.getWenxinMessageDigest(sb.toString().toByteArray()).toUpperCase()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.e("orion", appSign)
        return appSign
    }

    /**
     * doInBackground does the network call off the main thread; onPostExecute runs on the main
     * thread, so its runOnUiThread blocks run at once.
     */
    open inner class GetPrepayIdTask : AsyncTask<Void, Void, Map<String, String>>() {
        private var dialog: ProgressDialog? = null

        override fun onPreExecute() {}


        /**
         * Stores the parsed answer first, since genPayReq depends on it. The button stays disabled
         * while the request is built and sent, then is enabled again whether or not that step
         * threw.
         */
        override fun onPostExecute(result: Map<String, String>) {
            resultunifiedorder = result

            runOnUiThread { findViewById<Button>(R.id.btn_pay).setEnabled(false) }
            //拿到返回值后设置参数到微信重新调起支付功能
            try {
                genPayReq()
                sendPayReq()
            } catch (e: Exception) {
                Log.e("PAY_GET", "异常：" + e.message)
                runOnUiThread { Toast.makeText(liveApplication.instance(), "服务器请求错误", Toast.LENGTH_SHORT).show() }

            }
            runOnUiThread { findViewById<Button>(R.id.btn_pay).setEnabled(true) }
        }

        override fun doInBackground(vararg params: Void): Map<String, String>? {

            val url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder")
            // genProductArgs already posts the order, so this returns the raw XML answer that
            // decodeXml turns into a map.
            val entity = genProductArgs()

            Log.e("orion", entity)

            return decodeXml(entity!!)
        }

        override fun onCancelled() {
            super.onCancelled()
        }
    }

    /**
     * 生成订单参数 xml 并提交下单，返回服务器应答
     *
     */

    private fun genProductArgs(): String? {

        // The TreeMap keeps keys sorted, so both the signature and the XML list the fields in key
        // order.
        val xml = StringBuffer()

        try {
            val appName = getResources().getString(R.string.app_name)
            // The amount goes in fen: payAomunt "9.9" times 100 gives a string like "990.0", which
            // is cut at the dot to "990".
            var totalFee: String = Utils.mul(payAomunt!!.toFloat(), 100f).toString()

            // 以分为单位，去掉小数部分
            if (totalFee.contains(".")) {
                val point = totalFee.indexOf(".")
                totalFee = totalFee.substring(0, point)
            }
            totalFee = "" + totalFee
            print(totalFee)

            // 新建订单时给后台传的一些参数
            val packageParams = TreeMap<String, String>()
            packageParams.put("appid", com.qualavia.httputils.utils.Constants.WXAPP_ID)
            packageParams.put("attach", liveApplication.mUserInfo!!.userid!!)
            packageParams.put("body", "订单号:" + orderId)
            packageParams.put("device_info", "1000")
            packageParams.put("mch_id", "YOUR_MCH_ID")
            packageParams.put("nonce_str", UtilWX.getRanDomNumber())
            packageParams
                    .put(
                            "notify_url",
                            "http://pay.example/webserver/PaySuccessWx.action")
            packageParams.put("out_trade_no", orderId!!)
            packageParams.put("spbill_create_ip", "192.168.0.1")
            packageParams.put("total_fee", totalFee)
            packageParams.put("trade_type", "APP")
            // The sign is added last, so it is computed over the other fields only.
            packageParams.put("sign", UtilWX.getSign(packageParams))
            xml.append(UtilWX.getXmlData(packageParams))
            val xmlData = "" + xml;
            Log.e("xmlData", xmlData);

            // Posts the signed XML and returns the raw answer; any exception in this method gives
            // null instead.
            return UtilWX.sendMsg(com.qualavia.httputils.utils.Constants.APP_ORDER_API, xmlData)

        } catch (e: Exception) {
            Log.e("1111", "genProductArgs fail, ex = " + e.message)
            return null
        }

    }


    /**
     * Flattens the children of the root xml element into a tag-to-text map, so
     * <xml><prepay_id>p1</prepay_id></xml> becomes {prepay_id=p1}. A child with nested elements
     * makes nextText throw, and any parse error returns null.
     */
    fun decodeXml(content: String): Map<String, String>? {


        try {
            val xml = HashMap<String, String>()
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setInput(StringReader(content))
            var event = parser.getEventType()
            while (event != XmlPullParser.END_DOCUMENT) {

                val nodeName = parser.getName()
                when (event) {
                    XmlPullParser.START_DOCUMENT -> {
                    }
                    XmlPullParser.START_TAG -> {

                        if ("xml" != nodeName) {
                            xml.put(nodeName, parser.nextText())
                        }

                    }
                    XmlPullParser.END_TAG -> {
                    }
                    else -> {
                    }
                }
                event = parser.next()
            }

            return xml
        } catch (e: Exception) {
            Log.e("orion", e.toString())
        }

        return null

    }

    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }


    override fun showToast(msg: String) {
    }

    /**
     * Runs once the recharge record exists. It keeps info for the Alipay callback, then picks the
     * payment route from paytype.
     */
    override fun addRechargeItem(info: rechargeItem) {


        if (TextUtils.equals(info.success, "true")) {
            this.info = info
            if (TextUtils.equals(paytype, "1002")) {
                // Asks the server for the signed order string, which comes back through
                // setAlipayPaySuccess.
                byPresenter!!.alipayPaySuccess(info.root!![0].rechargeid!!, payAomunt!!)
            } else if (TextUtils.equals(paytype, "1001")) {
                if (Utils.isWXAppInstalledAndSupported(this)) {
                    liveApplication.instance().setByLiveHandler(handler!!)
                    // orderId must be set before the task starts, because genProductArgs reads it
                    // in the background.
                    orderId = info.root!![0].rechargeid!!
                    GetPrepayIdTask().execute()
                } else {
                    Toast.makeText(getApplicationContext(),
                            "请先安装微信后使用微信支付",
                            Toast.LENGTH_LONG).show()
                }

            } else {
                // Coin payments need no external app and are confirmed right away with the record
                // id.
                byPresenter!!.getPaySuccess(info.root!![0].rechargeid, liveApplication.mUserInfo!!.userid!!, payAomunt!!, info.root!![0].rechargeid, paytype!!)
            }
        } else {
            // A failed record creation re-enables the button and shows the server message.
            findViewById<Button>(R.id.btn_pay).setEnabled(true)
            Toast.makeText(getApplicationContext(),
                    info.msg,
                    Toast.LENGTH_LONG).show()
        }


    }

    override fun setPaySuccess(info: baseResponse) {
        // Reloads the user after a confirmed payment so the new balance reaches setUserInfo.
        if (liveApplication.mUserInfo != null && !TextUtils.isEmpty(liveApplication.mUserInfo!!.userid!!)) {
            byPresenter!!.getUserInfo(liveApplication.mUserInfo!!)

        }
    }

    override fun setAlipayPaySuccess(orderInfo: String) {

        // payV2 blocks until the Alipay flow ends, so it runs on its own thread, and the result is
        // passed to mHandler as an SDK_PAY_FLAG message.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@ActByLive)
            // 调用支付接口，get到付款结果、
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun setSyscode(result: syscodeItem) {
    }

    override fun setSyscode1(result: syscodeItem) {
        // When several entries have domaincode 1001 the last one wins; with none, parameter2 keeps
        // its old value.
        for (model in result.root!!) {
            if (TextUtils.equals(model.domaincode, "1001")) {
                parameter2 = model.parameter1
            }
        }

    }

    /**
     * The refreshed user replaces the in-memory copy and is saved under PREF_USER_INFOMATION, so
     * the new balance persists.
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info

        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, info)
        ToastUtil.showToast(liveApplication.instance(),("购买成功"))

    }

    /**
     * 微信支付回调handler
     */
    @SuppressLint("HandlerLeak")
    inner class WXPayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only the success code confirms the purchase, and orderId fills both id arguments of
            // getPaySuccess.
            if (msg.what == com.qualavia.httputils.utils.Constants.WEIXIN_PAY_SUCCESS) {
                byPresenter!!.getPaySuccess(orderId!!, liveApplication.mUserInfo!!.userid!!, payAomunt!!, orderId!!, paytype!!)

            }
        }

    }


}
