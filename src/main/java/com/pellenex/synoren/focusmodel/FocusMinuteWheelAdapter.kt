/*
 * Supplies a RecyclerView with a seemingly endless wheel of two-digit minute labels from 1 to 90.
 * The item count is Int.MAX_VALUE, and every position maps back to a minute by taking it modulo
 * minuteCount. Clicking a label passes its minute to onMinuteSelected. positionForMinute gives a
 * starting position far from both ends, so the wheel can scroll either way.
 */
package com.pellenex.synoren.focusmodel

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.R
import java.util.Locale

class FocusMinuteWheelAdapter(
    private val onMinuteSelected: (Int) -> Unit
) : RecyclerView.Adapter<FocusMinuteWheelAdapter.MinuteViewHolder>() {

    val minutes: List<Int> = (1..90).toList()
    val minuteCount = minutes.size
    var selectedPosition = 25

    /**
     * Every item starts faded to 0.12 alpha and scaled to 0.36, and onBindViewHolder does not
     * change either value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MinuteViewHolder {
        val textView = AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent.resources.getDimensionPixelSize(R.dimen.focus_wheel_item_height)
            )
            gravity = Gravity.CENTER
            includeFontPadding = true
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            textSize = 54f
            alpha = 0.12f
            scaleX = 0.36f
            scaleY = 0.36f
        }
        return MinuteViewHolder(textView)
    }

    override fun onBindViewHolder(holder: MinuteViewHolder, position: Int) {
        // Wraps the position into the range 0 until minuteCount, so position 90 shows minute 1
        // again.
        var index = position % minuteCount
        if (index < 0) {
            index += minuteCount
        }
        val minute = minutes[index]

        holder.textView.run {
            text = String.format(Locale.getDefault(), "%02d", minute)
            typeface = Typeface.DEFAULT
            setOnClickListener {
                onMinuteSelected(minute)
            }
        }

    }

    override fun getItemCount(): Int = Int.MAX_VALUE

    // Position of the given minute near the middle of the endlessly repeating list.
    fun positionForMinute(minute: Int): Int {
        val safeMinute = minute.coerceIn(1, 90)
        // Rounding down to a multiple of minuteCount keeps the remainder at safeMinute - 1. For
        // example, 1073741823 / 90 is 11930464, which times 90 gives 1073741760, so minute 25
        // returns 1073741784, which onBindViewHolder maps back to index 24.
        val repeatedBatch = 1073741823 / minuteCount
        return (repeatedBatch * minuteCount) + (safeMinute - 1)
    }

    class MinuteViewHolder(val textView: AppCompatTextView) : RecyclerView.ViewHolder(textView)
}
