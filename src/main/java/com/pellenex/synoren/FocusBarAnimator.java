/*
 * A show/hide action for a view, where the mode decides how the argument is read. Mode 0 takes a
 * Float offset and sets the final state at once. Mode 1 and every other mode take an Integer and
 * animate the view in or out: mode 1 slides it from below, the default mode from above. In both
 * animated modes, ShowOrHideRunnable sets the end state as the end action. An argument boxed as
 * the wrong type fails its cast with ClassCastException.
 */
package com.pellenex.synoren;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;


import com.pellenex.synoren.widget.FocusControlBar;

public final class FocusBarAnimator implements Function1<Object, Object> {
    public final int mode;
    public final View target;
    public final boolean visible;

    /**
     * Always mode 0: the direct placement that NapAndFocusAnimator and NapBarOffsetAction invoke
     * with the focus bar's Float offset.
     */
    public FocusBarAnimator(boolean visible, FocusControlBar focusBar) {
        this.mode = 0;
        this.visible = visible;
        this.target = focusBar;
    }

    public FocusBarAnimator(View target, int mode, boolean visible) {
        this.mode = mode;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public final Object invoke(Object offsetObj) {
        boolean isVisible = this.visible;
        View view = this.target;
        Unit result;
        switch (this.mode) {
            case 0: {
                // When shown, the view is visible at the given offset, for example 44f while the
                // tab bar is hidden and 0f otherwise. When hidden, it is GONE with translation and
                // alpha reset, so a later show starts from a neutral pose.
                float offset = (Float) offsetObj;
                if (isVisible) {
                    view.setVisibility(View.VISIBLE);
                    view.setTranslationY(offset);
                    view.setAlpha(1.0F);
                } else {
                    view.setVisibility(View.GONE);
                    view.setTranslationY(0.0F);
                    view.setAlpha(1.0F);
                }

                result = Unit.INSTANCE;
                break;
            }
            case 1: {
                int inset = (Integer) offsetObj;
                float hiddenOffset = inset;
                // Cancelling first drops the running animation and its pending end action, so an
                // earlier hide cannot make the view INVISIBLE after this show has begun.
                view.animate().cancel();
                if (this.visible) {
                    view.setVisibility(View.VISIBLE);
                    view.setTranslationY(hiddenOffset);
                    view.setAlpha(0.0F);
                }

                float endTranslation = this.visible ? 0.0F : hiddenOffset;
                float endAlpha = this.visible ? 1.0F : 0.0F;
                // Example with inset 48: a show runs from translationY 48 and alpha 0 to 0 and 1
                // over 420 ms with slight overshoot. A hide runs from the current pose to 48 and
                // alpha 0 over 260 ms.
                long duration = isVisible ? 420L : 260L;
                TimeInterpolator interpolator = isVisible ? new OvershootInterpolator(0.8F) : new FastOutSlowInInterpolator();
                view.animate().translationY(endTranslation).alpha(endAlpha).setDuration(duration).setInterpolator(interpolator).withEndAction(new ShowOrHideRunnable(this.visible, view, hiddenOffset)).start();
                result = Unit.INSTANCE;
                break;
            }
            default: {
                int safeTop = (Integer) offsetObj;
                RelativeLayout topLayout = (RelativeLayout)view;
                topLayout.animate().cancel();
                // The offset is negated so the top layout enters and leaves above its place;
                // safeTop 24 gives -24. A hide here takes 300 ms, and the view must be a
                // RelativeLayout or the cast throws.
                float hiddenOffset = -((float)safeTop);
                if (this.visible) {
                    topLayout.setVisibility(View.VISIBLE);
                    topLayout.setTranslationY(-((float)safeTop));
                    topLayout.setAlpha(0.0F);
                }

                float endTranslation = this.visible ? 0.0F : hiddenOffset;
                float endAlpha = this.visible ? 1.0F : 0.0F;
                long duration = isVisible ? 420L : 300L;
                TimeInterpolator interpolator = isVisible ? new OvershootInterpolator(0.8F) : new FastOutSlowInInterpolator();
                topLayout.animate().translationY(endTranslation).alpha(endAlpha).setDuration(duration).setInterpolator(interpolator).withEndAction(new ShowOrHideRunnable(this.visible, topLayout, hiddenOffset)).start();
                result = Unit.INSTANCE;
                break;
            }
        }

        return result;
    }
}
