/*
 * Keeps exactly four slots; setTracks fills them and pads the rest with the shared emptyItem
 * placeholder. Binding turns each slot into a slider, title and remove button, and volume changes
 * on real tracks go to the listener's activity.
 */
package com.pellenex.synoren.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.track.TrackRemoveClickListener
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.SynthesizerActivity
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.widget.VerticalSeekBarView

/** The mixer's four track slots: each a volume slider, a title and a remove button. */
class AudioTrackAdapter : RecyclerView.Adapter<AudioTrackAdapter.ViewHolder>() {
    /**
     * Its size is fixed at four, and setTracks writes over slots rather than adding or removing
     * them.
     */
    val dataList: MutableList<VoiceItem> = MutableList(4) { emptyItem }
    var adapterClickListener: Listener? = null

    /** Who is told of removals and volume changes. */
    class Listener(@JvmField val activity: SynthesizerActivity)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val volume: VerticalSeekBarView = view.findViewById(R.id.trackVolume)
        val title: TextView = view.findViewById(R.id.trackTitle)
        val remove: TextView = view.findViewById(R.id.trackRemove)
    }

    /** Fills the slots with [tracks] in order; the rest are empty. */
    fun setTracks(tracks: List<VoiceItem>) {
        // Tracks past the fourth are dropped, and missing ones become emptyItem; an empty list
        // clears all four slots.
        for (i in dataList.indices) dataList[i] = tracks.getOrNull(i) ?: emptyItem
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_audio_track, parent, false))

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        // A slot is treated as empty by matching the placeholder's id, Int.MIN_VALUE.
        val empty = item.id == emptyItem.id
        holder.title.text = if (empty) holder.itemView.context.getString(R.string.synth_empty_track) else item.title
        holder.remove.visibility = if (empty) View.INVISIBLE else View.VISIBLE
        holder.remove.setOnClickListener(TrackRemoveClickListener(holder, empty, this))
        // Volume 0..1 maps to slider steps 0..100 by truncation, so 0.35 gives 35 and 0.999 gives
        // 99.
        holder.volume.setProgress((item.volume * 100).toInt())
        // The listener is replaced on every bind and captures this bind's item. A move of the
        // slider to 35 sends volume 0.35 to the activity, and moves on empty slots are ignored.
        holder.volume.setOnProgressChangeListener { progress ->
            if (!empty) adapterClickListener?.activity?.setTrackVolume(item, progress / 100f)
        }
    }

    companion object {
        /** The placeholder of an empty slot. */
        @JvmField val emptyItem = VoiceItem(id = Int.MIN_VALUE, volume = 0f)
    }
}
