/*
 * Runs the login screen: phone and password login, WeChat authorization that becomes an account
 * login or, if that fails, a phone-verified registration, password reset with a verification code,
 * and the IM sign-in that follows. Clicks in onClick call LoginPresenter, and the presenter
 * answers through the LoginView callbacks here: setLogin, setAddUser, setCompareCode,
 * setIdentifyingCode, setFindPw and setUserInfo. WeChat login runs as a chain: loginWithWeixin
 * sends the auth request, LoginHandler starts getWxOpenId on WEIXIN_LOGIN_SUCCESS, and getWxOpenId
 * starts getWXUserInfo, which calls the presenter with the unionid. The WeChat fields are written
 * by those worker threads and read later when registering. A successful login stores the user in
 * liveApplication, signs in to IM through navToHome, and then opens ActMain or returns RESULT_OK
 * to a parent activity.
 */
package com.eltevan.ldjliveapp.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.qualavia.httputils.ctrl.CountDownTimerUtils
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.utils.Constants
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Presenter.LoginPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.addUserInfoItem
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.AppManager
import com.eltevan.ldjliveapp.utils.FriendshipEvent
import com.eltevan.ldjliveapp.utils.GroupEvent
import com.eltevan.ldjliveapp.utils.LoginBusiness
import com.eltevan.ldjliveapp.utils.MessageEvent
import com.eltevan.ldjliveapp.utils.RefreshEvent
import com.eltevan.ldjliveapp.view.LoginView
import com.pgyersdk.crash.PgyCrashManager
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import kotlinx.android.synthetic.main.act_login.*

import org.json.JSONException
import org.json.JSONObject

class ActLogin : BaseActivity(), LoginView, View.OnClickListener,TIMCallBack {

    /**
     * Created in onCreate, so it is bound to the main thread's looper; it is handed to
     * liveApplication when the WeChat button is clicked.
     */
    var handler: LoginHandler? = null
    /**
     * Built in onCreate; every `!!` use in the click and callback paths depends on onCreate having
     * run first.
     */
    private var lPresenter: LoginPresenter? = null
    private var mWeixinAPI: IWXAPI? = null
    /**
     * Filled by getWxOpenId on a worker thread and empty until then; setCompareCode sends unionid
     * as the account, so a registration made before WeChat auth finishes carries an empty account.
     */
    internal var access_token = ""
    var openID = ""
    private var phoneNum = ""
    private var nickname = ""
    /**
     * Set by getWXUserInfo and copied into the registration request built in setCompareCode.
     */
    private var headimgurl = ""
    internal var unionid = ""
    private var responseStream: InputStream? = null
    /**
     * Created lazily on the first ShowLodding call and reused afterwards.
     */
    private var mDialog: Dialog? = null

    override fun ShowLodding(msg: String) {
        // The first call builds the dialog with createLoadingDialog and fixed text; later calls
        // call show on that same instance.
        if (mDialog == null)
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        else
            mDialog!!.show()

    }

    override fun HideLodding() {
        // There is nothing to close if ShowLodding was never called.
        if (mDialog != null)
            WeiboDialogUtils.closeDialog(mDialog)
    }



    override fun AddUser(info: addUserInfoItem) {

    }

    override fun setAddUser(rusult: userInfoItem) {

        // On "true", the first entry of root becomes the current user, is persisted, and the
        // screen is left; a null root throws from `!!`, and an empty root throws
        // IndexOutOfBoundsException. The server message is toasted whether or not registration
        // succeeded.
        if (TextUtils.equals(rusult.success, "true")) {
            liveApplication.instance().saveObject(com.eltevan.ldjliveapp.Constants.PREF_USER_INFOMATION, rusult.root!![0])
            liveApplication.mUserInfo = rusult.root!![0]
            // parent is non-null only when this activity is embedded in another activity; in that
            // case it reports RESULT_OK to the parent instead of opening ActMain.
            if (parent == null) {
                startActivity(Intent(this, ActMain::class.java))
            } else {
                liveApplication.mUserInfo = rusult.root!![0]

                setResult(Activity.RESULT_OK)
            }
            finish()
        }
        ToastUtil.showToast(liveApplication.instance(), rusult.msg)
    }

    /**
     * Called after btn_next asks the presenter to check the phone code. On failure only the
     * message is shown. On success a registration request is built from the WeChat profile
     * gathered earlier plus the password and phone typed in the WeChat panel, and it is passed to
     * regUser, whose answer arrives in setAddUser.
     */
    override fun setCompareCode(msg: String,result: Boolean) {
        if (!result)
            ToastUtil.showToast(liveApplication.instance(), msg)
        else {
            val userItem = addUserInfoItem().apply {
                account = unionid
                password =  met_wx_password.text.toString()
                regtype = "1002"
                opcode = "999901"
                nickname = this@ActLogin.nickname
                mobilephone =  met_wx_phone.text.toString()
                headimgurl = this@ActLogin.headimgurl
                pid = "0"
                deviceid = Utils.getDeviceId(liveApplication.instance())

            }

            lPresenter!!.regUser(userItem)
        }
    }

    override fun setIdentifyingCode(code: String, result: Boolean) {
        // The else belongs to the inner if. The countdown goes on tv_find_code while ll_find_view
        // is visible and on tv_code otherwise, with 60000 ms in total and a 1000 ms step. The
        // message is toasted on both success and failure.
        if (result)
            if (ll_find_view.visibility == View.VISIBLE) {
                val m = CountDownTimerUtils(tv_find_code, 60000, 1000)
                m.start()
            } else {
                val m = CountDownTimerUtils(tv_code, 60000, 1000)
                m.start()

            }

        ToastUtil.showToast(liveApplication.instance(), code)

    }

    override fun setFindPw(result: baseResponse) {
        // On success the reset panel closes; the message is toasted either way.
        if (TextUtils.equals("true", result.success)) {
            ll_find_view.visibility = View.GONE
        }
        ToastUtil.showToast(this@ActLogin, result.msg)
    }

    override fun UserLogin(userId: String, pw: String, type: Int) {

    }

    /**
     * success is compared case-insensitively, so "True" or "TRUE" also count. On success the user
     * is stored, the full profile is requested (its answer arrives in setUserInfo), and IM login
     * starts at once without waiting for that answer. On failure, type 1001 only toasts the
     * message; any other type reveals ll_code_view, where the phone-verification and registration
     * steps continue through tv_code and btn_next.
     */
    override fun setLogin(info: userInfoItem.userInfo, msg: String, success: String, type: Int) {

        if (TextUtils.equals("true".toLowerCase(), success.toLowerCase())) {
            liveApplication.mUserInfo = info
            lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
            navToHome()
        } else {

            if (type == 1001)
                ToastUtil.showToast(liveApplication.instance(), msg)
            else
                ll_code_view.visibility = View.VISIBLE

        }


    }

    /**
     * Receives the profile requested in setLogin, replaces the in-memory user with it, and leaves
     * the screen the same way setAddUser does.
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info
        /**
         * 保存用户信息
         */
        liveApplication.instance().saveObject(com.eltevan.ldjliveapp.Constants.PREF_USER_INFOMATION, info)
        if (parent == null) {
            startActivity(Intent(this, ActMain::class.java))
        } else {

            setResult(Activity.RESULT_OK)
        }


        finish()
    }

    /**
     * im登录
     */
    fun navToHome() {
        // 初始化, 设置消息监听器
        var config = TIMUserConfig()
        // The listeners go into a fresh TIMUserConfig that is installed with setUserConfig before
        // loginIm is called, so they apply to the session that login opens.
        config.setUserStatusListener(object : TIMUserStatusListener {
                    // When another device takes over the session, a new ActLogin is started after
                    // AppManager's finishActivity call.
                    override fun onForceOffline() {
                        //被其他终端踢下线
                        AppManager.getAppManager().finishActivity()
                        startActivity(Intent(this@ActLogin, ActLogin::class.java))

                    }

                    override fun onUserSigExpired() {
                        //用户签名过期了
                        Log.i("", "onUserSigExpired")
                    }
                })
                //设置连接状态事件监听器
                .setConnectionListener(object : TIMConnListener {
                    // Connection events are only logged.
                    override fun onConnected() {
                        Log.i("", "onConnected")
                    }

                    override fun onDisconnected(code: Int, desc: String) {
                        Log.i("", "onDisconnected")
                    }

                    override fun onWifiNeedAuth(name: String) {
                        Log.i("", "onWifiNeedAuth")
                    }
                })
        // 消息刷新监听器
        RefreshEvent.getInstance().init(config)
        // 资料关系链监听器
        config = FriendshipEvent.getInstance().init(config)
        // 群组监听器
        config = GroupEvent.getInstance().init(config)
        // 消息监听器
        config = MessageEvent.getInstance().init(config)

        TIMManager.getInstance().setUserConfig(config)

        // Reads userid and urlsig from the user set in setLogin just before this call; a null
        // urlsig throws here. This activity is the callback, so the IM login result lands in
        // onSuccess or onError below.
        LoginBusiness.loginIm(liveApplication.mUserInfo!!.userid,  liveApplication.mUserInfo!!.urlsig!!, this)


    }

    /**
     * Each case maps a view registered in initEvent to a presenter call or a panel change; text
     * fields are read at click time and are not checked here.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {
            /**
             * 登录
             */
            R.id.btn_login -> {
                // Phone login passes type "1001"; getWXUserInfo passes "1002" for the WeChat path.
                lPresenter!!.UserLogin(met_phone.text.toString(), met_password.text.toString(), "1001")
            }
            /**
             * 显示手机号登录界面
             */
            R.id.btn_phone_login -> {
                ll_login_view.visibility = View.VISIBLE
                ll_login_desc.visibility = View.GONE

            }
            /**
             * 注册
             */
            R.id.btn_reg -> {
                startActivity(Intent(this, ActReg::class.java))
            }
            /**
             * 微信注册登录
             */
            R.id.btn_wx_login -> {
                // The application receives this activity's handler before the auth request goes
                // out, so a WEIXIN_LOGIN_SUCCESS message sent through it reaches LoginHandler and
                // starts the token exchange.
                liveApplication.instance().setHandler(handler!!)
                loginWithWeixin()
            }
            /**
             * 获取验证码
             */
            R.id.tv_code -> {
                // tv_code requests a code for the number in the WeChat panel, while tv_find_code
                // below uses the reset panel's number; setIdentifyingCode then picks the matching
                // button for the countdown.
                lPresenter!!.getIdentifyingCode(met_wx_phone.text.toString())
            }
            /**
             * 微信验证码登录
             */
            R.id.btn_next -> {

                // The verification answer arrives in setCompareCode, which goes on to
                // registration.
                lPresenter!!.setCompare(met_wx_phone.text.toString(), met_code.text.toString())
            }
            /**
             * 找回密码
             */
            R.id.tv_find_pw->{
                ll_find_view.visibility = View.VISIBLE
            }
            /**
             * 忘记密码验证码获取
             */
            R.id.tv_find_code->{
                lPresenter!!.getIdentifyingCode(met_find_phone.text.toString())

            }
            /**
             * 重置密码
             */
            R.id.btn_reset->{
                // Both new-password fields are passed to the presenter; this handler does not
                // compare them.
                lPresenter!!.resetPassword(met_find_phone.text.toString(), met_reset_password.text.toString(), met_reset_password1.text.toString())

            }
            /**
             * 返回
             */
            R.id.iv_backup -> {

                // Closes only the first open panel in this order: ll_code_view, ll_find_view, then
                // ll_login_view, which brings back ll_login_desc. With no panel open, it finishes
                // this activity and the application's mAct, then ends the process with
                // System.exit(0).
                if (ll_code_view.visibility == View.VISIBLE) {
                    ll_code_view.visibility = View.GONE

                } else if (ll_find_view.visibility == View.VISIBLE) {
                    ll_find_view.visibility = View.GONE

                } else if (ll_code_view.visibility == View.VISIBLE) {
                    ll_find_view.visibility = View.GONE

                } else if (ll_login_view.visibility == View.VISIBLE) {
                    ll_login_view.visibility = View.GONE
                    ll_login_desc.visibility = View.VISIBLE
                } else {
                    finish()
                    if (liveApplication.instance().mAct != null)
                        liveApplication.instance().mAct!!.finish()
                    System.exit(0)
                }
            }
            else -> {

            }
        }
    }


    /**
     * requestedOrientation is set before super.onCreate. initEvent must come after setContentView,
     * because the synthetic view properties look up views in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_login)
        liveApplication.bWXLogin = true
        initTitle(getString(R.string.title_login), this, false)
        lPresenter = LoginPresenter(this)
        initEvent()
        handler = LoginHandler()
        // Storage write permission is requested at runtime only on API 23 and above, where
        // checkSelfPermission exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 4)
            }
        }

        // On API 26 and above, crash reporting and update checks are registered only if package
        // installs are already allowed. Otherwise the user is sent to the unknown-sources settings
        // page with INSTALL_PACKAGES_REQUESTCODE, and Pgyer is not registered during this
        // onCreate. Below API 26 they are registered unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                PgyCrashManager.register(this)
                PgyUpdateManager.register(this, object : UpdateManagerListener() {

                    override fun onUpdateAvailable(result: String) {
                        // "取消" is set as the positive button and only dismisses; "确定" is the
                        // negative button and starts the download. The download starts only when
                        // code is the string "0": for example,
                        // {"code":"0","data":{"downloadURL":"…"}} passes data.downloadURL to
                        // startDownloadTask. Bad JSON or a missing key throws JSONException, which
                        // is only printed.
                        AlertDialog.Builder(this@ActLogin)
                                .setTitle("更新")
                                .setMessage("有新版本,请更新")
                                .setPositiveButton("取消", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                .setNegativeButton("确定") { dialog, which ->
                                    try {
                                        val jsonObject = JSONObject(result)
                                        if ("0" == jsonObject.getString("code")) {
                                            val data = jsonObject.getJSONObject("data")
                                            val downloadURL = data.getString("downloadURL")
                                            startDownloadTask(this@ActLogin, downloadURL)
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }.show()
                    }

                    override fun onNoUpdateAvailable() {
                    }
                })
            } else {
                startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + packageName)), INSTALL_PACKAGES_REQUESTCODE)
            }
        } else {

            PgyCrashManager.register(this)
            PgyUpdateManager.register(this, object : UpdateManagerListener() {

                // Same dialog and download flow as the API 26 branch above.
                override fun onUpdateAvailable(result: String) {
                    AlertDialog.Builder(this@ActLogin)
                            .setTitle("更新")
                            .setMessage("有新版本,请更新")
                            .setPositiveButton("取消", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                            .setNegativeButton("确定") { dialog, which ->
                                try {
                                    val jsonObject = JSONObject(result)
                                    if ("0" == jsonObject.getString("code")) {
                                        val data = jsonObject.getJSONObject("data")
                                        val downloadURL = data.getString("downloadURL")
                                        startDownloadTask(this@ActLogin, downloadURL)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }.show()
                }

                override fun onNoUpdateAvailable() {
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Built on the main thread in onCreate, so handleMessage runs there; only WEIXIN_LOGIN_SUCCESS
     * is acted on, and any other what value is ignored.
     */
    inner class LoginHandler: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                com.qualavia.httputils.utils.Constants.WEIXIN_LOGIN_SUCCESS-> {

                    // A new thread is created for each success message, which keeps the network
                    // calls off the main thread.
                    getWxOpenId().start()
                }
            }


        }
    }



    /**
     * First WeChat step: it exchanges the authorization code saved in preferences under
     * PREF_USER_WX_LOGIN_CODE for access_token, openid and unionid, then starts getWXUserInfo. It
     * runs on its own thread, so every UI change goes through runOnUiThread.
     */
    internal inner class getWxOpenId : Thread() {
        override fun run() {
            try {
                val urlString = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                        "appid=" +
                        Constants.WXAPP_LOGIN_ID +
                        "&secret=" +
                        Constants.WXAPP_APP_SECRET +
                        "&code=" + liveApplication.instance().getPrefString(Constants.PREF_USER_WX_LOGIN_CODE) +
                        "&grant_type=authorization_code"

                val url = URL(urlString)
                val conn = url.openConnection() as HttpURLConnection
                // Only the connect timeout is set; the read timeout stays at HttpURLConnection's
                // default.
                conn.connectTimeout = 3000// 设置超时间为3秒
                conn.doOutput = true
                conn.setRequestProperty("contentType", "UTF-8")
                conn.setRequestProperty("Content-type", "text/html")
                conn.setRequestProperty("Accept-Charset", "UTF-8")
                conn.connect()
                val responsecode = conn.responseCode
                // Lines are rejoined with "\r\n", which JSONObject treats as whitespace.
                if (responsecode == 200) {
                    responseStream = conn.inputStream
                    val sb = StringBuffer()
                    val br = BufferedReader(InputStreamReader(responseStream))
                    try {
                        var readline: String? = br.readLine()
                        while (readline != null) {
                            sb.append(readline + "\r\n")
                            readline = br.readLine()
                        }
                    } finally {
                        // Reader and connection are released in finally even if reading throws;
                        // that IOException still reaches the outer catch and its toast.
                        br.close()
                        conn.disconnect()
                    }
                    try {
                        // getString throws JSONException when any of the three keys is missing,
                        // for example in a body carrying only an error code, and that takes the
                        // failure toast path. getWXUserInfo is started only after the three fields
                        // are set, and Thread.start makes those writes visible to the new thread.
                        val j = JSONObject(sb.toString())
                        openID = j.getString("openid")
                        unionid = j.getString("unionid")
                        access_token = j.getString("access_token")
                        getWXUserInfo().start()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        runOnUiThread { Toast.makeText(applicationContext, "微信登录失败", Toast.LENGTH_LONG).show() }
                    }

                } else {

                    // 改变UI只能在主线程中
                    runOnUiThread { Toast.makeText(applicationContext, "ddddfdfd", Toast.LENGTH_LONG).show() }
                }
            } catch (e: MalformedURLException) {
                // MalformedURLException is a subclass of IOException, so it has to be caught
                // first; this path only logs and shows no toast.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
                runOnUiThread { Toast.makeText(applicationContext, "微信登录失败", Toast.LENGTH_LONG).show() }
            }
        }
    }

    /**
     * Second WeChat step: it fetches the profile for access_token and openID, stores openid,
     * nickname and headimgurl, then logs in with unionid as the account and type "1002". setLogin
     * handles the answer.
     */
    private inner class getWXUserInfo : Thread() {
        override fun run() {
            try {
                val urlString = "https://api.weixin.qq.com/sns/userinfo?" +
                        "access_token=" +
                        access_token +
                        "&openid=" +
                        openID

                val url = URL(urlString)
                val conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 3000// 设置超时间为3秒
                conn.doOutput = true
                conn.setRequestProperty("contentType", "UTF-8")
                conn.setRequestProperty("Content-type", "text/html")
                conn.setRequestProperty("Accept-Charset", "UTF-8")
                conn.connect()
                val responsecode = conn.responseCode
                if (responsecode == 200) {
                    responseStream = conn.inputStream
                    val sb = StringBuffer()
                    val br = BufferedReader(InputStreamReader(responseStream))
                    try {
                        var readline: String? = br.readLine()
                        while (readline != null) {
                            sb.append(readline + "\r\n")
                            readline = br.readLine()
                        }
                    } finally {
                        br.close()
                        conn.disconnect()
                    }
                    try {
                        val j = JSONObject(sb.toString())
                        openID = j.getString("openid")
                        nickname = j.getString("nickname")
                        headimgurl = j.getString("headimgurl")

                        // This presenter call is made from the worker thread, not the main thread.
                        lPresenter!!.UserLogin(unionid, "123456", "1002")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        runOnUiThread { Toast.makeText(applicationContext, "微信登录失败", Toast.LENGTH_LONG).show() }
                    }

                } else {
                    runOnUiThread { Toast.makeText(applicationContext, "微信登录失败", Toast.LENGTH_LONG).show() }
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
                runOnUiThread { Toast.makeText(applicationContext, "微信登录失败", Toast.LENGTH_LONG).show() }
            }

        }
    }

    /**
     * Only these ten views reach onClick; a new clickable view needs its own line here.
     */
    fun initEvent() {
        btn_phone_login.setOnClickListener(this)
        btn_reg.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        btn_wx_login.setOnClickListener(this)
        tv_code.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        tv_find_pw.setOnClickListener(this)
        tv_find_code.setOnClickListener(this)
        btn_reset.setOnClickListener(this)
        iv_backup!!.setOnClickListener(this)
    }

    /**
     * The IWXAPI is created once and reused. If WeChat is not installed, it toasts and returns
     * before any request. Otherwise it registers the app id and sends a SendAuth request with
     * scope snsapi_userinfo, which the later userinfo call needs. The code that getWxOpenId reads
     * from preferences is not saved here.
     */
    private fun loginWithWeixin() {
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this, Constants.WXAPP_LOGIN_ID, false)
        }
        if (!mWeixinAPI!!.isWXAppInstalled) {
            Toast.makeText(applicationContext, "请安装微信后使用",

                    Toast.LENGTH_LONG).show()
            return
        }

        mWeixinAPI!!.registerApp(Constants.WXAPP_LOGIN_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "appfruitsshop_wx_login"
        mWeixinAPI!!.sendReq(req)
    }
    /**
     * Also used as the request code when opening the unknown-sources settings page in onCreate; it
     * is set when the instance is constructed, before onCreate runs.
     */
    private val INSTALL_PACKAGES_REQUESTCODE = 4

    /**
     * onSuccess and onError implement TIMCallBack for the loginIm call in navToHome.
     */
    override fun onSuccess() {

    }

    override fun onError(p0: Int, p1: String?) {

    }

    override fun showToast(msg: String) {

    }

    /**
     * The back key follows the same panel order as iv_backup, but with no panel open it calls
     * AppManager.AppExit instead of finishing activities directly. For this key super.onKeyDown is
     * skipped and false is returned, so the default back handling is not reached through super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            if (ll_code_view.visibility == View.VISIBLE) {
                ll_code_view.visibility = View.GONE

            } else if (ll_find_view.visibility == View.VISIBLE) {
                ll_find_view.visibility = View.GONE

            } else if (ll_code_view.visibility == View.VISIBLE) {
                ll_find_view.visibility = View.GONE

            } else if (ll_login_view.visibility == View.VISIBLE) {
                ll_login_view.visibility = View.GONE
                ll_login_desc.visibility = View.VISIBLE
            } else {
                AppManager.getAppManager().AppExit(this)
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

}
