// Stand-in for the drake Net library's exceptions (com.drake.net.exception, not served).
package com.drake.net.exception

import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** A failed request; the message is what the app shows. */
open class NetException(
    open val request: Request,
    message: String? = null,
    cause: Throwable? = null
) : IOException(message, cause)

/** The server answered, but with an error (HTTP status or the envelope's code). */
open class ResponseException(
    val response: Response,
    message: String? = null,
    cause: Throwable? = null
) : NetException(response.request, message, cause)

/** The answer could not be turned into the requested type. */
open class ConvertException(
    val response: Response,
    message: String? = null,
    cause: Throwable? = null
) : NetException(response.request, message, cause)
