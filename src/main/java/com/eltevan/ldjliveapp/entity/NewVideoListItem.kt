/*
 * Response whose nullable root list holds new video items.
 */
package com.eltevan.ldjliveapp.entity

class NewVideoListItem : baseResponse() {
    var root: ArrayList<videolistDetail.videolist.newvideoItem>? = null
}
