/*
 * Draws an on/off switch as a rounded track with a circular thumb, which sits at the left when off
 * and at the right when on. A click flips the flag through setChecked; that call recolours the
 * track, requests a redraw and notifies the listener, and onDraw then reads the flag to place the
 * thumb. The thumb colour is a theme resource colour that a string stored in KeyValueStore can
 * override. That colour is applied again on attach, so a value stored after construction takes
 * effect.
 */
package com.pellenex.synoren.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.pellenex.synoren.R
import kotlin.math.min
import app.util.dispatch.KeyValueStore

/**
 * iOS风格Switch，使用自定义View绘制
 */
class IosSwitchView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {
    // 状态
    private var checked: Boolean = false
    /**
     * These defaults are used by onMeasure when the parent leaves the size open; the thumb
     * diameter is capped at 16dp and shrinks to fit a shorter track.
     */
    private val preferredWidth: Int = SizeUtils.dp2px(48f)
    private val preferredHeight: Int = SizeUtils.dp2px(26f)
    private val thumbMaxSize: Float = SizeUtils.dp2px(16f).toFloat()
    private val checkedColor: Int = Color.WHITE
    /**
     * The unchecked track is white at 40% opacity, an alpha of 102 out of 255.
     */
    private val uncheckedColor: Int = Color.argb((0.4f * 255).toInt(), 255, 255, 255)

    // 背景绘制相关
    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackRect: RectF = RectF()

    // 状态变化回调
    private var checkedChangeListener: ((IosSwitchView, Boolean) -> Unit)? = null

    init {
        // 启用点击事件
        isClickable = true
        isFocusable = true

        // 初始化画笔
        applyThemeColor()
        trackPaint.color = if (checked) checkedColor else uncheckedColor
    }

    private fun applyThemeColor() {
        // 默认主题色
        val accentColor = ContextCompat.getColor(context, R.color.app_theme_video_background)
        
        // 检查是否有数据驱动的主题色配置
        val storedColor = KeyValueStore.defaultStore.decodeString("key_app_theme_video_background", "")!!
            .takeIf { it.isNotBlank() }
        
        // A blank or missing stored value, or one that Color.parseColor rejects, falls back to the
        // resource colour.
        val finalColor = if (storedColor.isNullOrBlank()) {
            accentColor
        } else {
            try {
                Color.parseColor(storedColor)
            } catch (e: IllegalArgumentException) {
                accentColor
            }
        }
        
        thumbPaint.color = finalColor
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 确保主题色正确应用
        applyThemeColor()
        // 更新轨道颜色
        val trackColor = if (checked) checkedColor else uncheckedColor
        trackPaint.color = trackColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 计算绘制区域
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        trackRect.set(left, top, right, bottom)

        // 计算滑块位置
        val trackHeight = trackRect.height()
        val trackRadius = trackHeight / 2f
        // Example: a 26dp-tall track with no padding gives a 16dp thumb with an 8dp radius and 5dp
        // of padding, so the unchecked thumb centre is 13dp from the left edge.
        val thumbSize = min(thumbMaxSize, trackHeight)
        val thumbRadius = thumbSize / 2f
        val thumbPadding = (trackHeight - thumbSize) / 2f

        val thumbCenterX = if (checked) {
            trackRect.right - thumbPadding - thumbRadius
        } else {
            trackRect.left + thumbPadding + thumbRadius
        }
        val thumbCenterY = trackRect.centerY()

        // 绘制背景轨道
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint)

        // 绘制滑块
        canvas.drawCircle(thumbCenterX, thumbCenterY, thumbRadius, thumbPaint)
    }

    /**
     * resolveSize keeps the preferred size under an unspecified spec, takes the spec size when it
     * is exact, and takes the smaller of the two under an at-most bound.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(preferredWidth, widthMeasureSpec)
        val height = resolveSize(preferredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun performClick(): Boolean {
        // A disabled switch still runs the base click handling, but its checked state does not
        // change.
        if (!isEnabled) {
            return super.performClick()
        }
        setChecked(!checked)
        return super.performClick()
    }

    /**
     * 设置选中状态
     */
    fun setChecked(value: Boolean) {
        // Setting the current value again returns early, so the listener fires only on a real
        // change, whether that comes from a click or a direct call.
        if (checked == value) return
        checked = value

        // 更新轨道颜色
        trackPaint.color = if (checked) checkedColor else uncheckedColor

        // 更新UI
        invalidate()

        // 通知状态变化
        checkedChangeListener?.invoke(this, checked)
    }

    /**
     * 设置状态变化监听器
     */
    fun setOnCheckedChangeListener(listener: ((IosSwitchView, Boolean) -> Unit)?) {
        checkedChangeListener = listener
    }
}
