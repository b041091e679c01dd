/*
 * Keeps a foreground notification and a MediaSessionCompat in step with WhiteNoisePlayerManager's
 * playback state. onCreate creates the low-importance channel and an active session whose
 * transport callbacks go to MediaSessionCallback. Each onStartCommand takes an optional title,
 * pushes the current state to the session, posts the notification through startForeground and
 * registers notifier as a player listener. onDestroy undoes these steps: it unregisters notifier,
 * removes the notification and releases the session. trackTitle is shared by the session metadata
 * and the notification, so both show the same title.
 */
package com.pellenex.synoren.playcore

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.pellenex.synoren.R

/** Foreground service that keeps the mix playing in the background, with its notification and media session. */
class WhiteNoiseService : Service() {
    var trackTitle: String = ""
    val notificationId = 1001
    lateinit var mediaSession: MediaSessionCompat
    private val notifier = PlaybackNotifier(this)

    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.player_channel_name), NotificationManager.IMPORTANCE_LOW)
        )
        mediaSession = MediaSessionCompat(this, "WhiteNoiseService")
        mediaSession.setCallback(MediaSessionCallback(this))
        mediaSession.isActive = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start intent without the title extra keeps the title from the previous start.
        intent?.getStringExtra("extra_playback_title")?.let { trackTitle = it }
        val state = WhiteNoisePlayerManager.currentState()
        updateMediaSession(state)
        startForeground(notificationId, buildNotification(state))
        // The listener is added on every start command, not only on the first one.
        WhiteNoisePlayerManager.addListener(notifier)
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY
    }

    fun updateMediaSession(state: PlaybackState) {
        // Any state that is not playing is reported as paused, never as stopped.
        val playbackState = if (state.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP)
                .setState(playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build()
        )
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, trackTitle).build()
        )
    }

    fun buildNotification(state: PlaybackState): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_timer_controller_play)
            .setContentTitle(trackTitle)
            .setContentText(WhiteNoisePlayerManager.formatTime(state.remainingMillis))
            .setOngoing(state.isPlaying)
            .setOnlyAlertOnce(true)
            .build()

    fun removeNotification() {
        // STOP_FOREGROUND_REMOVE drops the foreground status together with its notification. The
        // cancel then clears the id from the manager as well.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        getSystemService(NotificationManager::class.java).cancel(notificationId)
    }

    override fun onDestroy() {
        // The listener is removed first, so notifier gets no more state changes while the
        // notification and session are torn down.
        WhiteNoisePlayerManager.removeListener(notifier)
        removeNotification()
        mediaSession.release()
        super.onDestroy()
    }

    /**
     * Clients can only start this service; it does not support binding.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val CHANNEL_ID = "white_noise_playback"
    }
}
