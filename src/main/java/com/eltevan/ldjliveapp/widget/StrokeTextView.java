package com.eltevan.ldjliveapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** Chat text drawn over video: unless the layout gives a shadow, a dark outline-like shadow is added. */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getShadowRadius() == 0) {
            setShadowLayer(2, 0, 0, Color.argb(200, 0, 0, 0));
        }
    }
}
