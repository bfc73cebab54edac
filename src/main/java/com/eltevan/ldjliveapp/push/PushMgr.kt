/*
 * Wraps one Tencent live pusher that shows the camera preview in a given video view and pushes it
 * to a stream URL. getInstance creates the shared object. startPush builds and starts the pusher
 * and registers a phone listener that pauses the stream during calls. onResume, onStop and
 * onDestory follow the host's lifecycle. onDestory releases the view and pusher, unregisters the
 * listener and clears the shared instance, so a later getInstance builds a fresh one.
 */
package com.eltevan.ldjliveapp.push

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast
import com.eltevan.ldjliveapp.application.liveApplication
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference

class PushMgr private constructor(videoViw: TXCloudVideoView?) {
    private lateinit var pushUrl:String
    var videoView: TXCloudVideoView? = null
    private var mLivePusher: TXLivePusher? = null
    private var mPasuing: Boolean = false
    private var mSharedNotPublished = false
    private var mPhoneListener: PhoneStateListener? = null
    var mView: Boolean = false
    private var flashIsOn = true
    companion object {
        private var instance: PushMgr? = null
        /**
         * The argument is only used when no instance exists; later calls return the existing
         * object with its original view until onDestory clears it.
         */
        fun getInstance(videoView: TXCloudVideoView?): PushMgr {
            if (instance == null) {
                synchronized(PushMgr::class.java) {
                    instance = PushMgr(videoView)
                }
            }
            return instance!!
        }
    }

    init {
        this.videoView=videoViw
    }

    /**
     * Needs a non-null videoView. The config is set before the preview and push start. Video
     * quality is set only after the pusher exists, since setVideoQuality does nothing while the
     * pusher is null.
     */
    fun startPush(url: String) {
        mLivePusher = TXLivePusher(videoView!!.context)
        Log.e("IM", "pusher创建")
        val mLivePushConfig = TXLivePushConfig()
        mLivePushConfig.touchFocus = true
        mLivePusher!!.config = mLivePushConfig
        mLivePusher!!.setBeautyFilter(1, 9, 9, 5)
        mLivePusher!!.startCameraPreview(videoView)
        mLivePusher!!.startPusher(url)
        mPhoneListener= PushPhoneStateListener(mLivePusher!!)
        setVideoQuality(1)
        val tm =liveApplication.instance().getSystemService(android.content.Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
        tm.listen(mPhoneListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE)
    }


    fun setPushListener(listener: ITXLivePushListener) {
        mLivePusher!!.setPushListener(listener)
    }

    fun onResume() {
        videoView!!.onResume()
        // Only resumes the stream if onStop marked it paused, and clears that mark so a second
        // onResume does nothing more.
        if (mPasuing) {
            mPasuing = false
            mView =false
            //恢复流
            if (mLivePusher != null) {
                mLivePusher!!.resumePusher()
            }
        }

        if (mLivePusher != null) {
            mLivePusher
        }
        if (mSharedNotPublished) {
            startPush(pushUrl)
        }
    }

    /**
     * 生命周期之 onDestory
     */
    fun onDestory() {
        if (videoView != null) {
            videoView!!.onDestroy()
            videoView =null
        }
        if (mLivePusher != null) {
            mLivePusher!!.stopBGM()
            mLivePusher!!.stopCameraPreview(true)
            mLivePusher!!.stopScreenCapture()
            mLivePusher!!.setPushListener(null)
            mLivePusher!!.stopPusher()
            mLivePusher = null
            Log.e("IM", "pusher销毁")
        }
        instance=null
        val tm =liveApplication.instance().getSystemService(android.content.Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
        if(mPhoneListener!=null){
            // LISTEN_NONE stops call-state callbacks for the listener registered in startPush.
            tm.listen(mPhoneListener, android.telephony.PhoneStateListener.LISTEN_NONE)
        }
    }

    fun onStop() {
        mPasuing = true
        if (mLivePusher != null && mView) {
        }
    }


    fun switchCamera() {
        mLivePusher!!.switchCamera()
    }

    /**
     * flashIsOn starts true, so the first call requests flash on. On success the flag flips, so
     * the returned value is what the next call will request. On failure it stays unchanged.
     */
    fun switchFlash():Boolean{
        if (!mLivePusher!!.turnOnFlashLight(flashIsOn)) {
            Toast.makeText(liveApplication.instance(), "打开闪光灯失败:绝大部分手机不支持前置闪光灯!", Toast.LENGTH_SHORT).show()
        } else {
            flashIsOn = !flashIsOn
        }
        return flashIsOn
    }

    class PushPhoneStateListener(// 来自电话的干扰
            pusher: TXLivePusher) : PhoneStateListener() {
        /**
         * Held weakly so that the listener registered with the telephony service does not keep the
         * pusher alive after it is dropped.
         */
        private val mPusher: WeakReference<TXLivePusher>

        init {
            mPusher = WeakReference<TXLivePusher>(pusher)
        }

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)

            val tp = mPusher.get()
            // A ringing phone or an active call pauses the push, and a return to idle resumes it.
            // Nothing happens once the pusher is gone.
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> tp?.pausePusher()
                TelephonyManager.CALL_STATE_OFFHOOK -> tp?.pausePusher()
                TelephonyManager.CALL_STATE_IDLE -> tp?.resumePusher()
            }

        }
    }

    fun setVideoQuality(quality: Int) {
        if (mLivePusher == null) {
        } else {
            mLivePusher!!.setVideoQuality(quality, false, false)
        }
    }

    /**
     * Runs onStop and then onDestory, marking the stream paused before tearing everything down.
     */
    fun stopLink() {
        onStop()
        onDestory()
    }
}
