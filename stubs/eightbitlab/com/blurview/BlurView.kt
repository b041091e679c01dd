// Stand-in for BlurView 3.x's BlurView (eightbitlab.com.blurview, not served). The real view renders a
// blurred copy of its BlurTarget; this plain stand-in only draws its overlay colour behind its children.
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var overlayColor: Int = Color.TRANSPARENT
        private set

    init {
        setWillNotDraw(false)
    }

    fun setupWith(target: BlurTarget): BlurView = this

    fun setBlurRadius(radius: Float): BlurView = this

    fun setFrameClearDrawable(drawable: Drawable?): BlurView = this

    fun setBlurAutoUpdate(enabled: Boolean): BlurView = this

    fun setOverlayColor(color: Int): BlurView {
        overlayColor = color
        invalidate()
        return this
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(overlayColor)
        super.onDraw(canvas)
    }
}
