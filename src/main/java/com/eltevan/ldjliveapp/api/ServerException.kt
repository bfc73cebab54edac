package com.eltevan.ldjliveapp.api

/**
 * An error that the server answered, with its code and message.
 */
class ServerException(val code: Int, override val message: String?) : RuntimeException(message)
