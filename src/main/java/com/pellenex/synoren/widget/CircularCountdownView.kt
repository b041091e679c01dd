/*
 * Draws a white ring whose sweep is 360° × progress from startAngle, with remainingMillis as mm:ss
 * in the centre unless the text is hidden or alarm mode is on. startCountdown resets the view,
 * then runs a linear ValueAnimator from 1 to 0 over the given milliseconds. Its update and end
 * listeners, CountdownAnimatorListener and CountdownAnimatorEndListener, receive this view. reset
 * cancels both animators and restores every drawing field except totalMillis.
 */
package com.pellenex.synoren.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import java.util.Locale
import kotlin.math.min

/**
 * A ring that empties over a countdown (progress 1 to 0) with the time left in the middle; in
 * alarm mode an arc of the ring turns round.
 */
class CircularCountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    @JvmField var countdownAnimator: ValueAnimator? = null
    /**
     * In the code here this is only cancelled and cleared, by reset.
     */
    @JvmField var resetAnimator: ValueAnimator? = null
    @JvmField var countdownFinishedListener: (() -> Any?)? = null
    @JvmField var progress = 1f
    @JvmField var pulseProgress = 1f
    /**
     * −90° is the top of the circle in canvas angles, so the sweep starts at twelve o'clock.
     */
    @JvmField var startAngle = -90f
    @JvmField var remainingMillis = 0L
    @JvmField var totalMillis = 0L
    @JvmField var alarmMode = false
    private var showTimeText = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = 10f }
    private val rect = RectF()

    fun setOnCountdownFinishedListener(listener: (() -> Any?)?) {
        countdownFinishedListener = listener
    }

    fun setShowTimeText(show: Boolean) {
        showTimeText = show
        invalidate()
    }

    fun startCountdown(millis: Long) {
        // Resetting first cancels any running countdown before the new one starts.
        reset()
        totalMillis = millis
        remainingMillis = millis
        val animator = ValueAnimator.ofFloat(1f, 0f)
        // The animator duration is the countdown length, so progress reaches 0 exactly when the
        // time runs out.
        animator.duration = millis
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(CountdownAnimatorListener(this, 0))
        animator.addListener(CountdownAnimatorEndListener(this, 0))
        countdownAnimator = animator
        animator.start()
    }

    /** Stops both animations without reporting a finish and shows a full, idle ring. */
    fun reset() {
        countdownAnimator?.cancel()
        resetAnimator?.cancel()
        countdownAnimator = null
        resetAnimator = null
        alarmMode = false
        showTimeText = true
        progress = 1f
        pulseProgress = 1f
        startAngle = -90f
        remainingMillis = 0L
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insets the radius by 10 px so the 10 px stroke stays inside the view: a 200×300 view
        // gives r = 90.
        val r = min(width, height) / 2f - 10f
        rect.set(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        paint.style = Paint.Style.STROKE
        canvas.drawArc(rect, startAngle, 360f * progress, false, paint)
        if (showTimeText && !alarmMode) {
            // Rounds up to whole seconds: 1 ms shows 00:01, 60000 ms shows 01:00, and 0 shows
            // 00:00.
            val seconds = (remainingMillis + 999) / 1000
            paint.style = Paint.Style.FILL
            paint.textSize = r / 3f
            paint.textAlign = Paint.Align.CENTER
            // Locale.US keeps the digits ASCII. The text's baseline sits at the vertical centre of
            // the view.
            canvas.drawText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60), width / 2f, height / 2f, paint)
        }
    }
}
