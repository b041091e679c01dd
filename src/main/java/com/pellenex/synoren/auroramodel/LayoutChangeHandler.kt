/*
 * A one-shot layout-change listener that runs one of two setup jobs once a view has been laid out.
 * The constructor used decides the job: the activity constructor sets kind 0, which hands the
 * mixer panel's blur view to BlurHelper.applyBlur, and the RecyclerView constructor sets kind 1,
 * which pads the list vertically, selects a position in the fragment and posts a
 * MinuteSnapRunnable. Both branches remove the listener first, so each instance acts on one layout
 * change only.
 */
package com.pellenex.synoren.auroramodel

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import blur.BlurHelper
import com.pellenex.synoren.R
import com.pellenex.synoren.focusmodel.FocusFragment
import eightbitlab.com.blurview.BlurTarget
import app.ui.listeners.MinuteSnapRunnable

class LayoutChangeHandler : View.OnLayoutChangeListener {
    val kind: Int
    /**
     * Declared as KeyEvent.Callback so it can hold either a SynthesizerActivity or a RecyclerView;
     * each branch casts it back according to kind.
     */
    val target: KeyEvent.Callback
    val payload: Any
    val position: Int

    constructor(target: RecyclerView, payload: FocusFragment, position: Int) : super() {
        this.kind = 1
        this.target = target
        this.payload = payload
        this.position = position
    }

    constructor(target: SynthesizerActivity, position: Int, payload: BlurTarget) : super() {
        this.kind = 0
        this.target = target
        this.position = position
        this.payload = payload
    }

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                // Detaching here keeps later layout passes from applying the blur again.
                view.removeOnLayoutChangeListener(this)
                val activity = target as SynthesizerActivity
                val blurMixerPanel = activity.binding.mixerPanel.blurMixerPanel
                BlurHelper.applyBlur(activity, blurMixerPanel, 15.0f, position, payload as BlurTarget, true)
                return
            }
            else -> {
                view.removeOnLayoutChangeListener(this)
                val list = target as RecyclerView
                val itemHeight = list.getResources().getDimensionPixelSize(R.dimen.focus_card_item_height)
                // Pad so that a single item can sit in the vertical center
                var verticalPadding = (list.getHeight() - itemHeight) / 2
                // A list shorter than one item would give a negative value, so it is clamped to 0.
                if (verticalPadding < 0) {
                    verticalPadding = 0
                }
                list.setPadding(list.getPaddingLeft(), verticalPadding, list.getPaddingRight(), verticalPadding)
                val fragment = payload as FocusFragment
                fragment.selectPosition(position, true)
                // Posting runs the snap after this callback returns, not inside the layout pass.
                list.post(MinuteSnapRunnable(fragment, position))
                return
            }
        }
    }
}
