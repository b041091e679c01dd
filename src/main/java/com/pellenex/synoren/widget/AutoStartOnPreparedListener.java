/*
 * Starts a prepared MediaPlayer only while DynamicVideoBackgroundView.attachedCount is above zero;
 * otherwise the player is left prepared and not started.
 */
package com.pellenex.synoren.widget;

import android.media.MediaPlayer;

public final class AutoStartOnPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer it) {
        if (DynamicVideoBackgroundView.attachedCount > 0) {
            it.start();
        }
    }
}
