/*
 * Drives the wave view from a ValueAnimator. Type 0 copies the animated value into the phase and
 * redraws, while any other type turns the animated value into the level.
 */
package com.pellenex.synoren.widget;

import android.animation.ValueAnimator;

public final class WaveAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final WaveView waveView;

    public WaveAnimationListener(WaveView waveView, int type) {
        this.type = type;
        this.waveView = waveView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (type) {
            case 0: {
                waveView.phase = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                waveView.invalidate();
                return;
            }
            default: {
                // sin gives -1 to 1, so (sin + 1) * 0.5 lies in 0 to 1; scaling by 0.35 and adding
                // 0.65 keeps the level within 0.65 to 1.0. An animated value of 0 gives 0.825.
                // There is no invalidate here, so the new level appears only on the next redraw.
                waveView.level = (((((float) Math.sin(((Float) valueAnimator.getAnimatedValue()).floatValue())) + 1.0f) * 0.5f) * 0.35000002f) + 0.65f;
                return;
            }
        }
    }
}
