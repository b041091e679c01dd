package com.pellenex.synoren.playcore;

import kotlin.Unit;

import functions.NoArgAction;

/**
 * Removes the track with this id from the shared white noise manager when invoked.
 */
public final class PlayerCommandAction implements NoArgAction {

    public final int command;

    public PlayerCommandAction(int command) {
        this.command = command;
    }

    @Override // functions.NoArgAction
    public final Object invoke() {
        WhiteNoisePlayerManager whiteNoisePlayerManager = WhiteNoisePlayerManager.INSTANCE;
        WhiteNoisePlayerManager.removeTrack(this.command);
        return Unit.INSTANCE;
    }
}
