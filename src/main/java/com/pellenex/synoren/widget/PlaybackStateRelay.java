/*
 * Forwards each playback sample to an AudioControlBar by launching a coroutine in the bar's scope
 * that applies the state. Samples that arrive after the bar's job is cancelled are dropped without
 * launching anything.
 */
package com.pellenex.synoren.widget;

import com.pellenex.synoren.playcore.PlaybackState;
import com.pellenex.synoren.playcore.SampleListener;

public final class PlaybackStateRelay implements SampleListener {

    public final AudioControlBar audioControlBar;

    public PlaybackStateRelay(AudioControlBar audioControlBar) {
        this.audioControlBar = audioControlBar;
    }

    @Override
    public final void onSample(PlaybackState playbackState) {
        if (audioControlBar.job.isCancelled()) {
            return;
        }
        // EmptyCoroutineContext adds nothing, so each sample starts its own coroutine under the
        // scope's own context and dispatcher.
        kotlinx.coroutines.BuildersKt.launch(audioControlBar.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { audioControlBar.applyPlaybackState(playbackState); return kotlin.Unit.INSTANCE; });
    }
}
