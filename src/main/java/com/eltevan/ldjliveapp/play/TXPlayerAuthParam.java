package com.eltevan.ldjliveapp.play;

/**
 * Identifies a Tencent cloud VOD file: the app id and the file id of the video.
 */
public class TXPlayerAuthParam {
    public String appId;
    public String fileId;
}
