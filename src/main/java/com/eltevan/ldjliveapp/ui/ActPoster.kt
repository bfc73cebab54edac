/*
 * Shows a server-provided list of poster templates and builds a personal poster for the chosen
 * one. The poster is the template image merged with a QR code for a signed per-user link and the
 * user's nickname. onCreate requests the templates, and setSysposttemplate fills the horizontal
 * list and selects the first item. onItemClick then composes the poster asynchronously into
 * mBitmap and the iv_icon view. The feedback icon opens a WeChat share sheet that sends mBitmap
 * from a background thread. A long press opens a save sheet that writes what iv_icon currently
 * renders into the camera folder. The popups, the share choice and the selected template's fields
 * are shared mutable state across these steps.
 */
package com.eltevan.ldjliveapp.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualavia.httputils.ctrl.FullyLinearLayoutManager
import com.qualavia.httputils.utils.Utils
import com.eltevan.ldjliveapp.Constants
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.Presenter.PosterPresenter
import com.eltevan.ldjliveapp.adapter.PosterAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.posttemplateItem
import com.eltevan.ldjliveapp.utils.MD5
import com.eltevan.ldjliveapp.utils.QRCodeUtils
import com.eltevan.ldjliveapp.view.PosterView
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXImageObject
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import java.util.HashMap

import org.json.JSONObject

/**
 * 海报生成界面
 */
class ActPoster:BaseActivity(),PosterView,View.OnClickListener, View.OnLongClickListener {
    var lPresenter:PosterPresenter?=null
    var adapter:PosterAdapter?=null
    /**
     * Last composed poster or bare QR code, set inside the Glide callback; ShareUrl sends exactly
     * this bitmap, so it reflects whichever item finished loading most recently.
     */
    var mBitmap:Bitmap?=null
    var shareType=0
    /**
     * Holds the template's posturl at first, then is overwritten in the Glide callback with the
     * signed link that the QR code encodes.
     */
    var posterurl: String? = ""
    /**
     * Template picture URL; used for loading the poster background and later, again, as the source
     * of the share thumbnail.
     */
    var url: String? = ""
    /**
     * Used as the file name when saving, so saving the same template twice replaces the earlier
     * file.
     */
    var posttemplateid = ""
    /**
     * Edge length in pixels of the square share thumbnail.
     */
    private val THUMB_SIZE = 80
    private var api: IWXAPI? = null
    /**
     * Scene value used for any share choice other than 0.
     */
    private val mTargetTimeline = 1 // 目标为朋友圈1

    /**
     * Scene value used when the share choice is 0; it stays 0 unless reassigned.
     */
    private var mTargetScene: Int = 0 // 目标为会话
    override fun showToast(msg: String) {

    }

    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }

    /**
     *  数据请求成功返回
     * */
    override fun setSysposttemplate(result: posttemplateItem) {
        if(TextUtils.equals(result.success,"true")){
            // total is force-unwrapped, so a success response without a total throws instead of
            // showing the empty view.
            if(result.total!!>0){
                findViewById<View>(R.id.view_empty).visibility = View.GONE
                var options = RequestOptions().placeholder(R.mipmap.ic_launcher)
                // Shows the first template's raw picture at once; onItemClick later replaces it
                // with the composed poster.
                Glide.with(this).load(result.root!![0].picurl).apply(options).into(findViewById<View>(R.id.iv_icon) as ImageView)
                var layout = FullyLinearLayoutManager(this)
                layout.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.rv_poster)!!.layoutManager = layout
                // The adapter must be assigned before the next call, because onItemClick ends by
                // dereferencing it with !!.
                adapter = PosterAdapter(result.root,this)
                onItemClick(result.root!![0])
                findViewById<RecyclerView>(R.id.rv_poster)!!.adapter = adapter
                adapter!!.setOnItemClickLitsener(object : PosterAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: posttemplateItem.posttemplateItemDetail) {
                        this@ActPoster.onItemClick(item)
                    }
                })
            }else{
                findViewById<View>(R.id.view_empty).visibility = View.VISIBLE
            }

        }else{
            findViewById<View>(R.id.view_empty).visibility = View.VISIBLE
        }
    }
    /**
     *  adapter点击事件
     * */
    private fun onItemClick(item: posttemplateItem.posttemplateItemDetail) {
        url = item.picurl
        // Width and height arrive as strings; a null or non-numeric value throws here, before any
        // loading starts.
        val wInt = item.pic_width!!.toInt()
        val hInt = item.pic_height!!.toInt()
        posterurl = item.posturl
        posttemplateid = item.posttemplateid!!
        // Requests a bitmap fitted within the template's declared size, and the QR and name
        // coordinates below are applied to that bitmap.
        var options = RequestOptions().placeholder(R.mipmap.ic_launcher).override(wInt, hInt).fitCenter()
        Glide.with(this).asBitmap().load(url).apply(options).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                //抽象的类，只要重写必须实现的方法就可以获取加载后图片资源
                var param = item.qrcode_param!!
                // The server parameter uses single quotes, so they are swapped for double quotes
                // to make it parse as JSON; {'width':'200','x':'10','y':'20'} becomes valid JSON
                // with width 200.
                param = param.replace("'","\"")
                var json = JSONObject(param)
                //获得二维码尺寸
                var size = json.getString("width")
                var qrSize = size.toInt()
                var paramTxt = item.nickname_param!!
                // The payload is built from an empty extra-parameter map plus the application
                // context, then encrypted with the AES password constant to form msgdata.
                var userinfo = Utils.transMapToString(HashMap<String, String>(),liveApplication.instance().applicationContext)
                var msgdata = Utils.encryptSha(userinfo,Constants.AESPASSWORD)
                /* msgdata:httpgetstring sha加密后母串*/
                var SIGN = MD5.toMD5(Constants.SHA512PASSWORD + msgdata)
                var signStr = URLEncoder.encode(SIGN, "UTF-8")
                // Example result:
                // <posturl>?msgdata=<enc>&msgdatasign=<sig>&userid=<id>&nickname=<encoded
                // nickname>; mUserInfo must be non-null here.
                posterurl = "${item.posturl}?msgdata=$msgdata&msgdatasign=$signStr&userid=${liveApplication.mUserInfo!!.userid}&nickname=${URLEncoder.encode(liveApplication.mUserInfo!!.nickname, "UTF-8")}"
                // With a nickname layout present, the QR code is drawn onto the template together
                // with the nickname text. Without one, only the bare QR code is kept and the
                // loaded template bitmap is not used.
                if(!TextUtils.isEmpty(paramTxt)){
                    paramTxt = paramTxt.replace("'","\"")
                    var nameJson = JSONObject(paramTxt)
                    //获得用户名x坐标
                    var sName = nameJson.getString("x")
                    var nameX = sName.toFloat()
                    //获得用户名y坐标
                    sName = nameJson.getString("y")
                    var nameY = sName.toFloat()
                    //获得用户名颜色
                    var sColor = nameJson.getString("color")
                    //获得二维码x坐标
                    var sPic = json.getString("x")
                    var offsetX = sPic.toFloat()
                    //获得二维码y坐标
                    sPic = json.getString("y")
                    var offsetY = sPic.toFloat()
                    //生成二维码
                    var logo = QRCodeUtils.createBitmap(posterurl!!, qrSize)
                    // The nickname is inserted into the localized format string, and the result is
                    // the text drawn at nameX/nameY in sColor.
                    var frmat=resources.getString(R.string.format_poster_desc,liveApplication.mUserInfo!!.nickname)
                    //合成二维码和海报
                    var bitmap = QRCodeUtils.mergeBitmap(resource, logo!!, offsetX, offsetY, frmat,nameX,nameY,sColor)
                    var output = ByteArrayOutputStream()
                    // The merged bitmap is encoded to PNG bytes only so Glide can display it; the
                    // quality value has no effect for PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                    //图片转换成字节
                    var result = output.toByteArray()
                    //给图片赋值做分享保存本地使用
                    mBitmap = bitmap
                    var option = RequestOptions().placeholder(R.mipmap.ic_launcher)
                    Glide.with(this@ActPoster).load(result).apply(option).into(findViewById<View>(R.id.iv_icon) as ImageView)
                }else{
                    //生成二维码
                    var logo = QRCodeUtils.createBitmap(posterurl!!, qrSize)
                    var output = ByteArrayOutputStream()
                    logo!!.compress(Bitmap.CompressFormat.PNG, 100, output)
                    //图片转换成字节
                    val result = output.toByteArray()
                    mBitmap = logo
                    val options = RequestOptions().placeholder(R.mipmap.ic_launcher)
                    Glide.with(this@ActPoster).load(result).apply(options).into(findViewById<View>(R.id.iv_icon) as ImageView)
                }

            }
        })
        // Refreshes the list immediately, before the asynchronous composition above has finished.
        adapter!!.notifyDataSetChanged()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The WeChat API object is created first, because ShareUrl dereferences it with !!.
        api = WXAPIFactory.createWXAPI(this, com.qualavia.httputils.utils.Constants.WXAPP_ID)
        setContentView(R.layout.act_poster)
        // The root view serves as the anchor for both popups, including the save sheet opened from
        // a long press.
        mView = findViewById<View>(R.id.rl_bi)
        lPresenter = PosterPresenter(this)
        var title = getString(R.string.title_poster)
        initTitle(title,this,false)
        initFeedfack(this)
        initEvetn()
        // The title bar's feedback icon is reused as the share button.
        ivFeedBack!!.setBackgroundResource(R.mipmap.share_video)
        lPresenter!!.SearchSysposttemplate()
    }
    /**
     * Wires the share button to onClick and a long press on the poster to onLongClick.
     */
    fun initEvetn(){
        ivFeedBack!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_icon).setOnLongClickListener(this)
    }

    /**
     * Builds and shows a full-screen share sheet each time it is called. Each option records its
     * share choice and then sends from a new thread.
     */
    private fun initPop(){
        val view:LinearLayout =LayoutInflater.from(this).inflate(R.layout.dialog_share,null) as LinearLayout
        val iv_wx = view.findViewById<ImageView>(R.id.iv_wx)
        val iv_wxc = view.findViewById<ImageView>(R.id.iv_wxc)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)


        iv_wx.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                shareType = 0
                // Sharing runs off the UI thread because ShareUrl may download the thumbnail over
                // the network; shareType is set first so the thread reads the intended choice.
                ThreadGetData().start()
                PopMenu!!.dismiss()
            }
        })
        iv_wxc.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                shareType = 1
                ThreadGetData().start()
                PopMenu!!.dismiss()
            }
        })
        tv_cancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                PopMenu!!.dismiss()
            }
        })

        PopMenu = PopupWindow(this)
        PopMenu!!.setBackgroundDrawable(resources.getDrawable(R.mipmap.trans_bg))
        PopMenu!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // Width and height are both MATCH_PARENT, so the sheet covers the screen over the
        // translucent background.
        PopMenu!!.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        PopMenu!!.setOutsideTouchable(true)
        PopMenu!!.setFocusable(true)
        PopMenu!!.update()
        PopMenu!!.contentView = view
        val rect = Rect()
        val win=window
        win.decorView.getWindowVisibleDisplayFrame(rect)
        PopMenu!!.showAtLocation(mView, Gravity.BOTTOM, 0, 0)
    }
    /**
     * Sends mBitmap as an image message. A thumbnail is first made from the template picture at
     * url, or from the launcher icon if url is empty or the download fails. Any other exception is
     * only logged, so the user gets no feedback on failure.
     */
    private fun ShareUrl(which: Int) {
        try {
            val imageObj = WXImageObject(mBitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imageObj
            if (!TextUtils.isEmpty(url)) {
                try {
                    val url = URL(url)
                    val oripicture = url.openStream().use { BitmapFactory.decodeStream(it) }
                    // Scales to 80×80 regardless of aspect ratio, with filtering on.
                    val thumbBmp = Bitmap.createScaledBitmap(oripicture, THUMB_SIZE,
                            THUMB_SIZE, true)
                    oripicture.recycle()
                    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true)
                } catch (e: Exception) {
                    // Any error in the download or decoding lands here and falls back to the
                    // launcher icon, so a thumbnail is always attached.
                    val oripicture = BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher)
                    val thumbBmp = Bitmap.createScaledBitmap(oripicture, THUMB_SIZE, THUMB_SIZE, true)
                    oripicture.recycle()
                    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true)
                }

            } else {
                // 设置缩略图
                val oripicture = BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher)
                val thumbBmp = Bitmap.createScaledBitmap(oripicture, THUMB_SIZE, THUMB_SIZE, true)
                oripicture.recycle()
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true)
            }


            // 构造一个Req
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img") // transaction字段用于唯一标识一个请求
            req.message = msg

            // 0 sends to a chat; any other value sends to the timeline.
            if (which == 0) {
                req.scene = mTargetScene
            } else {
                req.scene = mTargetTimeline
            }
            // 调用api接口发送数据到微信
            api!!.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Builds a request id from the type plus the current milliseconds; type "img" and time 12345
     * give "img12345", and a null type gives just "12345".
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }
    internal var PopMenu: PopupWindow?=null
    var mView:View?=null
    /**
     * 按钮点击事件对应的菜单
     *
     * @param v
     */
    protected fun showPopup(v: View) {
        // A second long press while the sheet is showing only closes it, acting as a toggle.
        if (PopMenu != null) {
            if (PopMenu!!.isShowing) {
                PopMenu!!.dismiss()
                return
            }
        }
        // The new thread immediately posts all the work back to the UI thread, so the popup is
        // still built and shown on the main thread.
        object : Thread() {
            override fun run() {
                try {
                    runOnUiThread {
                        val view =LayoutInflater.from(this@ActPoster).inflate(R.layout.dialog_save,null) as LinearLayout
                        val tv_save = view.findViewById<TextView>(R.id.tv_save)
                        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
                        tv_save.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View) {

                                try {
                                    // Saves a render of the iv_icon view at its on-screen size,
                                    // not mBitmap. A null bitmap fails inside saveImageView and is
                                    // caught here, so the sheet then stays open.
                                    saveImageView(getViewBitmap(findViewById<View>(R.id.iv_icon) as ImageView))
                                    PopMenu!!.dismiss()
                                } catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                        })
                        tv_cancel.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View) {
                                PopMenu!!.dismiss()
                            }
                        })
                        PopMenu = PopupWindow(this@ActPoster)
                        PopMenu!!.setBackgroundDrawable(BitmapDrawable())
                        PopMenu!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        // WRAP_CONTENT height makes this a bottom sheet, unlike the full-screen
                        // share popup.
                        PopMenu!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        PopMenu!!.setOutsideTouchable(true)
                        PopMenu!!.setFocusable(true)
                        PopMenu!!.update()
                        PopMenu!!.contentView = view
                        val rect = Rect()
                        val win=window
                        win.decorView.getWindowVisibleDisplayFrame(rect)
                        PopMenu!!.showAtLocation(v, Gravity.BOTTOM, 0, 0)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        }.start()
    }

    /**
     * 保存到本地
     *
     * @param bitmap
     */
    private fun saveImageView(bitmap: Bitmap?) {
        var saved = false
        try {
            val file = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/$posttemplateid.jpg")
            // The old file is deleted first so a repeated save of the same template replaces it.
            if (file.exists()) {
                file.delete()
            }
            // use closes the stream even if compress throws.
            FileOutputStream(file).use { out ->
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }

            //保存图片到系统相册
            try {
                var _path = file.absolutePath
                var _relpath = _path.replace("$posttemplateid.jpg", "")
                // Also inserts a copy into MediaStore; only FileNotFoundException is caught here,
                // so the save still counts as done if that step fails this way.
                MediaStore.Images.Media.insertImage(contentResolver, _path, "$posttemplateid.jpg", null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            //发送广播通知系统图库更新
            val uri = Uri.parse("file://" + file.absolutePath)
            this.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            // Becomes true only after writing, registering and broadcasting all completed without
            // an IOException.
            saved = true
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            // Both branches show the same message; the only difference is that a file named
            // <id>.png.jpg is deleted when it exists.
            val file = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/$posttemplateid.png.jpg")
            if (!file.exists()) {
                Toast.makeText(applicationContext, if (saved) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
            } else {
                file.delete()
                Toast.makeText(applicationContext, if (saved) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 将View对象转为Bitmap
     *
     * @param view
     * @return
     */
    private fun getViewBitmap(view: View?): Bitmap? {
        if (view == null) {
            return null
        }
        // A view that has not been laid out has width or height 0, and createBitmap then throws.
        // ARGB_8888 takes 4 bytes per pixel, so 1080×1920 needs about 8.3 MB.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     *  点击事件
     * */
    override fun onClick(v: View?) {
        // Only the share button is handled; a null view throws because of !!.
        if(v!!.id == R.id.iv_feedback){
            initPop()
        }
    }

    /**
     *  长按事件
     * */
    override fun onLongClick(v: View?): Boolean {
        // Ignores the pressed view and anchors at the root view; returning true consumes the press
        // so no click follows.
        showPopup(mView!!)
        return true
    }

    /**
     * 后台线程执行微信分享
     */
    private inner class ThreadGetData : Thread() {
        override fun run() {
            ShareUrl(shareType)
        }
    }
}
