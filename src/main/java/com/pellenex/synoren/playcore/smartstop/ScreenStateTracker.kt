/*
 * Keeps the elapsed-realtime timestamp of the latest screen-off, screen-on or unlock broadcast.
 * The receiver is registered during construction, so each instance needs a matching dispose. Zero
 * means the screen was on and unlocked at creation and no broadcast has arrived since.
 */
package com.pellenex.synoren.playcore.smartstop

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.os.SystemClock
import androidx.core.content.ContextCompat

class ScreenStateTracker(context: Context) {

    private val appContext = context.applicationContext
    private var lastInteractionMs: Long = 0L
    private var receiverRegistered = false
    /**
     * If either service is null, init assumes an interactive, unlocked screen.
     */
    private val powerManager = ContextCompat.getSystemService(appContext, PowerManager::class.java)
    private val keyguardManager = ContextCompat.getSystemService(appContext, KeyguardManager::class.java)

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // All three actions set the same timestamp, so the value marks the last screen
                // state change, not the last touch.
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON,
                Intent.ACTION_USER_PRESENT -> lastInteractionMs = SystemClock.elapsedRealtime()
            }
        }
    }

    init {
        val elapsed = SystemClock.elapsedRealtime()
        val interactive = powerManager?.isInteractive ?: true
        val locked = keyguardManager?.isKeyguardLocked ?: false
        // Starting locked or with the screen off counts creation time as the last interaction.
        lastInteractionMs = if (interactive && !locked) 0L else elapsed
        if (!receiverRegistered) {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_USER_PRESENT)
            }
            appContext.registerReceiver(screenReceiver, filter)
            receiverRegistered = true
        }
    }

    fun getLastInteractionMillis(): Long = lastInteractionMs

    fun dispose() {
        if (!receiverRegistered) return
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That case is ignored and the flag is cleared either way.
            appContext.unregisterReceiver(screenReceiver)
        } catch (_: IllegalArgumentException) {
        }
        receiverRegistered = false
    }
}
