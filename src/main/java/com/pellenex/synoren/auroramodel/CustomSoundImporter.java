/*
 * Binds a picked audio Uri to its SynthesizerActivity; importSound passes the given name and the
 * stored Uri to importCustomSound.
 */
package com.pellenex.synoren.auroramodel;

import android.net.Uri;

public final class CustomSoundImporter {
    public final SynthesizerActivity activity;
    public final Uri uri;

    public CustomSoundImporter(SynthesizerActivity synthesizerActivity, Uri uri) {
        this.activity = synthesizerActivity;
        this.uri = uri;
    }

    public final void importSound(String name) {
        this.activity.importCustomSound(name, this.uri);
    }
}
