package convert

import app.util.dispatch.KeyValueStore
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.request.BaseRequest

/** Sends the signed-in user's token (empty when signed out) as the "token" header of every request. */
class TokenRequestInterceptor : RequestInterceptor {
    override fun interceptor(request: BaseRequest) {
        // The token is read on every request, so signing in or out applies to the next call
        // without rebuilding the client.
        request.setHeader("token", KeyValueStore.defaultStore.decodeString("user_token", "") ?: "")
    }
}
