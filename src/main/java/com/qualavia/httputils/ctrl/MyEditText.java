package com.qualavia.httputils.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The app's input field (a plain EditText for the layouts). */
public class MyEditText extends EditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
