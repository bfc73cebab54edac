// Stand-in for the Jarvis downloader (com.ares.downloader.jarvis, not served here): a small working downloader.
package com.ares.downloader.jarvis.core;

import java.io.File;

public interface DownloadListener {
    void onStart();

    /** downloadSize in bytes; progress from 0 to 1 (0 while the length is unknown). */
    void onProgress(long downloadSize, float progress);

    void onSuccess(File file);

    void onPause();

    void onDelete(boolean delete);

    void onFail();
}
