/*
 * Hides the view with GONE when the animation ends, then runs the optional callback, if one was
 * given.
 */
package app.util.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideOnEndListener(val view: View, onEnd: (() -> Any?)?) :
    AnimatorListenerAdapter() {
    val onEnd: (() -> Any?)? = onEnd

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        onEnd?.invoke()
    }
}
