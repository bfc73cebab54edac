/*
 * Holds one object's worth of video data: a type number, a picture string, and five nullable lists
 * that reuse item classes from videolistDetail, videoSearchItem and voiceItem.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class videoDetailList {
    var type: Int? = null
    var pic: String? = ""
    var videolist : ArrayList<videolistDetail.videolist.hotvideoItem>? = null  // 热门推荐的
    var newVideolist : ArrayList<videolistDetail.videolist.newvideoItem>? = null  // 最新上传的
    var videoTypelist : ArrayList<videolistDetail.videolist.videotypeItem>? = null  // 分类
    var agentVideoList : ArrayList<videoSearchItem.videoItem>? = null  // 代理的
    /**
     * Unlike the four lists above, this one holds voiceItem.voiceDetailItem entries rather than
     * video items.
     */
    var yuluVideoList : ArrayList<voiceItem.voiceDetailItem>? = null
}
