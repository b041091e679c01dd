package com.pellenex.synoren.playcore;

import kotlin.Unit;

import functions.NoArgAction;

import androidx.media3.common.Player;

/**
 * Mode 0 stops and releases the player for good; any other mode only pauses it.
 */
public final class PlayerStopOrPauseAction implements NoArgAction {

    public final int mode;
    public final LoopPlayer owner;

    public PlayerStopOrPauseAction(LoopPlayer loopPlayer, int mode) {
        this.mode = mode;
        this.owner = loopPlayer;
    }

    @Override // functions.NoArgAction
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                LoopPlayer loopPlayer = this.owner;
                // The session id is cleared before release so nothing keeps using the old audio
                // session.
                loopPlayer.audioSessionId = -1;
                Player player = loopPlayer.player;
                if (player != null) {
                    player.stop();
                }
                Player player2 = loopPlayer.player;
                if (player2 != null) {
                    player2.release();
                }
                // Clearing the field makes later play, volume and pause actions no-ops until a new
                // player is set.
                loopPlayer.player = null;
                return Unit.INSTANCE;
            default:
                Player player3 = this.owner.player;
                if (player3 != null) {
                    player3.pause();
                }
                return Unit.INSTANCE;
        }
    }
}
