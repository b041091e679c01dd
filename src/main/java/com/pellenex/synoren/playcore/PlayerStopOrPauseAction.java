/*
 * Kotlin-callable action that either tears down a LoopPlayer's player or only pauses it, chosen by
 * mode.
 */
package com.pellenex.synoren.playcore;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import androidx.media3.common.Player;

public final class PlayerStopOrPauseAction implements Function0<Object> {

    /**
     * 0 stops, releases and drops the player; any other value only pauses it.
     */
    public final int mode;
    public final LoopPlayer owner;

    public PlayerStopOrPauseAction(LoopPlayer loopPlayer, int mode) {
        this.mode = mode;
        this.owner = loopPlayer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                LoopPlayer loopPlayer = this.owner;
                // Marks the audio session as gone before the player is released.
                loopPlayer.audioSessionId = -1;
                Player player = loopPlayer.player;
                if (player != null) {
                    player.stop();
                }
                // Reads the field again after stop, and the null check guards release the same way
                // it guards stop.
                Player releasedPlayer = loopPlayer.player;
                if (releasedPlayer != null) {
                    releasedPlayer.release();
                }
                // Clearing the reference makes later play, pause and volume actions see null and
                // skip their work.
                loopPlayer.player = null;
                return Unit.INSTANCE;
            default:
                Player pausedPlayer = this.owner.player;
                if (pausedPlayer != null) {
                    pausedPlayer.pause();
                }
                return Unit.INSTANCE;
        }
    }
}
