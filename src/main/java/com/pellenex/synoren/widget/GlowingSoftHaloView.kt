/*
 * Paints one radial gradient circle that fades from haloColor at the centre to transparent at the
 * edge. The shader is built lazily in onDraw, and a colour or size change clears it so the next
 * draw rebuilds it.
 */
package com.pellenex.synoren.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** A soft glowing circle drawn behind the main screen (activity_main's four halo views). */
class GlowingSoftHaloView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The default is white at an alpha of about 35%.
     */
    var haloColor: Int = Color.argb(90, 255, 255, 255)
        set(value) { field = value; paint.shader = null; invalidate() }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side, so a 200×100 view draws a circle of radius 50
        // centred at (100, 50). A zero-size view draws nothing.
        val r = minOf(width, height) / 2f
        if (r <= 0f) return
        if (paint.shader == null) paint.shader = RadialGradient(
            width / 2f, height / 2f, r, haloColor, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The old gradient was centred for the old size, so it is dropped here.
        paint.shader = null
    }
}
