package com.pellenex.synoren

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * Starts the app from SplashActivity as the launcher does; returns the screen it routes to, which
 * must be [expected].
 */
fun <T : Activity> startFromSplash(expected: Class<T>): T {
    // setup() runs create, start and resume, so the splash has routed by the time it returns.
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    val intent = shadowOf(splash).nextStartedActivity
    assertEquals(expected.name, intent.component?.className)
    // The recorded intent is passed on so the screen gets the extras the splash put in it.
    return Robolectric.buildActivity(expected, intent).setup().get()
}

/**
 * Starts the server stand-in on a free loopback port and points the app's server setting at it;
 * call it before the test's Application starts (in @BeforeClass).
 */
fun startServerStandIn(): StubServer = StubServer.start(0).also { System.setProperty("synoren.server", it.baseUrl()) }

/** Sends a touch event of [action] at the middle of this view. */
fun View.touchAtCentre(action: Int) {
    // Down time 0 and metaState 0; each call sends one event, so a tap needs ACTION_DOWN then
    // ACTION_UP.
    val e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, width / 2f, height / 2f, 0)
    dispatchTouchEvent(e)
    // The event goes back to MotionEvent's pool once dispatched.
    e.recycle()
}
