package com.eltevan.ldjliveapp.entity

/**
 * How many of one gift were picked in the composite gift drawer.
 */
class giftCountItem {
    var giftId: String? = null
    var count: Int? = null
}
