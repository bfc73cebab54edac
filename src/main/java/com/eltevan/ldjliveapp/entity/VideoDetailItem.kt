/*
 * Carries video detail records under root in a baseResponse reply. Both the class and its nested
 * record are open, so subclasses can extend them.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

open class VideoDetailItem :baseResponse() {

    var root:ArrayList<detailItem>?=null

     open class detailItem{
         var videocontent:String?=null
         var videocover:String?=null
         var videodesc:String?=null
         var videoid:String?=null
         var videoname:String?=null
         var videotype:String?=null
         var videotypeid:String?=null
         var videotypename:String?=null
         var videourl:String?=null
         var viewnum: String?=null
         /**
          * The fields above start as null, while the fields from here down start as empty strings,
          * so a missing value reads as "" rather than null.
          */
         var viewTime:String?=""//"time": "3:05",
         var videokind:String?=""
         var favoritestatus:String?=""//点赞状态 0未点赞 1已点赞
         var shareurl:String?=""
         var time:String?=""
         var videokindauth:String?=""
         //视频等级
         var videolevel:String?=""
         var livelevel:String?=""
    }
}
