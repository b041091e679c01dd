package com.pellenex.synoren.focusmodel;

import android.os.SystemClock;

/**
 * Ticks the short break every 200 ms until it reaches shortBreakMinutes.
 */
public final class ShortBreakTickRunnable implements Runnable {
    public final FocusFragment fragment;

    public ShortBreakTickRunnable(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FocusFragment focusFragment = this.fragment;
        // A stale post after a state change stops the loop here.
        if (focusFragment.state != FocusFragment.FocusState.SHORT_BREAK) {
            return;
        }
        int i = focusFragment.shortBreakMinutes * 60;
        // Measured from breakStartMillis, not by counting ticks, so delayed callbacks do not slow
        // the timer; capped at the break length.
        int elapsedRealtime = (int) ((SystemClock.elapsedRealtime() - focusFragment.breakStartMillis) / 1000);
        if (elapsedRealtime > i) {
            elapsedRealtime = i;
        }
        // The display is redrawn only when the whole-second value changes.
        if (elapsedRealtime != focusFragment.breakElapsedSeconds) {
            focusFragment.breakElapsedSeconds = elapsedRealtime;
            focusFragment.refreshDisplay(true);
        }
        // At the end a new short break starts if enabled, so breaks repeat until one is stopped by
        // hand; otherwise the session finishes.
        if (elapsedRealtime >= i) {
            focusFragment.stopTimers();
            if (focusFragment.shortBreakEnabled) {
                focusFragment.startShortBreak(false);
                return;
            } else {
                focusFragment.finishSession();
                return;
            }
        }
        focusFragment.handler.postDelayed(this, 200L);
    }
}
