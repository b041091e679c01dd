package app.ui.animation

import android.animation.ValueAnimator
import com.pellenex.synoren.databinding.FragmentFocusBinding
import com.pellenex.synoren.focusmodel.FocusFragment
import com.pellenex.synoren.focusmodel.widget.FocusRestRingView

/** Update listener shared by several animations: [kind] 1 fades a focus fragment view, any other value drives the rest ring. */
class AnimatorUpdateDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :  ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val t = target
        if (kind == 1) {
            val fragment = (t as FocusFragment)
            fragment.binding.alphaTarget.alpha = (animation.animatedValue as Float)
        } else if (kind != 0) {
            val floatValue = animation.animatedValue as Float
            (t as FocusRestRingView).displayedProgress = floatValue
            // Redraw is requested so the new progress shows on the next frame.
            t.invalidate()
        }
        // Kind 0 was the refresh layout's own spinner animation that came along; nothing in the
        // app uses it.
    }
}
