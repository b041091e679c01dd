/*
 * Applies one of six layout arrangements for a pair of image views inside the nap control bar.
 * Each instance works as a layout-params callback. It receives ConstraintLayout.LayoutParams,
 * passes them with both views and the bar to the matching static NapControlBar helper, and returns
 * Unit. The type fixed at construction picks the helper: 0 center, 1 start, 2 end, 3 top, 4 bottom
 * and anything else spread.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class NapBarUpdater implements Function1<Object, Object> {
    /**
     * Fixed for the life of the instance, so one updater always applies the same arrangement each
     * time it is invoked.
     */
    public final int type;
    public final AppCompatImageView firstView;
    public final AppCompatImageView secondView;
    public final NapControlBar bar;

    public NapBarUpdater(AppCompatImageView firstView, AppCompatImageView secondView, NapControlBar bar, int type) {
        this.type = type;
        this.firstView = firstView;
        this.secondView = secondView;
        this.bar = bar;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be ConstraintLayout.LayoutParams, or a ClassCastException is thrown
        // before any helper runs. Types 5 and -1 both fall through to the spread layout.
        switch (type) {
            case 0:
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyPairCenterLayout(firstView, secondView, bar, layoutParams);
                return Unit.INSTANCE;
            case 1:
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyPairStartLayout(firstView, secondView, bar, layoutParams2);
                return Unit.INSTANCE;
            case 2:
                ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyPairEndLayout(firstView, secondView, bar, layoutParams3);
                return Unit.INSTANCE;
            case 3:
                ConstraintLayout.LayoutParams layoutParams4 = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyPairTopLayout(firstView, secondView, bar, layoutParams4);
                return Unit.INSTANCE;
            case 4:
                ConstraintLayout.LayoutParams layoutParams5 = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyPairBottomLayout(firstView, secondView, bar, layoutParams5);
                return Unit.INSTANCE;
            default:
                ConstraintLayout.LayoutParams layoutParams6 = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyPairSpreadLayout(firstView, secondView, bar, layoutParams6);
                return Unit.INSTANCE;
        }
    }
}
