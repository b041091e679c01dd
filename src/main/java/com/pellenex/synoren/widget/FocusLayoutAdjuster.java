package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import functions.BindingInflater;
import kotlin.Unit;

/**
 * Applies one of six layout arrangements to an icon placed against a second icon, chosen by type;
 * any type above 4 uses the sixth.
 */
public final class FocusLayoutAdjuster implements BindingInflater {

    /* Selects which layout update is applied to the icon pair. */
    public final int type;

    public final AppCompatImageView icon;

    public final AppCompatImageView otherIcon;

    public final FocusControlBar focusControlBar;

    public FocusLayoutAdjuster(AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, FocusControlBar focusControlBar, int i2) {
        this.type = i2;
        this.icon = appCompatImageView;
        this.otherIcon = appCompatImageView2;
        this.focusControlBar = focusControlBar;
    }

    @Override
    public final Object invoke(Object obj) {
        int i2 = this.type;
        // The argument must be ConstraintLayout params; any other type fails the cast.
        ConstraintLayout.LayoutParams setLayoutParams = (ConstraintLayout.LayoutParams) obj;
        switch (i2) {
            case 0:
                // Each arrange call gets both icons in the same order, the bar and the params, so
                // swapping the icons changes which is placed relative to which.
                FocusControlBar.arrangeIconPairFirst(this.icon, this.otherIcon, this.focusControlBar, setLayoutParams);
                return Unit.INSTANCE;
            case 1:
                FocusControlBar.arrangeIconPairSecond(this.icon, this.otherIcon, this.focusControlBar, setLayoutParams);
                return Unit.INSTANCE;
            case 2:
                FocusControlBar.arrangeIconPairThird(this.icon, this.otherIcon, this.focusControlBar, setLayoutParams);
                return Unit.INSTANCE;
            case 3:
                FocusControlBar.arrangeIconPairFourth(this.icon, this.otherIcon, this.focusControlBar, setLayoutParams);
                return Unit.INSTANCE;
            case 4:
                FocusControlBar.arrangeIconPairFifth(this.icon, this.otherIcon, this.focusControlBar, setLayoutParams);
                return Unit.INSTANCE;
            default:
                FocusControlBar.arrangeIconPairSixth(this.icon, this.otherIcon, this.focusControlBar, setLayoutParams);
                return Unit.INSTANCE;
        }
    }
}
