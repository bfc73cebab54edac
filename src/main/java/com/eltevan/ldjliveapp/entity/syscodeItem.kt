/*
 * Holds code table entries in root, null until assigned; each entry has domain id, code, name,
 * isvalid and four generic parameter strings, all starting empty.
 */
package com.eltevan.ldjliveapp.entity

class syscodeItem : baseResponse() {

    open class syscodeDetailItem {
        var domainid:String = ""
        var domaincode:String = ""
        var domainname:String = ""
        var isvalid:String = ""
        var parameter1:String = ""
        var parameter2:String = ""
        var parameter3:String = ""
        var parameter4:String = ""
    }

    var root:ArrayList<syscodeDetailItem>?= null
}
