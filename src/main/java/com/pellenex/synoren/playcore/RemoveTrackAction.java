package com.pellenex.synoren.playcore;

import kotlin.Unit;

import functions.NoArgAction;

/**
 * Removes the track with this id from the shared white noise manager when invoked.
 */
public final class RemoveTrackAction implements NoArgAction {

    public final int trackId;

    public RemoveTrackAction(int trackId) {
        this.trackId = trackId;
    }

    @Override // functions.NoArgAction
    public final Object invoke() {
        WhiteNoisePlayerManager.removeTrack(this.trackId);
        return Unit.INSTANCE;
    }
}
