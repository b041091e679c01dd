/*
 * Kotlin-callable action that starts a LoopPlayer's current player. If the owner has no player, it
 * does nothing.
 */
package com.pellenex.synoren.playcore;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import androidx.media3.common.Player;

public final class PlayerPlayAction implements Function0<Object> {

    public final LoopPlayer owner;
    /**
     * When true, playback is moved back to position 0 before play.
     */
    public final boolean restart;

    public PlayerPlayAction(LoopPlayer loopPlayer, boolean restart) {
        this.owner = loopPlayer;
        this.restart = restart;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Player player = this.owner.player;
        if (player != null) {
            if (this.restart) {
                player.seekTo(0L);
            }
            player.play();
        }
        // Returns Unit so the object can be passed wherever a Kotlin () -> Unit is expected.
        return Unit.INSTANCE;
    }
}
