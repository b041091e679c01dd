package com.pellenex.synoren

import android.app.Activity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app from SplashActivity as the launcher does; returns the screen it routes to, which must be [expected]. */
fun <T : Activity> startFromSplash(expected: Class<T>): T {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    val intent = shadowOf(splash).nextStartedActivity
    assertEquals(expected.name, intent.component?.className)
    return Robolectric.buildActivity(expected, intent).setup().get()
}
