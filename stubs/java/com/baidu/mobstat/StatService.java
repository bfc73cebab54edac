// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat, not served here): records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
    }
}
