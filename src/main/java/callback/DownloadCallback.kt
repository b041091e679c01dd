package callback

/** Reports one request: onStart, then onSuccess or onError, then onComplete. */
interface DownloadCallback {
    fun onStart()
    fun onSuccess(data: Any?)
    fun onError(message: String)
    /**
     * onComplete follows either outcome, so cleanup belongs here.
     */
    fun onComplete()
}
