// Stand-in for the Jarvis downloader (com.ares.downloader.jarvis, not served here): a small working downloader.
// download() fetches the URL on a background thread (HttpURLConnection) into
// <filePath>/<last URL path segment>.tmp, renames it on success, and reports to the listener on the
// main looper.
package com.ares.downloader.jarvis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ares.downloader.jarvis.core.DownloadListener;
import com.ares.downloader.jarvis.core.DownloadState;
import com.ares.downloader.jarvis.db.DefaultDownloadHistoryDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Jarvis {
    public static void init(DefaultDownloadHistoryDBHelper helper) {
    }

    public static Jarvis with(Context context) {
        return new Jarvis();
    }

    public Downloader withUrl(String url) {
        return new Downloader(url);
    }

    public static class Downloader {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final String url;
        private String filePath;
        private int threadCount = 1;
        private int refreshTime = 1000;
        private DownloadListener listener;
        private volatile DownloadState state = DownloadState.NEW;

        Downloader(String url) {
            this.url = url;
        }

        /** The directory the file is saved in. */
        public Downloader filePath(String dir) {
            filePath = dir;
            return this;
        }

        /**
         * Stored but never read: run() always fetches the file over one connection on one thread,
         * whereas the Jarvis library splits a download across this many threads.
         */
        public Downloader threadCount(int n) {
            threadCount = n;
            return this;
        }

        /** Milliseconds between onProgress reports. */
        public Downloader refreshTime(int ms) {
            refreshTime = ms;
            return this;
        }

        public Downloader setDownloadListener(DownloadListener l) {
            listener = l;
            return this;
        }

        public DownloadState getDownloadState() {
            return state;
        }

        private File target() {
            String name = url == null ? "" : url.replaceAll("[?#].*", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            return new File(filePath, name.isEmpty() ? "download" : name);
        }

        private File cache() {
            return new File(target().getPath() + ".tmp");
        }

        private void post(Runnable r) {
            if (listener != null) main.post(r);
        }

        public void download() {
            if (state == DownloadState.DOWNLOADING) return;
            state = DownloadState.DOWNLOADING;
            post(() -> listener.onStart());
            new Thread(this::run, "jarvis-download").start();
        }

        private void run() {
            HttpURLConnection conn = null;
            try {
                File out = target(), tmp = cache();
                out.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + conn.getResponseCode());
                final long total = conn.getContentLengthLong();
                long done = 0, last = System.currentTimeMillis();
                try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (state != DownloadState.DOWNLOADING) return;
                        os.write(buf, 0, n);
                        done += n;
                        if (System.currentTimeMillis() - last >= refreshTime) {
                            last = System.currentTimeMillis();
                            final long d = done;
                            post(() -> listener.onProgress(d, total > 0 ? (float) d / total : 0f));
                        }
                    }
                }
                if (state != DownloadState.DOWNLOADING) return;
                if (!tmp.renameTo(out)) throw new java.io.IOException("rename failed: " + out);
                final long d = done;
                state = DownloadState.FINISH;
                post(() -> {
                    listener.onProgress(d, 1f);
                    listener.onSuccess(out);
                });
            } catch (Exception e) {
                if (state != DownloadState.DOWNLOADING) return;
                state = DownloadState.FAIL;
                post(() -> listener.onFail());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        public void pause() {
            if (state != DownloadState.DOWNLOADING) return;
            state = DownloadState.PAUSE;
            post(() -> listener.onPause());
        }

        /** Deletes the unfinished part; a finished file stays. */
        public void deleteCacheFile() {
            final boolean deleted = cache().delete();
            post(() -> listener.onDelete(deleted));
        }
    }
}
