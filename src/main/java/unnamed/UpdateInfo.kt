package unnamed

/**
 * The version check's answer as UserInfoResultHandler reads it, built from the server's UpdateData.
 */
data class UpdateInfo(
    val versionCode: Int?,
    val versionName: String?,
    val updateContent: String,
    val downloadInfo: DownloadInfo?
) {
    data class DownloadInfo(val primaryUrl: String?, val secondaryUrl: String?)

    companion object {
        /**
         * Release notes fall back from zh to en to an empty string; the secondary download URL is
         * always null.
         */
        fun from(data: UpdateData) = UpdateInfo(
            data.versionCode,
            data.versionName,
            data.releaseNotes?.zh ?: data.releaseNotes?.en ?: "",
            DownloadInfo(data.downloadUrl, null)
        )
    }
}
