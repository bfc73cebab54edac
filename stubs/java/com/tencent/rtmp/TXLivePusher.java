// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, not served here): no device or renderer, it keeps what it is given.
// startPusher answers 0 and reports PUSH_EVT_PUSH_BEGIN to the listener on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private TXCloudVideoView preview;
    private String url;
    private boolean pushing;
    private boolean paused;
    private boolean frontCamera = true;
    private boolean flashOn;
    private int videoQuality;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public boolean setBeautyFilter(int style, int beauty, int white, int ruddy) {
        return true;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        preview = null;
    }

    /**
     * No camera, microphone or network is used here: the only event sent is PUSH_EVT_PUSH_BEGIN.
     * The SDK also reports failures such as PUSH_ERR_OPEN_CAMERA_FAIL or PUSH_ERR_NET_DISCONNECT.
     */
    public int startPusher(String url) {
        if (url == null || url.isEmpty()) return -1;
        this.url = url;
        pushing = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pushing && listener != null) {
                Bundle b = new Bundle();
                b.putString(TXLiveConstants.EVT_MSG, "Push begin");
                listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, b);
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean stopBGM() {
        return true;
    }

    public void stopScreenCapture() {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean turnOnFlashLight(boolean on) {
        flashOn = on;
        return true;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        videoQuality = quality;
    }
}
