/*
 * An end action that leaves the layout INVISIBLE, so it still keeps its layout space. It also pins
 * translation to the given offset and alpha to 0, matching the pose the slide-out animation ended
 * at. Every mode value runs the same steps.
 */
package com.pellenex.synoren;

import android.view.View;
import android.widget.LinearLayout;

public final class HideViewRunnable implements Runnable {
    public final int mode;
    public final LinearLayout layout;
    public final float offset;

    public HideViewRunnable(LinearLayout targetView, float offset, int mode) {
        this.mode = mode;
        this.layout = targetView;
        this.offset = offset;
    }

    @Override
    public final void run() {
        float offset = this.offset;
        View targetView = this.layout;
        switch (this.mode) {
            case 0: {
                targetView.setVisibility(View.INVISIBLE);
                targetView.setTranslationY(offset);
                targetView.setAlpha(0.0F);
                return;
            }
            default: {
                targetView.setVisibility(View.INVISIBLE);
                targetView.setTranslationY(offset);
                targetView.setAlpha(0.0F);
                return;
            }
        }
    }
}
