/*
 * Sets up the app process at start: push registration, download history, crash reporting, the
 * live-video and IM libraries, analytics and the stored user. It also wraps the default
 * SharedPreferences with typed getters and setters and with Gson-based object and list storage.
 * The companion keeps static references to the current instance, the user, several pay and login
 * handlers and shared values for the rest of the app. Callers reach the instance through
 * instance(), which works only after onCreate has run.
 */
package com.eltevan.ldjliveapp.application

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Process
import android.preference.PreferenceManager
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.ares.downloader.jarvis.Jarvis
import com.ares.downloader.jarvis.db.DefaultDownloadHistoryDBHelper
import com.baidu.mobstat.StatService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.eltevan.ldjliveapp.ActIntro
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.entity.VideoDetailItem
import com.eltevan.ldjliveapp.entity.pushItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.im.TCIMInitMgr
import com.eltevan.ldjliveapp.ui.ActByLive
import com.eltevan.ldjliveapp.ui.ActLogin
import com.eltevan.ldjliveapp.ui.ActMain
import com.eltevan.ldjliveapp.ui.ActOpenVip
import com.eltevan.ldjliveapp.ui.ActRecharge
import com.pgyersdk.crash.PgyCrashManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.rtmp.TXLiveBase
import com.xiaomi.mipush.sdk.MiPushClient

class liveApplication : MultiDexApplication() {
    var pref: SharedPreferences? = null
    var mAct: ActMain? = null
    private val APP_ID = "YOUR_MIPUSH_APP_ID"
    private val APP_KEY = "YOUR_MIPUSH_APP_KEY"
    var payType: Int? = 0
    /**
     * When invoked for an uncaught exception, it ignores both the thread and the exception and
     * calls restartApp.
     */
    private val restartHandler = Thread.UncaughtExceptionHandler { thread, ex -> restartApp() }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that instance(), used just below and by any later caller, does not
        // throw.
        instances = this
        // Registration happens only in the main process; any other process of the app just reads
        // the registration id already assigned.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        } else {
            sRegId = MiPushClient.getRegId(instance())
        }
        Jarvis.init(DefaultDownloadHistoryDBHelper(this))
        PgyCrashManager.register(getApplicationContext())
        // Every preference helper below dereferences pref with !!, so none of them may be called
        // before this line has run.
        pref = PreferenceManager.getDefaultSharedPreferences(this)
        TXLiveBase.setConsoleEnabled(true)
        var strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppVersion(TXLiveBase.getSDKVersionStr());
        CrashReport.initCrashReport(getApplicationContext(), strategy);
        //初始化直播sdk和登录sdk
        TCIMInitMgr.init(getApplicationContext())

        mUserInfo = userInfoItem.userInfo()
        // Replaces the fresh object from the line above with the stored one. The result is null
        // when nothing was saved under the key or the JSON fails to parse.
        mUserInfo = getObject<userInfoItem.userInfo>(Constants.PREF_USER_INFOMATION, userInfoItem.userInfo::class.java) as userInfoItem.userInfo?
        StatService.autoTrace(this, true,false)
    }

    /**
     * Returns true only when a running process has this pid and is named exactly like the package,
     * which makes it the main process.
     */
    private fun shouldInit(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = am.getRunningAppProcesses()
        val mainProcessName = getPackageName()
        val myPid = Process.myPid()
        for (info1 in info) {
            if (info1.pid == myPid && mainProcessName == info1.processName) {
                return true
            }
        }
        return false
    }

    fun getPrefString(key: String, def: String): String? {
        return pref!!.getString(key, def)
    }

    fun getPrefString(key: String): String? {
        return getPrefString(key, Constants.PREF_VALUE_DEFAULT_STRING)
    }

    fun setPrefString(pKey: String, pValue: String) {
        val editor = pref!!.edit()
        editor.putString(pKey, pValue)
        // commit writes synchronously and returns only once the value is stored; the other setters
        // here work the same way.
        editor.commit()
    }

    fun setPrefInt(pKey: String, pValue: Int) {
        val editor = pref!!.edit()
        editor.putInt(pKey, pValue)
        editor.commit()
    }
    fun setPrefFloat(pKey: String, pValue: Float) {
        val editor = pref!!.edit()
        editor.putFloat(pKey, pValue)
        editor.commit()
    }

    fun getPrefFloat(pKey: String): Float {
        return pref!!.getFloat(pKey, 0.0f)
    }

    fun getPrefInt(pKey: String): Int {
        return pref!!.getInt(pKey, 0)
    }

    /**
     * Serialises with the object's runtime class, so an instance of a subclass keeps its own
     * fields in the stored JSON.
     */
    fun saveObject(key: String, obj: Any) {
        val editor = pref!!.edit()
        val gson = Gson()
        val clzName = obj.javaClass
        val data = gson.toJson(obj, clzName)  //序列化
        editor.putString(key, data)
        editor.commit()
    }

    /**
     * T is not used: the result has the type of classItem, and callers cast it. A missing key and
     * any parse exception both give null.
     */
    fun <T> getObject(key: String, classItem: Class<*>): Any? {
        try {
            val data = pref!!.getString(key, null)
            if (data != null) {
                val gson = Gson()
                return gson.fromJson(data, classItem) //反序列化
            }
        } catch (ex: Exception) {
            return null
        }
        return null
    }

    /**
     * Handlers are kept in the companion, so the one set last stays in place until it is replaced,
     * whichever activity reads it.
     */
    fun setHandler(handler: ActLogin.LoginHandler) {
        liveApplication.handler = handler
    }


    fun getHandler(): ActLogin.LoginHandler? {
        return handler
    }

    fun <T> putListData(key: String, list: List<T>) {
        val editor = pref!!.edit()
        val gson = Gson()
        val strJson = gson.toJson(list)
        editor.putString(key, strJson)
        editor.commit()

    }

    /**
     * Whatever the key, the stored string is parsed as a List of VideoDetailItem.detailItem, so
     * this only fits lists of that element type written by putListData.
     */
    fun getListObject(key: String): Any? {
        try {
            val data = pref!!.getString(key, null)
            if (data != null) {
                val gson = Gson()
                val type = object : TypeToken<List<VideoDetailItem.detailItem>>() {

                }.type
                return gson.fromJson(data, type) //反序列化
            }
        } catch (ex: Exception) {
            return null
        }
        return null
    }

    fun setWXPayHandler(handler: ActOpenVip.WXPayHandler) {
        WXhandler = handler
    }
    fun getWXPayHandler(): ActOpenVip.WXPayHandler? {
        return WXhandler
    }
    fun setRechargeHandler(handler: ActRecharge.WXPayHandler) {
        rHandler = handler
    }
    fun getRechargeHandler(): ActRecharge.WXPayHandler? {
        return rHandler
    }
    fun setByLiveHandler(handler: ActByLive.WXPayHandler) {
        BuyHandler = handler
    }
    fun getBuyLiveHandler(): ActByLive.WXPayHandler? {
        return BuyHandler
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this);
    }

    /**
     * Starts ActIntro as a new task, which a non-activity context requires, and then kills the
     * current process.
     */
    fun restartApp() {
        val intent = Intent(instances!!, ActIntro::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        instances!!.startActivity(intent)
        Process.killProcess(Process.myPid())
    }
    companion object {
        private var instances: liveApplication? = null

        // 用户中心单例对象
        var mUserInfo: userInfoItem.userInfo? = null
        private var handler: ActLogin.LoginHandler? = null
        private var WXhandler: ActOpenVip.WXPayHandler? = null
        private var rHandler: ActRecharge.WXPayHandler? = null
        private var BuyHandler: ActByLive.WXPayHandler? = null
        private var userId: String? = null
        var mPush: pushItem? = null

        var openType = -1
        var agentvideo="1001"
        var width: String? =""
        var height: String? = ""
        var sRegId: String? = ""
        var time: Int? = 0
        var bWXLogin: Boolean? = false

        /**
         * Throws NullPointerException if it is called before onCreate has assigned instances.
         */
        fun instance(): liveApplication {
            return instances!!
        }

        fun userId(): String? {
            return userId
        }
    }
}
