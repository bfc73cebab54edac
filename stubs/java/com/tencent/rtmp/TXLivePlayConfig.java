// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, not served here): no device or renderer, it keeps what it is given.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime;
    boolean enableMessage;
    String cacheFolderPath;
    int maxCacheItems;
    float minAutoAdjustCacheTime = 1f;
    float maxAutoAdjustCacheTime = 5f;

    public void setAutoAdjustCacheTime(boolean b) {
        autoAdjustCacheTime = b;
    }

    public void setEnableMessage(boolean b) {
        enableMessage = b;
    }

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int n) {
        maxCacheItems = n;
    }

    public void setMinAutoAdjustCacheTime(float s) {
        minAutoAdjustCacheTime = s;
    }

    public void setMaxAutoAdjustCacheTime(float s) {
        maxAutoAdjustCacheTime = s;
    }
}
