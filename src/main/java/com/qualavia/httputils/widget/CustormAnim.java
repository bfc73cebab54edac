package com.qualavia.httputils.widget;

import android.view.View;

/** The gift row animation: slides in from the left, fades out. */
public class CustormAnim {

    public void comeIn(View row) {
        row.setTranslationX(-row.getResources().getDisplayMetrics().widthPixels);
        row.animate().translationX(0).setDuration(300);
    }

    public void goOut(View row, Runnable end) {
        row.animate().alpha(0).setDuration(300).withEndAction(end);
    }
}
