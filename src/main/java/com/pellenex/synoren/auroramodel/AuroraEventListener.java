/*
 * Holds an AuroraFragment reference as a VisualizerTarget and adds no behavior beyond storing it.
 */
package com.pellenex.synoren.auroramodel;

import com.pellenex.synoren.playcore.VisualizerTarget;

public final class AuroraEventListener implements VisualizerTarget {
    public final AuroraFragment fragment;

    public AuroraEventListener(AuroraFragment auroraFragment) {
        this.fragment = auroraFragment;
    }
}
