package com.qualavia.httputils.ctrl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A linear list that measures all its rows when wrap_content (the support library auto-measure), for lists inside lists. */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
