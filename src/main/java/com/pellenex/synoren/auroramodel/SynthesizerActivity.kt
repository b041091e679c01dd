/*
 * Runs the sound mixer screen. The view model holds the categories and the selected tracks (at
 * most four). The view pager holds SynthesizerSoundListFragment pages, and every selection change
 * goes through onSoundSelected, so that every list, the search results and the mixer panel agree.
 * The optional "param" extra is used once, after the data arrives: it opens a category page or
 * picks a sound. Saving stores the mix through MixStorage and finishes with the mix as the result.
 */
package com.pellenex.synoren.auroramodel

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.dispatch.MixStorage
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.CommonUtils
import com.google.android.material.tabs.TabLayout
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.adapter.ViewPagerAdapter
import com.pellenex.synoren.auroramodel.viewmodel.SynthesizerSoundListViewModel
import com.pellenex.synoren.auroramodel.viewmodel.SynthesizerViewModelFactory
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivitySynthesizerBinding
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.utils.QuickSceneStorage
import com.pellenex.synoren.widget.adapter.AudioTrackAdapter
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.CategoryResponse
import model.VoiceBookDetail
import model.VoiceBookDetailItem
import unnamed.SoundGridAdapter
import java.io.File

/**
 * The sound mixer: category tabs of sounds, search, up to four sounds playing with a volume each in
 * the blurred mixer panel, custom sound import, quick scenes and saving the mix.
 */
class SynthesizerActivity : BaseVBActivity<ActivitySynthesizerBinding>() {
    /**
     * Set in initView. Any use before that throws.
     */
    lateinit var viewModel: SynthesizerSoundListViewModel
    val searchAdapter = SoundGridAdapter()
    /**
     * The backing list of searchAdapter. It is cleared and handed back to the adapter, never
     * replaced.
     */
    val searchResults = ArrayList<VoiceItem>()
    var categories: MutableList<CategoryResponse> = ArrayList()
    val selectedCategories = ArrayList<CategoryResponse>()
    // The tab styling listener of the current tabs, taken out when the tabs are rebuilt.
    var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Tracks whether the search field is open; isSearchMode below tracks whether search results
     * replace the tabs and pager.
     */
    var isSearchExpanded = false
    var isSearchMode = false
    val animDuration = 250L
    val scenePicker: ScenePicker? = ScenePicker()
    /**
     * OpenDocument returns a Uri, or null when nothing is picked, so the callback is cast to that
     * nullable type.
     */
    @Suppress("UNCHECKED_CAST")
    val audioPickerLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument(), SynthesizerPickerCallback(this) as ActivityResultCallback<Uri?>
    )
    /**
     * Opened on first access, which is the guide check in showDragGuideOnce.
     */
    @JvmField val mmkvLazy: Lazy<MMKV?> = lazy { MMKV.mmkvWithID("synthesizer_guide_pref") }
    /**
     * Three margin_32 units, set in initView from resources.
     */
    var panelHeight = 0
    private val trackAdapter = AudioTrackAdapter()
    private val soundMixer = SoundMixer()
    /** The Aurora tab's shortcut (extra "param"): a category id to open on, or a sound's file name to pick. */
    private var shortcut: String? = null
    /**
     * Read from the player manager on each access, not cached.
     */
    val isPlaying: Boolean get() = WhiteNoisePlayerManager.currentState().isPlaying

    override fun getBindingInflater(): (LayoutInflater) -> ActivitySynthesizerBinding =
        { ActivitySynthesizerBinding.inflate(it) }

    override fun initView() {
        // The factory receives this activity. ViewModelProvider keeps the view model across
        // configuration changes.
        viewModel = ViewModelProvider(this, SynthesizerViewModelFactory(this))[SynthesizerSoundListViewModel::class.java]
        panelHeight = resources.getDimensionPixelSize(R.dimen.margin_32) * 3
        // Search results are laid out in four columns.
        binding.searchResultList.layoutManager = GridLayoutManager(this, 4)
        binding.searchResultList.adapter = searchAdapter
        trackAdapter.adapterClickListener = AudioTrackAdapter.Listener(this)
        binding.mixerPanel.trackList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.mixerPanel.trackList.adapter = trackAdapter
        // Every layout change of the panel reaches the handler, which receives the panel color and
        // the blur target.
        binding.mixerPanel.root.addOnLayoutChangeListener(
            LayoutChangeHandler(this, getColor(R.color.synth_panel), binding.blurTarget)
        )
    }

    override fun initData() {
        // Read before the observers are registered, so the first categories emission can already
        // use the shortcut.
        shortcut = intent.getStringExtra("param")
        viewModel.categories.observe(this, FunctionObserverAdapter(2, SynthesizerMultiAction(this, 0)))
        // A second observer on the same LiveData. It retries opening the shortcut's page on every
        // change until openShortcutCategory clears the shortcut.
        viewModel.categories.observe(this) { openShortcutCategory() }
        viewModel.restoreMix()
        viewModel.loadCategoryListWithCache()
        // Runs last, so the panel shows whatever selectedTracks hold at this point.
        refreshMixer()
    }

    override fun initListener() {
        val titleBar = binding.titleBar
        // SynthesizerClickHandler kinds 0 to 6 are save, search, cancel search, back, collapse,
        // quick scene and import.
        titleBar.searchIcon.setOnClickListener(SynthesizerClickHandler(this, 1))
        titleBar.cancelSearch.setOnClickListener(SynthesizerClickHandler(this, 2))
        titleBar.backButton.setOnClickListener(SynthesizerClickHandler(this, 3))
        binding.mixerPanel.collapse.setOnClickListener(SynthesizerClickHandler(this, 4))
        binding.mixerPanel.quickScene.setOnClickListener(SynthesizerClickHandler(this, 5))
        binding.mixerPanel.importSound.setOnClickListener(SynthesizerClickHandler(this, 6))
        binding.mixerPanel.save.setOnClickListener(SynthesizerClickHandler(this, 0))
        binding.mixerPanel.toggle.setOnClickListener { binding.mixerPanel.mixerView.toggle() }
        titleBar.searchEditText.addTextChangedListener(SearchTextWatcher(this, 0))
        titleBar.searchEditText.onFocusChangeListener = SearchFocusListener(titleBar, this)
        // Posted so the guide is placed after the first layout, when the toggle has a size and
        // position.
        binding.root.post { showDragGuideOnce() }
    }

    fun getSoundListViewModel() = viewModel

    fun getSoundMixer() = soundMixer

    /** Makes [mix] the current mix and hands it back to the screen that asked for a result. */
    fun saveMix(view: View, mix: Mix) {
        MixStorage.saveCurrentMix(mix)
        view.isEnabled = true
        // The mix goes back under the "mix" extra, and is also already stored in MixStorage.
        setResult(RESULT_OK, Intent().putExtra("mix", mix))
        finish()
    }

    /** Stores the selected sounds as the given quick scene. */
    fun applyQuickScene(type: QuickSceneStorage.SceneType) {
        val tracks = viewModel.selectedTracks
        // An empty mix is refused with a toast, and nothing is stored.
        if (tracks.isEmpty()) {
            ToastUtils.showShort("请至少选择一个声音")
            return
        }
        val voices = ArrayList(tracks.map { VoiceBookDetailItem(it.id, it.file, it.title, it.iconUrl) })
        // The ids are joined with commas: tracks 3, 7 and 12 give "3,7,12".
        val detail = VoiceBookDetail(type.displayName, tracks.joinToString(",") { it.id.toString() }, voices)
        // Stored as JSON under the scene's key. With a null mmkv nothing is written, and the toast
        // still shows.
        QuickSceneStorage.mmkv?.encode(type.storageKey, QuickSceneStorage.json.encodeToString(VoiceBookDetail.serializer(), detail))
        ToastUtils.showShort(type.displayName)
    }

    /** Copies the picked audio file into the audio folder and adds it to the custom category. */
    fun importCustomSound(name: String, uri: Uri) {
        lifecycleScope.launch {
            // The name is "custom_" plus the current time in milliseconds, and always ends in .mp3
            // whatever the picked file's type.
            val fileName = "custom_${System.currentTimeMillis()}.mp3"
            withContext(Dispatchers.IO) {
                // The use blocks close both streams even when the copy throws.
                contentResolver.openInputStream(uri)?.use { input ->
                    File(CommonUtils.getAudioDirectory(), fileName).outputStream().use { input.copyTo(it) }
                }
            }
            // Runs after withContext returns, so the copy is complete before the voice is added.
            viewModel.addCustomVoice(name, fileName)
        }
    }

    /** Opens on the page whose sound list has the shortcut's category id, where there is one. */
    private fun openShortcutCategory() {
        // Only a numeric shortcut is a category id. A file name gives null here and is left for
        // pickShortcutSound.
        val id = shortcut?.toIntOrNull() ?: return
        // Returns with the shortcut kept while the pager has no adapter, so a later emission tries
        // again.
        val pages = (binding.viewPager.adapter as? ViewPagerAdapter)?.fragments ?: return
        // Cleared once the pages exist, even when no page matches, so the jump is tried only once.
        shortcut = null
        val page = pages.indexOfFirst { it.arguments?.getInt("categoryId") == id }
        if (page >= 0) binding.viewPager.setCurrentItem(page, false)
    }

    /** Picks the shortcut's sound, as a tap on it does, once [fragment] (the "all" list) holds it. */
    fun pickShortcutSound(fragment: SynthesizerSoundListFragment) {
        // Only a non-numeric shortcut is treated as a sound name.
        val name = shortcut?.takeIf { it.toIntOrNull() == null } ?: return
        // Compares names without the extension: the shortcut "rain" matches both "rain.mp3" and
        // "rain".
        val index = fragment.adapter.items.indexOfFirst { it.file.substringBeforeLast('.') == name }
        // When the sound is not in this list, the shortcut stays for the next list update.
        if (index < 0) return
        shortcut = null
        val item = fragment.adapter.items[index]
        // Goes through the tap handler, so the four-track limit and the download rules apply. A
        // sound already selected is left as it is.
        if (!item.isSelected) SoundItemClickHandler(viewModel, fragment).invoke(item, index)
    }

    fun collapseSearch() {
        val titleBar = binding.titleBar
        isSearchExpanded = false
        titleBar.searchEditText.setText("")
        titleBar.searchEditText.clearFocus()
        titleBar.searchEditText.visibility = View.GONE
        titleBar.cancelSearch.visibility = View.GONE
        SearchBarAction(titleBar, 0).invoke()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(titleBar.searchEditText.windowToken, 0)
    }

    fun exitSearchMode() {
        isSearchMode = false
        binding.tabLayout.visibility = View.VISIBLE
        binding.viewPager.visibility = View.VISIBLE
        binding.searchResultList.visibility = View.GONE
        // Cleared in place, and the adapter is given the same list, now empty.
        searchResults.clear()
        searchAdapter.setItems(searchResults)
    }

    /** Marks the search results that are in the mix. */
    fun updateSearchViews() {
        binding.titleBar.cancelSearch.visibility = View.VISIBLE
        // Tracks are matched by id, not by object; the set makes each lookup constant time.
        val ids = viewModel.selectedTracks.map { it.id }.toSet()
        searchResults.forEach { it.isSelected = it.id in ids }
    }

    fun refreshSelectedSounds() {
        refreshMixer()
        val ids = viewModel.selectedTracks.map { it.id }.toSet()
        // Every list fragment receives the same id set through SynthesizerMultiAction kind 4.
        soundListFragments().forEach { SynthesizerMultiAction(ids, 4).invoke(it) }
    }

    /** A sound of [fragment] was (de)selected: the other lists, the search and the panel follow. */
    fun onSoundSelected(fragment: SynthesizerSoundListFragment, track: VoiceItem, selected: Boolean) {
        // Every list, including the one that reported the change, gets the change through
        // FragmentSelectionUpdater.
        soundListFragments().forEach { FragmentSelectionUpdater(fragment, track, selected).invoke(it) }
        // The search flags are recomputed from selectedTracks before the search adapter redraws.
        updateSearchViews()
        searchAdapter.setItems(searchResults)
        refreshMixer()
    }

    fun updateSoundList(fragment: SynthesizerSoundListFragment, track: VoiceItem, selected: Boolean) {
        fragment.selectItem(track)
        // Spreads the change as a selection.
        onSoundSelected(fragment, track, true)
    }

    fun setTrackPlaying(track: VoiceItem, playing: Boolean) {
        if (playing) viewModel.playVoice(track)
    }

    /** A track's slider moved: the track plays on at the new volume and the mix is stored. */
    fun setTrackVolume(track: VoiceItem, volume: Float) {
        // Finds the mix's own item by id, so the volume is set on it. A track not in the mix
        // changes nothing.
        val selected = viewModel.selectedTracks.firstOrNull { it.id == track.id } ?: return
        selected.volume = volume
        // The track is played again to apply the new volume, and then the mix is saved.
        viewModel.playVoice(selected)
        viewModel.saveMix()
    }

    fun refreshMixer() {
        trackAdapter.setTracks(viewModel.selectedTracks)
        // The toggle label ends with the count over the limit: two tracks append "(2/4)".
        binding.mixerPanel.toggle.text = "${getString(R.string.synth_mixer)} (${viewModel.selectedTracks.size}/4)"
    }

    fun setDropHighlight(highlight: Boolean) {
        // Color 0 is fully transparent, which clears the highlight.
        binding.dropArea.setBackgroundColor(if (highlight) getColor(R.color.synth_drop_highlight) else 0)
    }

    fun setDragging(dragging: Boolean) {
        binding.dropArea.alpha = if (dragging) 1f else 0.6f
    }

    private fun soundListFragments(): List<SynthesizerSoundListFragment> {
        // The LinkedHashSet drops a fragment reached twice and keeps the order in which fragments
        // were found.
        val fragments = LinkedHashSet<SynthesizerSoundListFragment>()
        // The visited set stops a fragment manager from being walked twice.
        collectSoundListFragments(HashSet<FragmentManager>(), fragments, supportFragmentManager)
        return fragments.toList()
    }

    /** The mixer's drag guide, shown once (key_mixer_drag_guide_shown). */
    private fun showDragGuideOnce() {
        // Skipped when the stored flag is true or the activity is finishing. A null MMKV counts as
        // not shown.
        if (mmkvLazy.value?.decodeBool("key_mixer_drag_guide_shown", false) == true || isFinishing) return
        val root = binding.root as ViewGroup
        // Inflated with root as parent so it gets root's layout params, then attached by addView.
        val guide = layoutInflater.inflate(R.layout.view_guide_norecycle_intro, root, false)
        root.addView(guide)
        val callback = object : popup.ActionCallback {
            // Dismissing removes the guide overlay from root.
            override fun dismiss() = root.removeView(guide)
        }
        guide.findViewById<View>(R.id.dragGuideTry).setOnClickListener(DragGuideClickListener(this, callback, 0))
        guide.findViewById<View>(R.id.dragGuideOk).setOnClickListener(DragGuideClickListener(this, callback, 1))
        // Places the guide against the mixer toggle.
        PopupPositioner(binding.mixerPanel.toggle, root, this, guide, 0).invoke()
    }

    /** Adds a dropped sound to the mix (at most four). */
    inner class SoundMixer {
        fun addVoice(item: VoiceItem) {
            // A sound already in the mix is ignored, with no toast.
            if (viewModel.selectedTracks.any { it.id == item.id }) return
            if (viewModel.selectedTracks.size >= 4) {
                ToastUtils.showShort("最多添加四个声音")
                return
            }
            viewModel.addTrack(item)
            // Unlike a tap, this updates only the view model and the item, not the lists or the
            // panel.
            item.isSelected = true
            viewModel.playVoice(item)
        }
    }

    /** The quick-scene picker: stores the mix as scene 1-4. */
    inner class ScenePicker {
        fun show(anchor: View) {
            // The names follow the declaration order of SceneType.
            val names = QuickSceneStorage.SceneType.values().map { it.displayName }.toTypedArray()
            // which starts at 0, so selectScene receives 1 up to the number of scene types.
            AlertDialog.Builder(this@SynthesizerActivity).setTitle(R.string.synth_quick_scene)
                .setItems(names) { _, which -> SynthesizerPickerCallback(this@SynthesizerActivity).selectScene(which + 1) }
                .show()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        @JvmField var initialIndex = 0

        /** Collects every SynthesizerSoundListFragment under [fm] and its child managers. */
        @JvmStatic
        fun collectSoundListFragments(visited: HashSet<*>, fragments: MutableSet<SynthesizerSoundListFragment>, fm: FragmentManager) {
            // add returns false for a manager that was already visited, which ends that branch.
            @Suppress("UNCHECKED_CAST")
            if (!(visited as HashSet<Any>).add(fm)) return
            for (fragment in fm.fragments) {
                if (fragment is SynthesizerSoundListFragment) fragments.add(fragment)
                // Child managers are searched depth-first, and only for fragments that are added.
                if (fragment.isAdded) collectSoundListFragments(visited, fragments, fragment.childFragmentManager)
            }
        }

        @JvmStatic
        fun setTabSelected(activity: SynthesizerActivity, tab: TabLayout.Tab, selected: Boolean) {
            // Only the tab's alpha changes: 1 when selected, 0.6 otherwise.
            tab.view.alpha = if (selected) 1f else 0.6f
        }
    }
}
