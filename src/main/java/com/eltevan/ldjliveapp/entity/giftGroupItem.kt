/*
 * Describes a gift image with balance and size as strings, plus a list of points that place more
 * images by coordinates.
 */
package com.eltevan.ldjliveapp.entity

open class giftGroupItem{
    open var giftImg:String?=""
    open var giftLearnbalance:String?=""
    open var width:String?=""
    open var height:String?=""
    open var points:List<PointItem> = ArrayList()
    open class PointItem{
        var x:String? = ""
        var y:String? = ""
        var imgurl:String? = ""

    }
}
