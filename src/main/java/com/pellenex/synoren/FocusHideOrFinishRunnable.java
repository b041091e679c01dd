/*
 * A Runnable used as a deferred step, with behavior chosen by mode. Mode 0 treats the target as a
 * FocusControlBar: it sets it GONE and resets translation and alpha, so the next show starts
 * clean. Any other mode treats the target as MainActivity and finishes it.
 */
package com.pellenex.synoren;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.pellenex.synoren.widget.FocusControlBar;

public final class FocusHideOrFinishRunnable implements Runnable {
    public final int mode;
    public final KeyEvent.Callback target;

    public FocusHideOrFinishRunnable(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        KeyEvent.Callback target = this.target;
        switch (this.mode) {
            case 0: {
                View focusBar = (FocusControlBar) target;
                focusBar.setVisibility(View.GONE);
                focusBar.setTranslationY(0.0F);
                focusBar.setAlpha(1.0F);
                return;
            }
            default: {
                Activity activity = (MainActivity) target;
                // The check skips a second finish() if the activity is already finishing.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                return;
            }
        }
    }
}
