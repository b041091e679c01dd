/*
 * A Kotlin one-argument callback that receives an icon's ConstraintLayout.LayoutParams and passes
 * them, with the icon and its AudioControlBar, to one of that bar's static binding helpers chosen
 * by mode. Mode 0 and mode 1 each pick their own helper, and any other value falls to the default
 * helper. The result is always Unit.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ControlBarIconLayout implements kotlin.jvm.functions.Function1<Object, Object> {
    public final AppCompatImageView iconView;
    public final AudioControlBar controlBar;
    public final int mode;
    public ControlBarIconLayout(AppCompatImageView iconView, AudioControlBar controlBar, int mode) {
        this.mode = mode;
        this.iconView = iconView;
        this.controlBar = controlBar;
    }

    @Override
    public final Object invoke(Object layoutParams) {
        // The argument must be ConstraintLayout.LayoutParams; any other type throws
        // ClassCastException before a helper runs.
        ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) layoutParams;
        switch (mode) {
            case 0:
                AudioControlBar.bindHorizontalChainCentered(iconView, controlBar, iconParams);
                return kotlin.Unit.INSTANCE;
            case 1:
                AudioControlBar.bindStartToEndCentered(iconView, controlBar, iconParams);
                return kotlin.Unit.INSTANCE;
            default:
                AudioControlBar.bindVerticalChainCentered(iconView, controlBar, iconParams);
                return kotlin.Unit.INSTANCE;
        }
    }
}
