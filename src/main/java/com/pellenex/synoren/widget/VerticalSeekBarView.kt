/*
 * Draws a vertical slider that fills from the bottom: a translucent rounded track, a white fill
 * whose height is the progress fraction, and an optional icon near the bottom. onSizeChanged sets
 * the track rectangle and clip path, and both drawing and touch handling need them, so nothing is
 * drawn or tracked before the first layout. A touch maps the finger's y position to progress, with
 * the top at maxProgress and the bottom at 0, and reports each change. setProgress and setMax
 * clamp without notifying. The icon comes from an XML attribute, a tinted default drawable, or a
 * URL loaded with Glide.
 */
package com.pellenex.synoren.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.pellenex.synoren.R
import kotlin.math.min
import kotlin.math.roundToInt
import app.util.dispatch.KeyValueStore

/**
 * 自定义的垂直滑动条视图。
 */
class VerticalSeekBarView : View {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#33FFFFFF") // 半透明白色
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFFFFFFF") // 纯白色进度
    }

    private val trackRect = RectF()
    private val progressRect = RectF()
    private val clipPath = Path()
    /**
     * Each size is given in dp and converted to pixels with the display density, so a density of 3
     * gives a 48px corner radius.
     */
    private val cornerRadius: Float = 16f * context.resources.displayMetrics.density
    private val iconSize: Float = 24f * context.resources.displayMetrics.density
    private val iconBottomMargin: Float = 16f * context.resources.displayMetrics.density

    private var maxProgress: Int = 100
    private var currentProgress: Int = 50

    private var progressChangeListener: ((Int) -> Unit)? = null
    internal var iconDrawable: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        setLayerType(LAYER_TYPE_HARDWARE, null)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBarView)
        iconDrawable = typedArray.getDrawable(R.styleable.VerticalSeekBarView_sliderIcon)
        typedArray.recycle()
    }

    private fun updateProgressFromY(y: Float) {
        // No progress is derived until the track has a size and the max is positive, which also
        // keeps the division below from using zero.
        if (maxProgress <= 0 || trackRect.isEmpty) return

        // Example: with max 100 and a 400px track, a touch 100px below the top gives 100 - 0.25 *
        // 100 = 75.
        val trackHeight = trackRect.height()
        if (trackHeight <= 0) return

        // 计算触摸点相对于轨道顶部的偏移
        val yOffset = (y - trackRect.top).coerceAtMost(trackHeight)
        // 根据偏移计算进度。顶部为最大值，底部为0。
        val newProgress = (maxProgress.toFloat() - (yOffset / trackHeight) * maxProgress).roundToInt()

        // A touch below the track is capped at the track height, which gives 0; a touch above the
        // top gives a value over the max, and this clamp pulls it back.
        val progress = newProgress.coerceIn(0, maxProgress)

        // The listener and the redraw run only when the rounded value changes, so small moves
        // within one step send nothing.
        if (progress != currentProgress) {
            currentProgress = progress
            progressChangeListener?.invoke(currentProgress)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }
    /**
     * 获取当前进度。
     * @return 当前进度值。
     */
    fun getProgress(): Int {
        return currentProgress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (trackRect.isEmpty) return

        // 绘制轨道背景，使用 cornerRadius 绘制圆角
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint)

        if (maxProgress > 0 && currentProgress > 0) {
            val trackHeight = trackRect.height()
            val progressHeight = (currentProgress.toFloat() / maxProgress) * trackHeight
            val progressTop = (trackRect.bottom - progressHeight).coerceAtLeast(trackRect.top)
            progressRect.set(
                trackRect.left,
                progressTop,
                trackRect.right,
                trackRect.bottom
            )

            // The fill is clipped to the track's rounded outline so its bottom corners match the
            // track; its own corner is at most half its height, so a 30px fill under a 48px radius
            // uses 15px corners.
            canvas.save()
            // 将画布裁剪到背景的圆角矩形路径
            canvas.clipPath(clipPath)
            val progressCorner = min(cornerRadius, progressHeight / 2)
            canvas.drawRoundRect(progressRect, progressCorner, progressCorner, progressPaint)
            canvas.restore()
        }

        // 绘制图标
        iconDrawable?.let { icon ->
            val iconLeft = (trackRect.left + trackRect.right - iconSize) / 2
            // The icon is centred horizontally and sits iconBottomMargin above the track bottom,
            // but on a short track it is kept from rising above the track top.
            val iconTop = (trackRect.bottom - iconBottomMargin - iconSize).coerceAtLeast(trackRect.top)
            icon.setBounds(iconLeft.toInt(), iconTop.toInt(), (iconLeft + iconSize).toInt(), (iconTop + iconSize).toInt())
            icon.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 设置一个默认的宽度
        val defaultWidth = (60 * context.resources.displayMetrics.density).toInt()
        val width = resolveSize(defaultWidth, widthMeasureSpec)
        // The height always takes the spec size, whatever the mode; only the width falls back to a
        // 60dp default.
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        trackRect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (w - paddingRight).toFloat(),
            (h - paddingBottom).toFloat()
        )
        clipPath.reset()
        if (!trackRect.isEmpty) {
            clipPath.addRoundRect(trackRect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // While the slider is pressed the parent is asked not to intercept, so a scrolling
                // container cannot take over the vertical drag; up or cancel releases this.
                parent.requestDisallowInterceptTouchEvent(true)
                isPressed = true
                updateProgressFromY(event.y)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (isPressed) {
                    updateProgressFromY(event.y)
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                parent.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 从URL字符串设置图标
     *
     * @param drawableUrl 图标URL，为空时使用默认图标
     */
    fun setIconDrawable(drawableUrl: String?) {
        // A null or empty URL selects the local default icon, which is mutated before tinting so
        // the tint does not spread to other users of that drawable.
        if (drawableUrl.isNullOrEmpty()) {
            // 使用默认图标
            iconDrawable = ContextCompat.getDrawable(context, R.drawable.local_voice_default_icon)?.mutate()?.apply {
                // 使用数据驱动主题颜色着色
                val iconColor = context.getColor(R.color.app_theme_video_background)
                val storedColor = KeyValueStore.defaultStore.decodeString("key_app_theme_video_background", "")!!
                    .takeIf { it.isNotBlank() }
                val finalIconColor = if (storedColor.isNullOrBlank()) {
                    iconColor
                } else {
                    try {
                        Color.parseColor(storedColor)
                    } catch (e: IllegalArgumentException) {
                        iconColor
                    }
                }
                setTint(finalIconColor)
            }
            ViewCompat.postInvalidateOnAnimation(this)
            return
        }

        // A string starting with "http" passes through unchanged. Otherwise it is joined to the
        // fixed base, directly if it starts with a slash and with one slash inserted if it does
        // not.
        var processedUrl = drawableUrl
        
        // 构造完整URL
        if (!drawableUrl.startsWith("http")) {
            val baseUrl = "https://api.example"
            val completeUrl = if (drawableUrl.startsWith("/")) {
                baseUrl + drawableUrl
            } else {
                "$baseUrl/$drawableUrl"
            }
            Log.d("VoiceIconUtil", "构建图标URL: $drawableUrl -> $completeUrl")
            processedUrl = completeUrl
        }
        
        // 使用Glide异步加载图标
        val request = Glide.with(this).load(processedUrl)
        // The load is asynchronous; this call returns before it finishes, and the result goes to
        // IconLoadListener with this view.
        request.into(IconLoadListener(this))
    }

    fun setMax(max: Int) {
        // A negative max becomes 0, which stops onDraw drawing any fill and makes touches ignored;
        // lowering the max also pulls the current progress down without telling the listener.
        maxProgress = if (max < 0) 0 else max
        currentProgress = currentProgress.coerceIn(0, maxProgress)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setOnProgressChangeListener(listener: (Int) -> Unit) {
        progressChangeListener = listener
    }

    fun setProgress(p: Int) {
        // Unlike a touch, this clamps to 0..maxProgress and redraws without calling the progress
        // listener.
        currentProgress = p.coerceIn(0, maxProgress)
        ViewCompat.postInvalidateOnAnimation(this)
    }

}
