package com.pellenex.synoren.userinfo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.util.dispatch.KeyValueStore
import com.drake.net.Post
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.startFromSplash
import com.pellenex.synoren.startServerStandIn
import kotlinx.coroutines.runBlocking
import model.LoginResponseData
import model.UserInfoResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** Starts the server stand-in, logs a fresh user in and waits for answers on the main looper. */
object UserServerSupport {
    /**
     * start() must run before any other member is used.
     */
    lateinit var server: StubServer

    fun start() {
        server = startServerStandIn()
    }

    /** Logs in a new user by password, stores the keys the app keeps after login. */
    fun login(phone: String, nickname: String) = runBlocking {
        // The user is created on the server first, then logged in by password, the way the login
        // screen does it.
        server.addUser(phone, "pw123456", nickname)
        val login = Post<LoginResponseData>("/user/login") {
            param("mobile", phone); param("code", "pw123456"); param("type", "pwd")
        }.await()
        // These are the same keys logout clears. The token is what later requests send.
        KeyValueStore.put(login.token, "user_token")
        KeyValueStore.put(true, "key_has_logged_in")
        KeyValueStore.put(nickname, "user_name")
    }

    /**
     * Uses whatever token is stored, so it answers for the last logged-in user.
     */
    fun serverInfo(): UserInfoResponse = runBlocking { Post<UserInfoResponse>("/user/getUserInfo").await() }

    /** From the start: SplashActivity, the main screen, the Sleep tab's avatar, and so the user's page. */
    fun userPage(): UserInfoActivity {
        val main = startFromSplash(MainActivity::class.java)
        main.binding.tabSleep.performClick()
        // The fragment attaches only when the looper runs, so its binding can be used only after
        // this.
        shadowOf(Looper.getMainLooper()).idle()
        main.sleepFragment.binding.roundLayout.performClick()
        return Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Taps [row] on [from] and opens the screen it starts, which must be [type]. */
    fun <T : Activity> open(from: Activity, row: View, type: Class<T>): T {
        row.performClick()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The latest toast's text; ToastUtils shows its text in a view of its own. */
    fun toast(): String? = ShadowToast.getLatestToast()?.let {
        // Falls back to the toast's plain text when the toast has no message view of its own.
        it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * Unlike a clock-advancing wait, idle() runs only tasks that are due now, so delayed posts
     * never run here. It tries for up to 300 rounds, about 6 s of real sleep.
     */
    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not reached", condition())
    }
}
