package app.util.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import functions.NoArgAction

/**
 * Hides the view with GONE when the animation ends, then runs the optional callback.
 */
class HideOnEndListener(val view: View, onEnd: NoArgAction?) :
    AnimatorListenerAdapter() {
    val onEnd: NoArgAction? = onEnd

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        onEnd?.invoke()
    }
}
