package convert

import app.util.dispatch.KeyValueStore
import com.drake.net.Post
import com.pellenex.synoren.startServerStandIn
import kotlinx.coroutines.runBlocking
import model.LoginResponseData
import model.MobileCodeData
import model.UserInfoResponse
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** The app's Net set-up (server setting, ResponseConverter, token header) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ResponseConverterTest {

    companion object {
        private lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = startServerStandIn()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
        }
    }

    @Test
    fun envelopeDataIsDecodedAsTheRequestedType() = runBlocking {
        val data = Post<MobileCodeData>("/user/getMobileCode") {
            param("mobile", "13911112222")
            param("type", "login")
        }.await()
        assertEquals(60, data.remainingTime)
        // The server also keeps the code it issued for that number, which shows the request
        // reached it.
        assertNotNull(server.lastCode("13911112222"))
    }

    @Test
    fun errorEnvelopeFailsWithTheServerMessage() = runBlocking {
        try {
            Post<LoginResponseData>("/user/login") {
                param("mobile", "13800000000")
                param("code", "wrong-password")
                param("type", "pwd")
            }.await()
            // fail throws an AssertionError, which is not an Exception, so the catch below does
            // not swallow it.
            fail("a non-zero code must fail")
        } catch (e: Exception) {
            assertEquals("密码错误", e.message)
        }
    }

    @Test
    fun storedTokenIsSentWithEachRequest() = runBlocking {
        val login = Post<LoginResponseData>("/user/login") {
            param("mobile", "13800000000")
            param("code", "synoren2025")
            param("type", "pwd")
        }.await()
        // KeyValueStore.put takes the value first and the key second, so the token is stored under
        // user_token.
        KeyValueStore.put(login.token, "user_token")
        // The request carries no parameters, so getting back the login's mobile shows that the
        // stored token identified the user.
        val info = Post<UserInfoResponse>("/user/getUserInfo").await()
        assertEquals("13800000000", info.mobile)
    }
}
