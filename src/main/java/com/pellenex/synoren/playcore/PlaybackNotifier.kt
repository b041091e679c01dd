/*
 * Refreshes the service's media session and notification on every playback sample. A blank sample
 * title keeps the service's previous title, which is stored before the notification is built so
 * both use it.
 */
package com.pellenex.synoren.playcore

import android.app.NotificationManager
import android.content.Context

class PlaybackNotifier(private val service: WhiteNoiseService) : SampleListener {

    override fun onSample(state: PlaybackState) {
        val title = state.title
        val notificationTitle = if (title.isNotBlank()) title else service.trackTitle
        service.trackTitle = notificationTitle
        service.updateMediaSession(state)
        val notification = service.buildNotification(state)
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(service.notificationId, notification)
    }
}
