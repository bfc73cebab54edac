// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, not served here): no device or renderer, it keeps what it is given.
package com.tencent.rtmp;

public class TXPlayerAuthBuilder {
    private int appId;
    private String fileId;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
