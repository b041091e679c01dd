/*
 * Keeps the sound picker's state: per-category voice lists, a merged search list, an id-keyed
 * search index, the tracks picked for the current mix and per-voice download status. Public entry
 * points launch coroutines in viewModelScope and hand work to suspend helpers. loadCategoryData
 * shows cached voices first, then fetches from the network once per category, stores the result in
 * the cache and indexes it. Each updateCategoryData call rebuilds searchResults from every
 * category list except -1. selectedTracks is written to MixStorage by saveMix after each add or
 * remove, and restoreMix rebuilds it from storage only while the player is playing.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.util.dispatch.MixStorage
import com.blankj.utilcode.util.LogUtils
import com.pellenex.synoren.auroramodel.SynthesizerMultiAction
import com.pellenex.synoren.base.BaseViewModel
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import model.CategoryResponse

class SynthesizerSoundListViewModel(
    internal val repository: AudioRepository
) : BaseViewModel() {
    internal val mutableCategories = MutableLiveData<List<CategoryResponse?>?>()
    val categories: LiveData<List<CategoryResponse?>?> = mutableCategories
    /**
     * One LiveData per category id, and null is a valid key. Insertion order decides which item
     * wins when two categories share an id, because the merge keeps the first occurrence.
     */
    internal val categoryLists: MutableMap<Int?, MutableLiveData<List<VoiceItem>?>?> =
        LinkedHashMap<Int?, MutableLiveData<List<VoiceItem>?>?>()
    internal val errorMessage = MutableLiveData<String?>()
    /**
     * Each emission of the repository flow replaces the whole map; entries are never merged with
     * the previous value.
     */
    val mutableDownloadStates: MutableLiveData<Map<Int, DownloadStatus?>> =
        MutableLiveData<Map<Int, DownloadStatus?>>(emptyMap<Int, DownloadStatus?>())
    val downloadStates: LiveData<Map<Int, DownloadStatus?>> = mutableDownloadStates

    /**
     * Holds at most one item per id, because addTrack ignores duplicates; restoreMix refills it
     * with no more than four tracks.
     */
    internal val selectedTracks = ArrayList<VoiceItem>()
    /**
     * Set once a restore succeeds, and reset whenever restoreMix finds the player stopped.
     */
    private var mixLoaded = false

    // 添加缓存机制，避免重复获取已有数据
    private val loadedCategoryIds = mutableSetOf<Int>()
    /**
     * Both sets are keyed by categoryId ?: 0, so a null category and category 0 share one entry.
     */
    private val loadingCategoryIds = mutableSetOf<Int>()

    // 搜索索引，用于快速搜索
    internal val searchIndex = mutableMapOf<Int, VoiceItem>()
    internal val searchResults = MutableLiveData<List<VoiceItem>?>()

    private var downloadJob: Job? = null

    init {
        // 监听下载状态变化并同步到 UI
        viewModelScope.launch {
            repository.downloadStatusFlow.collectLatest { statusMap ->
                postDownloadStates(statusMap)
            }
        }
    }

    fun loadCategoryListWithCache() {
        viewModelScope.launch {
            getCategoryListWithCacheAsync()
        }
    }

    fun startDownloadAudio(
        voiceItem: VoiceItem,
        onProgress: (Any?) -> Any?,
        onSuccess: (Any?) -> Any?,
        onFailure: (Any?) -> Any?,
    ) {
        // Starting a download cancels any download still running from an earlier call, so only the
        // newest request keeps going.
        downloadJob?.cancel()
        downloadJob = viewModelScope.launch {
            startDownloadAudioAsync(
                voiceItem = voiceItem,
                onProgress = onProgress,
                onSuccess = onSuccess,
                onFailure = onFailure
            )
        }
    }

    // 获取所有音频列表
    fun loadAllAudioList() {
        viewModelScope.launch {
            getAllAudioListAsync()
        }
    }

    // 加载分类音频列表
    fun loadAudioList(categoryId: Int?) {
        viewModelScope.launch {
            getAudioListAsync(categoryId)
        }
    }



    fun addCustomVoice(title: String, audioUrl: String) {
        viewModelScope.launch {
            addCustomVoiceAsync(title, audioUrl)
        }
    }

    // 获取指定分类的音频列表
    internal suspend fun loadCategoryData(categoryId: Int?, showLoading: Boolean) {
        // 记录开始获取数据
        LogUtils.d("ViewModel: 开始获取分类 $categoryId 的音频列表")

        // 先检查本地缓存，立即显示给用户
        val cachedData = repository.getCachedVoices(categoryId)
        // Cached data goes to the UI first. If a cache exists, the network result is cached and
        // indexed but not shown until a later load reads it back from the cache.
        if (cachedData.isNotEmpty()) {
            // 立即更新 UI 显示缓存数据
            updateCategoryData(categoryId, cachedData)
            LogUtils.d("ViewModel: 从缓存加载分类 $categoryId，共 ${cachedData.size} 条")
        }

        // 分类 -2 只使用缓存数据，不请求网络
        if (categoryId == -2) {
            if (cachedData.isEmpty()) {
                updateCategoryData(categoryId, emptyList())
                return
            }
            // 确保搜索数据被索引
            updateSearchDataForCategory(categoryId, cachedData)
            return
        }

        // 使用分类 ID 作为唯一标识符
        val effectiveCategoryId = categoryId ?: 0

        // 如果分类已经加载过或正在加载中，跳过重复请求
        if ((effectiveCategoryId in loadedCategoryIds || effectiveCategoryId in loadingCategoryIds)) {
            LogUtils.d("ViewModel: 分类 $categoryId 网络数据已获取过或正在获取，跳过重复请求")
            return
        }
        // 标记为正在加载
        loadingCategoryIds.add(effectiveCategoryId)

        var success = false

        // Errors are reported only when the caller asked for loading feedback and nothing was
        // cached, so refreshes over cached data fail silently.
        try {
            // 从网络获取最新数据
            val networkData = repository.fetchVoicesFromNetwork(categoryId)
            if (networkData != null) {
                // 保存网络数据到缓存
                repository.cacheVoices(categoryId, networkData)
                LogUtils.d("ViewModel: 网络更新分类 $categoryId，共 ${networkData.size} 条")

                // 如果缓存为空，更新 UI 显示网络数据
                if (cachedData.isEmpty()) {
                    updateCategoryData(categoryId, networkData)
                }

                // 无论缓存是否为空，都更新搜索索引
                updateSearchDataForCategory(categoryId, networkData)
                success = true
            } else {
                // 网络数据为空，显示错误信息
                if (showLoading && cachedData.isEmpty()) {
                    errorMessage.value = "获取声音列表失败"
                }
            }
        } catch (e: Exception) {
            LogUtils.e("网络获取声音列表失败: ${e.message}")
            // 网络获取失败，显示错误信息
            if (showLoading && cachedData.isEmpty()) {
                errorMessage.value = "获取声音列表失败"
            }
        } finally {
            // 移除正在加载标记
            loadingCategoryIds.remove(effectiveCategoryId)
            // 如果成功获取了数据，标记为已加载
            if (success) {
                loadedCategoryIds.add(effectiveCategoryId)
            }
        }
    }

    fun removeCustomVoice(item: VoiceItem) {
        viewModelScope.launch {
            removeCustomVoiceAsync(item)
        }
    }

    // 更新搜索数据
    internal fun updateSearchDataForCategory(categoryId: Int?, newData: List<VoiceItem>) {
        LogUtils.d("updateSearchDataForCategory: 更新分类 $categoryId，新数据 ${newData.size} 条")

        // 直接更新搜索索引
        newData.forEach { item: VoiceItem ->
            searchIndex[item.id] = item
        }

        LogUtils.d("搜索数据更新完成，当前共 ${searchIndex.size} 条音频数据")
    }

    private fun postDownloadStates(newEntries: Map<Int, DownloadStatus?>) {
        mutableDownloadStates.postValue(newEntries)
    }

    /**
     * The LiveData for a category is created on first use. It is set with setValue, so callers
     * must be on the main thread.
     */
    internal fun updateCategoryData(categoryId: Int?, newData: List<VoiceItem>?) {
        if (!categoryLists.containsKey(categoryId)) {
            categoryLists.put(categoryId, MutableLiveData<List<VoiceItem>?>())
        }
        categoryLists.get(categoryId)?.setValue(newData)

        LogUtils.d("ViewModel: 更新分类 $categoryId 数据，共 ${newData?.size ?: 0} 条")

        // 分类 -1 不参与搜索结果
        if (categoryId != -1) {
            updateSearchResults()
        }
    }



    /**
     * Compares position by position on id, title, file and iconUrl only. Lists that differ only in
     * volume or selection count as equal, so such changes do not republish searchResults.
     */
    internal fun isSameVoiceList(first: List<VoiceItem>, second: List<VoiceItem>): Boolean {
        if (first.size != second.size) return false
        return (0..<first.size).all { i ->
            val firstItem: VoiceItem = first[i]
            val secondItem: VoiceItem = second[i]
            firstItem.id == secondItem.id &&
                    firstItem.title == secondItem.title &&
                    firstItem.file == secondItem.file &&
                    firstItem.iconUrl == secondItem.iconUrl
        }
    }

    fun playVoice(voiceItem: VoiceItem) {
        // Volume is capped at 1.0 but has no lower bound, and the capped value is written back
        // into the caller's item.
        val safeVolume = voiceItem.volume.coerceAtMost(1.0f)
        voiceItem.volume = safeVolume

        LogUtils.d("playVoiceAsync", "播放请求: id=${voiceItem.id}, title=${voiceItem.title}")
        viewModelScope.launch(Dispatchers.Default) {
            playVoiceAsync(voiceItem, safeVolume)
        }
    }

    // 更新搜索结果
    fun updateSearchResults() {
        // 从所有分类中获取数据，排除分类 -1
        val allCategories = LinkedHashMap<Int?, MutableLiveData<List<VoiceItem>?>?>()
        for (entry in categoryLists.entries) {
            // 跳过分类 -1 的结果
            if (entry.key == null || entry.key != -1) {
                allCategories.put(entry.key, entry.value)
            }
        }

        val allData = allCategories.values
            .mapNotNull { it?.value }
            .flatten()

        // When every list is empty or unset, the previous searchResults stay in place and are not
        // cleared.
        if (allData.isEmpty()) return

        // Example: category 1 holds id 5 titled A and category 3 later adds id 5 titled B; since
        // category 1 was inserted first, A is kept.
        val rawResults = allData.distinctById()

        val oldResults = searchResults.value ?: emptyList()
        if (!isSameVoiceList(rawResults, oldResults)) {
            searchResults.setValue(rawResults)
        }
    }

    /**
     * Keeps the first item for each id, sorts with VoiceItemComparator, then returns new instances
     * made by copy, so searchResults does not share objects with the category lists.
     */
    private fun List<VoiceItem>.distinctById(): ArrayList<VoiceItem> {
        val seenIds = hashSetOf<Int>()

        val uniqueList = ArrayList<VoiceItem>()

        for (item in this) {
            // HashSet的add方法：如果ID不存在，加入并返回true；如果已存在，返回false
            if (seenIds.add(item.id)) {
                uniqueList.add(item)
            }
        }

        val sorted = uniqueList.sortedWith(VoiceItemComparator())

        val result = ArrayList<VoiceItem>()
        for (i in sorted.indices) {
            val item = sorted[i]
            // 创建副本避免修改原始对象
            val updatedItem = item.copy()
            result.add(updatedItem)
        }

        return result
    }

    fun addTrack(track: VoiceItem) {
        // A track whose id is already selected is ignored, and the mix is not saved again.
        if (selectedTracks.any { it.id == track.id }) return
        track.selected = true
        selectedTracks.add(track)
        saveMix()
    }

    /**
     * 获取指定音轨的音量，如果未选中则返回默认值
     */
    fun getTrackVolume(voiceItemId: Int): Float {
        // A track that is not selected reports 0.5.
        return selectedTracks.firstOrNull { it.id == voiceItemId }?.volume ?: 0.5f
    }

    /**
     * Matching is by id, so the passed instance and the stored one may differ. removeTrackAsync is
     * launched with the id even when nothing matched, and both instances are marked unselected.
     */
    fun removeTrack(track: VoiceItem) {
        val index = selectedTracks.indexOfFirst { it.id == track.id }
        if (index >= 0) {
            val removed = selectedTracks.removeAt(index)
            removed.selected = false
            viewModelScope.launch(Dispatchers.Default) {
                removeTrackAsync(removed.id)
            }
        } else {
            viewModelScope.launch(Dispatchers.Default) {
                removeTrackAsync(track.id)
            }
        }

        track.selected = false
        saveMix()
    }

    // 恢复混音状态，带防护
    fun restoreMix() {
        // 混音未在播放时，重置未加载的状态
        if (!WhiteNoisePlayerManager.isPlaying) {
            mixLoaded = false
            return
        }

        // 已加载过，不重复恢复
        if (mixLoaded) return

        // The persisted mix is preferred; the in-memory currentMix is the fallback.
        val savedMix = MixStorage.loadCurrentMix() ?: MixStorage.currentMix
        val tracks = savedMix?.voiceList ?: emptyList()
        if (tracks.isEmpty()) return

        selectedTracks.clear()
        // Only the first four saved tracks are restored, each copied with isSelected set to true.
        tracks.take(4).forEach { track ->
            selectedTracks.add(track.copy(isSelected = true))
        }
        mixLoaded = true
    }

    fun saveMix() {
        // An empty selection clears both the in-memory mix and the stored key.
        if (selectedTracks.isEmpty()) {
            MixStorage.currentMix = null
            MixStorage.storage.remove("key_current_mix")
            return
        }

        // The name keeps any non-blank existing name, otherwise uses the title of a lone track,
        // otherwise the generic label. Example: two tracks and no existing name give "混合声音".
        val existingName = MixStorage.currentMix?.name?.takeIf { it.isNotBlank() }
        val finalName = existingName ?: run {
            val single = selectedTracks.size == 1
            val onlyTitle = selectedTracks.firstOrNull()?.title?.takeIf { it.isNotBlank() }
            if (single && onlyTitle != null) onlyTitle else "混合声音"
        }

        val newMix = Mix(
            name = finalName,
            voiceList = ArrayList(selectedTracks.map { it.copy(isSelected = true) })
        )

        MixStorage.saveCurrentMix(newMix)
    }

    // 搜索音频项目，给 UI 层提供结果
    fun searchAudioItems(keyword: String?, onResults: SynthesizerMultiAction?) {
        viewModelScope.launch {
            // A null keyword is searched as an empty string, and a null callback simply gets no
            // results.
            searchAudioItemsAsync(keyword.orEmpty()) { onResults?.invoke(it) }
        }
    }

    private suspend fun startDownloadAudioAsync(voiceItem: VoiceItem, onProgress: (Any?) -> Any?, onSuccess: (Any?) -> Any?, onFailure: (Any?) -> Any?) =
        StartDownloadAudioTask(voiceItem, this, onProgress, onSuccess, onFailure).invokeSuspend()

    // Download bookkeeping of observeDownloadStates: voices being downloaded and their progress.
    internal val _downloadingVoiceIds = MutableLiveData<Set<Int>>(emptySet())
    internal val _downloadProgress = MutableLiveData<Map<Int, Int>>(emptyMap())
    internal fun updateDownloadProgress(id: Int, progress: Int) { _downloadProgress.value = _downloadProgress.value.orEmpty() + (id to progress) }
    internal fun cleanupDownloadProgress(id: Int) { _downloadProgress.value = _downloadProgress.value.orEmpty() - id }
    internal fun removeDownloadingState(id: Int) { _downloadingVoiceIds.value = _downloadingVoiceIds.value.orEmpty() - id }
    internal fun dismissDownloadingDialog() = hideLoading()
    /**
     * Re-indexes one item under its own category, overwriting the searchIndex entry for its id.
     */
    internal fun refreshDownloadedItem(item: VoiceItem) = updateSearchDataForCategory(item.categoryId, listOf(item))
    internal fun getApplication(): android.content.Context = WhiteNoisePlayerManager.appContext
}
