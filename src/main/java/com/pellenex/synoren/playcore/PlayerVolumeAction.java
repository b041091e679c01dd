/*
 * Kotlin-callable action that sets a LoopPlayer's volume. It does nothing when no player exists.
 */
package com.pellenex.synoren.playcore;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import androidx.media3.common.Player;

public final class PlayerVolumeAction implements Function0<Object> {

    public final LoopPlayer owner;
    public final float volume;

    public PlayerVolumeAction(LoopPlayer loopPlayer, float volume) {
        this.owner = loopPlayer;
        this.volume = volume;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Player player = this.owner.player;
        if (player != null) {
            player.setVolume(this.volume);
        }
        return Unit.INSTANCE;
    }
}
