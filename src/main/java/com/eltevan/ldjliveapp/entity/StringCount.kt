package com.eltevan.ldjliveapp.entity

/**
 * A "user joined" hint shown at [time] (ms); entries 30 s old are dropped.
 */
class StringCount {
    var time: Long = 0
}
