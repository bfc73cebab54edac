package com.eltevan.ldjliveapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The coin balance text of the gift drawer. */
public class LeftCoinTextView extends TextView {

    public LeftCoinTextView(Context context) {
        super(context);
    }

    public LeftCoinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftCoinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
