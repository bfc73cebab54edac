package com.eltevan.ldjliveapp.api

/**
 * A failed request with an ERROR code (or the server's own) and the message shown to the user.
 */
class ApiException(throwable: Throwable, val code: Int) : Exception(throwable) {
    override var message: String? = null
}
