/*
 * Feeds a RecyclerView number wheel showing 1 through maxValue as two-digit text. The values are
 * repeated 200 times, so scrolling seems endless. Each adapter position maps back to a value by
 * modulo. Only the position equal to selectedPosition is drawn large, white and bold, while the
 * others are small and translucent.
 */
package com.pellenex.synoren.shortbreakmodel

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellenex.synoren.R

import app.synoren.shortbreak.NoOpClickListener

class TimeWheelAdapter(
    private val maxValue: Int,
    private val onValueChanged: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val minValue: Int = 1
    /**
     * Holds a raw adapter position, and -1 highlights no row. Only one of the repeated copies is
     * styled as selected.
     */
    var selectedPosition: Int = -1

    private val values: List<Int> = (minValue..maxValue).toList()

    private val valueCount: Int
        get() = values.size

    // The values are repeated so the wheel can be scrolled as if it were endless.
    private val totalItemCount: Int
        get() = valueCount * 200

    fun valueAt(position: Int): Int {
        val count = valueCount
        if (count == 0) return minValue
        // The double modulo keeps the index non-negative. With maxValue 12, position 25 gives
        // index 1 and value 2, and position -1 gives index 11 and value 12.
        val index = ((position % count) + count) % count
        return values[index]
    }

    override fun getItemCount(): Int = totalItemCount

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as WheelViewHolder
        val item = valueAt(position)
        val isSelected = position == selectedPosition

        // Pads single digits, so 5 shows as "05".
        val valueText = String.format("%02d", item)
        viewHolder.valueText.text = valueText

        if (isSelected) {
            viewHolder.valueText.textSize = 40f
            viewHolder.valueText.setTextColor(Color.WHITE)
            viewHolder.valueText.typeface = Typeface.DEFAULT_BOLD
        } else {
            viewHolder.valueText.textSize = 22f
            viewHolder.valueText.setTextColor(Color.parseColor("#59FFFFFF"))
            viewHolder.valueText.typeface = Typeface.DEFAULT
        }

        viewHolder.itemView.setOnClickListener(NoOpClickListener())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wheel, parent, false)
        return WheelViewHolder(view)
    }

    class WheelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val valueText: TextView = itemView.findViewById(R.id.itemTextView)
    }
}
