package com.eltevan.ldjliveapp.push;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.eltevan.ldjliveapp.R;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays the link-mic guest's stream on the host's push screen, in that screen's linkerView, which
 * is shown only while the stream plays.
 */
public class TCLinkMicPlayItem {
    private final TXLivePlayer mPlayer;
    private final TXCloudVideoView mVideoView;
    private boolean mPlaying;

    public TCLinkMicPlayItem(Context context, boolean hardwareDecode, int renderMode) {
        mVideoView = ((Activity) context).findViewById(R.id.linkerView);
        mPlayer = new TXLivePlayer(context);
        mPlayer.enableHardwareDecode(hardwareDecode);
        mPlayer.setRenderMode(renderMode);
        mPlayer.setPlayerView(mVideoView);
    }

    /** url is the guest's FLV stream. */
    public void startPlay(String url) {
        mVideoView.setVisibility(View.VISIBLE);
        mPlaying = mPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV) == 0;
    }

    public void stopPlay(boolean clearLastFrame) {
        mPlayer.stopPlay(clearLastFrame);
        mPlaying = false;
        mVideoView.setVisibility(View.GONE);
    }

    public void resume() {
        if (mPlaying) mPlayer.resume();
    }

    public void pause() {
        if (mPlaying) mPlayer.pause();
    }

    public void destroy() {
        stopPlay(true);
    }
}
