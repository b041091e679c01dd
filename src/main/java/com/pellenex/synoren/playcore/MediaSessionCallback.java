/*
 * Maps media-session transport commands onto WhiteNoisePlayerManager's static controls. Stopping
 * also clears the tracks, removes the notification and stops the owning service.
 */
package com.pellenex.synoren.playcore;

public final class MediaSessionCallback extends android.support.v4.media.session.MediaSessionCompat.Callback {
    /**
     * The service that onStop shuts down.
     */
    public final WhiteNoiseService service;

    public MediaSessionCallback(WhiteNoiseService whiteNoiseService) {
        this.service = whiteNoiseService;
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onPause() {
        WhiteNoisePlayerManager.reset();
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onPlay() {
        WhiteNoisePlayerManager.resume();
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onStop() {
        // Tracks are cleared before the notification is removed and the service stopped, so
        // playback is already torn down when the service goes away.
        WhiteNoisePlayerManager.clearTracks(true);
        this.service.removeNotification();
        this.service.stopSelf();
    }
}
