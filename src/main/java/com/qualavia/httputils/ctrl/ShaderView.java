package com.qualavia.httputils.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The drawing surface of the composite gift (the gift dialog draws on its own bitmap). */
public class ShaderView extends View {
    public ShaderView(Context context) {
        super(context);
    }

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
