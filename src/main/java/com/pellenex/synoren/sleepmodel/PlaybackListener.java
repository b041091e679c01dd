/*
 * Receives playback samples from the play core and passes each state unchanged to the mix-audio
 * detail activity's updatePlaybackState, with no filtering.
 */
package com.pellenex.synoren.sleepmodel;

import com.pellenex.synoren.playcore.PlaybackState;
import com.pellenex.synoren.playcore.SampleListener;

// 播放状态监听：将状态更新转发到界面层
public final class PlaybackListener implements SampleListener {
    public final MixAudioDetailActivity activity;

    public PlaybackListener(MixAudioDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSample(PlaybackState playbackState) {
        activity.updatePlaybackState(playbackState);
    }

}
