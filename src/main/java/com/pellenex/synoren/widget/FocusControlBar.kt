/*
 * Holds the Focus bar's session state and hold-to-stop flags, which the touch, toggle and layout
 * listeners registered in init read and change. The text line has one writer, updateProgress,
 * reached from the state and progressText setters and from hideStopHint. While the stop hint
 * shows, hintDisplaying blocks that writer, so the hint's own text is not overwritten.
 * hideStopHint cancels an unfinished hold, clears the flag and refreshes the text at once. The
 * companion's arrange functions only add ConstraintLayout constraints to the params passed in and
 * leave anything already set on them in place.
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
import com.pellenex.synoren.databinding.LayoutFocusControlBarBinding

/**
 * The Focus tab's bottom bar: a tap starts a session (PREPARE), a press held for showAnimDuration
 * stops it (FOCUSING / RESTING); the toggle turns looping on or off.
 */
class FocusControlBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class FocusState { PREPARE, FOCUSING, RESTING }
    enum class StopHintEvent { SHOW, HIDE, HIDE_DELAYED }

    @JvmField
    val binding = LayoutFocusControlBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The text follows this state: PREPARE shows the start label, while FOCUSING and RESTING show
     * progressText.
     */
    var state = FocusState.PREPARE
        set(value) {
            field = value
            // A finished hold ends here; the lift that follows is still swallowed by dismissNextClick.
            if (value == FocusState.PREPARE) stopClicking = false
            updateProgress()
        }

    @JvmField
    var checked = false
    @JvmField
    var checkedListener: ((Any?) -> Any?)? = null
    @JvmField
    var actionClickListener: (() -> Any?)? = null

    /**
     * Hold flags shared with the touch listener: dismissNextClick swallows the lift after a
     * completed hold, hintDisplaying freezes the text line, and stopClicking marks a hold that has
     * fired.
     */
    var dismissNextClick = false
    var hintDisplaying = false
    var stopClicking = false
    /**
     * The running hold-to-stop animation, kept so hideStopHint can cancel it; it is null when no
     * hold is running.
     */
    var stopHintAnimator: Animator? = null
    /**
     * How long, in milliseconds, a press must be held before it stops the session.
     */
    var showAnimDuration = 1200L
    var onPrepareClickListener: (() -> Unit)? = null
    var onStopClickListener: (() -> Unit)? = null
    var onStopHintEventListener: ((StopHintEvent) -> Unit)? = null

    /** The text the bar shows while a session runs (elapsed time). */
    var progressText = ""
        set(value) {
            field = value
            updateProgress()
        }

    init {
        // Touch handling uses mode 1 of TouchHandler; the nap bar uses mode 2 of the same class.
        binding.root.setOnTouchListener(TouchHandler(this, 1))
        binding.toggleIcon.setOnClickListener(FocusToggleClickListener(this, 1))
        binding.root.addOnLayoutChangeListener(OneShotLayoutListener(this, 0))
        binding.progressIndicatorStop.addOnLayoutChangeListener(OneShotLayoutListener(this, 1))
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
        // The animator is cancelled before it is cleared, so an unfinished hold cannot go on to
        // fire the stop action.
        stopHintAnimator?.cancel()
        stopHintAnimator = null
        hintDisplaying = false
        binding.progressIndicatorStop.visibility = View.INVISIBLE
        // Listeners learn whether the hint goes at once (HIDE) or after a pause (HIDE_DELAYED).
        onStopHintEventListener?.invoke(if (delayed) StopHintEvent.HIDE_DELAYED else StopHintEvent.HIDE)
        // hintDisplaying is already false here, so the refresh rewrites the text the hint had
        // covered.
        updateProgress()
    }

    fun updateProgress() {
        // While the stop hint shows, updates are dropped; the next call after the hint ends shows
        // the current text.
        if (hintDisplaying) return
        binding.textViewBroadcastDots.text =
            if (state == FocusState.PREPARE) context.getString(R.string.focus_start) else progressText
    }

    companion object {
        const val DEFAULT_VALUE = 0

        private fun center(p: ConstraintLayout.LayoutParams) {
            p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            p.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun arrangeIconFirst(icon: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view on both axes of the parent.
            center(p); p.startToStart = ConstraintLayout.LayoutParams.PARENT_ID; p.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun arrangeIconSecond(icon: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view vertically and pins it to the parent's start.
            center(p); p.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun arrangeIconThird(icon: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view vertically and pins it to the parent's end.
            center(p); p.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        @JvmStatic
        fun arrangeIconPairFirst(icon: AppCompatImageView, other: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view vertically and places it just after other's end edge.
            center(p); p.startToEnd = other.id
        }

        @JvmStatic
        fun arrangeIconPairSecond(icon: AppCompatImageView, other: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Centres the view vertically and places it just before other's start edge.
            center(p); p.endToStart = other.id
        }

        @JvmStatic
        fun arrangeIconPairThird(icon: AppCompatImageView, other: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Puts the view below other, with their start edges lined up.
            p.topToBottom = other.id; p.startToStart = other.id
        }

        @JvmStatic
        fun arrangeIconPairFourth(icon: AppCompatImageView, other: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Puts the view above other, with their start edges lined up.
            p.bottomToTop = other.id; p.startToStart = other.id
        }

        @JvmStatic
        fun arrangeIconPairFifth(icon: AppCompatImageView, other: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Puts the view below other, with their end edges lined up.
            p.topToBottom = other.id; p.endToEnd = other.id
        }

        @JvmStatic
        fun arrangeIconPairSixth(icon: AppCompatImageView, other: AppCompatImageView, bar: FocusControlBar, p: ConstraintLayout.LayoutParams) {
            // Puts the view above other, with their end edges lined up.
            p.bottomToTop = other.id; p.endToEnd = other.id
        }
    }
}
