package callback

import com.pellenex.synoren.model.AudioUrlResponse

/** Reports one audio-URL request: onStart, then onSuccess or onError, then onComplete. */
interface AudioUrlCallback {
    fun onStart()
    fun onSuccess(body: AudioUrlResponse)
    fun onError(message: String)
    /**
     * onComplete follows either outcome, so cleanup belongs here.
     */
    fun onComplete()
}
