/*
 * Forwards long presses on one sound cell to the adapter's optional callback.
 */
package unnamed

import android.view.View
import com.pellenex.synoren.databinding.ItemSynthesizerSoundBinding
import com.pellenex.synoren.model.VoiceItem

class SoundItemLongClickListener(
    val adapter: SoundGridAdapter,
    val item: VoiceItem,
    val position: Int,
    val binding: ItemSynthesizerSoundBinding
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // Returns false when no callback is set, which leaves the press unconsumed.
        return adapter.onItemLongClick?.invoke(item, position, binding.root) ?: false
    }
}
