/*
 * Keeps SmartStopController.playingSinceMs as the elapsedRealtime moment the current stretch of
 * playback began. 0 means playback is not running.
 */
package com.pellenex.synoren.playcore.smartstop;

import android.os.SystemClock;

import com.pellenex.synoren.playcore.PlaybackState;
import com.pellenex.synoren.playcore.SampleListener;

public final class PlaybackStartListener implements SampleListener {
    @Override // com.pellenex.synoren.playcore.SampleListener
    public final void onSample(PlaybackState sample) {
        long now = SystemClock.elapsedRealtime();
        if (sample.isPlaying) {
            // Only the first playing sample sets the start time, so later samples do not move it
            // forward.
            if (SmartStopController.playingSinceMs == 0) {
                SmartStopController.playingSinceMs = now;
                return;
            }
            return;
        }
        // Any non-playing sample resets the marker, and the next playing sample starts a new
        // stretch.
        SmartStopController.playingSinceMs = 0L;
    }
}
