/*
 * Advances the focus countdown, reposting itself on the fragment's handler every 200 ms while the
 * fragment is in FOCUSING. Elapsed time is worked out from focusStartMillis and capped at the
 * session length, and the display is refreshed only when the whole-second count changes. When the
 * session ends, the runnable records it, plays the alarm, and either moves into a short break or
 * finishes the session.
 */
package com.pellenex.synoren.focusmodel;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;

import com.pellenex.synoren.R;
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager;

import listeners.AlarmCompletionListener;

public final class FocusTickRunnable implements Runnable {
    public final FocusFragment fragment;

    public FocusTickRunnable(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (fragment.state != FocusFragment.FocusState.FOCUSING) {
            return;
        }
        int sessionSeconds = fragment.focusMinutes * 60;
        // Seconds come from the clock, not from counting ticks, so late or dropped ticks do not
        // skew the timer; e.g. 25 minutes is 1500 s.
        int elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - fragment.focusStartMillis) / 1000);
        if (elapsedSeconds > sessionSeconds) {
            elapsedSeconds = sessionSeconds;
        }
        if (elapsedSeconds != fragment.focusElapsedSeconds) {
            fragment.focusElapsedSeconds = elapsedSeconds;
            fragment.refreshDisplay(true);
            fragment.updateFocusProgress();
        }
        Handler handler = fragment.handler;
        if (elapsedSeconds >= sessionSeconds) {
            FocusTickRunnable focusTickRunnable = fragment.focusTick;
            handler.removeCallbacks(focusTickRunnable);
            // White noise stops once the session ends.
            WhiteNoisePlayerManager.reset();
            fragment.completedSessions++;
            // The full planned length is added, not the measured time; e.g. 25 minutes adds 1500
            // s.
            fragment.totalFocusSeconds = (fragment.focusMinutes * 60) + fragment.totalFocusSeconds;
            fragment.saveSessionRecord();
            Context context = fragment.getContext();
            if (context != null) {
                MediaPlayer player = MediaPlayer.create(context, R.raw.alarm);
                if (player != null) {
                    player.setOnCompletionListener(new AlarmCompletionListener(fragment));
                    player.start();
                }
                // The player is stored even when create returns null.
                fragment.mediaPlayer = player;
            }
            if (fragment.shortBreakEnabled) {
                handler.removeCallbacks(focusTickRunnable);
                fragment.stopTimers();
                fragment.prepareShortBreak();
                // The state is set to SHORT_BREAK before the break tick is posted, since that tick
                // returns at once in any other state.
                fragment.state = FocusFragment.FocusState.SHORT_BREAK;
                fragment.breakProgress = 0;
                fragment.breakElapsedSeconds = 0;
                fragment.breakStartMillis = SystemClock.elapsedRealtime();
                fragment.setRunning(true);
                handler.post(fragment.shortBreakTick);
                return;
            }
            fragment.finishSession();
            return;
        }
        // The tick is reposted only while time remains, so the timer loop ends at completion.
        handler.postDelayed(this, 200L);
    }
}
