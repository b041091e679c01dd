/*
 * Turns raw touches into gestures for three widget types; the mode chosen at construction decides
 * which cast applies. On the expandable layout, a mostly vertical drag past the touch slop toggles
 * the expanded state once per gesture, and a tap with no drag becomes a click. On both control
 * bars, a tap in PREPARE state fires the prepare callback. During an active session, pressing down
 * starts a 0-to-1 float animator, and an uncancelled end of that animator fires stop; lifting
 * early hides the hint. The flags hintDisplaying, stopClicking and dismissNextClick are shared
 * with the animator listeners.
 */
package com.pellenex.synoren.widget

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.pellenex.synoren.R
import kotlin.math.abs

// mode 0 drives an ExpandableLayout, 1 a FocusControlBar, anything else a NapControlBar
class TouchHandler(val host: ViewGroup, val mode: Int) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean = when (mode) {
        // Compares the raw action, so pointer events that carry index bits fall into the last
        // branch and are consumed with no effect.
        0 -> (host as ExpandableLayout).run { when (event.action) {
            MotionEvent.ACTION_DOWN -> true.also {
                startY = event.y
                startX = event.x
                // Reset so that each new gesture can toggle the state at most once.
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> true.also {
                val dy = event.y - startY
                val dx = event.x - startX
                // Needs a mostly vertical move of at least touchSlop. With a slop of 24, dy -30
                // and dx 10 qualify, but dy -30 and dx 40 do not. Once dragging is set, later
                // moves in the same gesture are ignored.
                if (!dragging && abs(dy) > abs(dx) && abs(dy) >= touchSlop) {
                    dragging = true
                    // Negative dy is an upward drag, because y grows downward; it expands, and a
                    // downward drag collapses. A drag toward the current state changes nothing but
                    // still blocks the tap.
                    if (dy < 0f) {
                        if (!expanded) {
                            setExpandedState(true)
                        }
                    } else if (expanded) {
                        setExpandedState(false)
                    }
                }
            }
            MotionEvent.ACTION_UP -> true.also {
                if (!dragging && event.action == MotionEvent.ACTION_UP) {
                    // A gesture that never became a drag counts as a tap and goes through
                    // performClick, so click listeners run.
                    v?.performClick()
                }
                dragging = false
                startX = 0f
                startY = 0f
            }
            MotionEvent.ACTION_CANCEL -> true.also {
                dragging = false
                startX = 0f
                startY = 0f
            }
            else -> true
        } }
        1 -> (host as FocusControlBar).run { when (state) {
            FocusControlBar.FocusState.PREPARE -> when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> true.also {
                    v!!.isPressed = true
                }
                MotionEvent.ACTION_UP -> true.also {
                    v!!.isPressed = false
                    // A release left over from a completed stop hold is swallowed once instead of
                    // counting as a prepare click.
                    if (dismissNextClick) {
                        dismissNextClick = false
                    } else if (event.x in 0f..v.width.toFloat() && event.y in 0f..v.height.toFloat()) {
                        onPrepareClickListener?.invoke()
                    }
                }
                MotionEvent.ACTION_CANCEL -> true.also {
                    v!!.isPressed = false
                }
                else -> false
            }
            FocusControlBar.FocusState.FOCUSING, FocusControlBar.FocusState.RESTING -> when {
                // While the hint is shown, or right after stop has fired, every event is consumed
                // here and only a release or cancel acts.
                hintDisplaying || stopClicking -> true.also {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            v!!.isPressed = false
                            // An early release or cancel hides the hint. After a completed hold it
                            // clears both flags instead, ending the stop gesture.
                            if (!stopClicking) {
                                hideStopHint(true)
                            } else {
                                stopClicking = false
                                dismissNextClick = false
                            }
                        }
                    }
                }
                else -> when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> true.also {
                        v!!.isPressed = true
                        if (!hintDisplaying) {
                            // Any previous animator is cancelled first, so its listener records
                            // the cancel and does not fire stop.
                            stopHintAnimator?.cancel()
                            hintDisplaying = true
                            stopClicking = false
                            onStopHintEventListener?.invoke(FocusControlBar.StopHintEvent.SHOW)
                            binding.textViewBroadcastDots.text = context.getString(R.string.toast_stop_alarm)
                            binding.progressIndicatorStop.run {
                                visibility = View.VISIBLE
                                pivotX = 0f
                                // The pivot sits at the left edge, so scaling up from 0 fills the
                                // bar left to right. The height is the last laid-out value, which
                                // is 0 before the first layout.
                                pivotY = height / 2f
                                scaleX = 0f
                            }
                            // Progress runs from 0 to 1 over showAnimDuration. AnimationUpdater
                            // mode 1 copies each value into scaleX, and HintAnimatorListener fires
                            // stop only if the run ends without a cancel.
                            val animator = ValueAnimator.ofFloat(0f, 1f)
                            animator.duration = showAnimDuration
                            animator.addUpdateListener(AnimationUpdater(this, 1))
                            animator.addListener(HintAnimatorListener(this))
                            animator.start()
                            // Kept so that a hide or a new press can cancel it; the end listener
                            // sets it back to null.
                            stopHintAnimator = animator
                        }
                    }
                    MotionEvent.ACTION_MOVE -> true.also {
                        if (hintDisplaying) {
                            val hide = event.x !in (0f..v!!.width.toFloat()) || event.y !in (0f..v.height.toFloat())
                            if (hide) {
                                v.isPressed = false
                                hideStopHint(false)
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> true.also {
                        v!!.isPressed = false
                        // If the hold already completed, stopClicking is true and the listener has
                        // already hidden the hint, so nothing more is done.
                        if (!stopClicking) {
                            hideStopHint(true)
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> true.also {
                        v!!.isPressed = false
                        // A cancel passes false to hideStopHint, while an early release passes
                        // true; what the flag changes is decided inside hideStopHint.
                        hideStopHint(false)
                    }
                    else -> false
                }
            }
        } }
        else -> (host as NapControlBar).run { when {
            // Unlike the focus bar, this checks the hint flags before the state, so release
            // handling applies in every NapState.
            hintDisplaying || stopClicking -> true.also {
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        v!!.isPressed = false
                        if (!stopClicking) {
                            hideStopHint(true)
                        } else {
                            stopClicking = false
                            dismissNextClick = false
                        }
                    }
                }
            }
            else -> when (state) {
                // In states other than PREPARE and NAPPING, with no hint showing, events are left
                // unconsumed.
                NapControlBar.NapState.PREPARE -> {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> true.also {
                            v!!.isPressed = true
                        }
                        MotionEvent.ACTION_UP -> true.also {
                            v!!.isPressed = false
                            if (dismissNextClick) {
                                dismissNextClick = false
                            } else if (event.x in 0f..v.width.toFloat() && event.y in 0f..v.height.toFloat()) {
                                onPrepareClickListener?.invoke()
                            }
                        }
                        MotionEvent.ACTION_CANCEL -> true.also {
                            v!!.isPressed = false
                        }
                        else -> false
                    }
                }
                NapControlBar.NapState.NAPPING -> {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> true.also {
                            v!!.isPressed = true
                            if (!hintDisplaying) {
                                stopHintAnimator?.cancel()
                                hintDisplaying = true
                                stopClicking = false
                                onStopHintEventListener?.invoke(NapControlBar.StopHintEvent.SHOW)
                                // Follows the same hold flow as the focus bar, but the text goes
                                // to textViewHint, and the animator uses AnimationUpdater mode 2
                                // with NapHintAnimatorListener.
                                binding.textViewHint.text = context.getString(R.string.toast_stop_nap)
                                binding.progressIndicatorStop.run {
                                    visibility = View.VISIBLE
                                    pivotX = 0f
                                    pivotY = height / 2f
                                    scaleX = 0f
                                }
                                val animator = ValueAnimator.ofFloat(0f, 1f)
                                animator.duration = showAnimDuration
                                animator.addUpdateListener(AnimationUpdater(this, 2))
                                animator.addListener(NapHintAnimatorListener(this))
                                animator.start()
                                stopHintAnimator = animator
                            }
                        }
                        MotionEvent.ACTION_MOVE -> true.also {
                            if (hintDisplaying) {
                                if (event.x !in (0f..v!!.width.toFloat()) || event.y !in (0f..v.height.toFloat())) {
                                    v.isPressed = false
                                    hideStopHint(false)
                                }
                            }
                        }
                        MotionEvent.ACTION_UP -> true.also {
                            v!!.isPressed = false
                            if (!stopClicking) {
                                hideStopHint(true)
                            }
                        }
                        MotionEvent.ACTION_CANCEL -> true.also {
                            v!!.isPressed = false
                            // As on the focus bar, a cancel hides the hint with false and a
                            // release with true.
                            hideStopHint(false)
                        }
                        else -> false
                    }
                }
                else -> false
            }
        } }
    }
}
