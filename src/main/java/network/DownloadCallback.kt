package network

/** The same callback as callback.DownloadCallback (the result type is only documentation). */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias DownloadCallback<T> = callback.DownloadCallback
