/*
 * Handles clicks on the mixer drag guide: both kinds save the guide-shown flag to MMKV and dismiss
 * the popup through its ActionCallback, and kind 0 also opens the mixer's ExpandableLayout.
 */
package com.pellenex.synoren.auroramodel;

import android.view.View;

import com.tencent.mmkv.MMKV;
import com.pellenex.synoren.widget.ExpandableLayout;

import popup.ActionCallback;

public final class DragGuideClickListener implements View.OnClickListener {
    public final int kind;
    public final SynthesizerActivity activity;
    public final ActionCallback callback;

    public DragGuideClickListener(SynthesizerActivity activity, ActionCallback callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SynthesizerActivity synthesizerActivity = this.activity;
        switch (this.kind) {
            case 0:
                // A null MMKV skips the write, but the popup is still dismissed afterwards.
                MMKV mmkv = synthesizerActivity.mmkvLazy.getValue();
                if (mmkv != null) {
                    mmkv.encode("key_mixer_drag_guide_shown", true);
                }
                this.callback.dismiss();
                ExpandableLayout expandableLayout = synthesizerActivity.getBinding().mixer.expandableLayout;
                // Only a collapsed layout is expanded, so a click while the mixer is already open
                // leaves it as it is.
                if (!expandableLayout.expanded) {
                    expandableLayout.expand(true);
                }
                break;
            // Any kind other than 0 stores the flag and dismisses the popup without touching the
            // mixer layout.
            default:
                MMKV mmkv2 = synthesizerActivity.mmkvLazy.getValue();
                if (mmkv2 != null) {
                    mmkv2.encode("key_mixer_drag_guide_shown", true);
                }
                this.callback.dismiss();
                break;
        }
    }
}
