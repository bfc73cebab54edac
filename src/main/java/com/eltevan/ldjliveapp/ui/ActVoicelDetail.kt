/*
 * Shows one voice or video item in a player and lets the user like it, comment on it and save it
 * to storage. onCreate reads an id from the intent and asks VoicePresenter for the details and a
 * watch record. The presenter answers through the VoiceView callbacks: setVoiceList fills mItem,
 * starts TXLivePlayer playback and sets the like state, and setLike flips it. A download tap
 * builds a Jarvis downloader whose listener drives a round progress bar. Three seconds after a
 * save succeeds, mRunnable posts to mHandler, which hides the download panel.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.ares.downloader.jarvis.Jarvis
import com.ares.downloader.jarvis.core.DownloadListener
import com.ares.downloader.jarvis.core.DownloadState
import com.qualavia.httputils.api.vo.bannerItem
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.VoicePresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.voiceItem
import com.eltevan.ldjliveapp.play.wkvideoplayer.model.Video
import com.eltevan.ldjliveapp.play.wkvideoplayer.model.VideoUrl
import com.eltevan.ldjliveapp.ui.dialog.CommentDialog
import com.eltevan.ldjliveapp.utils.AppManager
import com.eltevan.ldjliveapp.utils.RoundProgressBar
import com.eltevan.ldjliveapp.view.VoiceView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.android.synthetic.main.act_voicel_deetail.*

import java.io.File
import java.util.ArrayList

/**
 * All click handling goes through onClick, player events arrive through ITXLivePlayListener, and
 * presenter results come back through the VoiceView methods.
 */
class ActVoicelDetail : AppCompatActivity(), ITXLivePlayListener, VoiceView,View.OnClickListener {
    private var mPlayerView: TXCloudVideoView? = null
    private var mIsPlaying = false
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    private var mHWDecode = false
    protected var mActivityType: Int = 0
    val ACTIVITY_TYPE_VOD_PLAY = 3
    private var mPlayConfig: TXLivePlayConfig? = null
    private var mLivePlayer: TXLivePlayer? = null
    /**
     * Passed as the play type to mLivePlayer.startPlay in startPlay.
     */
    private var mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4
    /**
     * Starts as an empty default item. It is replaced by the "item" extra when no voiceid is
     * given, and again by the first entry the presenter returns in setVoiceList.
     */
    var mItem=voiceItem.voiceDetailItem()
    /**
     * The code treats "1001" as liked (selected icon) and any other value, including the initial
     * empty string, as not liked. setLike writes "1002" when it un-likes.
     */
    var islike: String? = ""
    var lPresenter: VoicePresenter? = null
    /**
     * Null means no download is active. It is set on the first download tap and cleared by cancel
     * or onFail, so the next tap builds a fresh downloader.
     */
    var downloader: Jarvis.Downloader? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These render settings are only stored here; startPlay applies them to the player.
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT
        mActivityType = ACTIVITY_TYPE_VOD_PLAY
        mPlayConfig = TXLivePlayConfig()
        setContentView(R.layout.act_voicel_deetail)
        AppManager.getAppManager().addActivity(this)
        lPresenter= VoicePresenter(this)
        val intent = intent
        val b = intent.extras
        // Without extras no request is made, so setVoiceList never runs and mItem keeps its
        // default values.
        if (b != null) {
            var voiceid=b.getString("voiceid")
            // A "voiceid" extra takes priority; when it is empty or missing, the serialized "item"
            // extra supplies both mItem and the id.
            if(TextUtils.isEmpty(voiceid)) {
                mItem = b.getSerializable("item") as voiceItem.voiceDetailItem
                voiceid=mItem.voiceid!!
            }
            // The reply arrives asynchronously in setVoiceList, which is where playback actually
            // starts.
            lPresenter!!.getVoiceDetail("","",voiceid!!,0)
            // liveApplication.mUserInfo and its userid must already be set, otherwise the !!
            // throws here.
            lPresenter!!.addVoicewatchrecord(voiceid,liveApplication.mUserInfo!!.userid!!)
        }
        iv_backup.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
        iv_download.setOnClickListener(this)
        tv_like.setOnClickListener(this)
        iv_like.setOnClickListener(this)
        iv_comment.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        // Only the player object is created here; its view, listener and render options are
        // attached later in startPlay.
        if (mLivePlayer == null) {
            mLivePlayer = TXLivePlayer(this)
        }
        mPlayerView = video_view as TXCloudVideoView
        mPlayerView!!.setLogMargin(12, 12, 110, 60)
        mPlayerView!!.showLog(false)
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            // The text and the icon share one handler, and the outcome is applied in setLike once
            // the presenter answers.
            R.id.tv_like,R.id.iv_like->
                lPresenter!!.setVoicelike(mItem.voiceid!!,liveApplication.mUserInfo!!.userid!!)
            R.id.iv_backup-> finish()
            R.id.tv_comment,R.id.iv_comment-> showCommentDialog()
            // Each tap shows the download panel with the "saving" text, then either reuses the
            // existing downloader or starts a new one.
            R.id.iv_download->{
                var ll_down=findViewById(R.id.ll_down) as LinearLayout
                ll_down.visibility= View.VISIBLE
                var progressBar=findViewById(R.id.progressBar) as RoundProgressBar
                progressBar.visibility=View.VISIBLE
                var btn_cancel=findViewById(R.id.btn_cancel) as Button
                btn_cancel.visibility=View.VISIBLE
                var tv_desc=findViewById(R.id.tv_desc) as TextView
                tv_desc.text="保存中"
                // While a downloader exists, a tap only re-shows the panel. If its state is
                // FINISH, the success text is restored, another watch record is sent and the panel
                // hide is scheduled again.
                if(downloader!=null) {
                    if (downloader!!.downloadState == DownloadState.FINISH) {
                        progressBar.visibility = View.GONE
                        btn_cancel.visibility = View.GONE
                        tv_desc.text = "保存成功,可在相册中查看\r\n海报可到个人中心保存"
                        lPresenter!!.addVoicewatchrecord(mItem.voiceid!!, liveApplication.mUserInfo!!.userid!!)
                        mHandler.postDelayed(mRunnable, 3000)
                    }
                }else {
                    // The first tap creates the downloader and starts it. downloader stays
                    // non-null afterwards until cancel or failure, so later taps take the
                    // branch above while it exists.
                    downloader = Jarvis.with(this)
                            .withUrl(mItem.voiceurl)
                            .filePath(Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM")
                            .threadCount(3)
                            .refreshTime(1000)
                            .setDownloadListener(object : DownloadListener {
                                // Sets the bar to 100 and removes the downloader's cache file. A
                                // media-scanner broadcast then makes the saved file in DCIM
                                // visible to gallery apps, and the panel hide is scheduled 3000 ms
                                // later.
                                override fun onSuccess(file: File) {
                                    val progressBar = findViewById(R.id.progressBar) as RoundProgressBar
                                    progressBar.progress=100
                                    downloader?.deleteCacheFile()
                                    progressBar.visibility = View.GONE
                                    val btn_cancel = findViewById(R.id.btn_cancel) as Button
                                    btn_cancel.visibility = View.GONE
                                    val tv_desc = findViewById(R.id.tv_desc) as TextView
                                    tv_desc.text = "保存成功,可在相册中查看\r\n海报可到个人中心保存"
                                    val uri = Uri.fromFile(file)
                                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                                    mHandler.postDelayed(mRunnable, 3000)
                                }

                                override fun onStart() {

                                }

                                // The Float is scaled by 100 and truncated, e.g. 0.375 becomes
                                // 37.5 and then 37.
                                override fun onProgress(downloadSize: Long, progress: Float) {
                                    val progressBar = findViewById(R.id.progressBar) as RoundProgressBar
                                    progressBar.progress = (progress * 100).toInt()
                                }

                                override fun onDelete(delete: Boolean) {

                                }

                                override fun onPause() {

                                }

                                // Clearing the field lets the next download tap build a new
                                // downloader; the panel is left as it is.
                                override fun onFail() {
                                    downloader = null
                                }

                            })
                    // 开始下载
                    downloader!!.download()
                }
            }
            // Pauses the transfer, deletes its cache and drops the downloader, so the next
            // download tap starts from scratch. This relies on downloader being non-null when
            // cancel is tapped.
            R.id.btn_cancel->{
                downloader!!.pause()
                downloader!!.deleteCacheFile()
                downloader = null
                var ll_down=findViewById(R.id.ll_down) as LinearLayout
                ll_down.visibility= View.GONE
            }
        }
    }
    /**
     * The dialog gets the current item's id and this activity; "gift" is only the fragment tag.
     */
    private fun showCommentDialog() {
        CommentDialog.newInstance(mItem.voiceid!!, this).show(supportFragmentManager, "gift")
    }
    /**
     * On-demand listener: play end, a network disconnect or event -2303 calls onCompletion.
     * Progress events return early so they never reach the toast, and any other negative event
     * code shows EVT_MSG as a toast.
     */
    private val mPlayVodListener = object : ITXVodPlayListener {
        override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
            val msg = "receive event: $event, ${param.getString(TXLiveConstants.EVT_MSG)}"

            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                mPhoneListener.isInBackground()
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                param.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS)
                return
            } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT ||
                    event == TXLiveConstants.PLAY_EVT_PLAY_END ||
                    event == -2303) {
                onCompletion()
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                mPhoneListener.isInBackground()
            }

            if (event < 0) {
                Toast.makeText(this@ActVoicelDetail, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onNetStatus(player: TXVodPlayer, status: Bundle) {
        }
    }
    /**
     * Receives events from mLivePlayer, which startPlay registers. Begin and first-frame events
     * hide the loading animation, a loading event shows it, and end or disconnect calls stopPlay.
     * A rotation change returns before the toast check, and negative codes are shown as a toast.
     */
    override fun onPlayEvent(event: Int, param: Bundle?) {
        // param is assumed non-null by the !! here.
        val msg = "receive event: $event, ${param!!.getString(TXLiveConstants.EVT_MSG)}"

        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation()
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT ||
                event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlay()
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            startLoadingAnimation()
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            stopLoadingAnimation()
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_ROTATION) {
            return
        }

        if (event < 0) {
            Toast.makeText(applicationContext, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onNetStatus(status: Bundle?) {
    }

    /**
     * The download is paused, not deleted. Pending hide messages are removed, then the player is
     * stopped with true and the view is destroyed, with both references nulled.
     */
    override fun onDestroy() {
        super.onDestroy()
        downloader?.pause()
        // Passing null removes every pending callback and message, including delayed mRunnable
        // posts, so the panel is never touched after destroy.
        mHandler.removeCallbacksAndMessages(null)
        if (mLivePlayer != null) {
            mLivePlayer!!.stopPlay(true)
            mLivePlayer = null
        }

        if (mPlayerView != null) {
            mPlayerView!!.onDestroy()
            mPlayerView = null
        }

        mPlayConfig = null
    }

    /**
     * Skips quietly when mLoadingView is null; otherwise its drawable must be an AnimationDrawable
     * or the cast throws.
     */
    private fun startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
            val animationDrawable = mLoadingView!!.drawable as AnimationDrawable
            animationDrawable.start()
        }
    }

    private fun stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
            val animationDrawable = mLoadingView!!.drawable as AnimationDrawable
            animationDrawable.stop()
        }
    }
    /**
     * Binds the view and this listener, applies the decode, rotation and render settings stored in
     * onCreate, then starts the URL. A nonzero result returns false before the log line;
     * setVoiceList ignores the return value.
     */
    private fun startPlay(url: String): Boolean {
        startLoadingAnimation()
        mLivePlayer!!.setPlayerView(mPlayerView)
        mLivePlayer!!.setPlayListener(this)
        mLivePlayer!!.enableHardwareDecode(mHWDecode)
        mLivePlayer!!.setRenderRotation(mCurrentRenderRotation)
        mLivePlayer!!.setRenderMode(mCurrentRenderMode)
        val result: Int
        result = mLivePlayer!!.startPlay(url, mPlayType)
        if (result != 0) {
            return false
        }

        Log.w("video render", "timetrack start play")
        return true
    }

    private fun stopPlay() {
        mIsPlaying = false
    }

    private fun playVideo(url: String) {
        val video = Video()
        val videoUrl = VideoUrl()
        videoUrl.formatName = "720P"
        videoUrl.formatUrl = url
        Log.d("url", url)
        val videoUrlList = ArrayList<VideoUrl>()
        videoUrlList.add(videoUrl)
        video.videoName = "测试视频一"
        video.videoUrl = videoUrlList
        val videoList = ArrayList<Video>()
        videoList.add(video)
    }
    /**
     * Calls onPause directly, then unregisters both listeners held by mPhoneListener.
     */
    private fun onCompletion() {
        onPause()
        mPhoneListener.stopListen()
    }

    /**
     * Pauses the player while a call rings or is off-hook and resumes it when the line is idle. It
     * also counts activity resumes minus stops across the app while it is registered. startListen
     * registers both listeners and stopListen removes both, so they should be called in pairs.
     */
    inner class TXPhoneStateListener : PhoneStateListener(), Application.ActivityLifecycleCallbacks {
        var activityCount: Int = 0

        /**
         * Returns true when resumes exceed stops, e.g. two resumes and one stop give a count of 1,
         * which returns true.
         */
        fun isInBackground(): Boolean {
            return activityCount > 0
        }

        fun startListen() {
            (this@ActVoicelDetail.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(this, PhoneStateListener.LISTEN_CALL_STATE)
            liveApplication.instance().registerActivityLifecycleCallbacks(this)
        }

        fun stopListen() {
            (this@ActVoicelDetail.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(this, PhoneStateListener.LISTEN_NONE)
            liveApplication.instance().unregisterActivityLifecycleCallbacks(this)
        }

        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            super.onCallStateChanged(state, incomingNumber)
            val player = mLivePlayer

            when (state) {
                // Resume happens only when the activity count is zero or more; ringing and
                // off-hook pause regardless of the count.
                TelephonyManager.CALL_STATE_IDLE -> if (player != null && activityCount >= 0) {
                    player.resume()
                }
                TelephonyManager.CALL_STATE_RINGING -> if (player != null) {
                    player.pause()
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> if (player != null) {
                    player.pause()
                }
                else -> {
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            activityCount++
        }

        override fun onActivityStopped(activity: Activity) {
            activityCount--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityStarted(activity: Activity) {}
    }

    private val mPhoneListener = TXPhoneStateListener()

    override fun showToast(msg: String) {

    }

    override fun setBanner(banner: bannerItem) {

    }

    /**
     * On success, flips islike and the icon and moves the count by one from the current TextView
     * text. For example, liked with "12" becomes "11", and not liked with "12" becomes "13". The
     * text must parse as an Int. On failure, the server message is shown.
     */
    override fun setLike(result: baseResponse) {
        if(TextUtils.equals(result.success,"true")) {
            if(TextUtils.equals(islike,"1001")) {
                islike = "1002"
                iv_like.setBackgroundResource(R.mipmap.voicel_def)
                tv_like.text=(tv_like.text.toString().toInt()-1).toString()
            }else {
                iv_like.setBackgroundResource(R.mipmap.voicel_sel)
                islike = "1001"
                tv_like.text=(tv_like.text.toString().toInt()+1).toString()
            }
        }else {
            ToastUtil.showToast(this, result.msg)
        }
    }

    /**
     * The page argument is not used. Only the first root entry is taken, and playback starts
     * before the voicetypeauth check. When that value isn't "1", the screen shows a toast and
     * finishes, and onDestroy then stops the player.
     */
    override fun setVoiceList(result: voiceItem, page: Int) {
        // total must be non-null. When it is zero or less, nothing on screen changes.
        if(result.total!!>0) {
            mItem=result.root!![0]
            startPlay(mItem.voiceurl!!)
            tv_comment.text=mItem.voicecommentcount
            tv_like.text=mItem.voicelikecount
            islike=mItem.islike
            if(TextUtils.equals(islike,"1001")) {
                iv_like.setBackgroundResource(R.mipmap.voicel_sel)
            }else {
                iv_like.setBackgroundResource(R.mipmap.voicel_def)
            }
            if(!TextUtils.equals("1",mItem.voicetypeauth)){
                ToastUtil.showToast(this,"您无权限观看此视频。")
                finish()
            }
        }
    }

    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }
    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so it runs there. It ignores the message contents and hides the download panel for
     * any message.
     */
    var mHandler=object :Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var ll_down=findViewById(R.id.ll_down) as LinearLayout
            ll_down.visibility= View.GONE
        }
    }
    /**
     * Posted with a 3000 ms delay after a save succeeds; it only forwards to mHandler.
     */
    private val mRunnable = Runnable { mHandler.sendEmptyMessage(1) }
}
