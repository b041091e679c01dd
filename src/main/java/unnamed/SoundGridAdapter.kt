/*
 * Binds VoiceItem rows into a RecyclerView. Each row combines the item's own isSelected and volume
 * with a separate download-percent map keyed by id. Callers update either one by id, and only the
 * matching row is redrawn. The click and long-click handlers are read at bind time; clickListener
 * and dragListener are aliases that read and write the same two fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.BinaryCallback
import com.pellenex.synoren.databinding.ItemSynthesizerSoundBinding
import com.pellenex.synoren.model.VoiceItem

/** The mixer's sound grid (and search list): title, selection and download progress per sound. */
class SoundGridAdapter : RecyclerView.Adapter<SoundGridAdapter.Holder>() {
    var items: List<VoiceItem> = emptyList()
        private set
    /**
     * Keyed by item id. An id present here shows its percent on the row, and an absent id hides
     * the progress label.
     */
    val downloadProgress = LinkedHashMap<Int, Int>()
    var onItemClick: BinaryCallback? = null
    var onItemLongClick: ((VoiceItem, Int, View) -> Boolean)? = null
    var clickListener: BinaryCallback?
        get() = onItemClick
        set(value) { onItemClick = value }
    var dragListener: ((VoiceItem, Int, View) -> Boolean)?
        get() = onItemLongClick
        set(value) { onItemLongClick = value }

    class Holder(val binding: ItemSynthesizerSoundBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(list: List<VoiceItem>) {
        /**
         * Copies the list, so later changes to the caller's list cannot change what the adapter
         * counts and binds without a notify.
         */
        items = list.toList()
        notifyDataSetChanged()
    }

    private fun changed(id: Int) {
        // Only the first row with this id is redrawn; an id not in the list does nothing.
        val index = items.indexOfFirst { it.id == id }
        if (index >= 0) notifyItemChanged(index)
    }

    fun updateSelection(id: Int, selected: Boolean, volume: Float) {
        items.filter { it.id == id }.forEach { it.isSelected = selected; it.volume = volume }
        changed(id)
    }

    fun updateDownloadProgress(id: Int, percent: Int) {
        downloadProgress[id] = percent
        changed(id)
    }

    fun clearDownloadProgress(id: Int, notify: Boolean) {
        downloadProgress.remove(id)
        if (notify) changed(id)
    }

    /**
     * Starting a download shows 0% at once; ending it removes the entry and redraws the row.
     */
    fun setDownloading(id: Int, downloading: Boolean) =
        if (downloading) updateDownloadProgress(id, 0) else clearDownloadProgress(id, true)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSynthesizerSoundBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.title.text = item.title
        binding.root.isSelected = item.isSelected
        binding.root.alpha = if (item.isSelected) 1f else 0.6f
        // For example, an id mapped to 37 shows "37%". With no entry the label is hidden, although
        // its text is still set to "0%".
        val progress = downloadProgress[item.id]
        binding.progress.visibility = if (progress == null) View.GONE else View.VISIBLE
        binding.progress.text = "${progress ?: 0}%"
        // The position is read when the click happens, not at bind time, so a row that has moved
        // since it was bound reports its current position.
        binding.root.setOnClickListener { onItemClick?.invoke(item, holder.bindingAdapterPosition) }
        binding.root.setOnLongClickListener(SoundItemLongClickListener(this, item, position, binding))
    }
}
