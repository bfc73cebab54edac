package com.eltevan.ldjliveapp.play.wkvideoplayer.model;

/**
 * One format of a video, e.g. "高清", and the URL that plays it.
 */
public class VideoUrl {
    public String formatName;
    public String formatUrl;
}
