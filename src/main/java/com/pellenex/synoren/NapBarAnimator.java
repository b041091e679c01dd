/*
 * Given the bottom inset as an Integer, computes the drop: the inset minus the tab bar's bottom
 * padding, clamped at zero. It then moves the tab bar and the nap bar together to that offset or
 * back to zero. The nap bar stays visible and opaque in every branch; only its position changes.
 */
package com.pellenex.synoren;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.pellenex.synoren.widget.NapControlBar;

/**
 * Places the tab bar and nap bar for a given bottom inset; animate selects an animated change
 * and hide selects the hidden end state.
 */
public final class NapBarAnimator implements Function1<Object, Object> {
    public final NapControlBar napBar;
    public final boolean hide;
    public final LinearLayout tabBar;
    public final boolean animate;

    public NapBarAnimator(LinearLayout tabBar, NapControlBar napBar, boolean animate, boolean hide) {
        this.tabBar = tabBar;
        this.napBar = napBar;
        this.animate = animate;
        this.hide = hide;
    }

    @Override
    public final Object invoke(Object from) {
        int bottomInset = (Integer) from;
        LinearLayout tabBar = this.tabBar;
        float rawOffset = (float)(bottomInset - tabBar.getPaddingBottom());
        // Inset 60 with padding 16 gives 44; an inset below the padding gives 0.
        float napOffset = rawOffset < 0.0F ? 0.0F : rawOffset;
        // Cancelling drops pending end actions, so an older HideViewRunnable cannot hide the tab
        // bar after a show.
        tabBar.animate().cancel();
        NapControlBar napBar = this.napBar;
        napBar.animate().cancel();
        // Without animate, the end state is applied at once; the tab bar is INVISIBLE (4) when
        // hidden so it keeps its layout space.
        if (!this.animate) {
            tabBar.setVisibility(this.hide ? View.INVISIBLE : View.VISIBLE);
            tabBar.setTranslationY(this.hide ? napOffset : 0.0F);
            tabBar.setAlpha(this.hide ? 0.0F : 1.0F);
            napBar.setVisibility(View.VISIBLE);
            napBar.setTranslationY(this.hide ? napOffset : 0.0F);
            napBar.setAlpha(1.0F);
        } else if (this.hide) {
            tabBar.setVisibility(View.VISIBLE);
            // The tab bar fades out over 260 ms while the nap bar takes 320 ms to reach the same
            // offset. HideViewRunnable then makes the tab bar INVISIBLE at napOffset.
            tabBar.animate().translationY(napOffset).alpha(0.0F).setDuration(260L).setInterpolator(new FastOutSlowInInterpolator()).withEndAction(new HideViewRunnable(tabBar, napOffset, 0)).start();
            napBar.setVisibility(View.VISIBLE);
            napBar.animate().translationY(napOffset).setDuration(320L).setInterpolator(new FastOutSlowInInterpolator()).start();
        } else {
            tabBar.setVisibility(View.VISIBLE);
            float currentTranslation = tabBar.getTranslationY();
            // Only a tab bar resting fully shown jumps to the hidden pose. A bar interrupted
            // mid-hide rises from where it stopped.
            if (currentTranslation == 0.0F && tabBar.getAlpha() == 1.0F) {
                tabBar.setTranslationY(napOffset);
                tabBar.setAlpha(0.0F);
            }

            tabBar.animate().translationY(0.0F).alpha(1.0F).setDuration(320L).setInterpolator(new OvershootInterpolator(0.8F)).start();
            napBar.setVisibility(View.VISIBLE);
            // The same 320 ms and overshoot as the tab bar, so both bars move together.
            napBar.animate().translationY(0.0F).setDuration(320L).setInterpolator(new OvershootInterpolator(0.8F)).start();
        }

        return Unit.INSTANCE;
    }
}
