// Stand-in for the Jarvis downloader (com.ares.downloader.jarvis, not served here): a small working downloader.
// No history is kept: a paused download starts again from the beginning.
package com.ares.downloader.jarvis.db;

import android.content.Context;

public class DefaultDownloadHistoryDBHelper {
    public DefaultDownloadHistoryDBHelper(Context context) {
    }
}
