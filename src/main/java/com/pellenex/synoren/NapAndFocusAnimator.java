/*
 * Given the bottom inset as an Integer, computes how far the tab bar drops when hidden, then moves
 * the tab bar and the focus bar from their old flags to their new ones. The tab bar slides over
 * 260 ms when hiding and over 320 ms when showing. The focus bar fades with a 12 dp slide, or
 * follows the tab bar when only the tab bar changes. When the focus bar is neither shown, hidden
 * nor made to follow, the target offset goes to the callback, whose mode 0 sets it directly.
 */
package com.pellenex.synoren;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.pellenex.synoren.widget.FocusControlBar;

/**
 * Moves the tab bar and focus bar between states; each part animates only when its own flag
 * changes, otherwise it is set directly or passed to the callback.
 */
public final class NapAndFocusAnimator implements Function1<Object, Object> {
    public final MainActivity activity;
    public final Function1<Object, Object> callback;
    public final FocusControlBar focusBar;
    public final boolean wasTabBarHidden;
    public final boolean isFocusShown;
    public final LinearLayout tabBar;
    public final boolean tabBarHidden;
    public final boolean wasFocusShown;

    public NapAndFocusAnimator(LinearLayout tabBar, MainActivity activity, boolean tabBarHidden, boolean wasTabBarHidden, FocusControlBar focusBar, boolean wasFocusShown, boolean isFocusShown, FocusBarAnimator callback) {
        this.tabBar = tabBar;
        this.activity = activity;
        this.tabBarHidden = tabBarHidden;
        this.wasTabBarHidden = wasTabBarHidden;
        this.focusBar = focusBar;
        this.wasFocusShown = wasFocusShown;
        this.isFocusShown = isFocusShown;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object from) {
        int bottomInset = (Integer) from;
        LinearLayout tabBar = this.tabBar;
        // The drop is the inset minus the tab bar's bottom padding, clamped at zero. Inset 60 with
        // padding 16 gives 44; inset 10 with padding 16 gives -6, which clamps to 0.
        float rawOffset = (float)(bottomInset - tabBar.getPaddingBottom());
        float napOffset = rawOffset < 0.0F ? 0.0F : rawOffset;
        // Focus bar offset after the change, and the offset it starts from
        float targetOffset = this.tabBarHidden ? napOffset : 0.0F;
        float startOffset = this.wasTabBarHidden ? napOffset : 0.0F;
        // Cancelling both bars first discards pending end actions, such as HideViewRunnable, so a
        // stale hide cannot undo this change.
        tabBar.animate().cancel();
        View focusControls = this.focusBar;
        focusControls.animate().cancel();
        // The tab bar animates only when the old and new hide states differ.
        if (this.wasTabBarHidden != this.tabBarHidden) {
            if (this.tabBarHidden) {
                tabBar.setVisibility(View.VISIBLE);
                // The bar stays VISIBLE while it fades, and HideViewRunnable then makes it
                // INVISIBLE at napOffset.
                tabBar.animate().translationY(napOffset).alpha(0.0F).setDuration(260L).setInterpolator(new FastOutSlowInInterpolator()).withEndAction(new HideViewRunnable(tabBar, napOffset, 1)).start();
            } else {
                tabBar.setVisibility(View.VISIBLE);
                float currentTranslation = tabBar.getTranslationY();
                // Only a bar resting in its shown pose jumps to the hidden pose. A bar caught
                // mid-hide rises from wherever the cancel left it.
                if (currentTranslation == 0.0F && tabBar.getAlpha() == 1.0F) {
                    tabBar.setTranslationY(napOffset);
                    tabBar.setAlpha(0.0F);
                }

                tabBar.animate().translationY(0.0F).alpha(1.0F).setDuration(320L).setInterpolator(new OvershootInterpolator(0.8F)).start();
            }
        } else {
            // The state is unchanged, so the end state is applied without animation.
            tabBar.setVisibility(this.tabBarHidden ? View.INVISIBLE : View.VISIBLE);
            tabBar.setTranslationY(this.tabBarHidden ? napOffset : 0.0F);
            tabBar.setAlpha(this.tabBarHidden ? 0.0F : 1.0F);
        }

        if (this.wasFocusShown != this.isFocusShown) {
            if (this.isFocusShown) {
                focusControls.setVisibility(View.VISIBLE);
                focusControls.setAlpha(0.0F);
                // The focus bar starts 12 dp below its target. At density 3 with targetOffset 44,
                // it starts at 80 px and rises to 44.
                focusControls.setTranslationY(this.activity.getResources().getDisplayMetrics().density * 12.0F + targetOffset);
                focusControls.animate().alpha(1.0F).translationY(targetOffset).setDuration(220L).setInterpolator(new FastOutSlowInInterpolator()).start();
            } else {
                // The focus bar slides 12 dp below its old offset while fading out.
                // FocusHideOrFinishRunnable mode 0 then sets it GONE and resets its pose.
                focusControls.animate().alpha(0.0F).translationY(this.activity.getResources().getDisplayMetrics().density * 12.0F + startOffset).setDuration(180L).setInterpolator(new FastOutSlowInInterpolator()).withEndAction(new FocusHideOrFinishRunnable(focusControls, 0)).start();
            }
        } else if (this.isFocusShown && this.wasTabBarHidden != this.tabBarHidden) {
            focusControls.setVisibility(View.VISIBLE);
            focusControls.setAlpha(1.0F);
            focusControls.setTranslationY(startOffset);
            // Over 320 ms, the same time the tab bar takes to show.
            focusControls.animate().translationY(targetOffset).setDuration(320L).setInterpolator(new FastOutSlowInInterpolator()).start();
        } else {
            // This runs when the focus bar stays hidden, or stays shown while the tab bar does not
            // change.
            this.callback.invoke(targetOffset);
        }
        return Unit.INSTANCE;
    }
}
