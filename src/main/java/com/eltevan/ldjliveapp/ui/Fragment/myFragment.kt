/*
 * Shows the user's profile page. It inflates a layout, stores its views in nullable fields, routes
 * clicks on the rows to onClick, and fills the name, avatar and level badges from the shared
 * liveApplication.mUserInfo. The cached user is drawn at once in onCreateView and again in
 * onResume. onCreateView also asks a MainPresenter to refresh that user, and the presenter's
 * setUserInfo callback stores the new object, saves it and draws it again. initView must run
 * before initEvent and setUserInfomation, because both read the fields it assigns through !!.
 */
package com.eltevan.ldjliveapp.ui.Fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.Presenter.MainPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.ui.ActFavorite
import com.eltevan.ldjliveapp.ui.ActLogin
import com.eltevan.ldjliveapp.ui.ActMenoy
import com.eltevan.ldjliveapp.ui.ActOpenVip
import com.eltevan.ldjliveapp.ui.ActPlayLog
import com.eltevan.ldjliveapp.ui.ActPopularize
import com.eltevan.ldjliveapp.ui.ActPoster
import com.eltevan.ldjliveapp.ui.ActSetting
import com.eltevan.ldjliveapp.ui.ActUserInfo
import com.eltevan.ldjliveapp.view.MainView

/**
 * Serves as the click listener for the rows registered in initEvent, and as the MainView that its
 * own MainPresenter reports back to.
 */
class myFragment : Fragment(), View.OnClickListener, MainView {

    /**
     * Assigned in onCreateView. Every lookup in initView and onActivityResult goes through it, so
     * those calls work only after the layout has been inflated.
     */
    var rootView: View? = null
    var ivBackup: ImageView? = null
    var tvTitle: TextView? = null
    var iv_icon: ImageView? = null

    var llMyMember: LinearLayout? = null
    var llMyMenoy: LinearLayout? = null
    var llMyPlay: LinearLayout? = null
    var llMyKeep: LinearLayout? = null
    var llMyPopularize: LinearLayout? = null
    var llUserInfo: LinearLayout? = null
    var llNotLogin: LinearLayout? = null
    var llUserLogin: LinearLayout? = null
    var llSetting: LinearLayout? = null
    var llPoster: LinearLayout? = null

    var tv_member_data: TextView? = null

    var tv_name: TextView? = null
    var tv_userlevel: TextView? = null
    var tv_useragent: TextView? = null
    var tv_userleveld: TextView? = null
    var tv_userlevele: TextView? = null
    var iv_userlevel: ImageView? = null
    var iv_userleveld: ImageView? = null
    var iv_userlevele: ImageView? = null

    var iv_agent_member:ImageView?=null

    private val PLUS_ONE_URL = "http://developer.android.com"
    private val PLUS_ONE_REQUEST_CODE = 0

    /**
     * Created in onCreateView with this fragment as its view, so the presenter's results arrive
     * through the MainView overrides at the end of the class.
     */
    private var lPresenter:MainPresenter?=null

    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my, container, false)
        ivBackup = rootView!!.findViewById(R.id.iv_backup)
        tvTitle = rootView!!.findViewById(R.id.tv_title)
        // The back icon is made invisible rather than gone, so it still takes up its space in the
        // title bar.
        ivBackup!!.visibility = View.INVISIBLE
        tvTitle!!.text = getString(R.string.filed_my_home)

        initView()
        initEvent()

        // A user counts as logged in only when mUserInfo exists and its userid is non-empty. A
        // null object and an empty id both show the not-logged-in row.
        if (liveApplication.mUserInfo == null || TextUtils.isEmpty(liveApplication.mUserInfo!!.userid)) {
            llNotLogin!!.visibility = View.VISIBLE
            llUserLogin!!.visibility = View.GONE
        } else {
            llNotLogin!!.visibility = View.GONE
            llUserLogin!!.visibility = View.VISIBLE
        }

        // Draws any cached user, even one whose userid is empty, so the header fields are filled
        // while the login row is showing.
        if (liveApplication.mUserInfo != null) {
            setUserInfomation(liveApplication.mUserInfo!!)
        }

        lPresenter = MainPresenter(this)
        // The refresh uses the same logged-in test as above. Its result comes back through
        // setUserInfo, not as a return value.
        if (liveApplication.mUserInfo!=null&&!TextUtils.isEmpty(liveApplication.mUserInfo!!.userid)){
            lPresenter!!.getUserInfo(liveApplication.mUserInfo!!)
        }

        return rootView
    }

    /**
     * Reads every view field from rootView, so it must follow the inflate. tv_member_data is made
     * visible here, but setUserInfomation hides it again on each render.
     */
    fun initView() {
        llMyMenoy = rootView!!.findViewById(R.id.ll_my_menoy)
        llMyPlay = rootView!!.findViewById(R.id.ll_my_play)
        llMyKeep = rootView!!.findViewById(R.id.ll_my_keep)
        llMyPopularize = rootView!!.findViewById(R.id.ll_my_popularize)
        llUserInfo = rootView!!.findViewById(R.id.ll_user_info)
        llNotLogin = rootView!!.findViewById(R.id.ll_not_login)
        llUserLogin = rootView!!.findViewById(R.id.ll_user_login)

        tv_member_data = rootView!!.findViewById(R.id.tv_member_data)
        tv_member_data!!.visibility=View.VISIBLE

        tv_name = rootView!!.findViewById(R.id.tv_name)
        tv_userlevel = rootView!!.findViewById(R.id.tv_userlevel)
        tv_userleveld = rootView!!.findViewById(R.id.tv_userleveld)
        tv_userlevele = rootView!!.findViewById(R.id.tv_userlevele)
        iv_userlevel = rootView!!.findViewById(R.id.iv_userlevel)
        iv_userleveld = rootView!!.findViewById(R.id.iv_userleveld)
        iv_userlevele = rootView!!.findViewById(R.id.iv_userlevele)

        tv_useragent=rootView!!.findViewById(R.id.tv_useragent)

        llMyMember = rootView!!.findViewById(R.id.ll_my_member)
        llSetting = rootView!!.findViewById(R.id.ll_setting)
        iv_icon = rootView!!.findViewById(R.id.iv_icon)

        llPoster=rootView!!.findViewById(R.id.ll_my_poster)

        iv_agent_member=rootView!!.findViewById(R.id.iv_agent_member)
        // The agent badge starts hidden. setUserInfomation shows it only when useragent equals
        // "1002".
        iv_agent_member!!.visibility=View.GONE
    }

    /**
     * Registers this fragment on nine rows. llUserLogin itself gets no listener.
     */
    fun initEvent() {
        llMyMenoy!!.setOnClickListener(this)
        llMyPlay!!.setOnClickListener(this)
        llMyKeep!!.setOnClickListener(this)
        llMyPopularize!!.setOnClickListener(this)
        llUserInfo!!.setOnClickListener(this)
        llNotLogin!!.setOnClickListener(this)
        llMyMember!!.setOnClickListener(this)
        llSetting!!.setOnClickListener(this)
        llPoster!!.setOnClickListener(this)
    }

    /**
     * Opens a screen chosen by view id. The login, VIP and settings screens are started with
     * request code 1000 so that onActivityResult can redraw the header when they finish. The other
     * screens use a plain startActivity.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_my_menoy ->{
                var intent = Intent(activity, ActMenoy::class.java)
                activity!!.startActivity(intent)
            }
            R.id.ll_my_play->{
                var intent = Intent(activity, ActPlayLog::class.java)
                activity!!.startActivity(intent)
            }
            R.id.ll_my_keep->{
                var intent = Intent(activity, ActFavorite::class.java)
                activity!!.startActivity(intent)
            }
            R.id.ll_my_popularize->{
                var intent = Intent(activity, ActPopularize::class.java)
                activity!!.startActivity(intent)
            }
            R.id.ll_user_info ->{
                var intent = Intent(activity,ActUserInfo::class.java)
                activity!!.startActivity(intent)
            }
            R.id.ll_not_login ->{
                var intent = Intent(activity, ActLogin::class.java)
                activity!!.startActivityForResult(intent, 1000)              }
            R.id.ll_my_member->{
                // When useragent equals "1002", a toast is shown instead of the VIP screen. With
                // no cached user, the ?. call yields null, which is not equal to "1002", so the
                // screen opens.
                if (TextUtils.equals("1002",liveApplication.mUserInfo?.useragent)){
                    ToastUtil.showToast(activity,"您已是终身会员,无需继续购买。")
                }else{
                    var intent = Intent(activity, ActOpenVip::class.java)
                    activity!!.startActivityForResult(intent, 1000)
                }
            }
            R.id.ll_setting ->{
                var intent = Intent(activity, ActSetting::class.java)
                activity!!.startActivityForResult(intent, 1000)
            }
            R.id.ll_my_poster ->{
                // This is the inverse test: the poster screen opens only for useragent "1002". Any
                // other value, including null when no user is cached, shows the toast.
                if (!TextUtils.equals("1002",liveApplication.mUserInfo?.useragent)){
                    ToastUtil.showToast(activity,"您升级为代理商之后才能获得推广海报权限")
                }else{
                    var intent = Intent(activity, ActPoster::class.java)
                    activity!!.startActivity(intent)
                }
            }
        }
    }

    /**
     * Redraws from the cached user each time the fragment resumes, so changes made on other
     * screens appear here. Any exception thrown while drawing is printed and swallowed, so it does
     * not stop the page.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (liveApplication.mUserInfo != null) {
                setUserInfomation(liveApplication.mUserInfo!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun onButtonPressed(uri: Uri) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only when the returning screen set result code 1000 and sent a data intent.
        // requestCode is not checked, so any of the three screens started for a result can trigger
        // this. The code reads mUserInfo!!.userid, so a cached user object must exist by this
        // point.
        if (resultCode == 1000 && data != null) {
            if (TextUtils.isEmpty(liveApplication.mUserInfo!!.userid)) {
                llNotLogin!!.visibility = View.VISIBLE
                // Looks up ll_user_login by id again instead of using llUserLogin. Both refer to
                // the same view.
                rootView!!.findViewById<LinearLayout>(R.id.ll_user_login).visibility = View.GONE
            } else {
                llNotLogin!!.visibility = View.GONE
                rootView!!.findViewById<LinearLayout>(R.id.ll_user_login).visibility = View.VISIBLE

                if (liveApplication.mUserInfo != null) {
                    setUserInfomation(liveApplication.mUserInfo!!)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Fills the header from one user object. Some visibilities are reset on every call (the agent
     * badge and the member date are hidden first), so redrawing after a level change clears those
     * views. Example: with userlevel "1003" and useragent "1002", iv_userlevel is first shown,
     * then the agent branch hides it again and shows the agent badge and text.
     */
    fun setUserInfomation(item: userInfoItem.userInfo) {
        tv_name!!.text = item!!.nickname

        iv_agent_member!!.visibility=View.GONE

        val requestOptions = RequestOptions().transform(CircleCrop())
        // Glide is bound to the application object, not to the fragment, so the image load does
        // not follow this fragment's lifecycle.
        var requestManager = Glide.with(liveApplication.instance())

        // An empty or null headimgurl falls back to the launcher icon. Both paths load the image
        // with a circle crop.
        if (!TextUtils.isEmpty(item!!.headimgurl)) {
            requestManager.load(item!!.headimgurl).apply(requestOptions).into(iv_icon!!);
        } else {
            requestManager.load(R.mipmap.ic_launcher).apply(requestOptions).into(iv_icon!!);
        }

        tv_member_data!!.text = item!!.userleveltime
        tv_member_data!!.visibility=View.GONE
        // Level codes are compared as strings. A value other than the three listed leaves the text
        // and visibility of tv_userlevel and iv_userlevel as the previous render set them. "1003"
        // changes the label text but not the visibility of tv_userlevel.
        if (TextUtils.equals("1001", item!!.userlevel)) {
            tv_userlevel!!.text = "普通用户"
            tv_userlevel!!.visibility=View.GONE
            iv_userlevel!!.visibility=View.GONE
        } else if (TextUtils.equals("1002", item!!.userlevel)) {
            tv_userlevel!!.text = "直播会员"
            tv_userlevel!!.visibility = View.VISIBLE
            iv_userlevel!!.visibility = View.GONE
        } else if (TextUtils.equals("1003", item!!.userlevel)) {
            tv_userlevel!!.text = "名仕"
            iv_userlevel!!.visibility = View.VISIBLE
            tv_member_data!!.visibility=View.GONE
        }
        // The agent check runs after the level branches, so for useragent "1002" it overrides them
        // and hides iv_userlevel whatever the level is.
        if (TextUtils.equals("1002", item!!.useragent)) {
            iv_agent_member!!.visibility = View.VISIBLE
            tv_useragent!!.visibility = View.VISIBLE
            iv_userlevel!!.visibility=View.GONE
        }else{
            tv_useragent!!.visibility=View.GONE
        }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Puts both strings into the arguments bundle before the fragment is attached. Fragment
         * arguments are kept when the system recreates the fragment.
         */
        fun newInstance(param1: String, param2: String): myFragment {
            val fragment = myFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    // 获取账户信息回调
    override fun getUserInfo(info: userInfoItem) {
        TODO("not implemented")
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

    override fun setConsumptionList(info: transaction, page: Int) {
    }

    override fun setRechargeList(info: payHistoryItem, page: Int) {
    }

    /**
     * Called by the presenter with fresh data. It replaces the shared cached user, saves it under
     * Constants.PREF_USER_INFOMATION through the application's saveObject, and then draws it. The
     * cache is updated before drawing, so onResume and onClick later read the same object.
     */
    override fun setUserInfo(info: userInfoItem.userInfo) {
        liveApplication.mUserInfo = info
        liveApplication.instance().saveObject(Constants.PREF_USER_INFOMATION,info)
        if (liveApplication.mUserInfo!=null){
            setUserInfomation(liveApplication.mUserInfo!!)
        }
    }
}
