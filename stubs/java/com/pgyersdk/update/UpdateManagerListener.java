// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): no crash upload, no update available.
package com.pgyersdk.update;

import android.app.Activity;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Never reached (no update is ever offered); downloads nothing. */
    public static void startDownloadTask(Activity activity, String downloadUrl) {
    }
}
