package unnamed

import com.drake.net.request.BodyRequest
import kotlinx.coroutines.CoroutineScope

/** Creates the body request of the inlined Net POST calls (the real library's Post prologue). */
object DataObjectHelper {
    /**
     * Each call returns a new, empty BodyRequest.
     */
    @JvmStatic
    fun createBodyRequest(scope: CoroutineScope) = BodyRequest()
}
