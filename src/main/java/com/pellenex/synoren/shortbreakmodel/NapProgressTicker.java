/*
 * Self-rescheduling task that, while the fragment's nap state is NAPPING, pushes the time since
 * the nap started to the NapControlBar in MainActivity every second. The chain stops on the first
 * run after the state changes.
 */
package com.pellenex.synoren.shortbreakmodel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.pellenex.synoren.MainActivity;
import com.pellenex.synoren.R;
import com.pellenex.synoren.widget.NapControlBar;

/** 午睡中每秒把已睡时长更新到控制栏。 */
public final class NapProgressTicker implements Runnable {
    public final ShortBreakFragment fragment;

    public NapProgressTicker(ShortBreakFragment shortBreakFragment) {
        this.fragment = shortBreakFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (fragment.napState == ShortBreakFragment.NapState.NAPPING) {
            // Wall-clock difference. For example, napStartTime 1000000 and now 1330000 give 330000
            // ms.
            long elapsed = System.currentTimeMillis() - fragment.napStartTime;
            FragmentActivity activity = fragment.getActivity();
            AppCompatActivity mainActivity;
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
            } else {
                mainActivity = null;
            }
            // A detached fragment or another host activity skips only the update.
            if (mainActivity != null) {
                NapControlBar bar = mainActivity.findViewById(R.id.napControlBar);
                if (bar != null) {
                    bar.updateElapsed(elapsed);
                }
            }
            // The task is still rescheduled when the bar or activity is missing, so updates resume
            // once they are present.
            fragment.handler.postDelayed(this, 1000L);
        }
    }
}
