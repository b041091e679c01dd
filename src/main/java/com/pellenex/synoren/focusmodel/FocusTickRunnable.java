package com.pellenex.synoren.focusmodel;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;

import com.pellenex.synoren.R;
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager;

import listeners.AlarmCompletionListener;

/**
 * Ticks the focus timer every 200 ms, timed from focusStartMillis, and handles the end of a
 * session.
 */
public final class FocusTickRunnable implements Runnable {
    public final FocusFragment fragment;

    public FocusTickRunnable(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final FocusFragment focusFragment = this.fragment;
        if (focusFragment.state != FocusFragment.FocusState.FOCUSING) {
            return;
        }
        int i = focusFragment.focusMinutes * 60;
        int elapsedRealtime = (int) ((SystemClock.elapsedRealtime() - focusFragment.focusStartMillis) / 1000);
        if (elapsedRealtime > i) {
            elapsedRealtime = i;
        }
        if (elapsedRealtime != focusFragment.focusElapsedSeconds) {
            focusFragment.focusElapsedSeconds = elapsedRealtime;
            focusFragment.refreshDisplay(true);
            focusFragment.updateFocusProgress();
        }
        Handler handler = focusFragment.handler;
        if (elapsedRealtime >= i) {
            FocusTickRunnable focusTickRunnable = focusFragment.focusTick;
            // Removed before the end-of-session work so no queued tick repeats it.
            handler.removeCallbacks(focusTickRunnable);
            WhiteNoisePlayerManager whiteNoisePlayerManager = WhiteNoisePlayerManager.INSTANCE;
            WhiteNoisePlayerManager.reset();
            focusFragment.completedSessions++;
            // The full planned length is added, not the measured time, so totals count whole
            // sessions.
            focusFragment.totalFocusSeconds = (focusFragment.focusMinutes * 60) + focusFragment.totalFocusSeconds;
            focusFragment.saveSessionRecord();
            Context context = focusFragment.getContext();
            if (context != null) {
                MediaPlayer mediaPlayerCreate = MediaPlayer.create(context, R.raw.alarm);
                if (mediaPlayerCreate != null) {
                    mediaPlayerCreate.setOnCompletionListener(new AlarmCompletionListener(focusFragment));
                    mediaPlayerCreate.start();
                }
                // Stored even when null, which replaces any earlier player reference.
                focusFragment.mediaPlayer = mediaPlayerCreate;
            }
            if (focusFragment.shortBreakEnabled) {
                handler.removeCallbacks(focusTickRunnable);
                focusFragment.stopTimers();
                focusFragment.prepareShortBreak();
                // The short break starts here, with progress and elapsed time reset and its own
                // 200 ms tick.
                focusFragment.state = FocusFragment.FocusState.SHORT_BREAK;
                focusFragment.breakProgress = 0;
                focusFragment.breakElapsedSeconds = 0;
                focusFragment.breakStartMillis = SystemClock.elapsedRealtime();
                focusFragment.setRunning(true);
                handler.post(focusFragment.shortBreakTick);
                return;
            }
            focusFragment.finishSession();
            return;
        }
        handler.postDelayed(this, 200L);
    }
}
