/*
 * Lets the signed-in user edit their profile. onCreate fills the avatar, nickname, intro, user id,
 * sex label and pid fields from liveApplication.mUserInfo, then listens for taps on the avatar,
 * the sex row and the save button. An avatar tap opens a UserIcoUtlis popup; its picker and crop
 * results return through onActivityResult, which shows the image and keeps it as Base64 in
 * imgcontent. Save checks the nickname and hands every field to UserInfoPresenter.uploadImg.
 * setUpload then asks for fresh user info, and setUserInfo caches and persists the record it
 * receives.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.ctrl.MyEditText
import com.qualavia.httputils.ctrl.WeiboDialogUtils
import com.qualavia.httputils.utils.ToastUtil
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.UserInfoPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.utils.UserIcoUtlis
import com.eltevan.ldjliveapp.view.UserInfoView

class ActUserInfo : BaseActivity(), UserInfoView, View.OnClickListener {

    /**
     * Created in onCreate; every !! use in the click and callback paths relies on that.
     */
    var lPresenter: UserInfoPresenter? = null
    /**
     * Set only when the avatar is tapped; onActivityResult ignores image results while it is still
     * null.
     */
    var mIcoUtils: UserIcoUtlis? = null
    /**
     * Rebuilt on each tap of the sex row; the button handlers dismiss whichever instance was built
     * last.
     */
    internal var PopMenu: PopupWindow? = null
    private var mDialog: Dialog? = null
    /**
     * Written by request codes 2 and 4; in this class it is read only as the decode source in code
     * 4.
     */
    internal var originalUri: Uri? = null

    /**
     * Sex code sent on save. onCreate loads it from the user record, and the popup overwrites it
     * with "1001" or "1002"; a null from the record makes the !! in onCreate and onClick throw.
     */
    var sex: String? = ""

    /**
     * Base64 of the chosen avatar; if no image was picked it stays empty, and save sends that
     * empty string.
     */
    var imgcontent: String? = ""

    /**
     * Refetches only when a cached user has a non-empty id; the response message is toasted either
     * way.
     */
    override fun setUpload(info: baseResponse) {
        if (liveApplication.mUserInfo != null && !TextUtils.isEmpty(liveApplication.mUserInfo!!.userid!!)) {
            lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        }
        ToastUtil.showToast(this, info.msg)
    }

    /**
     * The first call only creates the dialog; later calls re-show that same instance.
     */
    override fun ShowLodding(msg: String) {
        if (mDialog == null) {
            mDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...")
        } else {
            mDialog!!.show()
        }
    }

    override fun HideLodding() {
        if (mDialog != null) {
            WeiboDialogUtils.closeDialog(mDialog!!)
        }
    }

    override fun showToast(msg: String) {
    }
    override fun onClick(v: View?) {
        // v!! throws on a click with no view; the ids handled are the three views registered in
        // initEvtn.
        when (v!!.id) {
            R.id.btn_save -> {
                // The nickname must be non-empty and at most 12 characters; for example, 13
                // characters shows the length toast and nothing is uploaded.
                if (TextUtils.isEmpty((this.findViewById(R.id.met_nickname) as MyEditText).text.toString())) {
                    ToastUtil.showToast(this, "请输入昵称")
                } else {
                    if ((this.findViewById(R.id.met_nickname) as MyEditText).text.toString().length > 12) {
                        ToastUtil.showToast(this, "昵称长度不能超过12个字")
                    } else {
                        // Argument order is user id, nickname, Base64 image, sex code, intro, pid
                        // and an empty final string; imgcontent and sex use !!, so null in either
                        // throws.
                        lPresenter!!.uploadImg(liveApplication.mUserInfo!!.userid!!, (this.findViewById(R.id.met_nickname) as MyEditText).text.toString(), imgcontent!!, this.sex!!, (this.findViewById(R.id.met_member_sin) as MyEditText).text.toString(), (this.findViewById(R.id.met_pid) as MyEditText).text.toString(), "")
                    }
                }
            }
            R.id.iv_icon -> uploadProfile()
            R.id.ll_sex -> initPop()
        }
    }

    /**设置用户信息*/
    override fun setUserInfo(info: userInfoItem.userInfo) {
        // Updates both the in-memory user and the object stored under PREF_USER_INFOMATION.
        liveApplication.mUserInfo = info
        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION, info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_user_info)

        initTitle(resources.getString(R.string.title_modify_info), this, false)

        lPresenter = UserInfoPresenter(this)

        var glide = Glide.with(liveApplication.instance())
        // liveApplication.mUserInfo must be set before this screen opens, or the !! reads throw.
        if (!TextUtils.isEmpty(liveApplication.mUserInfo!!.headimgurl)) {
            // Both branches crop to a circle; the launcher icon is the fallback when there is no
            // avatar URL.
            val options = RequestOptions().transform(CircleCrop())
            glide.load(liveApplication.mUserInfo!!.headimgurl).apply(options).into(findViewById(R.id.iv_icon) as ImageView)
        } else {
            val options = RequestOptions().transform(CircleCrop())
            glide.load(R.mipmap.ic_launcher).apply(options).into(findViewById(R.id.iv_icon) as ImageView)
        }

        val nk = liveApplication.mUserInfo!!.nickname

        (findViewById(R.id.met_nickname) as MyEditText).setText(nk)

        (findViewById(R.id.met_member_sin) as MyEditText).setText(liveApplication.mUserInfo!!.intro)

        (findViewById(R.id.tv_user_id) as TextView).setText(liveApplication.mUserInfo!!.userid);

        // Until the popup changes it, save resends the stored code.
        this.sex = liveApplication.mUserInfo!!.sex
        // Only "1001" shows 男; any other code, including an empty one, shows 女.
        if(TextUtils.equals(this.sex!!, "1001")) {
            (findViewById(R.id.tv_sex) as TextView).setText("男");
        } else {
            (findViewById(R.id.tv_sex) as TextView).setText("女");
        }

        (findViewById(R.id.met_pid) as MyEditText).setText(liveApplication.mUserInfo!!.pid!!);

        // When isactive is "1" the pid field is locked, so save resends the stored pid.
        if(TextUtils.equals("1", liveApplication.mUserInfo!!.isactive!!)) {
            (findViewById(R.id.met_pid) as MyEditText).setEnabled(false);
        }

        // Listeners attach last, after every field is filled.
        initEvtn()

    }

    fun initEvtn() {
        (findViewById(R.id.iv_icon) as ImageView).setOnClickListener(this)
        (findViewById(R.id.btn_save) as Button).setOnClickListener(this)
        (findViewById(R.id.ll_sex) as LinearLayout).setOnClickListener(this)
    }

    /**
     * Replaces mIcoUtils on every tap and shows its popup anchored on ll_main; the picked image
     * comes back through onActivityResult.
     */
    fun uploadProfile(){
        mIcoUtils = UserIcoUtlis(this)
        mIcoUtils!!.showPopup((findViewById(R.id.ll_main) as ConstraintLayout))

    }

    /**
     * Request codes: 1 shows the image at imageUri, 2 sends the camera image to cropping under
     * code 3, 3 shows the cropped image, 4 sends a gallery URI to cropImageUri2 and 5 reads the
     * bitmap from the Intent. Every code except 2 sets imgcontent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            when (requestCode) {
                1 -> {
                    Log.d("1 图片来自相册选择", "")
                    //通过startActivityForResult(intent,1)进行启动
                    if (mIcoUtils != null) {
                        if (mIcoUtils!!.imageUri != null) {

                            var glide = Glide.with(liveApplication.instance())
                            if (!TextUtils.isEmpty(liveApplication.mUserInfo!!.headimgurl)) {
                                val options = RequestOptions().transform(CircleCrop())
                                glide.load(liveApplication.mUserInfo!!.headimgurl).apply(options).into(findViewById(R.id.iv_icon) as ImageView)
                            }
                            // Clears any pending request on the avatar view before setImageView
                            // draws the picked image.
                            glide.clear(findViewById(R.id.iv_icon) as ImageView)

                            mIcoUtils!!.setImageView(mIcoUtils!!.imageUri, findViewById(R.id.iv_icon) as ImageView)
                            // Decodes from the same imageUri just shown, so the upload matches the
                            // preview.
                            imgcontent = Utils.bitmapToBase64(mIcoUtils!!.decodeUriAsBitmap(mIcoUtils!!.imageUri, findViewById(R.id.iv_icon) as ImageView))
                        }
                    }
                } // 图片来自相册选择
                2 -> {
                    Log.d("2 图片来自相机拍照", "")
                    //通过startActivityForResult(intent,2)进行启动
                    if (mIcoUtils != null) {
                        if (mIcoUtils!!.imageUri != null) {
                            // Passes 3 so the crop result comes back under that request code,
                            // handled below.
                            mIcoUtils!!.cropImageUri(mIcoUtils!!.imageUri, 3)
                            originalUri = mIcoUtils!!.imageUri
                        }
                    }
                } // 图片来自相机拍照
                3 -> {
                    Log.d("3 取得裁剪后的图片", "")
                    //通过startActivityForResult(intent, 3)进行启动
                    if (mIcoUtils != null) {
                        if (mIcoUtils!!.imageUri != null) {
                            //显示剪裁后的图片
                            imgcontent = Utils.bitmapToBase64(mIcoUtils!!.decodeUriAsBitmap(mIcoUtils!!.imageUri, findViewById(R.id.iv_icon) as ImageView))
                            mIcoUtils!!.setImageView(mIcoUtils!!.imageUri, findViewById(R.id.iv_icon) as ImageView)
                        }
                    }
                }
                4 -> {
                    Log.d("4 从相册选择的图片",  "")
                    if (mIcoUtils != null) {
                        // Here imgcontent is encoded from the uncropped gallery image at
                        // data.data, not from the crop output.
                        mIcoUtils!!.cropImageUri2(data.data)
                        originalUri = data.data
                        imgcontent = Utils.bitmapToBase64(mIcoUtils!!.decodeUriAsBitmap(originalUri, findViewById(R.id.iv_icon) as ImageView))
                    }
                }
                5 -> {
                    Log.d("5 从相册选择的图片",  "")
                    if (mIcoUtils != null) {
                        // Both calls read the image from the same returned Intent.
                        imgcontent = Utils.bitmapToBase64(mIcoUtils!!.getBitmap(data, findViewById(R.id.iv_icon) as ImageView))
                        mIcoUtils!!.setImageView(data, findViewById(R.id.iv_icon) as ImageView)
                    }
                }
            }
        } else {
            // A null Intent still counts for code 2, so a camera capture that returns no data
            // still goes on to cropping; other codes with null data are ignored.
            if (requestCode == 2) {
                if (mIcoUtils != null) {
                    if (mIcoUtils!!.imageUri != null) {
                        mIcoUtils!!.cropImageUri(mIcoUtils!!.imageUri, 3)
                        originalUri = mIcoUtils!!.imageUri
                    }
                }
            }
        }
    }
        /**
         * Inflates sex_dialog_layout, wires its three buttons, then shows a full-screen popup at
         * the bottom of ll_main.
         */
        private fun initPop() {
            val view = LayoutInflater.from(this).inflate(R.layout.sex_dialog_layout, null)
            val ll = view as LinearLayout
            val man = ll.findViewById(R.id.btn_man) as Button
            val woman = ll.findViewById(R.id.btn_woman) as Button
            val cancel = ll.findViewById(R.id.btn_cancel) as Button
            man.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Only the sex code and its label change here; nothing is sent until save.
                    sex = "1001"
                    (findViewById(R.id.tv_sex) as TextView).setText("男");
                    PopMenu!!.dismiss()
                }
            })

            woman.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Mirrors the handler above with "1002" and the 女 label.
                    sex = "1002"
                    (findViewById(R.id.tv_sex) as TextView).setText("女");
                    PopMenu!!.dismiss()
                }
            })

            cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Cancel closes the popup and keeps the current sex code.
                    PopMenu!!.dismiss()
                }
            })

            // Each call builds a new window, so PopMenu always points at the popup whose buttons
            // were just wired.
            PopMenu = PopupWindow(this)
            PopMenu!!.setBackgroundDrawable(resources.getDrawable(R.mipmap.trans_bg))
            PopMenu!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            PopMenu!!.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            // With outside touch and focus, the popup can also be closed without a choice, which
            // leaves sex unchanged.
            PopMenu!!.setOutsideTouchable(true)
            PopMenu!!.setFocusable(true)
            PopMenu!!.update()
            PopMenu!!.setContentView(ll)

            val rect = Rect()
            getWindow().decorView.getWindowVisibleDisplayFrame(rect)


            // Anchored on ll_main, the same root view the avatar popup uses.
            PopMenu!!.showAtLocation(findViewById(R.id.ll_main) as ConstraintLayout, Gravity.BOTTOM, 0, 0)
        }
}
