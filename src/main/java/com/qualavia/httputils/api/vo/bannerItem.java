package com.qualavia.httputils.api.vo;

import java.util.ArrayList;

/** The ad/banner and syscode response: {"success":"true","msg":..,"root":[{picurl,url,content},..]}. */
public class bannerItem {
    public String success;
    public String msg;
    public ArrayList<sysadDetailItem> root;

    public static class sysadDetailItem {
        public String picurl;
        public String url;
        /** the text of a syscode entry (an http address or HTML) */
        public String content;
    }
}
