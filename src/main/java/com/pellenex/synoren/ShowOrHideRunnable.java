/*
 * The end action for FocusBarAnimator's animated modes. When hiding, it sets the view INVISIBLE at
 * the given offset with alpha 0. When showing, it snaps translation to 0 and alpha to 1, keeping
 * the visibility set before the animation.
 */
package com.pellenex.synoren;

import android.view.View;

public final class ShowOrHideRunnable implements Runnable {
    public final float offset;
    public final boolean shown;
    public final View view;

    public ShowOrHideRunnable(boolean shown, View view, float offset) {
        this.shown = shown;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public final void run() {
        View targetView = this.view;
        if (!this.shown) {
            targetView.setVisibility(View.INVISIBLE);
            targetView.setTranslationY(this.offset);
            targetView.setAlpha(0.0F);
        } else {
            targetView.setTranslationY(0.0F);
            targetView.setAlpha(1.0F);
        }
    }
}
