package unnamed

/**
 * The version check's answer as UserInfoResultHandler reads it (the code imports it as SceneConfig
 * from the default package): built from the server's UpdateData.
 */
data class SceneConfig(
    val versionCode: Int?,
    val versionName: String?,
    val updateContent: String,
    val downloadInfo: DownloadInfo?
) {
    data class DownloadInfo(val primaryUrl: String?, val secondaryUrl: String?)

    companion object {
        fun from(data: UpdateData) = SceneConfig(
            data.versionCode,
            data.versionName,
            data.releaseNotes?.zh ?: data.releaseNotes?.en ?: "",
            DownloadInfo(data.downloadUrl, null)
        )
    }
}
