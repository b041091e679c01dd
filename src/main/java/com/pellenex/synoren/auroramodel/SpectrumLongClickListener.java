/*
 * Toggles the fragment's spectrumResponsive flag on a long press during white-noise playback and
 * pushes the new state into its spectrum view.
 */
package com.pellenex.synoren.auroramodel;

import android.view.View;

import com.pellenex.synoren.playcore.WhiteNoisePlayerManager;

public final class SpectrumLongClickListener implements View.OnLongClickListener {
    public final AuroraFragment fragment;

    public SpectrumLongClickListener(AuroraFragment auroraFragment) {
        this.fragment = auroraFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View it) {
        AuroraFragment auroraFragment = this.fragment;
        // When nothing is playing the press changes nothing, yet true is still returned, so the
        // long click counts as consumed.
        if (WhiteNoisePlayerManager.isPlaying) {
            auroraFragment.spectrumResponsive = !auroraFragment.spectrumResponsive;
            auroraFragment.getBinding().spectrumView.setSpectrumResponsiveEnabled(auroraFragment.spectrumResponsive);
            // Since playback is known to be on here, active follows the new flag: toggling on
            // passes true, toggling off passes false.
            auroraFragment.getBinding().spectrumView.setPlaybackActive(auroraFragment.spectrumResponsive && WhiteNoisePlayerManager.isPlaying);
        }
        return true;
    }
}
