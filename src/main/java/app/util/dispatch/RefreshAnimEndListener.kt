package app.util.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * kind 0 treats target as a callback run when the animation ends.
 */
class RefreshAnimEndListener(val target: Any?, val kind: Int) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        when (kind) {
            0 -> (target as (() -> Any?)?)?.invoke()
            // Kind 1 and the others were the refresh layout's own animation callbacks that came
            // along; nothing in the app uses them.
            else -> Unit
        }
    }
}
