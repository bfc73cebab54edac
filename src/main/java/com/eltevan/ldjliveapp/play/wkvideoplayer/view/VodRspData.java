package com.eltevan.ldjliveapp.play.wkvideoplayer.view;

/**
 * The play information SuperVideoPlayer hands back for a cloud file: the URL to play.
 */
public class VodRspData {
    public String url;
}
