/*
 * Extracts a stream ID from a live stream URL by taking the text after "/live/" up to the first
 * '?' or '.'.
 */
package com.eltevan.ldjliveapp.push

object LinkMicUtils {
    fun getStreamIDByStreamUrl(strStreamUrl: String?): String? {
        if (strStreamUrl == null || strStreamUrl.length == 0) {
            return null
        }
        val strLowerCaseUrl = strStreamUrl.toLowerCase()
        val nBeginIndex = strLowerCaseUrl.indexOf("/live/")
        if (nBeginIndex == -1) {
            return null
        }
        val newStr = strStreamUrl.substring(nBeginIndex + "/live/".length) //获取后面

        val nQuestionIndex = newStr.split("[?.]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (nQuestionIndex.isNotEmpty()) nQuestionIndex[0] else null
    }
}
