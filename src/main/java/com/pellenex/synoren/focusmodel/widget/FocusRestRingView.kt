/*
 * Draws three layers on each onDraw: a white arc from twelve o'clock whose sweep follows
 * displayedProgress, a faint filled circle whose radius follows breathingFraction, and 3 px
 * particles inside that circle. Each setter stores its value and invalidates. displayedProgress
 * has no setter logic, so FocusFragment calls invalidate after setting it.
 */
package com.pellenex.synoren.focusmodel.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The Focus tab's ring: an arc for the session progress, an inner circle that grows and shrinks
 * with the breathing fraction, and particles placed by their seeds on a turning spiral.
 */
class FocusRestRingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var displayedProgress = 0f
    var breathingFraction = 0f
        /**
         * Written only through setBreathingFraction, which also requests a redraw.
         */
        private set
    private var particlePhase = 0f
    private var spiralPhase = 0f
    private var particleSeeds = FloatArray(0)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = 8f }
    private val rect = RectF()

    fun setBreathingFraction(value: Float) { breathingFraction = value; invalidate() }
    fun setParticlePhase(value: Float) { particlePhase = value; invalidate() }
    fun setParticleSpiralPhase(value: Float) { spiralPhase = value; invalidate() }
    fun setParticleSeeds(seeds: FloatArray) { particleSeeds = seeds; invalidate() }

    override fun onDraw(canvas: Canvas) {
        // Inset by the 8 px stroke width; a 200x300 view gives r = 92, centred at (100, 150).
        val r = min(width, height) / 2f - 8f
        val cx = width / 2f
        val cy = height / 2f
        rect.set(cx - r, cy - r, cx + r, cy + r)
        paint.style = Paint.Style.STROKE
        paint.alpha = 255
        // -90° starts at the top; progress 0.25 sweeps 90° clockwise, and 1 closes the ring.
        canvas.drawArc(rect, -90f, 360f * displayedProgress, false, paint)
        paint.style = Paint.Style.FILL
        paint.alpha = 60
        // The radius runs from 0.3 r at fraction 0 to 0.9 r at fraction 1.
        canvas.drawCircle(cx, cy, r * (0.3f + 0.6f * breathingFraction), paint)
        paint.alpha = 160
        for (seed in particleSeeds) {
            // Angles are in radians. The seed fixes each particle's offset, particlePhase turns
            // all particles together, and spiralPhase turns them six times as fast.
            val angle = seed + particlePhase + spiralPhase * 6f
            // The seed's remainder modulo 100 places the particle at that fraction of the
            // breathing circle's radius.
            val dist = r * (0.3f + 0.6f * breathingFraction) * ((seed % 100f) / 100f)
            canvas.drawCircle(cx + cos(angle) * dist, cy + sin(angle) * dist, 3f, paint)
        }
    }
}
