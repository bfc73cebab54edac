// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): no crash upload, no update available.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
