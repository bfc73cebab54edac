// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): no crash upload, no update available.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
