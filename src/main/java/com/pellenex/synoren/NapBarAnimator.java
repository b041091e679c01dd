package com.pellenex.synoren;

import functions.BindingInflater;
import kotlin.Unit;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.pellenex.synoren.widget.NapControlBar;

/**
 * Places the nap controls and focus bar for a given bottom inset; show selects an animated change
 * and hide selects the hidden end state.
 */
public final class NapBarAnimator implements BindingInflater {
    public final NapControlBar controlBar;
    public final boolean hide;
    public final LinearLayout layout;
    public final boolean show;

    public NapBarAnimator(LinearLayout layout, NapControlBar controlBar, boolean show, boolean hide) {
        this.layout = layout;
        this.controlBar = controlBar;
        this.show = show;
        this.hide = hide;
    }

    @Override
    public final Object invoke(Object from) {
        // The argument must be an Integer bottom inset in pixels.
        int bottomInset = (Integer) from;
        LinearLayout napControls = this.layout;
        float rawOffset = (float)(bottomInset - napControls.getPaddingBottom());
        // Clamped at zero, e.g. inset 24 with padding 40 gives 0 rather than -16, so the hidden
        // bar never slides up.
        float napOffset = rawOffset < 0.0F ? 0.0F : rawOffset;
        // Cancel any running animations first so a stale end action cannot override the new state.
        napControls.animate().cancel();
        NapControlBar focusControls = this.controlBar;
        focusControls.animate().cancel();
        // Without show, the end state is applied at once; nap is INVISIBLE (4) when hidden so it
        // keeps its layout space.
        if (!this.show) {
            napControls.setVisibility(this.hide ? View.INVISIBLE : View.VISIBLE);
            napControls.setTranslationY(this.hide ? napOffset : 0.0F);
            napControls.setAlpha(this.hide ? 0.0F : 1.0F);
            focusControls.setVisibility(View.VISIBLE);
            focusControls.setTranslationY(this.hide ? napOffset : 0.0F);
            focusControls.setAlpha(1.0F);
        } else if (this.hide) {
            napControls.setVisibility(View.VISIBLE);
            // Visibility stays VISIBLE until the fade ends; the end action then sets INVISIBLE.
            napControls.animate().translationY(napOffset).alpha(0.0F).setDuration(260L).setInterpolator(new FastOutSlowInInterpolator()).withEndAction(new HideViewRunnable(napControls, napOffset, 0)).start();
            focusControls.setVisibility(View.VISIBLE);
            focusControls.animate().translationY(napOffset).setDuration(320L).setInterpolator(new FastOutSlowInInterpolator()).start();
        } else {
            napControls.setVisibility(View.VISIBLE);
            float currentTranslation = napControls.getTranslationY();
            // Only a bar resting fully shown is moved to the hidden start, so an interrupted hide
            // animates back from where it stopped.
            if (currentTranslation == 0.0F && napControls.getAlpha() == 1.0F) {
                napControls.setTranslationY(napOffset);
                napControls.setAlpha(0.0F);
            }

            napControls.animate().translationY(0.0F).alpha(1.0F).setDuration(320L).setInterpolator(new OvershootInterpolator(0.8F)).start();
            focusControls.setVisibility(View.VISIBLE);
            focusControls.animate().translationY(0.0F).setDuration(320L).setInterpolator(new OvershootInterpolator(0.8F)).start();
        }

        return Unit.INSTANCE;
    }
}
