/*
 * Groups a title with a typed list of videoListItem entries; type and the list start as null.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class VideoItem {
    var type:Int?=null
    var title:String="" //标题, 手风琴第二下标
    var videoList: ArrayList<videoListItem>?=null //视频子列表列表

}
