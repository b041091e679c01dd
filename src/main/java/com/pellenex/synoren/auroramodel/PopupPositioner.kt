/*
 * A no-argument function object whose invoke does one of three layout jobs, picked by kind, and
 * always returns Unit. Kind 0 and every kind above 1 measure a popup view and set its FrameLayout
 * margins so it sits centred over an anchor, above it or else below it, in the target's
 * coordinates. The two placement branches differ only in where they read screen density: the
 * SynthesizerActivity host for kind 0, the AudioControlBar host otherwise. Kind 1 instead sets a
 * RecyclerView's bottom padding from an audio bar, an anchor and a dimension. Fields are cast
 * according to kind, so each constructor must be given matching types.
 */
package com.pellenex.synoren.auroramodel

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.R
import com.pellenex.synoren.sleepmodel.SleepFragment
import com.pellenex.synoren.widget.AudioControlBar
import kotlin.math.roundToInt

class PopupPositioner : () -> Any? {
    val kind: Int
    /**
     * Only kind 1 accepts a null anchor; the placement branches dereference it with !!.
     */
    val anchor: View?
    val target: View
    val host: KeyEvent.Callback
    val payload: Any

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val anchorLocation = IntArray(2)
                val targetLocation = IntArray(2)
                anchor!!.getLocationInWindow(anchorLocation)
                target.getLocationInWindow(targetLocation)
                // Both locations are window coordinates, so their difference puts the anchor in
                // the target's space. Example: anchor at x 300 and target at x 100 give left 200,
                // and an 80 px anchor gives centerX 240.
                val left = (anchorLocation[0] - targetLocation[0]).toFloat()
                val centerX: Float = anchor.getWidth() / 2.0f + left
                val anchorTop = anchorLocation[1] - targetLocation[1]
                val anchorBottom = anchor.getHeight() + anchorTop
                // Converts 8 dp to pixels; at density 2.0 the gap is 16 px.
                val gap: Float = 8.0f * (host as SynthesizerActivity).resources.displayMetrics.density
                // AT_MOST specs let the popup wrap its content but never exceed the target's size,
                // so the clamping below has a real width to work with.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(target.getWidth(), View.MeasureSpec.AT_MOST)
                // AT_MOST specs let the popup wrap its content but never exceed the target's size,
                // so the clamping below has a real width to work with.
                val heightSpec = View.MeasureSpec.makeMeasureSpec(target.getHeight(), View.MeasureSpec.AT_MOST)
                val popup = payload as View
                popup.measure(widthSpec, heightSpec)
                val measuredWidth: Int = popup.getMeasuredWidth()
                val measuredHeight: Int = popup.getMeasuredHeight()
                // Centres the popup on centerX but caps its start so its right edge stays inside
                // the target. Example: centerX 240 and width 200 give 140; with a 300 px target
                // the cap is 100, so finalX is 100. A popup wider than the target gets a cap of 0.
                val finalX: Float = (centerX - measuredWidth / 2.0f).coerceAtMost(
                    (target.getWidth() - measuredWidth).toFloat().coerceAtLeast(0.0f)
                )
                // Above the anchor, or below it when there is no room above
                var finalY: Float = (anchorTop - measuredHeight).toFloat() - gap
                // Example: anchorTop 50, height 120 and gap 16 give -86, so the popup moves to
                // anchorBottom + 16.
                if (finalY < 0.0f) {
                    finalY = anchorBottom + gap
                }
                // Existing FrameLayout params are reused; any other type is replaced with new
                // wrap-content params.
                val params = popup.getLayoutParams() as? FrameLayout.LayoutParams
                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Top-start gravity, so leftMargin and topMargin act as
                // absolute offsets from the top-left of the frame.
                params.gravity = Gravity.TOP or Gravity.START
                params.leftMargin = finalX.roundToInt()
                params.topMargin = finalY.roundToInt()
                popup.setLayoutParams(params)
                return Unit
            }
            1 -> {
                val bar = target as AudioControlBar
                val params = bar.getLayoutParams() as? ViewGroup.MarginLayoutParams
                // Without margin params the bar contributes no margin.
                val bottomMargin = if (params != null) params.bottomMargin else 0
                val anchorHeight = if (anchor != null) anchor.getHeight() else 0
                val extraPadding = (payload as SleepFragment).getResources()
                    .getDimensionPixelSize(R.dimen.bottom_padding_parked)
                // Example: bar 120 + margin 24 + anchor 56 + extra 40 gives 240 px of bottom
                // padding.
                val bottomPadding = bar.getHeight() + bottomMargin + anchorHeight + extraPadding
                // Only a positive total is applied; otherwise the list keeps its padding.
                if (bottomPadding > 0) {
                    val list = host as RecyclerView
                    // Skips setPadding, which requests a new layout, when the padding already
                    // matches, so calling invoke again costs nothing.
                    if (list.getPaddingBottom() != bottomPadding) {
                        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), bottomPadding)
                    }
                }
                return Unit
            }
            else -> {
                val anchorLocation = IntArray(2)
                val targetLocation = IntArray(2)
                anchor!!.getLocationInWindow(anchorLocation)
                target.getLocationInWindow(targetLocation)
                val left = (anchorLocation[0] - targetLocation[0]).toFloat()
                val centerX: Float = anchor.getWidth() / 2.0f + left
                val anchorTop = anchorLocation[1] - targetLocation[1]
                val anchorBottom = anchor.getHeight() + anchorTop
                // The only line that differs from kind 0: density is read from the bar's context.
                val context = (host as AudioControlBar).getContext()
                val gap: Float = 8.0f * context.getResources().getDisplayMetrics().density
                val widthSpec = View.MeasureSpec.makeMeasureSpec(target.getWidth(), View.MeasureSpec.AT_MOST)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(target.getHeight(), View.MeasureSpec.AT_MOST)
                val popup = payload as View
                popup.measure(widthSpec, heightSpec)
                val measuredWidth: Int = popup.getMeasuredWidth()
                val measuredHeight: Int = popup.getMeasuredHeight()
                val finalX: Float = (centerX - measuredWidth / 2.0f).coerceAtMost(
                    (target.getWidth() - measuredWidth).toFloat().coerceAtLeast(0.0f)
                )
                // Above the anchor, or below it when there is no room above
                var finalY: Float = (anchorTop - measuredHeight).toFloat() - gap
                if (finalY < 0.0f) {
                    finalY = anchorBottom + gap
                }
                val params = popup.getLayoutParams() as? FrameLayout.LayoutParams
                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.TOP or Gravity.START
                params.leftMargin = finalX.roundToInt()
                params.topMargin = finalY.roundToInt()
                popup.setLayoutParams(params)
                return Unit
            }
        }
    }

    /**
     * Fixes kind 1: the bar and anchor are measured, the fragment supplies the dimension and the
     * list receives the padding.
     */
    constructor(bar: AudioControlBar, anchor: View?, fragment: SleepFragment, list: RecyclerView) : super() {
        this.kind = 1
        this.target = bar
        this.anchor = anchor
        this.payload = fragment
        this.host = list
    }

    /**
     * The caller chooses kind. For kind 0 the host must be a SynthesizerActivity, and for kinds
     * above 1 an AudioControlBar.
     */
    constructor(anchor: View, target: View, host: KeyEvent.Callback, payload: View, kind: Int) : super() {
        this.kind = kind
        this.anchor = anchor
        this.target = target
        this.host = host
        this.payload = payload
    }
}
