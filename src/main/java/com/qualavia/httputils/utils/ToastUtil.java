package com.qualavia.httputils.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context ctx, String msg) {
        if (ctx == null) return;
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /** A longer toast in the middle of the screen (login / account notices). */
    public static void showLoginToast(Context ctx, String msg) {
        if (ctx == null) return;
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
