package com.qualavia.httputils.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "httputils";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
