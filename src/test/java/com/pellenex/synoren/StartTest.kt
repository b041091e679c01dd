/*
 * Checks with Robolectric where SplashActivity routes and how MainActivity's tab bar switches
 * pages and control bars. splashTarget builds the splash, requires that it is finishing, and
 * returns the class of the activity it started. The routing tests differ only in what they store
 * in KeyValueStore beforehand: nothing, a user_token, or key_is_skip set to true.
 */
package com.pellenex.synoren

import app.util.dispatch.KeyValueStore
import com.pellenex.synoren.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun splashTarget(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun splashOpensLoginWithoutToken() {
        assertEquals(LoginActivity::class.java.name, splashTarget())
    }

    @Test
    fun splashOpensMainWithToken() {
        KeyValueStore.put("token-1", "user_token")
        assertEquals(MainActivity::class.java.name, splashTarget())
    }

    @Test
    fun splashOpensMainWhenLoginWasSkipped() {
        KeyValueStore.put(true, "key_is_skip")
        assertEquals(MainActivity::class.java.name, splashTarget())
    }

    @Test
    fun tabsSwitchPagesAndBars() {
        KeyValueStore.put("token-1", "user_token")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val binding = main.binding
        assertTrue(main.auroraFragment.isVisible)

        binding.tabFocus.performClick()
        // Runs the work the click posted to the main looper before the pages' visibility is read.
        ShadowLooper.idleMainLooper()
        assertTrue(main.focusFragment.isVisible)
        assertTrue(!main.auroraFragment.isVisible)
        assertTrue(binding.tabFocus.isSelected)
        assertEquals(android.view.View.VISIBLE, binding.focusControlBar.visibility)

        binding.tabSleep.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.sleepFragment.isVisible)
        assertEquals(android.view.View.VISIBLE, binding.audioControlBar.visibility)

        // The short-break tab shows its own nap bar and hides the shared audio bar; the Aurora tab
        // below brings the audio bar back.
        binding.tabShortBreak.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.shortBreakFragment.isVisible)
        assertEquals(android.view.View.VISIBLE, binding.napControlBar.visibility)
        assertEquals(android.view.View.GONE, binding.audioControlBar.visibility)

        binding.tabAurora.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.auroraFragment.isVisible)
        assertTrue(!main.shortBreakFragment.isVisible)
        assertEquals(android.view.View.VISIBLE, binding.audioControlBar.visibility)
    }
}
