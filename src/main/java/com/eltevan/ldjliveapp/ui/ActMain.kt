/*
 * Hosts the app's main screen. A bottom bar of five radio buttons switches between five tab
 * fragments stacked in one container. On creation the activity logs into the Tencent IM service,
 * asks for storage and camera permissions, registers Pgyer crash reporting and update checks, and
 * asks MainPresenter to refresh the cached user. navToHome attaches listeners to a TIMUserConfig
 * before logging in with the cached id and signature, and onNewIntent runs it again. showFragment
 * opens one FragmentTransaction that hideFragment and the chosen tab both add to before it is
 * committed, and permission results are routed by request code.
 */
package com.eltevan.ldjliveapp.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import com.qualavia.httputils.statusbar.StatusBarCompat
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.MainPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.ui.Fragment.AgentFragment
import com.eltevan.ldjliveapp.ui.Fragment.dynamicFragment
import com.eltevan.ldjliveapp.ui.Fragment.homeFragment
import com.eltevan.ldjliveapp.ui.Fragment.messageFragment
import com.eltevan.ldjliveapp.ui.Fragment.myFragment
import com.eltevan.ldjliveapp.utils.AppManager
import com.eltevan.ldjliveapp.utils.FriendshipEvent
import com.eltevan.ldjliveapp.utils.GroupEvent
import com.eltevan.ldjliveapp.utils.LoginBusiness
import com.eltevan.ldjliveapp.utils.MessageEvent
import com.eltevan.ldjliveapp.utils.RefreshEvent
import com.eltevan.ldjliveapp.view.MainView
import com.eltevan.ldjliveapp.widget.DialogBasic
import com.pgyersdk.crash.PgyCrashManager
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener

import org.json.JSONException
import org.json.JSONObject

/**
 * MainView lets MainPresenter call back into the screen, and TIMCallBack makes this activity the
 * receiver of the IM login result, since navToHome passes `this` to LoginBusiness.loginIm.
 */
class ActMain : FragmentActivity(), View.OnClickListener, MainView, TIMCallBack {


    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; each
     * must stay distinct because the result handler branches only on this number.
     */
    private val REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS = 1
    private val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2
    private val REQUEST_CODE_CAMERA = 3
    private val INSTALL_PACKAGES_REQUESTCODE = 4

    /**
     * Assigned from supportFragmentManager in onCreate just before the first showFragment call;
     * showFragment dereferences it with !!, so no tab can be shown before that assignment.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Holds the transaction being built by the current showFragment call; hideFragment adds its
     * hide/remove operations to it, so it is only meaningful between beginTransaction and the
     * commit.
     */
    private var fragmentTransaction: FragmentTransaction? = null

    /**
     * One fragment per tab, created on first selection and afterwards shown or hidden rather than
     * rebuilt; fmtMy differs, being replaced on every selection of tab 3 and removed whenever any
     * tab is shown.
     */
    internal var fmtHome: homeFragment? = null
    internal var fmtDanamic: dynamicFragment? = null
    internal var fmtMessage: messageFragment? = null
    internal var fmtMy: myFragment? = null
    internal var fmtAgent: AgentFragment? = null

    /**
     * Index 0 to 4 of the selected tab, in the same order as the branches of onClick and
     * showFragment.
     */
    var currentIndex: Int = 0
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 means the first
     * press always shows the hint.
     */
    var exitTime: Long = 0
    /**
     * Built in onCreate with this activity as its view, before the user refresh and upload calls
     * that use it.
     */
    private var lPresenter: MainPresenter? = null

    /**
     * Listeners must be placed on the config and installed with setUserConfig before loginIm, so
     * they are attached when the IM session starts.
     */
    fun navToHome() {
        // A var because three of the event init calls below return a config that replaces it.
        var cfg = TIMUserConfig()
        cfg.setUserStatusListener(object : TIMUserStatusListener {
            // Runs when the same account signs in elsewhere: AppManager closes its tracked
            // activities, then a dialog offers cancel, which finishes this activity, or confirm,
            // which overwrites the saved user record and opens ActLogin.
            override fun onForceOffline() {
                AppManager.getAppManager().finishActivityList()
                val builder = DialogBasic.Builder(this@ActMain, true)
                builder.create()
                builder.setMessage("您的账号在其他设备上登录,请重新登录")
                        .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                            if (dialog != null) {
                                dialog.dismiss()
                                finish()
                            }
                        })
                        .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                            liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, "")
                            val bundle = Bundle()
                            bundle.putString("", "")
                            val intent = Intent(this@ActMain, ActLogin::class.java)
                            intent.putExtras(bundle)
                            this@ActMain.startActivity(intent)
                        })
                        .show()
            }

            override fun onUserSigExpired() {
                Log.i("", "onUserSigExpired")
            }
        })
                .setConnectionListener(object : TIMConnListener {
            // Connection callbacks only log, so connection changes cause no visible change on this
            // screen.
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
        // 消息刷新
        RefreshEvent.getInstance().init(cfg)
        // 系统消息
        cfg = FriendshipEvent.getInstance().init(cfg)
        // 自己加入的群设置
        cfg = GroupEvent.getInstance().init(cfg)
        // 消息监听器
        cfg = MessageEvent.getInstance().init(cfg)
        TIMManager.getInstance().setUserConfig(cfg)
        // Both mUserInfo and urlsig are forced with !!, so a missing cached user or signature
        // throws here; onCreate and onNewIntent catch and print it. The outcome arrives in this
        // activity's onSuccess or onError.
        LoginBusiness.loginIm(liveApplication.mUserInfo!!.userid, liveApplication.mUserInfo!!.urlsig!!, this)
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun ShowLodding(msg: String) {
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }

    /**
     * Called by the presenter with fresh user data; updates the in-memory copy and the persisted
     * copy under PREF_USER_INFOMATION together so they hold the same record.
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = (info)
        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, info)
    }

    override fun getUserInfo(info: userInfoItem) {
        TODO("not implemented")
    }

    override fun onSuccess() {
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
    }

    override fun setRechargeList(info: payHistoryItem, page: Int) {
    }

    override fun setConsumptionList(info: transaction, page: Int) {
    }

    /**
     * Maps each tab button to its index; the numbers must match the branches in showFragment. A
     * null view throws through v!!.
     */
    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.rbHome -> showFragment(0)
            R.id.rbDynamic -> showFragment(1)
            R.id.rbMessage -> showFragment(2)
            R.id.rbMy -> showFragment(3)
            R.id.rbAgent -> showFragment(4)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is fixed before super.onCreate so the window starts in portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        // Passing null instead of savedInstanceState stops FragmentActivity from restoring earlier
        // fragments; after recreation the fmt fields start null, so restored fragments would
        // otherwise sit in the container beside newly added ones.
        super.onCreate(null)
        setContentView(R.layout.act_main)
        AppManager.getAppManager().addMainActivity(this@ActMain)
        // IM login errors are caught so the rest of the screen is still built.
        try {
            navToHome()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        liveApplication.instance().mAct = this
        // Runtime permission requests exist only from API 23; earlier versions grant them at
        // install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Triggered when either read storage or camera is missing, and asks for storage
                // read, write and camera in one dialog.
                requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA),
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE)
                requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE)
            }
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE)
            }
        }
        val sdkInt = Build.VERSION.SDK_INT
        // From API 26 the update download needs permission to install packages. If it is already
        // granted Pgyer is registered now; otherwise it is requested and the
        // INSTALL_PACKAGES_REQUESTCODE branch of onRequestPermissionsResult does the registration.
        if (sdkInt >= 26) {//8.0 之后 //"是否允许此来源"
            if (packageManager.canRequestPackageInstalls()) {
                PgyCrashManager.register(this)
                PgyUpdateManager.register(this@ActMain, object : UpdateManagerListener() {
                    // The button labelled 确定 is registered as the negative button and is the one
                    // that starts the download; the positive button labelled 取消 only dismisses the
                    // dialog.
                    override fun onUpdateAvailable(result: String) {
                        AlertDialog.Builder(this@ActMain)
                                .setTitle("更新")
                                .setMessage("有新版本,请更新")
                                .setPositiveButton("取消") { dialog, which -> dialog.dismiss() }
                                .setNegativeButton("确定") { dialog, which ->
                                    try {
                                        // A result with code "0" and a data object holding
                                        // downloadURL starts the download; any other code does
                                        // nothing, and malformed text or a missing key throws
                                        // JSONException, which is printed.
                                        val json = JSONObject(result)
                                        val code = json.getString("code")
                                        if ("0" == code) {
                                            val data = json.getJSONObject("data")
                                            val url = data.getString("downloadURL")
                                            UpdateManagerListener.startDownloadTask(this@ActMain, url)
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                                .show()
                    }

                    override fun onNoUpdateAvailable() {
                    }
                })
            } else {
               requestPermissions(arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),INSTALL_PACKAGES_REQUESTCODE);
            }

        } else {//8.0 之前
            // Below API 26 no install grant is requested, so registration happens right away with
            // the same update dialog.
            PgyCrashManager.register(this)
            PgyUpdateManager.register(this@ActMain, object : UpdateManagerListener() {
                override fun onUpdateAvailable(result: String) {
                    AlertDialog.Builder(this@ActMain)
                            .setTitle("更新")
                            .setMessage("有新版本,请更新")
                            .setPositiveButton("取消") { dialog, which -> dialog.dismiss() }
                            .setNegativeButton("确定") { dialog, which ->
                                try {
                                    val json = JSONObject(result)
                                    val code = json.getString("code")
                                    if ("0" == code) {
                                        val data = json.getJSONObject("data")
                                        val url = data.getString("downloadURL")
                                        UpdateManagerListener.startDownloadTask(this@ActMain, url)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            .show()
                }

                override fun onNoUpdateAvailable() {
                }
            })
        }
        //设置顶部状态栏
        if (Build.VERSION.SDK_INT > 19) {
            // Sets a light grey status bar, Color.rgb(247, 247, 247), only above API 19.
            StatusBarCompat.setStatusBarColor(this@ActMain, Color.rgb(247, 247, 247), true)//只设置状态栏颜色
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE)
                requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE)
                requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_CODE_CAMERA)
            }
        }
        // Must be created before the two presenter calls below, which force it with !!.
        lPresenter = MainPresenter(this)
        // The refresh runs only for a cached user with a non-empty id; a cached user whose userid
        // is null throws at the inner !!.
        if (liveApplication.mUserInfo != null && !TextUtils.isEmpty(liveApplication.mUserInfo!!.userid!!)) {
            lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        }
        if (!TextUtils.isEmpty(liveApplication.sRegId)) {
            // Assumes a cached user exists whenever a registration id is set, since mUserInfo is
            // forced here; the id is sent as the last argument.
            lPresenter!!.uploadImg(liveApplication.mUserInfo!!.userid!!, "", "", "", "", "", liveApplication.sRegId!!)
        }
        fragmentManager = supportFragmentManager
        // Opens the home tab first, then initEvent wires the buttons; both need the views from
        // setContentView.
        showFragment(0)
        initEvent()
    }

    /**
     * When an intent reaches the existing instance, the IM config and login are run again, with
     * failures printed as in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {
            navToHome()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers this activity as the click handler of all five buttons; the ids must match those
     * tested in onClick.
     */
    private fun initEvent() {
        val action = this
        findViewById<RadioButton>(R.id.rbHome)!!.setOnClickListener(action)
        findViewById<RadioButton>(R.id.rbDynamic)!!.setOnClickListener(action)
        findViewById<RadioButton>(R.id.rbMessage)!!.setOnClickListener(action)
        findViewById<RadioButton>(R.id.rbMy)!!.setOnClickListener(action)
        findViewById<RadioButton>(R.id.rbAgent)!!.setOnClickListener(action)
    }

    /**
     * Example: the first tap on index 2 finds fmtMessage null, creates it and adds it; later taps
     * show the existing instance and call setUserVisibleHint(true). An index outside 0 to 4
     * commits a transaction that only hides, leaving the container empty and currentIndex
     * unchanged.
     */
    private fun showFragment(index: Int) {
        fragmentTransaction = fragmentManager!!.beginTransaction()
        // Runs after beginTransaction because hideFragment adds to fragmentTransaction and forces
        // it with !!.
        hideFragment()
        // Every button is cleared before the chosen one is checked, so exactly one stays checked.
        findViewById<RadioButton>(R.id.rbHome).isChecked = false
        findViewById<RadioButton>(R.id.rbDynamic).isChecked = false
        findViewById<RadioButton>(R.id.rbMessage).isChecked = false
        findViewById<RadioButton>(R.id.rbMy).isChecked = false
        findViewById<RadioButton>(R.id.rbAgent).isChecked = false
        when (index) {
            0 -> {
                currentIndex = index
                findViewById<RadioButton>(R.id.rbHome).setChecked(true)
                if (fmtHome != null) {
                    fragmentTransaction!!.show(fmtHome!!)
                    // Marks the re-shown fragment visible; hidden tabs are not given false here.
                    fmtHome!!.setUserVisibleHint(true)
                } else {
                    fmtHome = homeFragment()
                    fragmentTransaction!!.add(R.id.fragment_controller, fmtHome!!)
                }
            }
            1 -> {
                currentIndex = index
                findViewById<RadioButton>(R.id.rbDynamic).setChecked(true)
                if (fmtDanamic != null) {
                    fragmentTransaction!!.show(fmtDanamic!!)
                    fmtDanamic!!.setUserVisibleHint(true)
                } else {
                    fmtDanamic = dynamicFragment()
                    fragmentTransaction!!.add(R.id.fragment_controller, fmtDanamic!!)
                }
            }
            2 -> {
                currentIndex = index
                findViewById<RadioButton>(R.id.rbMessage).setChecked(true)
                if (fmtMessage != null) {
                    fragmentTransaction!!.show(fmtMessage!!)
                    fmtMessage!!.setUserVisibleHint(true)
                } else {
                    fmtMessage = messageFragment()
                    fragmentTransaction!!.add(R.id.fragment_controller, fmtMessage!!)
                }
            }
            // Tab 3 creates a new myFragment on every selection, and hideFragment removes the old
            // one, so its content is rebuilt each time.
            3 -> {
                currentIndex = index
                findViewById<RadioButton>(R.id.rbMy).setChecked(true)
                fmtMy = myFragment()
                fragmentTransaction!!.add(R.id.fragment_controller, fmtMy!!)
            }
            4 -> {
                currentIndex = index
                findViewById<RadioButton>(R.id.rbAgent).setChecked(true)
                if (fmtAgent != null) {
                    fragmentTransaction!!.show(fmtAgent!!)
                    fmtAgent!!.setUserVisibleHint(true)
                } else {
                    fmtAgent = AgentFragment()
                    fragmentTransaction!!.add(R.id.fragment_controller, fmtAgent!!)
                }
            }
        }

        // Allowing state loss lets a tab switch after onSaveInstanceState commit without an
        // exception, at the cost of the change possibly not being saved.
        fragmentTransaction!!.commitAllowingStateLoss()
    }

    /**
     * Only callable inside showFragment after beginTransaction. fmtMy is removed as well as
     * hidden, yet the field keeps its reference, so each later call removes it again.
     */
    private fun hideFragment() {
        if (fmtHome != null) {
            fragmentTransaction!!.hide(fmtHome!!)
        }
        if (fmtDanamic != null) {
            fragmentTransaction!!.hide(fmtDanamic!!)
        }
        if (fmtMessage != null) {
            fragmentTransaction!!.hide(fmtMessage!!)
        }
        if (fmtMy != null) {
            fragmentTransaction!!.hide(fmtMy!!)
            fragmentTransaction!!.remove(fmtMy!!)
        }
        if (fmtAgent != null) {
            fragmentTransaction!!.hide(fmtAgent!!)
        }
    }

    /**
     * Back presses never reach super.onKeyDown, so the default back handling is replaced by
     * exit().
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Example: a press at t=10000 with exitTime 0 gives 10000 > 2000, shows the hint and stores
     * 10000; a press at 11500 gives 1500, so the activity finishes and System.exit(0) ends the
     * process; a press at 12500 instead gives 2500 and shows the hint again.
     */
    fun exit() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.showToast(getApplicationContext(), "再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            finish()
            System.exit(0)
        }
    }

    @SuppressLint("NewApi")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            val c = this
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                }
            }

            // One toast per requested entry: the three-entry request from onCreate with two
            // granted and one denied shows three toasts. Several requests share this code, so each
            // answered dialog produces its own toasts.
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(c, "允许读写存储！", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(c, "未允许读写存储！", Toast.LENGTH_SHORT).show()
                }
            }

        } else if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS) {
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                }
            }

        } else if (requestCode == REQUEST_CODE_CAMERA) {

            // One toast per entry of the camera request, worded by its grant result.
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "CAMERA！", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "CAMERA!!!!!！", Toast.LENGTH_SHORT).show()
                }
            }

        }else if(requestCode == INSTALL_PACKAGES_REQUESTCODE){
            // Registers crash reporting and the update check whatever the grant result is, using
            // the same dialog and JSON handling as onCreate.
            PgyCrashManager.register(this)
            PgyUpdateManager.register(this@ActMain, object : UpdateManagerListener() {
                override fun onUpdateAvailable(result: String) {
                    AlertDialog.Builder(this@ActMain)
                            .setTitle("更新")
                            .setMessage("有新版本,请更新")
                            .setPositiveButton("取消") { dialog, which -> dialog.dismiss() }
                            .setNegativeButton("确定") { dialog, which ->
                                try {
                                    val json = JSONObject(result)
                                    val code = json.getString("code")
                                    if ("0" == code) {
                                        val data = json.getJSONObject("data")
                                        val url = data.getString("downloadURL")
                                        UpdateManagerListener.startDownloadTask(this@ActMain, url)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            .show()
                }

                override fun onNoUpdateAvailable() {
                }
            })
        }else {
            // Any other request code goes to the default FragmentActivity handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
