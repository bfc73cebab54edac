/*
 * Holds video categories under root. Each category has a total, a type id and name, and its own
 * nullable list of videoSubItem entries. All of these are nullable strings that start empty.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

open class VideoSubListItem :baseResponse(){

    var root: ArrayList<videoItem>?=null

    open class videoItem{//视频类型大类
         var videolist:ArrayList<VideoSubListItem.videoSubItem>?=null
         /**
          * This total is a string, unlike the Int total that the outer class inherits from
          * baseResponse.
          */
         var total:String?=""
         var videotypeid:String?=""
         var videotypename:String?=""
    }

    open class videoSubItem{
         var videocover:String?=""
         var videodesc:String?=""
         var videoid:String?=""
         var videoname:String?=""
         var videotype:String?=""
         var viewnum:String?=""
         var videokind:String?=""
         var videokindauth:String?=""//#0外片 1生活 2百科
         var commentnum:String?=""//评论数
         var createtime:String?=""
         var videolevel:String?=""//#0标准   1超清  2蓝光
    }
}
