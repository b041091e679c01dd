/*
 * Runs the app start as a single Robolectric test. Before the class, the companion starts a
 * StubServer and prints its address; after the class, it stops the server. start() builds
 * SplashActivity, follows the intent the splash started, builds that screen, and lets the main
 * looper run. It then walks the view tree for visible texts and draws the root into a PNG. A
 * non-empty start.token system property is stored as user_token first, so the splash routes as for
 * a logged-in user.
 */
package com.pellenex.synoren

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.dispatch.KeyValueStore
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): starts the server stand-in, then the app
 * as Android does (SleepApplication, then SplashActivity), opens the screen the splash routes to,
 * prints its visible texts and saves a screenshot to target/start-screen.png.
 * -Dstart.token=... starts as a logged-in user.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Stored before the splash is built, because the splash picks its target while it is being
        // set up.
        System.getProperty("start.token")?.takeIf { it.isNotEmpty() }?.let { KeyValueStore.put(it, "user_token") }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        println("SplashActivity opened ${next.component?.className}")
        @Suppress("UNCHECKED_CAST")
        val screenClass = Class.forName(next.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(screenClass, next).setup().get()
        // About two seconds of wall time in 50 ms steps. The main looper is idled at each step, so
        // work that other threads post to it gets run.
        repeat(40) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val root = screen.window.decorView
        println("Visible texts:")
        printTexts(root)
        // A view that is not laid out has width or height 0. Coercing to at least 1 keeps
        // createBitmap from rejecting a zero size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        private lateinit var stubServer: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            stubServer = startServerStandIn()
            println("Server stand-in on ${stubServer.baseUrl()}")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = stubServer.stop()
    }
}
