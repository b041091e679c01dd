/*
 * Places a single image view in the nap control bar, as the single-view counterpart of
 * NapBarUpdater. It receives ConstraintLayout.LayoutParams and hands them with the view and bar to
 * the NapControlBar helper for center (type 0), start (type 1) or end (any other type), returning
 * Unit.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class NapLayoutParamsUpdater implements Function1<Object, Object> {
    public final int type;
    public final AppCompatImageView view;
    public final NapControlBar bar;

    public NapLayoutParamsUpdater(AppCompatImageView view, NapControlBar bar, int type) {
        this.type = type;
        this.view = view;
        this.bar = bar;
    }

    @Override
    public final Object invoke(Object obj) {
        // Types 2 and 7 both take the end branch, and an argument that is not a LayoutParams
        // throws ClassCastException before placement.
        switch (type) {
            case 0:
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyCenterLayout(view, bar, layoutParams);
                return Unit.INSTANCE;
            case 1:
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyStartLayout(view, bar, layoutParams2);
                return Unit.INSTANCE;
            default:
                ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) obj;
                NapControlBar.applyEndLayout(view, bar, layoutParams3);
                return Unit.INSTANCE;
        }
    }
}
