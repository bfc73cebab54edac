package com.eltevan.ldjliveapp

/**
 * App-wide keys: the request cipher key and signature salt, and the preference keys.
 */
object Constants {
    /** AES key of Utils.encryptSha for msgdata (16 bytes) */
    const val AESPASSWORD = "ldjliveaeskey018"
    /** salt put in front of msgdata before MD5 gives msgdatasign */
    const val SHA512PASSWORD = "ldjlive2018signsalt"
    /** the saved userInfoItem.userInfo as JSON */
    const val PREF_USER_INFOMATION = "pref_user_infomation"
    const val PREF_VALUE_DEFAULT_STRING = ""
}
