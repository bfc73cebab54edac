package com.qualavia.httputils.mu5viewpager;

import android.content.Context;

public class Utils {
    public static int getDisplayWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
