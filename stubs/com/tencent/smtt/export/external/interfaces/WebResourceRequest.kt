package com.tencent.smtt.export.external.interfaces

import android.net.Uri

/** Stand-in for the X5 WebResourceRequest: the requested URL. */
interface WebResourceRequest {
    val url: Uri?
}
