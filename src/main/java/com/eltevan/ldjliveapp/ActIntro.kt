/*
 * Starts by asking IntroPresenter for the START_BANNER picture. When the answer reaches
 * setSysadItem, the first picture, if there is one, is loaded, and goOn is posted after
 * SPLASH_TIME. The move on is scheduled only from setSysadItem, so without that callback the
 * splash stays up. goOn then opens ActMain or ActLogin, depending on the stored user, and finishes
 * this activity.
 */
package com.eltevan.ldjliveapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.eltevan.ldjliveapp.Presenter.IntroPresenter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.ui.ActLogin
import com.eltevan.ldjliveapp.ui.ActMain
import com.eltevan.ldjliveapp.view.IntroView
import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.utils.ToastUtil

/**
 * The launcher: shows the splash picture, then the main screen for a saved user, else the login.
 */
class ActIntro : BaseActivity(), IntroView {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        setContentView(R.layout.act_intro)
        IntroPresenter(this).getSysadpicture("START_BANNER")
    }

    override fun setSysadItem(info: bannerItem) {
        if (TextUtils.equals("true", info.success) && info.root != null && info.root.size > 0) {
            Glide.with(this).load(info.root[0].picurl).into(findViewById<ImageView>(R.id.iv_intro))
        }
        // The delay counts from the answer, so the splash lasts the request time plus 2000 ms.
        handler.postDelayed({ goOn() }, SPLASH_TIME)
    }

    private fun goOn() {
        // The activity may have been finished during the delay; then no next screen is opened.
        if (isFinishing) {
            return
        }
        // the saved user, as a logout leaves it (the process may still hold the old one)
        val user = liveApplication.instance().getObject<userInfoItem.userInfo>(Constants.PREF_USER_INFOMATION, userInfoItem.userInfo::class.java) as userInfoItem.userInfo?
        val next = if (user != null && !TextUtils.isEmpty(user.userid)) ActMain::class.java else ActLogin::class.java
        startActivity(Intent(this, next))
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    override fun showToast(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    override fun ShowLodding(msg: String) {
    }

    override fun HideLodding() {
    }

    companion object {
        private const val SPLASH_TIME = 2000L
    }
}
