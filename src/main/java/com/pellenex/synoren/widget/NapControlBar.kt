/*
 * Holds the nap bar's state and hold-to-stop flags, which TouchHandler (mode 2), the toggle
 * listener and NapHintAnimatorListener read and change. The text line is written in two places:
 * the state setter restores the start label on PREPARE, and updateElapsed writes the time. While
 * the stop hint shows, hintDisplaying blocks updateElapsed. A hold that completes ends in
 * NapHintAnimatorListener, and one that is broken off ends in hideStopHint. The companion's layout
 * functions only add ConstraintLayout constraints to the params passed in.
 */
package com.pellenex.synoren.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellenex.synoren.R
import com.pellenex.synoren.databinding.LayoutNapControlBarBinding
import java.util.Locale

/**
 * The Short-break tab's bottom bar: a tap starts the nap (PREPARE), a press held for
 * showAnimDuration stops it (NAPPING); the toggle keeps the screen on.
 */
class NapControlBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class NapState { PREPARE, NAPPING }
    enum class StopHintEvent { SHOW, HIDE, HIDE_DELAYED, SHOW_SOON }

    @JvmField
    val binding = LayoutNapControlBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The setter only restores the start label; NAPPING keeps the text until updateElapsed writes
     * it, and stopClicking is left as it is.
     */
    var state = NapState.PREPARE
        set(value) {
            field = value
            if (value == NapState.PREPARE) binding.textViewHint.text = context.getString(R.string.nap_start)
        }

    @JvmField
    var checked = false
    @JvmField
    var checkedListener: ((Any?) -> Any?)? = null
    @JvmField
    var actionClickListener: (() -> Any?)? = null

    /**
     * NapHintAnimatorListener sets dismissNextClick and stopClicking when a hold completes, clears
     * hintDisplaying and nulls stopHintAnimator, so a new hold starts from a clean state.
     */
    var dismissNextClick = false
    var hintDisplaying = false
    var stopClicking = false
    var stopHintAnimator: Animator? = null
    /**
     * How long, in milliseconds, a press must be held before it stops the nap.
     */
    var showAnimDuration = 1200L
    var onPrepareClickListener: (() -> Unit)? = null
    var onStopClickListener: (() -> Unit)? = null
    var onStopHintEventListener: ((StopHintEvent) -> Unit)? = null

    init {
        binding.root.setOnTouchListener(TouchHandler(this, 2))
        binding.toggleIcon.setOnClickListener(NapToggleClickListener(this, 0))
        // Sets the start label at once, since the state setter does not run for the initial value.
        binding.textViewHint.text = context.getString(R.string.nap_start)
    }

    /**
     * Stores the flag and swaps the toggle image, without calling checkedListener.
     */
    fun applyChecked(value: Boolean) {
        checked = value
        binding.toggleIcon.setImageResource(if (value) R.drawable.ic_toggle_checked else R.drawable.ic_toggle_unchecked)
    }

    /** Ends a hold before it completes; delayed lets the hint stay a moment before it goes. */
    fun hideStopHint(delayed: Boolean) {
        // Cancelling marks the NapHintAnimatorListener as cancelled, so its end callback skips the
        // stop action.
        stopHintAnimator?.cancel()
        stopHintAnimator = null
        hintDisplaying = false
        binding.progressIndicatorStop.visibility = View.INVISIBLE
        // Unlike the focus bar, no text refresh happens here; the next updateElapsed call replaces
        // the hint.
        onStopHintEventListener?.invoke(if (delayed) StopHintEvent.HIDE_DELAYED else StopHintEvent.HIDE)
    }

    /** Shows the time napped so far as mm:ss. */
    fun updateElapsed(elapsedMillis: Long) {
        // Ticks that arrive while the stop hint shows are dropped rather than queued.
        if (hintDisplaying) return
        val seconds = elapsedMillis / 1000
        // For example, 125000 ms becomes 125 s and shows "02:05". Locale.US keeps the digits
        // ASCII, and minutes past 99 simply widen, so 6000 s shows "100:00".
        binding.textViewHint.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    companion object {
        const val DEFAULT_VALUE = 0

        private fun center(p: ConstraintLayout.LayoutParams) {
            p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            p.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun applyCenterLayout(view: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view on both axes of the parent.
            center(p); p.startToStart = ConstraintLayout.LayoutParams.PARENT_ID; p.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun applyStartLayout(view: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            center(p); p.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun applyEndLayout(view: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            center(p); p.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun applyPairCenterLayout(first: AppCompatImageView, second: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view vertically, just after first's end edge.
            center(p); p.startToEnd = first.id
        }

        @JvmStatic
        fun applyPairStartLayout(first: AppCompatImageView, second: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view vertically, just before first's start edge.
            center(p); p.endToStart = first.id
        }

        @JvmStatic
        fun applyPairEndLayout(first: AppCompatImageView, second: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            // Puts the view below first, with their end edges lined up.
            p.topToBottom = first.id; p.endToEnd = first.id
        }

        @JvmStatic
        fun applyPairTopLayout(first: AppCompatImageView, second: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            // Puts the view above first, with their start edges lined up.
            p.bottomToTop = first.id; p.startToStart = first.id
        }

        @JvmStatic
        fun applyPairBottomLayout(first: AppCompatImageView, second: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            // Puts the view below first, with their start edges lined up.
            p.topToBottom = first.id; p.startToStart = first.id
        }

        @JvmStatic
        fun applyPairSpreadLayout(first: AppCompatImageView, second: AppCompatImageView, bar: NapControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view vertically and stretches it from first's end edge to the parent's
            // end.
            center(p); p.startToEnd = first.id; p.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }
}
