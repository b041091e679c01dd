/*
 * Records in MMKV storage that the mixer drag guide has been shown, once that guide is dismissed.
 */
package com.pellenex.synoren.auroramodel;

import com.tencent.mmkv.MMKV;

import guide.DismissListener;

public final class DragGuideCallback implements DismissListener {
    public final SynthesizerActivity activity;

    public DragGuideCallback(SynthesizerActivity synthesizerActivity) {
        this.activity = synthesizerActivity;
    }

    @Override // guide.DismissListener
    public void onDragGuideDismissed() {
        // The lazily obtained MMKV can be null, in which case nothing is written.
        MMKV mmkv = this.activity.mmkvLazy.getValue();
        if (mmkv != null) {
            mmkv.encode("key_mixer_drag_guide_shown", true);
        }
    }
}
