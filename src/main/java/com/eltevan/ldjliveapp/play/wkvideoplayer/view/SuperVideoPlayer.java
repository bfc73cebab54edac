/*
 * Wraps TXVodPlayer in a RelativeLayout that stacks the video view, the trial notice and the
 * controller, in that order, so the controller is drawn on top. Controller taps go to playTurn or
 * on to the page's VideoPlayCallbackImpl; player events arrive in playEvent, which updates the
 * controller and enforces the trial limit. Playback state lives in mPlaying, mFinished,
 * mPausedByPage and bPasu, and the page must forward its onResume, onPause and onDestroy.
 * addVodInfo only hands a URL back through onLoadVideoInfo; playback starts only in
 * loadMultipleVideo.
 */
package com.eltevan.ldjliveapp.play.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.play.TXPlayerAuthParam;
import com.eltevan.ldjliveapp.play.wkvideoplayer.model.Video;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * A VOD player view: a TXCloudVideoView played by TXVodPlayer, with a MediaController over it.
 * A video that the user may only try (videokindauth not "1", videokind not the free "1001") is
 * paused once it has played liveApplication.time milliseconds, and the trial notice is shown.
 */
public class SuperVideoPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();

        void onBack();

        void onLoadVideoInfo(VodRspData data);
    }

    /** Set when the trial has ended: the player stays paused and the page must not resume it. */
    public boolean bPasu;

    private final TXCloudVideoView mVideoView;
    private final MediaController mController;
    private final TextView mPop;
    private final TXVodPlayer mPlayer;
    private VideoPlayCallbackImpl mCallback;
    private String mUrl;
    /**
     * True while the player is meant to run. A successful start or resume sets it; pause, end,
     * error and destroy clear it.
     */
    private boolean mPlaying;
    /**
     * Set at PLAY_EVT_PLAY_END so the next play tap starts the URL again instead of resuming.
     */
    private boolean mFinished;
    /**
     * Marks a pause made by onPause, so onResume restarts only what the page lifecycle stopped and
     * never a pause the user chose.
     */
    private boolean mPausedByPage;
    private boolean mAutoHide = true;
    private String mVideokind;
    private String mVideokindauth;
    /**
     * One shared instance, so removeCallbacks can cancel a pending hide before a new one is
     * posted.
     */
    private final Runnable mHideController;

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new TXCloudVideoView(context);
        // Children are added back to front: the video first, then the notice, then the controller
        // drawn over both.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPop = new TextView(context);
        mPop.setText("试看结束,请开通会员观看完整视频");
        mPop.setTextColor(Color.WHITE);
        mPop.setGravity(Gravity.CENTER);
        mPop.setVisibility(GONE);
        addView(mPop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mController = new MediaController(context, new MediaController.MediaControlImpl() {
            @Override
            public void onPlayTurn() {
                playTurn();
            }

            @Override
            public void onPageTurn() {
                if (mCallback != null) mCallback.onSwitchPageType();
            }

            @Override
            public void onBack() {
                if (mCallback != null) mCallback.onBack();
            }
        });
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHideController = () -> mController.setVisibility(GONE);
        mPlayer = new TXVodPlayer(context);
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                playEvent(event, param);
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    /** Shows or hides the notice that the trial has ended. */
    public void setShowPop(boolean show) {
        mPop.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAutoHideController(boolean autoHide) {
        mAutoHide = autoHide;
        // Shows the controller at once so the new setting applies. With autoHide false, the
        // pending hide is cancelled and the controls stay up.
        showController();
    }

    public void setPageType(MediaController.PageType type) {
        mController.setPageType(type);
    }

    /** videolevel is not needed here: the page closes itself for a level the user may not try. */
    public void setVideokind(String videokind, String videokindauth, String videolevel) {
        mVideokind = videokind;
        mVideokindauth = videokindauth;
    }

    /**
     * Looks up the play information of a cloud file. The file id is handed on as the URL to play,
     * which the page then loads through onLoadVideoInfo.
     */
    public void addVodInfo(TXPlayerAuthParam param) {
        VodRspData data = new VodRspData();
        data.url = param.fileId;
        // With no callback set, the data is dropped and nothing plays.
        if (mCallback != null) mCallback.onLoadVideoInfo(data);
    }

    /** Plays the format urlIndex of the video videoIndex. seekTime is not used. */
    public void loadMultipleVideo(ArrayList<Video> videos, int videoIndex, int urlIndex, int seekTime) {
        // Both indexes must lie within their lists, or get throws IndexOutOfBoundsException.
        Video video = videos.get(videoIndex);
        mController.setTitle(video.videoName);
        startPlay(video.videoUrl.get(urlIndex).formatUrl);
    }

    public void pausePlay(boolean showController) {
        mPlayer.pause();
        mPlaying = false;
        mController.setPlaying(false);
        if (showController) showController();
    }

    public void onResume() {
        if (mPausedByPage) {
            mPausedByPage = false;
            mPlayer.resume();
            mPlaying = true;
            mController.setPlaying(true);
        }
    }

    public void onPause() {
        if (mPlaying) {
            // The controller is not shown here. Once the trial has ended mPlaying is already
            // false, so mPausedByPage stays false and onResume will not restart the video.
            pausePlay(false);
            mPausedByPage = true;
        }
    }

    public void onDestroy() {
        // Cancels the pending hide so it does not fire after teardown. stopPlay(true) also clears
        // the last frame.
        removeCallbacks(mHideController);
        mPlayer.stopPlay(true);
        mPlaying = false;
        mPausedByPage = false;
        mController.setPlaying(false);
        mVideoView.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN shows the controls. Returning true claims the whole gesture, so this
        // layout also receives the rest of its events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) showController();
        return true;
    }

    private void showController() {
        mController.setVisibility(VISIBLE);
        removeCallbacks(mHideController);
        // Each call restarts the timer: a tap at t hides the controls at t + 3000 ms, unless
        // another tap comes first.
        if (mAutoHide) postDelayed(mHideController, 3000);
    }

    private void startPlay(String url) {
        mUrl = url;
        // A new start clears the finished and trial-ended flags and hides the notice, so a replay
        // or a switch to another video runs the trial check again from zero.
        mFinished = false;
        bPasu = false;
        setShowPop(false);
        mController.setProgress(0, 0);
        mPlayer.setPlayerView(mVideoView);
        // The code treats 0 as the player accepting the URL; any other value is shown as a failure
        // and leaves mPlaying false.
        if (mPlayer.startPlay(url) == 0) {
            mPlaying = true;
            mController.setState("加载中");
        } else {
            mPlaying = false;
            mController.setState("播放失败");
        }
        mController.setPlaying(mPlaying);
    }

    private void playTurn() {
        // Once the trial is over, a tap only shows the notice again and never resumes.
        if (bPasu) {
            setShowPop(true);
        } else if (mPlaying) {
            pausePlay(true);
            mController.setState("已暂停");
        } else if (mFinished) {
            startPlay(mUrl);
        } else if (mUrl != null) {
            mPlayer.resume();
            mPlaying = true;
            mController.setPlaying(true);
            mController.setState("播放中");
        }
    }

    private void playEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            mController.setState("播放中");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            mController.setState("加载中");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
            mController.setProgress(progress, param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS));
            // bPasu is tested first, so the pause and the notice happen once; later progress
            // events only move the bar.
            if (!bPasu && trialOver(progress)) {
                pausePlay(true);
                bPasu = true;
                setShowPop(true);
                mController.setState("试看结束");
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            mPlaying = false;
            mFinished = true;
            mController.setPlaying(false);
            mController.setState("播放结束");
            if (mCallback != null) mCallback.onPlayFinish();
        } else if (event < 0) {
            mPlaying = false;
            mController.setPlaying(false);
            mController.setState("播放失败");
            if (mCallback != null) mCallback.onCloseVideo();
        }
    }

    private boolean trialOver(int progressMs) {
        // A limit in ms; when it is null, no limit is set and the trial never ends.
        Integer time = liveApplication.Companion.getTime();
        // Example: with time 60000, videokindauth "0" and videokind "1002", progress 60200 returns
        // true. If videokindauth is "1" or videokind is "1001", it always returns false.
        return !"1".equals(mVideokindauth) && !"1001".equals(mVideokind)
                && time != null && progressMs >= time;
    }
}
