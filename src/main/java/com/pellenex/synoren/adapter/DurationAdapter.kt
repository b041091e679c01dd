/*
 * Shows duration labels in plain TextViews and keeps one selected index. A click sets
 * selectedPosition, rebinds the old and new rows so only one looks highlighted, then passes the
 * item at that position to the listener through itemClickListener. Positions outside durations are
 * dropped by getOrNull before the listener sees them.
 */
package com.pellenex.synoren.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.R
import model.DurationItem

/** The audio bar's duration picker: one text per duration, the selected one highlighted. */
class DurationAdapter(
    @JvmField var durations: List<DurationItem>,
    private val listener: (DurationItem) -> Unit
) : RecyclerView.Adapter<DurationAdapter.DurationViewHolder>() {
    /**
     * This is the index of the highlighted row and starts at the first row. It is never checked
     * against the size of durations.
     */
    var selectedPosition = 0

    /** A pick by position, as the item click passes it. */
    val itemClickListener: (Int) -> Unit = { position -> durations.getOrNull(position)?.let(listener) }

    class DurationViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DurationViewHolder {
        val textView = TextView(parent.context)
        /**
         * setPadding takes raw pixels, so these values do not scale with screen density.
         */
        textView.setPadding(24, 16, 24, 16)
        textView.setTextColor(ContextCompat.getColor(parent.context, R.color.audio_bar_text))
        return DurationViewHolder(textView)
    }

    override fun getItemCount(): Int = durations.size

    override fun onBindViewHolder(holder: DurationViewHolder, position: Int) {
        holder.textView.text = durations[position].label
        holder.textView.isSelected = position == selectedPosition
        holder.textView.alpha = if (position == selectedPosition) 1f else 0.6f
        // The position is read when the click happens, not when the row is bound, because rows can
        // move after binding. NO_POSITION, meaning the row is leaving, makes the click do nothing.
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                selectPosition(pos)
                itemClickListener(pos)
            }
        }
    }

    /**
     * Returns -1 when no item has that id.
     */
    fun indexOfDuration(id: Int): Int = durations.indexOfFirst { it.id == id }

    fun selectPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // The previous row is rebound to lose its highlight (alpha back to 0.6) and the new row to
        // gain it. Picking the same row again simply rebinds it twice.
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }
}
