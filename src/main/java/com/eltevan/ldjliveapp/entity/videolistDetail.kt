/*
 * Models a response whose root list holds groups, and each group carries three nullable lists: hot
 * videos, newest videos and video categories. videoDetailList keeps lists of hotvideoItem,
 * newvideoItem and videotypeItem directly, so renaming or moving these nested classes breaks that
 * class. hotvideoItem and newvideoItem declare the same eighteen String fields in a different
 * order, yet they are separate types, so a list of one cannot be assigned to a variable typed for
 * the other.
 */
package com.eltevan.ldjliveapp.entity

import java.util.ArrayList

class videolistDetail : baseResponse() {
    /**
     * Inside this class, videolist resolves to the nested class below, not to the top-level
     * videolist entity in this package, because the nested name shadows it.
     */
    var root: ArrayList<videolist>? = null

    open class videolist {
        var hotvideolist: ArrayList<hotvideoItem>? = null   // 热播
        var newvideolist: ArrayList<newvideoItem>? = null   // 最新
        var videotypelist: ArrayList<videotypeItem>? = null  // 分类

        open class videotypeItem {
            var videotypeid: String? = ""
            var videotypename: String? = ""
            /**
             * This is named videotypepicurl here, while the type entries in videoListItem use
             * videotypepic.
             */
            var videotypepicurl: String? = ""
            /**
             * The count is kept as a String like every other field, so callers must parse it
             * before doing arithmetic.
             */
            var total:String? = ""
        }

        open class newvideoItem {
            var commentnum: String? = ""
            var orderby: String? = ""
            var shareurl: String? = ""
            var time: String? = ""
            var videocover: String? = ""
            var videodesc: String? = ""
            var videoid: String? = ""
            var videokind: String? = ""
            var videoname: String? = ""
            var videotypecolor: String? = ""
            var videotypeid: String? = ""
            var videotypename: String? = ""
            var viewnum: String? = ""
            var createtime: String? = ""
            var videokindauth: String? = ""
            var videolevel: String? = ""
            var videoduration: String? = ""
            var modifydate: String? = ""
        }

        open class hotvideoItem {
            var commentnum: String? = ""
            var orderby: String? = ""
            var shareurl: String? = ""
            var time: String? = ""
            var videocover: String? = ""
            var videodesc: String? = ""
            var videoid: String? = ""
            var videokind: String? = ""
            var videoname: String? = ""
            var videotypecolor: String? = ""
            var videotypeid: String? = ""
            var videotypename: String? = ""
            var viewnum: String? = ""
            var createtime: String? = ""
            var modifydate: String? = ""
            var videokindauth: String? = ""
            var videolevel: String? = ""
            var videoduration: String? = ""
        }
    }
}
