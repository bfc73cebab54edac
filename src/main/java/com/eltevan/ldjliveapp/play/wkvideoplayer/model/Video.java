package com.eltevan.ldjliveapp.play.wkvideoplayer.model;

import java.util.ArrayList;

/**
 * One video for SuperVideoPlayer: its name and the URLs of its formats.
 */
public class Video {
    public String videoName;
    public ArrayList<VideoUrl> videoUrl;
}
