package com.qualavia.httputils.ctrl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid that measures all its rows when wrap_content (the support library auto-measure), for lists inside lists. */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
