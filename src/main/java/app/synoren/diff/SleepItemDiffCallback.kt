/*
 * Lets DiffUtil match sleep list items by id and file together, and treat them as unchanged only
 * when the whole items are equal.
 */
package app.synoren.diff

import androidx.recyclerview.widget.DiffUtil
import model.VoiceBookDetailItem

object SleepItemDiffCallback : DiffUtil.ItemCallback<VoiceBookDetailItem>() {
    override fun areItemsTheSame(oldItem: VoiceBookDetailItem, newItem: VoiceBookDetailItem): Boolean {
        return oldItem.id == newItem.id && oldItem.file == newItem.file
    }

    override fun areContentsTheSame(
        oldItem: VoiceBookDetailItem,
        newItem: VoiceBookDetailItem
    ): Boolean = oldItem == newItem
}
