package app.util.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import callback.NoArgAction
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kernel.DelayedAction

/**
 * kind 0 treats target as a callback; 1 as SmartRefreshLayout; anything else as a DelayedAction.
 */
class RefreshAnimEndListener(val target: Any?, val kind: Int) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        when (kind) {
            0 -> (target as NoArgAction?)?.invoke()
            1 -> {
                // A zero-duration animation is skipped, so only a real timed animation resets
                // state.
                if (animation == null || animation.duration != 0L) {
                    val refresh = target as SmartRefreshLayout
                    refresh.P0 = null
                    val refreshLayout: SmartRefreshLayout = refresh
                    // With b_3 at 0 and a state that is neither opening nor dragging, the layout
                    // settles to None; otherwise the vice state is synced to A0.
                    if (refreshLayout.b_3 == 0 && refresh.A0 != RefreshState.None && !refresh.A0.isOpening && !refresh.A0.isDragging) {
                        refresh.n(RefreshState.None)
                    } else if (refresh.A0 !== refresh.B0) {
                        refresh.setViceState(refresh.A0)
                    }
                }
            }
            else -> {
                // Moves the layout's kernel into the TwoLevel state once the animation finishes.
                if (animation == null || animation.duration != 0L) ((target as DelayedAction).refreshLayout as SmartRefreshLayout).z0.W(
                    RefreshState.TwoLevel
                )
            }
        }
    }
}
