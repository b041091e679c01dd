/*
 * Receives an image load result for one slot of the wave view's icon array and redraws the view. A
 * loaded drawable fills the slot. When the load is cleared or fails, the drawable passed in is
 * used, or the view's default icon when that drawable is null.
 */
package com.pellenex.synoren.widget;

import android.graphics.drawable.Drawable;

public final class WaveDrawableTarget extends SizedTarget {
    public final WaveView waveView;
    /**
     * Position in waveView.icons, which must be below the array's length or each assignment throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int index;

    public WaveDrawableTarget(WaveView waveView, int width, int height, int index) {
        super(width, height);
        this.waveView = waveView;
        this.index = index;
    }


    @Override
    public void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
        waveView.icons[index] = drawable;
        waveView.invalidate();
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        Drawable icon = drawable;
        // A null placeholder is replaced by a freshly created default icon, so the slot gets a
        // fallback drawable rather than null.
        if (icon == null) {
            icon = waveView.createDefaultIcon();
        }
        waveView.icons[index] = icon;
        waveView.invalidate();
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        Drawable icon = drawable;
        if (icon == null) {
            icon = waveView.createDefaultIcon();
        }
        waveView.icons[index] = icon;
        waveView.invalidate();
    }
}
