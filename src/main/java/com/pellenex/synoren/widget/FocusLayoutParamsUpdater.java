/*
 * Adapts three single-icon layout routines of FocusControlBar into a Function1 over
 * ConstraintLayout.LayoutParams. Type 0 runs the first arrangement, type 1 the second, and any
 * other value the third. Each routine receives the icon, the bar and the cast params.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class FocusLayoutParamsUpdater implements Function1<Object, Object> {

    /* Selects which layout update is applied to the icon. */
    public final int type;

    public final FocusControlBar focusControlBar;

    public final AppCompatImageView icon;

    public FocusLayoutParamsUpdater(AppCompatImageView icon, FocusControlBar focusControlBar, int type) {
        this.type = type;
        this.icon = icon;
        this.focusControlBar = focusControlBar;
    }

    @Override
    public final Object invoke(Object params) {
        // A params object of any other class throws ClassCastException here, before the layout is
        // touched.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
        switch (this.type) {
            case 0:
                FocusControlBar.arrangeIconFirst(this.icon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
            case 1:
                FocusControlBar.arrangeIconSecond(this.icon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
            default:
                FocusControlBar.arrangeIconThird(this.icon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
        }
    }
}
