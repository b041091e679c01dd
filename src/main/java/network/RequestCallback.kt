package network

/** Callbacks of one request: start, its answer or error message, and the end either way. */
interface RequestCallback<T> {
    fun onStart()
    fun onSuccess(data: T)
    /**
     * Receives a message, not the exception.
     */
    fun onError(message: String)
    fun onComplete()
}
