/*
 * Rings the nap alarm from a foreground service with a high-importance alarm notification and a
 * looping MediaPlayer. Any start intent other than ACTION_STOP_ALARM creates the channel, goes
 * foreground and starts the sound if it is not already playing. A stop intent removes the
 * notification and stops the service, and onDestroy releases the player. The player field is kept
 * between start commands, so repeated starts do not layer sounds.
 */
package com.pellenex.synoren.shortbreakmodel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.pellenex.synoren.R

/**
 * Foreground service that rings the nap alarm (R.raw.alarm, looping) until it is sent
 * ACTION_STOP_ALARM.
 */
class NapAlarmService : Service() {
    private var player: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The stop action is checked first, so a stop intent never creates the channel or starts
        // the sound.
        if (intent?.action == ACTION_STOP_ALARM) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        val manager = getSystemService(NotificationManager::class.java)
        // This runs on every start; creating a channel with an existing id keeps that channel.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.nap_alarm_channel), NotificationManager.IMPORTANCE_HIGH))
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_toggle_checked)
            .setContentTitle(getString(R.string.nap_alarm_channel))
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        handleAlarm()
        return START_NOT_STICKY
    }

    /** Starts the looping alarm sound unless it already plays. */
    fun handleAlarm() {
        if (player != null) return
        // MediaPlayer.create returns null if the resource cannot be prepared. player then stays
        // null, and the next start tries again.
        player = MediaPlayer.create(this, R.raw.alarm)?.apply {
            isLooping = true
            start()
        }
    }

    override fun onDestroy() {
        // Releases the native player. Setting the field to null afterwards keeps a later
        // handleAlarm from using the released object.
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_STOP_ALARM = "com.pellenex.synoren.nap.STOP_ALARM"
        private const val CHANNEL_ID = "nap_alarm"
        private const val NOTIFICATION_ID = 3001
    }
}
