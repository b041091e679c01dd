/*
 * Handles drag and drop of sound items into the mixer: it reacts only to drags whose local state
 * is a VoiceItem, sets the activity's dragging and drop-highlight state over the drag's life, and
 * on drop adds the item to the sound mixer, refreshes the mixer and updates the fragment's sound
 * list.
 */
package com.pellenex.synoren.auroramodel;

import android.view.DragEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pellenex.synoren.model.VoiceItem;

public final class VoiceItemDragListener implements View.OnDragListener {
    public final SynthesizerActivity activity;
    public final SynthesizerSoundListFragment fragment;

    public VoiceItemDragListener(SynthesizerActivity synthesizerActivity, SynthesizerSoundListFragment synthesizerSoundListFragment) {
        this.activity = synthesizerActivity;
        this.fragment = synthesizerSoundListFragment;
    }

    @Override // android.view.View.OnDragListener
    public final boolean onDrag(View view, DragEvent dragEvent) {
        Object localState = dragEvent.getLocalState();
        VoiceItem voiceItem = localState instanceof VoiceItem ? (VoiceItem) localState : null;
        // Drags carrying anything but a VoiceItem, including a null local state, are refused with
        // false.
        if (voiceItem == null) {
            return false;
        }
        int action = dragEvent.getAction();
        SynthesizerActivity synthesizerActivity = this.activity;
        // The nested checks handle STARTED, DROP, ENDED, ENTERED and EXITED; any other action,
        // such as a location update, returns false.
        if (action != DragEvent.ACTION_DRAG_STARTED) {
            if (action != DragEvent.ACTION_DROP) {
                if (action != DragEvent.ACTION_DRAG_ENDED) {
                    if (action != DragEvent.ACTION_DRAG_ENTERED) {
                        if (action != DragEvent.ACTION_DRAG_EXITED) {
                            return false;
                        } else {
                            synthesizerActivity.setDropHighlight(false);
                        }
                    } else {
                        synthesizerActivity.setDropHighlight(true);
                    }
                } else {
                    // ENDED resets both dragging and highlight, whether or not a drop took place.
                    synthesizerActivity.setDragging(false);
                    synthesizerActivity.setDropHighlight(false);
                }
            } else {
                // The highlight is cleared first; the host is then looked up from the fragment
                // rather than the stored field, and nothing is added when the fragment has no
                // SynthesizerActivity host.
                synthesizerActivity.setDropHighlight(false);
                FragmentActivity activity = this.fragment.getActivity();
                if (!(activity instanceof SynthesizerActivity)) {
                    activity = null;
                }
                SynthesizerActivity host = (SynthesizerActivity) activity;
                if (host != null) {
                    host.getSoundMixer().addVoice(voiceItem);
                    host.refreshMixer();
                    host.updateSoundList(this.fragment, voiceItem, false);
                }
            }
        } else {
            // STARTED marks dragging on but keeps the highlight off until the drag enters the
            // view.
            synthesizerActivity.setDragging(true);
            synthesizerActivity.setDropHighlight(false);
        }
        return true;
    }
}
