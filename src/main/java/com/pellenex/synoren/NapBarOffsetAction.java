package com.pellenex.synoren;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.view.View;
import android.widget.LinearLayout;

import com.pellenex.synoren.widget.FocusControlBar;

/**
 * Applies the tab bar's end state without animation and then forwards the focus bar offset to
 * the next action.
 */
public final class NapBarOffsetAction implements Function1<Object, Object> {
    public final MainActivity activity;
    public final FocusControlBar focusBar;
    public final boolean hide;
    public final Function1<Object, Object> next;
    public final LinearLayout tabBar;

    public NapBarOffsetAction(LinearLayout tabBar, MainActivity activity, FocusControlBar focusBar, boolean hide, FocusBarAnimator next) {
        this.tabBar = tabBar;
        this.activity = activity;
        this.focusBar = focusBar;
        this.hide = hide;
        this.next = next;
    }

    @Override
    public final Object invoke(Object from) {
        int bottomInset = (Integer) from;
        LinearLayout tabBar = this.tabBar;
        float rawOffset = (float)(bottomInset - tabBar.getPaddingBottom());
        // Negative differences clamp to zero, e.g. inset 10 with padding 30 gives 0.
        float napOffset = rawOffset < 0.0F ? 0.0F : rawOffset;
        tabBar.animate().cancel();
        FocusControlBar focusControls = this.focusBar;
        focusControls.animate().cancel();
        tabBar.setVisibility(this.hide ? View.INVISIBLE : View.VISIBLE);
        tabBar.setTranslationY(this.hide ? napOffset : 0.0F);
        tabBar.setAlpha(this.hide ? 0.0F : 1.0F);
        // The focus bar is offset only while the tab bar is hidden.
        Float focusOffset = this.hide ? napOffset : 0.0F;
        // The next action receives a Float, which mode 0 of FocusBarAnimator requires.
        this.next.invoke(focusOffset);
        return Unit.INSTANCE;
    }
}
