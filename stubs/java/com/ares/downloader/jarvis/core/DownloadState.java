// Stand-in for the Jarvis downloader (com.ares.downloader.jarvis, not served here): a small working downloader.
package com.ares.downloader.jarvis.core;

public enum DownloadState { NEW, DOWNLOADING, PAUSE, FINISH, FAIL }
