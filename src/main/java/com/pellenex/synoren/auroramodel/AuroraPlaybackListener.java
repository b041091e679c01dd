/*
 * Forwards each PlaybackState sample from the playback core to its AuroraFragment's UI update, but
 * only while the fragment is attached.
 */
package com.pellenex.synoren.auroramodel;

import com.pellenex.synoren.playcore.PlaybackState;
import com.pellenex.synoren.playcore.SampleListener;

public final class AuroraPlaybackListener implements SampleListener {
    public final AuroraFragment fragment;

    public AuroraPlaybackListener(AuroraFragment auroraFragment) {
        this.fragment = auroraFragment;
    }

    @Override // com.pellenex.synoren.playcore.SampleListener
    public final void onSample(PlaybackState playbackState2) {
        AuroraFragment auroraFragment = this.fragment;
        // Samples that arrive while the fragment is not added are dropped, not queued.
        if (auroraFragment.isAdded()) {
            auroraFragment.updatePlaybackUi(playbackState2);
        }
    }
}
