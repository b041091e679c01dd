/*
 * Draws a download ring whose sweep tracks the clamped percentage; setProgress stores the value
 * and requests a redraw, and onDraw turns it into an arc.
 */
package com.pellenex.synoren.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise with a voice's download percentage (0-100). */
class DownloadCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var percent = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f; color = Color.WHITE }
    private val oval = RectF()

    fun setProgress(value: Int) {
        // Out-of-range input is clamped, so -5 draws nothing and 140 draws a full ring.
        percent = value.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The inset matches the stroke width, so the stroke, centred on the oval, stays inside the
        // view.
        oval.set(6f, 6f, width - 6f, height - 6f)
        // The arc starts at twelve o'clock (-90°) and sweeps clockwise 3.6° per percent, so 25
        // gives a 90° quarter ring.
        canvas.drawArc(oval, -90f, percent * 3.6f, false, paint)
    }
}
