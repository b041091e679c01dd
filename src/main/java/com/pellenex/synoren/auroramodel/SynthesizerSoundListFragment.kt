/*
 * Shows one category of sounds as a four-column grid and keeps each item's selected flag and
 * volume in step with the activity's view model. categoryId picks the source: -1 observes search
 * results and loads all audio, -2 is the import category with an empty-state hint and
 * drag-and-drop, and any other value observes that category's LiveData. updateList copies a new
 * list, applies the current track selection, and either replaces the adapter's items or updates
 * only the selection of each row.
 */
package com.pellenex.synoren.auroramodel

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.adapter.SpacingItemDecoration
import com.pellenex.synoren.base.BaseVBFragment
import com.pellenex.synoren.databinding.FragmentSynthesizerSoundListBinding
import com.pellenex.synoren.model.VoiceItem
import kotlinx.coroutines.launch
import unnamed.SoundGridAdapter

class SynthesizerSoundListFragment :
        BaseVBFragment<FragmentSynthesizerSoundListBinding>() {
    /**
     * Created with the fragment, so it outlives view recreation; initData reattaches it and
     * refills it from currentItems.
     */
    val adapter = SoundGridAdapter()
    /**
     * Ids marked selected here, in insertion order; updateList prunes ids that left the list, and
     * the deselection paths remove them.
     */
    val selectedIds = linkedSetOf<Int>()
    /**
     * Null until resolved from arguments; a value set directly before the fragment starts takes
     * precedence.
     */
    var categoryId: Int? = null
    /**
     * The last list applied by updateList, already copied and synced with the track selection;
     * selectItem and deselectItem edit these objects.
     */
    var currentItems: List<VoiceItem>? = null

    override fun getBindingInflater(): (
        LayoutInflater,
        ViewGroup?,
        Boolean
    ) -> FragmentSynthesizerSoundListBinding {
        return { inflater, parent, attachToParent ->
            FragmentSynthesizerSoundListBinding.inflate(inflater, parent, attachToParent)
        }
    }

    override fun initView() {
        // Resolves to the value already assigned, else the "categoryId" argument, else -1 when
        // there are no arguments.
        categoryId = categoryId ?: arguments?.getInt("categoryId", -1) ?: -1
    }

    override fun initData() {
        categoryId = categoryId ?: arguments?.getInt("categoryId", -1) ?: -1
        binding.recyclerView.layoutManager = GridLayoutManager(
            context,
            4
        )
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.sound_item_spacing
                )
            )
        )
        // Bottom padding is the activity's panel height plus item spacing, or only the spacing
        // when the host is not a SynthesizerActivity.
        applyBottomPadding((activity as? SynthesizerActivity)?.panelHeight ?: 0)
        // Unlike the safe cast above, this cast throws if the host is another activity.
        val viewModel = (activity as SynthesizerActivity).getSoundListViewModel()
        adapter.clickListener = SoundItemClickHandler(viewModel, this)
        if (categoryId == -2) {
            val text = getString(R.string.import_sound_text)
            val spannable = SpannableString(text)
            // The string holds the literal text ic_import.png, which is covered by the import icon
            // sized to the text (e.g. 42 px text gives a 42x42 icon). If the placeholder is
            // missing, the text shows unchanged.
            val start = text.indexOf("ic_import.png")
            if (start >= 0) {
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_import
                )?.let {
                    val iconSize = binding.emptyText.textSize.toInt()
                    it.setBounds(0, 0, iconSize, iconSize)
                    spannable.setSpan(
                        ImageSpan(it, ImageSpan.ALIGN_BOTTOM),
                        start,
                        start + "ic_import.png".length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            binding.emptyText.text = spannable
        } else {
            binding.emptyLayout.visibility = View.GONE
        }
        // Refills the adapter from the last applied list when the view is rebuilt; before the
        // first updateList nothing happens, and failures are only printed.
        this.lifecycleScope.launch {
            try {
                currentItems?.let { adapter.setItems(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initListener() {
        // Expects categoryId to be resolved already by initView or initData; a null id would fall
        // into the category branch as a null map key.
        val viewModel = (activity as SynthesizerActivity).getSoundListViewModel()
        LogUtils.d(
                "Fragment: 初始化分类 ${categoryId} 的ViewModel观察",
            )
        if (categoryId == -1) {
            viewModel.searchResults.observe(
                viewLifecycleOwner,
                FunctionObserverAdapter(
                    2,
                    SoundListObserver(this, 0)
                )
            )
            viewModel.loadAllAudioList()
        } else {
            val catId = categoryId
            val data = viewModel.categoryLists
            // Creates the category's LiveData if it is absent, so there is something to observe
            // before loadAudioList fills it.
            if (!data.containsKey(catId)) {
                data[catId] = MutableLiveData()
            }
            data[catId]!!.observe(
                viewLifecycleOwner,
                FunctionObserverAdapter(
                    2,
                    SoundListObserver(this, 1)
                )
            )
            viewModel.loadAudioList(catId)
        }
        viewModel.loading.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(
                2,
                SoundListObserver(this, 2)
            )
        )
        viewModel.downloadStates.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(
                2,
                SoundListObserver(this, 3)
            )
        )
        // Only the import category accepts drags: both the activity's drop area and the grid's
        // items get listeners.
        if (categoryId == -2) {
            (activity as? SynthesizerActivity)?.let {
                it.binding.dropArea.setOnDragListener(VoiceItemDragListener(it, this))
            }
            adapter.dragListener = SoundDragListener(this)
        }
    }

    internal fun updateList(list: List<VoiceItem>?) {
        // Works on copies, so the flags set below do not change the caller's objects.
        val items = list?.map { it.copy() } ?: emptyList()
        val snActivity = activity as? SynthesizerActivity
        snActivity?.let {
            val viewModel = it.getSoundListViewModel()
            // With no selected tracks, every item is reset to unselected at 0.5. Otherwise an item
            // is selected only if its id has a track, and takes that track's volume. E.g. with
            // track 3 at 0.8, item 3 becomes selected at 0.8 and item 5 unselected at 0.5. Without
            // a SynthesizerActivity, the copied flags stay as they were.
            if (items.isNotEmpty()) {
                val selected = viewModel.selectedTracks
                if (selected.isEmpty()) {
                    items.forEach {
                        it.selected = false
                        it.volume = 0.5f
                    }
                } else {
                    val trackVolumes = selected.associate { it.id to viewModel.getTrackVolume(it.id) }
                    items.forEach {
                        trackVolumes[it.id]?.let { vol ->
                            it.selected = true
                            it.volume = vol
                        }  ?: run {
                            it.selected = false
                            it.volume = 0.5f
                        }
                    }
                }
            }
        }
        // Rebuild the whole list only when items differ in identity or content
        val old = adapter.items
        val isChanged = if (old.size != items.size) {
            true
        } else {
            // Items are compared by position, so the same items in a new order count as changed.
            // Selected and volume are left out, so a change that touches only selection takes the
            // lighter branch.
            !(old.indices.all { i ->
                val oldItem = old[i]
                val newItem = items[i]
                oldItem.id == newItem.id && oldItem.title == newItem.title && oldItem.iconUrl == newItem.iconUrl && oldItem.coverUrl == newItem.coverUrl && oldItem.file == newItem.file
            })
        }
        currentItems = items
        // Drops selected ids whose items are no longer in the list.
        selectedIds.retainAll(items.map { it.id }.toSet())
        if (isChanged) {
            adapter.setItems(items)
        } else {
            // Same content: only each row's selection and volume are updated in place, and
            // unselected rows also lose their downloading flag.
            items.forEach { item ->
                val id = item.id
                if (!item.selected) {
                    removeSelected(id)
                    adapter.setDownloading(id, false)
                }
                adapter.updateSelection(
                    id,
                    item.selected,
                    item.volume
                )
            }
        }
        if (categoryId == -2) {
            val isEmpty = items.isEmpty()
            // Only the import category shows the empty layout, and only when the list is empty.
            binding.emptyLayout.visibility =
                    if (isEmpty) View.VISIBLE else View.GONE
            binding.recyclerView.visibility =
                    if (isEmpty) View.GONE else View.VISIBLE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    fun removeSelected(id: Int) {
        selectedIds.remove(id)
    }

    fun selectItem(item: VoiceItem) {
        val snActivity = activity as? SynthesizerActivity
        val viewModel = snActivity?.getSoundListViewModel()
        // Looked up by id in currentItems, so the argument may be another instance; ids not in the
        // current list are ignored.
        val currentItem = currentItems?.find { it.id == item.id }
        currentItem?.let {
            it.selected = true
            // Uses the view model's track volume, or the item's own volume when no view model is
            // available.
            val vol = viewModel?.getTrackVolume(it.id) ?: it.volume
            it.volume = vol
            adapter.updateSelection(it.id, true, vol)
        }
    }

    fun deselectItem(item: VoiceItem) {
        val currentItem = currentItems?.find { it.id == item.id }
        currentItem?.let {
            it.selected = false
            // Resets to the same 0.5 default that updateList gives unselected items, and clears
            // the selected id and the downloading flag.
            it.volume = 0.5f
            removeSelected(item.id)
            adapter.setDownloading(item.id, false)
            adapter.updateSelection(item.id, false, 0.5f)
        }
    }

    private fun applyBottomPadding(panelHeight: Int) {
        // E.g. a 200 px panel plus 12 px spacing gives 212 px of bottom padding; the other sides
        // keep their padding.
        val total = panelHeight + resources.getDimensionPixelSize(
            R.dimen.sound_item_spacing
        )
        binding.recyclerView.setPadding(
            binding.recyclerView.paddingLeft,
            binding.recyclerView.paddingTop,
            binding.recyclerView.paddingRight,
            total
        )
    }
}
