/*
 * Pairs the file to upload with a list of cleanup files.
 */
package com.pellenex.synoren.userinfo.viewmodel

import java.io.File

data class UploadPayload(
    val target: File,
    val cleanup: List<File>
)
