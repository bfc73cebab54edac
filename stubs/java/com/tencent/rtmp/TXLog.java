// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, not served here): no device or renderer, it keeps what it is given.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
