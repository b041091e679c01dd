/*
 * Checks WhiteNoiseService from a playing mix to a system stop. playMix asks for the service, and
 * Robolectric only records that request, so the test builds the service from the recorded intent
 * and runs its start command. The track title must then show both in the notification manager and
 * as the foreground notification. A stop sent through the media session's callback stub must clear
 * the notification, make the service stop itself and empty the player's tracks.
 */
package com.pellenex.synoren.playcore

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    @After
    fun tearDown() = resetPlayer()

    @Test
    fun notificationShowsWhilePlayingAndGoesWhenStoppedFromTheMediaSession() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(WhiteNoisePlayerManager.playMix(mixOf("rain.wav"), true))
        val intent = shadowOf(app).nextStartedService
        assertEquals(WhiteNoiseService::class.java.name, intent.component!!.className)
        // create and startCommand run the service's lifecycle, which Robolectric skipped when
        // playMix started it.
        val service = Robolectric.buildService(WhiteNoiseService::class.java, intent).create().startCommand(0, 1).get()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals("rain", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        assertEquals("rain", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        // A stop from the system reaches the session through its binder stub, as from a media button or the notification.
        val stub = ReflectionHelpers.getField<Any>(service.mediaSession.mediaSession, "mCbStub")
        // The hidden stub's onStop takes the caller's package name and two ints, passed here as
        // zeros.
        ReflectionHelpers.callInstanceMethod<Any>(stub, "onStop", ClassParameter.from(String::class.java, app.packageName),
            ClassParameter.from(Int::class.java, 0), ClassParameter.from(Int::class.java, 0))
        // Running the looper lets the session callback's stop work reach the service and the
        // player before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.allNotifications.isEmpty())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(WhiteNoisePlayerManager.tracks.isEmpty())
    }
}
