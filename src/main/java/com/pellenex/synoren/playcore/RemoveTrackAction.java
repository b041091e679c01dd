/*
 * Wraps one track id as a Kotlin Function0, so that removing that track from
 * WhiteNoisePlayerManager can be passed around and run later as a callback.
 */
package com.pellenex.synoren.playcore;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class RemoveTrackAction implements Function0<Object> {

    public final int trackId;

    public RemoveTrackAction(int trackId) {
        this.trackId = trackId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        WhiteNoisePlayerManager.removeTrack(this.trackId);
        return Unit.INSTANCE;
    }
}
