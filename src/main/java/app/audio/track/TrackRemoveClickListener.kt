/*
 * When the listener is built with isEnabled false and the row still has a position, a click
 * replaces that row's VoiceItem with a deselected, zero-volume copy of the adapter's empty item.
 * The row is redrawn right away. If the adapter has a click listener, its activity then drops the
 * track from the view model, refreshes the mixer, clears it from every sound-list fragment it
 * collects and refreshes the selected sounds.
 */
package app.audio.track

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.pellenex.synoren.auroramodel.SynthesizerActivity
import com.pellenex.synoren.auroramodel.SynthesizerSoundListFragment
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.widget.adapter.AudioTrackAdapter

class TrackRemoveClickListener(
    val viewHolder: AudioTrackAdapter.ViewHolder,
    val isEnabled: Boolean,
    val adapter: AudioTrackAdapter,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val position = viewHolder.bindingAdapterPosition
        // A row that is being removed or is not laid out reports NO_POSITION (-1), which would be
        // an invalid index into dataList.
        if (!isEnabled && position != RecyclerView.NO_POSITION) {
            val currentAdapter = adapter
            val removedTrack =
                currentAdapter.dataList[position] as VoiceItem
            val emptyTrack = AudioTrackAdapter.emptyItem.copy(isSelected = false, volume = 0.0f)
            // removedTrack was read before this overwrite, so the steps below still get the
            // original item and not the empty copy.
            currentAdapter.dataList[position] = emptyTrack
            currentAdapter.notifyItemChanged(position)
            currentAdapter.adapterClickListener?.let { clickListener ->
                LogUtils.d("🗑️ AudioTrackAdapter移除回调: ${removedTrack.title}")
                val activity = clickListener.activity
                activity.viewModel?.removeTrack(removedTrack)
                
                activity.refreshMixer()
                
                val fragmentSet = mutableSetOf<SynthesizerSoundListFragment>()
                val queue = HashSet<SynthesizerSoundListFragment>()
                SynthesizerActivity.collectSoundListFragments(queue, fragmentSet, activity.supportFragmentManager)
                
                fragmentSet.toList().forEach { fragment ->
                    fragment.deselectItem(removedTrack)
                }

                activity.refreshSelectedSounds()
                
                // The track is only marked as not playing while the activity reports playback.
                if (activity.isPlaying) {
                    activity.setTrackPlaying(removedTrack, false)
                }
            }
        }
    }
}
