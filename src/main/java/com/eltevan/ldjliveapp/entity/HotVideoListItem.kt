/*
 * Response whose nullable root list holds hot video items.
 */
package com.eltevan.ldjliveapp.entity

class HotVideoListItem : baseResponse() {
    var root: ArrayList<videolistDetail.videolist.hotvideoItem>? = null
}
