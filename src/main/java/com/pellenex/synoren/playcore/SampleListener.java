/*
 * Callback that receives each PlaybackState sample pushed to it.
 */
package com.pellenex.synoren.playcore;

public interface SampleListener {
    void onSample(PlaybackState playbackState);
}
