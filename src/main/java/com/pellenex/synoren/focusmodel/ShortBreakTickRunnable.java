/*
 * Counts the short break the same way as the focus tick, every 200 ms while in SHORT_BREAK, with
 * time taken from breakStartMillis and capped at the break length. At the end it calls
 * startShortBreak(false) if short breaks are enabled, and otherwise finishSession.
 */
package com.pellenex.synoren.focusmodel;

import android.os.SystemClock;

public final class ShortBreakTickRunnable implements Runnable {
    public final FocusFragment fragment;

    public ShortBreakTickRunnable(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (fragment.state != FocusFragment.FocusState.SHORT_BREAK) {
            return;
        }
        int breakSeconds = fragment.shortBreakMinutes * 60;
        int elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - fragment.breakStartMillis) / 1000);
        if (elapsedSeconds > breakSeconds) {
            elapsedSeconds = breakSeconds;
        }
        // Only a change in whole seconds triggers a redraw, which saves work on the four or five
        // ticks within each second.
        if (elapsedSeconds != fragment.breakElapsedSeconds) {
            fragment.breakElapsedSeconds = elapsedSeconds;
            fragment.refreshDisplay(true);
        }
        if (elapsedSeconds >= breakSeconds) {
            fragment.stopTimers();
            if (fragment.shortBreakEnabled) {
                fragment.startShortBreak(false);
                return;
            } else {
                fragment.finishSession();
                return;
            }
        }
        fragment.handler.postDelayed(this, 200L);
    }
}
