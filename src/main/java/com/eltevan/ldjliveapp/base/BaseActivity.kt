/*
 * Base for the app's screens. onCreate locks orientation to user portrait, registers the activity
 * with AppManager, tints the status bar, and closes a duplicate instance started from the
 * launcher. The init helpers look up title-bar views in the given activity, store that activity in
 * mAct and change view visibility. baseOnClick depends on mAct, so an init helper must run before
 * it.
 */
package com.eltevan.ldjliveapp.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualavia.httputils.statusbar.StatusBarCompat
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.utils.AppManager
import com.trello.rxlifecycle2.components.support.RxFragmentActivity

open class BaseActivity : RxFragmentActivity() {
    var tvTitle: TextView? = null
    var ivBackup: ImageView? = null
    open var tvHeimingdan: TextView? = null
    open var ivFeedBack: ImageView? = null
    open var ivSearch: ImageView? = null
    var mAct: Activity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it takes effect before any subclass onCreate body runs.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        super.onCreate(savedInstanceState)

        //添加Activity到AppManager
        AppManager.getAppManager().addActivity(this)

        //改变状态栏颜色
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Runs only on API levels above KITKAT (19) and sets a light gray of 247, 247, 247.
            StatusBarCompat.setStatusBarColor(this, Color.rgb(247, 247, 247), true)
        }

        //防返回键重启
        if (!this.isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }

    }

    /**
     * The capital O makes this a separate method from Activity.onActivityResult. It is an empty
     * hook that runs only when called directly.
     */
    open fun OnActivityResult(requestCode: Int, resultCode: Int, data: Intent) {

    }

    /**
     * Throws if the activity's layout lacks either id. INVISIBLE keeps the back button's space in
     * the title bar.
     */
    fun initTitle(title: String, activity: Activity, hideBack: Boolean) {
        mAct = activity
        tvTitle = mAct!!.findViewById(R.id.TitleCenter_id) as TextView
        ivBackup = mAct!!.findViewById(R.id.back_btn_id) as ImageView
        if (hideBack) {
            ivBackup!!.setVisibility(View.INVISIBLE)
        }
        tvTitle!!.setText(title)

    }


    fun initFeedfack(activity: Activity) {
        mAct = activity
        ivFeedBack = mAct!!.findViewById(R.id.iv_feedback) as ImageView
        ivFeedBack!!.setVisibility(View.VISIBLE)
    }
    /**
     * Shows tv_heimingdan in the given activity and records that activity in mAct.
     */
    fun initOut(activity: Activity){
        mAct = activity
        tvHeimingdan = mAct!!.findViewById(R.id.tv_heimingdan) as TextView
        tvHeimingdan!!.setVisibility(View.VISIBLE)
    }

    /**
     * Hides tv_heimingdan with GONE, so it takes no space. A later initOut call would show it
     * again.
     */
    fun initSearch(activity: Activity) {
        mAct = activity
        ivSearch = mAct!!.findViewById(R.id.iv_search) as ImageView
        ivSearch!!.setVisibility(View.VISIBLE)
        tvHeimingdan = mAct!!.findViewById(R.id.tv_heimingdan) as TextView
        tvHeimingdan!!.setVisibility(View.GONE)
    }
    /**
     * Only back_btn_id is handled. It finishes mAct, the activity from the last init call, and
     * throws if no init helper ran before.
     */
    fun baseOnClick(v: View?) {
        if (v != null) {
            when (v!!.getId()) {
                R.id.back_btn_id -> mAct!!.finish()
            }
        }
    }

}
