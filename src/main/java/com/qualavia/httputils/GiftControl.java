package com.qualavia.httputils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavia.httputils.widget.CustormAnim;
import com.qualavia.httputils.widget.GiftModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The gift banners of a live room: one row per gift (sender, gift name, "x count") in the given
 * LinearLayout, at most maxCount rows, each removed SHOW_MS after its last gift. The same gift from
 * the same sender while its row is shown adds to its count. When the rows are full a new gift waits
 * in a queue, or with hide mode on it replaces the oldest row.
 */
public class GiftControl {
    private static final long SHOW_MS = 3000;

    private final Activity act;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Row> rows = new ArrayList<>();
    private final LinkedList<GiftModel> queue = new LinkedList<>();
    private LinearLayout parent;
    private int maxCount = 1;
    private boolean hideMode;
    private CustormAnim anim;

    public GiftControl(Activity act) {
        this.act = act;
    }

    public GiftControl setGiftLayout(LinearLayout parent, int maxCount) {
        this.parent = parent;
        this.maxCount = maxCount;
        parent.setOrientation(LinearLayout.VERTICAL);
        return this;
    }

    public GiftControl setHideMode(boolean hideMode) {
        this.hideMode = hideMode;
        return this;
    }

    public GiftControl setCustormAnim(CustormAnim anim) {
        this.anim = anim;
        return this;
    }

    public void loadGift(GiftModel model) {
        if (model == null || parent == null) return;
        String key = model.getSendUserId() + "/" + model.getGiftId();
        for (Row row : rows) {
            if (row.key.equals(key)) {
                row.count += model.getGiftCount();
                row.show();
                return;
            }
        }
        if (rows.size() >= maxCount) {
            if (!hideMode) {
                queue.add(model);
                return;
            }
            remove(rows.get(0));
        }
        Row row = new Row(key, model);
        rows.add(row);
        parent.addView(row.view);
        if (anim != null) anim.comeIn(row.view);
        row.show();
    }

    private void remove(final Row row) {
        if (!rows.remove(row)) return;
        handler.removeCallbacks(row);
        Runnable detach = new Runnable() {
            @Override
            public void run() {
                parent.removeView(row.view);
            }
        };
        if (anim != null) anim.goOut(row.view, detach);
        else detach.run();
        if (!queue.isEmpty()) loadGift(queue.poll());
    }

    private class Row implements Runnable {
        final String key;
        final LinearLayout view;
        final TextView countText;
        int count;

        Row(String key, GiftModel model) {
            this.key = key;
            count = model.getGiftCount();
            float dp = act.getResources().getDisplayMetrics().density;
            view = new LinearLayout(act);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding((int) (10 * dp), (int) (4 * dp), (int) (10 * dp), (int) (4 * dp));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0x88000000);
            bg.setCornerRadius(16 * dp);
            view.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (4 * dp);
            view.setLayoutParams(lp);
            view.addView(text(model.getSendUserName(), Color.WHITE));
            view.addView(text(" " + model.getGiftName(), Color.YELLOW));
            countText = text("", Color.YELLOW);
            countText.setTypeface(Typeface.DEFAULT_BOLD);
            countText.setTextSize(18);
            view.addView(countText);
        }

        private TextView text(String s, int color) {
            TextView tv = new TextView(act);
            tv.setText(s);
            tv.setTextColor(color);
            tv.setTextSize(14);
            return tv;
        }

        void show() {
            countText.setText(" x" + count);
            handler.removeCallbacks(this);
            handler.postDelayed(this, SHOW_MS);
        }

        @Override
        public void run() {
            remove(this);
        }
    }
}
