/*
 * A Kotlin one-argument callback that takes the second icon's ConstraintLayout.LayoutParams and
 * passes them, with both icons and the owning AudioControlBar, to one of six static
 * AudioControlBar binding helpers selected by mode. Modes 0 through 4 each pick their own helper,
 * and every other value, negative ones included, reaches the default helper. The result is always
 * Unit, as Kotlin callers expect from a Function1 used for its side effect.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ControlBarLayoutSwitch implements kotlin.jvm.functions.Function1<Object, Object> {
    public final AppCompatImageView firstIconView;
    public final AppCompatImageView secondIconView;
    public final AudioControlBar controlBar;
    public final int mode;
    public ControlBarLayoutSwitch(AppCompatImageView firstIconView, AppCompatImageView secondIconView, AudioControlBar controlBar, int mode) {
        this.mode = mode;
        this.firstIconView = firstIconView;
        this.secondIconView = secondIconView;
        this.controlBar = controlBar;
    }

    @Override
    public final Object invoke(Object layoutParams) {
        // The argument must be ConstraintLayout.LayoutParams; anything else throws
        // ClassCastException before any helper runs.
        ConstraintLayout.LayoutParams secondParams = (ConstraintLayout.LayoutParams) layoutParams;
        switch (mode) {
            case 0:
                AudioControlBar.bindChainTopBottomStart(firstIconView, secondIconView, controlBar, secondParams);
                return kotlin.Unit.INSTANCE;
            case 1:
                AudioControlBar.bindStartToEndBottom(firstIconView, secondIconView, controlBar, secondParams);
                return kotlin.Unit.INSTANCE;
            case 2:
                AudioControlBar.bindChainTopBottomEnd(firstIconView, secondIconView, controlBar, secondParams);
                return kotlin.Unit.INSTANCE;
            case 3:
                AudioControlBar.bindEndToStartTopBottom(firstIconView, secondIconView, controlBar, secondParams);
                return kotlin.Unit.INSTANCE;
            case 4:
                AudioControlBar.bindChainTopBottomStartAlt(firstIconView, secondIconView, controlBar, secondParams);
                return kotlin.Unit.INSTANCE;
            default:
                AudioControlBar.bindStartToEndTopBottom(firstIconView, secondIconView, controlBar, secondParams);
                return kotlin.Unit.INSTANCE;
        }
    }
}
