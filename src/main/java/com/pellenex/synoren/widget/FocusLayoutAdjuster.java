/*
 * Adapts six static icon-pair layout routines of FocusControlBar into a Function1 that receives
 * ConstraintLayout.LayoutParams. Types 0 to 4 select the first through fifth pair arrangement, and
 * any other value selects the sixth. Each routine gets both icons, the bar and the cast params.
 * The call then returns Unit.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class FocusLayoutAdjuster implements Function1<Object, Object> {

    /* Selects which layout update is applied to the icon pair. */
    public final int type;

    /**
     * Passed as the first icon argument to every arrangement routine, and otherIcon always goes
     * second.
     */
    public final AppCompatImageView icon;

    public final AppCompatImageView otherIcon;

    public final FocusControlBar focusControlBar;

    public FocusLayoutAdjuster(AppCompatImageView icon, AppCompatImageView otherIcon, FocusControlBar focusControlBar, int type) {
        this.type = type;
        this.icon = icon;
        this.otherIcon = otherIcon;
        this.focusControlBar = focusControlBar;
    }

    @Override
    public final Object invoke(Object params) {
        // The argument must be ConstraintLayout.LayoutParams. Any other params class throws
        // ClassCastException before any routine runs.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
        switch (this.type) {
            case 0:
                FocusControlBar.arrangeIconPairFirst(this.icon, this.otherIcon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
            case 1:
                FocusControlBar.arrangeIconPairSecond(this.icon, this.otherIcon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
            case 2:
                FocusControlBar.arrangeIconPairThird(this.icon, this.otherIcon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
            case 3:
                FocusControlBar.arrangeIconPairFourth(this.icon, this.otherIcon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
            case 4:
                FocusControlBar.arrangeIconPairFifth(this.icon, this.otherIcon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
            default:
                FocusControlBar.arrangeIconPairSixth(this.icon, this.otherIcon, this.focusControlBar, layoutParams);
                return Unit.INSTANCE;
        }
    }
}
