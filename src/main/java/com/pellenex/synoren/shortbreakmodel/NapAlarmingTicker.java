/*
 * Runs the fragment's per-second alarm work and keeps rescheduling itself on the fragment's
 * handler only while the nap state is ALARMING.
 */
package com.pellenex.synoren.shortbreakmodel;

/** 闹钟响铃期间每秒执行一次。 */

public final class NapAlarmingTicker implements Runnable {
    public final ShortBreakFragment fragment;

    public NapAlarmingTicker(ShortBreakFragment shortBreakFragment) {
        this.fragment = shortBreakFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Once the state leaves ALARMING, the next run does nothing and the chain stops.
        if (fragment.napState == ShortBreakFragment.NapState.ALARMING) {
            // The tick runs before the next post, so each run does its work first and then
            // schedules the following one.
            fragment.onAlarmTick();
            fragment.handler.postDelayed(this, 1000L);
        }
    }
}
