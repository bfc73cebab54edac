/*
 * Builds the overlay in code, with no layout file: two half-transparent bars pinned to the top and
 * bottom of a RelativeLayout, whose label clicks are forwarded to the MediaControlImpl passed in.
 * The owner pushes everything shown back through the package-private setters (title, state text,
 * play label, progress, page label). The view keeps no playback state of its own, so it shows only
 * what it was last told.
 */
package com.eltevan.ldjliveapp.play.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;

/**
 * The controls laid over SuperVideoPlayer, built in code: a top bar with back, the video name and
 * the play state, and a bottom bar with play/pause, the played time, the progress and the
 * full-screen toggle.
 */
public class MediaController extends RelativeLayout {

    /** SHRINK is the portrait player inside the page, EXPAND the full-screen landscape one. */
    public enum PageType { SHRINK, EXPAND }

    /**
     * Callbacks for the three clickable labels; SuperVideoPlayer implements it, handling play
     * itself and passing page turn and back on to its own callback.
     */
    interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        void onBack();
    }

    private final TextView mTitle;
    private final TextView mState;
    private final TextView mPlay;
    private final TextView mTime;
    private final TextView mPage;
    private final ProgressBar mProgress;

    public MediaController(Context context, MediaControlImpl control) {
        super(context);
        LinearLayout top = bar(context);
        TextView back = text(context, "返回");
        mTitle = text(context, "");
        mState = text(context, "");
        top.addView(back);
        // Width 0 with weight 1 gives the title all the space left over by back and state, so the
        // state label stays at the right edge.
        top.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(mState);
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(ALIGN_PARENT_TOP);
        addView(top, topParams);

        LinearLayout bottom = bar(context);
        mPlay = text(context, "播放");
        mTime = text(context, "00:00/00:00");
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mPage = text(context, "全屏");
        bottom.addView(mPlay);
        // Same weighting as the title, so the bar stretches between the play label and the time
        // and page labels.
        bottom.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(mTime);
        bottom.addView(mPage);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottom, bottomParams);

        back.setOnClickListener(v -> control.onBack());
        mPlay.setOnClickListener(v -> control.onPlayTurn());
        mPage.setOnClickListener(v -> control.onPageTurn());
    }

    private static LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB with alpha 0x80, so the bars are half-transparent black and the video shows through
        // them.
        bar.setBackgroundColor(0x80000000);
        return bar;
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        int pad = DensityUtil.dip2px(context, 8);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        view.setSingleLine();
        view.setText(text);
        return view;
    }

    void setTitle(String title) {
        mTitle.setText(title);
    }

    void setState(String state) {
        mState.setText(state);
    }

    void setPlaying(boolean playing) {
        // The label names what a tap will do: while playing it offers pause, otherwise play.
        mPlay.setText(playing ? "暂停" : "播放");
    }

    void setProgress(int progressMs, int durationMs) {
        // The max is kept at least 1, so a zero duration, as in the 0,0 reset before a video
        // starts, still gives a valid bar.
        mProgress.setMax(Math.max(durationMs, 1));
        mProgress.setProgress(progressMs);
        mTime.setText(format(progressMs) + "/" + format(durationMs));
    }

    void setPageType(PageType type) {
        mPage.setText(type == PageType.EXPAND ? "退出全屏" : "全屏");
    }

    private static String format(int ms) {
        // Seconds are truncated: 125900 ms gives 125 s, shown as 02:05. Minutes are not capped at
        // 59, so one hour shows as 60:00.
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
