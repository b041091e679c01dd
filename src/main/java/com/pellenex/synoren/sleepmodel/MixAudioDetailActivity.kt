/*
 * Shows the detail screen for one audio mix, identified by the id passed in the intent, and lets
 * the user play it or save it as a quick scene. The id read in initView drives both the detail
 * load in initListener and the download-progress subscription set up in initData. A play tap
 * starts playMixDetail on an IO coroutine scope, which downloads missing voice files one by one,
 * builds a mix, starts it on the main thread and stores it as the current mix. The fields
 * mixDetail, isPlayPending, observedSceneId and progressObserver hold the state these steps share.
 * All view updates from background work go through runOnUiThread behind an activity-alive check.
 */
package com.pellenex.synoren.sleepmodel

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.LogUtils
import com.drake.net.Get
import com.drake.net.Post
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import com.drake.net.utils.scopeNet
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.gyf.immersionbar.ImmersionBar
import com.pellenex.synoren.R
import com.pellenex.synoren.sleepmodel.search.TagAdapter
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityMixAudioDetailBinding
import com.pellenex.synoren.model.AudioUrlResponse
import model.VoiceBookDetail
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.playcore.PlaybackState
import com.pellenex.synoren.sleepmodel.adapter.VoiceDetailAdapter
import com.pellenex.synoren.sleepmodel.viewmodel.SleepFragmentViewModel
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType
import app.util.dispatch.MixStorage
import com.bumptech.glide.CommonUtils
import com.pellenex.synoren.utils.QuickSceneStorage
import common.QuickScenePopup
import common.VoiceDownloadProgress
import eightbitlab.com.blurview.BlurTarget
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import network.RequestCallback
import blur.BlurHelper
import java.io.File
import kotlin.coroutines.resume
import kotlin.math.roundToInt

class MixAudioDetailActivity : BaseVBActivity<ActivityMixAudioDetailBinding>() {

    /**
     * Created in initListener; reading it earlier throws because it is lateinit.
     */
    private lateinit var viewModel: SleepFragmentViewModel
    /**
     * Assigned in initData; accessing either adapter before that throws.
     */
    lateinit var tagAdapter: TagAdapter
    lateinit var voiceAdapter: VoiceDetailAdapter
    /**
     * Raw id from the intent; empty when the extra is missing, which makes resolveSceneId and the
     * id parsing in initView fall back to -1.
     */
    var audioGroupId: String = ""
    /**
     * Kept so onDestroy can dismiss the popup and drop the reference.
     */
    var scenePopup: QuickScenePopup? = null
    var mixDetail: VoiceBookDetail? = null
    /**
     * True from the play tap until the play coroutine's finally block; it also acts as the
     * shouldShowProgress flag for ensureVoicesReady.
     */
    var isPlayPending = false
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; onDestroy cancels the whole
     * scope, which stops any running play flow.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    var playJob: Job? = null

    /**
     * Evaluated once, at first access, so only the observedSceneId seen at that moment counts. For
     * id 3 it looks up a color resource named theme_3; getIdentifier returns 0 when none exists,
     * so that case and any id of 0 or less fall back to theme_1.
     */
    val themeColor: Int by lazy {
        val id = observedSceneId
        // 取不到 sceneId 时兜底 theme_1
        val colorRes = if (id > 0) {
            resources.getIdentifier("theme_$id", "color", packageName).takeIf { it != 0 }
        } else null
        ContextCompat.getColor(this, colorRes ?: R.color.theme_1)
    }

    private var observedSceneId = -1
    /**
     * Non-null only while subscribed to VoiceDownloadProgress; together with observedSceneId it
     * tells unobserveAudioGroup what to remove.
     */
    private var progressObserver: ((Int?) -> Unit)? = null
    /**
     * Registered in onStart and removed in onStop, so it receives player events only while the
     * screen is visible.
     */
    private val playbackCallback = PlaybackListener(this)

    val isActivityAlive: Boolean get() = activityAlive()

    /**
     * Public entry point that lets outside code request a label refresh; renderPlayState itself
     * does the alive check and the thread switch.
     */
    fun updatePlaybackState(state: PlaybackState) = renderPlayState(state)

    override fun getBindingInflater(): (LayoutInflater) -> ActivityMixAudioDetailBinding =
        ActivityMixAudioDetailBinding::inflate

    override fun isInsetsEnabled(): Boolean  = false

    override fun initView() {
        audioGroupId = intent.getStringExtra(KEY_AUDIO_GROUP_ID) ?: ""
        // A non-numeric id gives -1, which makes observeAudioGroup a no-op and themeColor use
        // theme_1.
        observedSceneId = audioGroupId.toIntOrNull() ?: -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()

        // The popup's scene choice is routed into saveSceneConfig; blur settings are set before
        // the first show.
        val popup = QuickScenePopup(this)
        scenePopup = popup
        popup.onSceneSelected = { type -> saveSceneConfig(type) }
        val target = findViewById<BlurTarget>(R.id.blurTarget)
        val overlayColor = ContextCompat.getColor(this, R.color.theme_1)
        popup.blurTarget = target
        popup.overlayColor = overlayColor
        popup.blurRadius = 28f
        popup.blurEnabled = true

        binding.btnSceneSetting.setOnClickListener { scenePopup?.show() }
    }

    override fun initListener() {
        viewModel = ViewModelProvider(this)[SleepFragmentViewModel::class.java]
        // Each new detail value is handed to a fresh MixAudioDataObserver.
        viewModel.audioGroupDetailLive.observe(this) { detail ->
            MixAudioDataObserver(this, 0).invoke(detail)
        }

        // 加载场景详情
        viewModel.loadAudioGroupDetail(audioGroupId)
    }

    override fun initData() {
        // 标签（Flexbox）
        binding.rvTags.layoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            // NOWRAP keeps all tags on one row instead of wrapping to new lines.
            flexWrap = FlexWrap.NOWRAP
            justifyContent = JustifyContent.FLEX_START
        }
        tagAdapter = TagAdapter()
        binding.rvTags.adapter = tagAdapter

        // 声音列表（横向）
        voiceAdapter = VoiceDetailAdapter()
        binding.rvVoices.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        binding.rvVoices.adapter = voiceAdapter

        // 背景模糊
        val bgColor = ContextCompat.getColor(this, R.color.theme_1)
        BlurHelper.applyBlur(
            this,
            binding.blurMixDetailCard,
            28f,
            bgColor,
            findViewById<BlurTarget>(R.id.blurTarget),
            true
        )

        // 开始播放
        binding.btnPlayContainer.setOnClickListener { onPlayButtonClicked() }

        // 返回
        binding.soundDetailToolbar.setNavigationOnClickListener { finish() }

        // 禁用下拉刷新与上拉加载，保留纯滚动与越界拖动
        binding.smartRefreshLayout.apply {
            // Pure scroll mode with refresh and load-more disabled leaves only the elastic
            // overscroll drag.
            setEnableRefresh(false)
            setEnablePureScrollMode(true)
            setEnableLoadMore(false)
            setEnableAutoLoadMore(true)
            setEnableOverScrollDrag(true)
        }

        // 根据 AppBar 实际高度设置滚动区域的顶部偏移
        binding.soundDetailAppbar.doOnLayout { appbar ->
            val minOffset = resources.getDimensionPixelSize(R.dimen.sleep_action_offset_min)
            val extra = resources.getDimensionPixelSize(R.dimen.sleep_action_offset_extra)
            // For example, with an app bar 200 px high and an extra of 16 px, the margin is 216 px
            // unless the minimum dimension is larger.
            val offsetPx = maxOf(minOffset, appbar.height + extra)
            binding.mixDetailScroll.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = offsetPx
            }
        }

        // Reading themeColor here fixes its value, so it must come after initView has set
        // observedSceneId.
        applyThemeColor(themeColor)
        // Sets the initial button label from the player's state before any listener event arrives.
        renderPlayState(WhiteNoisePlayerManager.currentState())
        // On the first call progressObserver is still null, so the early-return guard does not
        // fire and the subscription is made.
        observeAudioGroup(observedSceneId)

        // Pads the play bar above the navigation bar; the insets are returned unconsumed so other
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.btnPlayContainer) { view, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.updatePadding(bottom = navigationBars.bottom)
            insets
        }
    }

    override fun onDestroy() {
        scenePopup?.dismiss()
        scenePopup = null
        unobserveAudioGroup()
        // Cancels the scope before super.onDestroy, so coroutines stop before the views go away.
        scope.cancel()

        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        WhiteNoisePlayerManager.addListener(playbackCallback)
    }

    override fun onStop() {
        super.onStop()
        WhiteNoisePlayerManager.removeListener(playbackCallback)
    }

    fun applyThemeColor(color: Int) {
        binding.viewHeaderBg.setBackgroundColor(color)

        // Runs from transparent at the top to the theme color at the bottom, fading the header
        // into the solid background above it.
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.TRANSPARENT, color)
        )
        binding.viewHeaderGradient.background = gradient
    }

    /**
     * 订阅指定场景的下载进度
     */
    fun observeAudioGroup(sceneId: Int) {
        if (sceneId <= 0) return
        // Subscribing again to the same id is skipped; a different id first drops the old
        // observer.
        if (observedSceneId == sceneId && progressObserver != null) return
        unobserveAudioGroup()
        observedSceneId = sceneId
        // A null progress hides the loading state; any number is shown as a percentage on the play
        // button.
        val observer: (Int?) -> Unit = { progress ->
            if (progress != null) updateDownloadLoading(progress) else hideDownloadLoading()
        }
        progressObserver = observer
        VoiceDownloadProgress.addObserver(sceneId, observer)
    }

    private fun unobserveAudioGroup() {
        // Nothing to remove when no observer is registered; in that case observedSceneId is left
        // unchanged.
        val observer = progressObserver ?: return
        val sceneId = observedSceneId
        if (sceneId > 0) {
            VoiceDownloadProgress.removeObserver(sceneId, observer)
        }
        progressObserver = null
        observedSceneId = -1
    }

    fun resolveSceneId(detail: VoiceBookDetail): Int {
        // 优先从详情里拿 sceneId，其次从启动参数，最后给默认
        val id = detail.sceneId
        // For example, a detail sceneId of 0 with audioGroupId "12" yields 12, and "abc" yields
        // -1. A parsed value of 0 or less is returned as it is, and callers treat any value of 0
        // or less as having no scene.
        if (id > 0) return id
        if (!audioGroupId.isBlank()) {
            audioGroupId.toIntOrNull()?.let { return it }
        }
        return -1
    }

    fun saveSceneConfig(type: SceneType) {
        // Requires loaded detail with at least one voice; otherwise only a toast is shown.
        val mixDetail = mixDetail ?: run {
            com.blankj.utilcode.util.ToastUtils.showShort("暂无混音数据，无法配置")
            return
        }
        if (mixDetail.voices.isEmpty()) {
            com.blankj.utilcode.util.ToastUtils.showShort("该混音缺少声音资源，无法配置")
            return
        }
        val storageKey = type.storageKey
        val json = QuickSceneStorage.json
        // The whole detail is serialized to JSON and stored under the scene type's key. When mmkv
        // is null, nothing is written.
        val encoded = json.encodeToString(mixDetail)
        QuickSceneStorage.mmkv?.encode(storageKey, encoded)
        com.blankj.utilcode.util.ToastUtils.showShort("${type.displayName}场景已配置")
    }


    private fun initImmersionBar() {
        // The toolbar is treated as the title bar for status-bar offset; dark font is off, so the
        // status-bar icons are light.
        ImmersionBar.with(this)
            .titleBar(binding.soundDetailToolbar)
            .statusBarDarkFont(false)
            .init()
    }

    companion object {
        const val KEY_AUDIO_GROUP_ID = "audioGroupId"
        const val initialValue = 0
    }

    private fun renderPlayState(state: PlaybackState) {
        // Player callbacks and coroutine code may call this off the main thread, so the view
        // update is posted to the UI thread.
        if (!activityAlive()) return
        runOnUiThread {
            // 底部播放按钮文案
            val isPlayingNow = state.isPlaying && hasSameVoices(mixDetail)
            binding.btnPlay.text = getString(if (isPlayingNow) R.string.pause_play_audio else R.string.play_audio)
        }
    }

    private fun onPlayButtonClicked() {
        // Taps are ignored until detail data is present.
        val detail = mixDetail ?: return

        // 防抖：避免 ensureVoicesReady 重入
        if (isPlayPending) return
        // The button stays disabled until playMixDetail's finally block clears the flag and
        // re-enables it.
        isPlayPending = true
        binding.btnPlay.isEnabled = false

        val sceneId = resolveSceneId(detail)
        val mixName = getString(R.string.play_mix_name)
        playMixDetail(detail, sceneId, mixName)
    }

    /**
     * 准备好声音资源后播放混音
     */
    fun playMixDetail(detail: VoiceBookDetail, sceneId: Int, mixName: String) {
        playJob = scope.launch {
            try {
                // Passing { isPlayPending } lets the download loop read the flag live; it stays
                // true for this whole flow.
                val ok = ensureVoicesReady(detail, sceneId) { isPlayPending }
                if (!ok) {
                    showMessage("声音资源加载失败，请稍后重试")
                    return@launch
                }
                // 按场景保存混音配置
                if (sceneId > 0) {
                    // Saved before the mix is built, so the scene detail is stored even when toMix
                    // later returns null.
                    QuickSceneStorage.saveSceneDetail(sceneId, detail)
                }
                val mix = QuickSceneStorage.toMix(detail, mixName)
                if (mix == null) {
                    showMessage("该混音缺少有效的声音资源")
                    return@launch
                }
                // Starting playback is switched to the main thread, while file work stays on IO.
                val started = withContext(Dispatchers.Main) {
                    WhiteNoisePlayerManager.playMix(mix, true)
                }
                if (started) {
                    MixStorage.saveCurrentMix(mix)
                } else {
                    showMessage("播放失败，请稍后重试")
                }
            } catch (ce: CancellationException) {
                LogUtils.i("播放混音流程已取消: ${ce.message}")
            } catch (ex: Exception) {
                LogUtils.e("播放混音失败: ${ex.message}")
                showMessage("播放失败，请稍后重试")
            } finally {
                withContext(Dispatchers.Main) {
                    // Restored on the main thread because the flag and the button are also touched
                    // by the click handler.
                    isPlayPending = false
                    if (activityAlive()) {
                        binding.btnPlay.isEnabled = true
                        renderPlayState(WhiteNoisePlayerManager.currentState())
                    }
                }
                playJob = null
            }
        }
    }

    /**
     * 确保混音的全部声音文件已下载到本地，缺失的先获取地址再下载
     */
    private suspend fun ensureVoicesReady(
        detail: VoiceBookDetail,
        sceneId: Int,
        shouldShowProgress: () -> Boolean
    ): Boolean {
        // Voices are handled one at a time, in list order. The first failure returns false and
        // skips the rest, while files already downloaded stay on disk.
        val voices = detail.voices
        if (voices.isEmpty()) return false
        val total = voices.size
        var readyCount = 0
        var showProgress = false
        // 仅对有效场景同步下载进度
        val progressSceneId = sceneId.takeIf { it > 0 } ?: -1
        try {
            for (voice in voices) {
                // Once the caller's flag turns false, on-screen progress stops for the rest of the
                // loop.
                if (showProgress && !shouldShowProgress()) {
                    showProgress = false
                }
                val fileToken = voice.fileToken
                if (fileToken.isBlank()) {
                    LogUtils.e("声音资源缺少文件地址: ${voice.name}")
                    return false
                }
                val fileName = voiceFileName(fileToken)
                // A file already on disk counts as ready without a network request.
                if (CommonUtils.hasAudioFile(fileName)) {
                    readyCount++
                    if (showProgress) {
                        updateDownloadLoading(calculateProgress(readyCount, total, 0))
                    }
                    if (progressSceneId > 0) {
                        VoiceDownloadProgress.update(progressSceneId, calculateProgress(readyCount, total, 0))
                    }
                    continue
                }
                val url = requestAudioUrl(fileToken)
                if (url == null || url.isBlank()) {
                    LogUtils.e("获取音频地址失败: ${voice.fileToken}")
                    return false
                }
                // The loading state is first shown only when a download is actually needed, so a
                // fully cached mix never hides the play icon.
                if (!showProgress && shouldShowProgress()) {
                    showProgress = true
                    showDownloadLoading(calculateProgress(readyCount, total, 0))
                }
                val downloaded = downloadVoiceAsset(url, fileName) { percent ->
                    val progress = calculateProgress(readyCount, total, percent)
                    if (showProgress && shouldShowProgress()) {
                        updateDownloadLoading(progress)
                    }
                    if (progressSceneId > 0) {
                        VoiceDownloadProgress.update(progressSceneId, progress)
                    }
                }
                if (!downloaded) {
                    LogUtils.e("下载音频失败: $fileName")
                    return false
                }
                readyCount++
                if (showProgress && shouldShowProgress()) {
                    updateDownloadLoading(calculateProgress(readyCount, total, 0))
                }
                if (progressSceneId > 0) {
                    VoiceDownloadProgress.update(progressSceneId, calculateProgress(readyCount, total, 0))
                }
            }
            return true
        } finally {
            // Runs on success and on every early return: hides on-screen loading and clears the
            // scene's shared progress.
            if (showProgress && shouldShowProgress()) {
                hideDownloadLoading()
            }
            if (progressSceneId > 0) {
                VoiceDownloadProgress.clear(progressSceneId)
            }
        }
    }

    /**
     * "rain" becomes "rain.mp3", while "rain.wav" is kept; any dot at all counts as having an
     * extension.
     */
    private fun voiceFileName(fileToken: String): String =
        if (fileToken.contains(".")) fileToken else "$fileToken.mp3"

    /**
     * 请求声音文件的下载地址，失败时返回 null
     */
    private suspend fun requestAudioUrl(fileToken: String): String? =
        suspendCancellableCoroutine { continuation ->
            val callback = object : RequestCallback<AudioUrlResponse> {
                override fun onStart() {}

                override fun onSuccess(data: AudioUrlResponse) {
                    // The isActive check stops the continuation from resuming after it has been
                    // cancelled.
                    if (continuation.isActive) continuation.resume(data.url)
                }

                override fun onError(message: String) {
                    if (continuation.isActive) continuation.resume(null)
                }

                override fun onComplete() {}
            }
            scopeNet {
                callback.onStart()
                try {
                    val response = Post<AudioUrlResponse>("/resource/getVoiceUrl") {
                        param("fileToken", fileToken)
                    }.await()
                    callback.onSuccess(response)
                } catch (e: Exception) {
                    // A blank or missing exception message is replaced with a generic
                    // network-failure text.
                    callback.onError(e.message?.takeIf { it.isNotBlank() } ?: "网络请求失败")
                } finally {
                    callback.onComplete()
                }
            }
        }

    /**
     * 下载声音文件，完成后以本地文件是否存在作为结果
     */
    private suspend fun downloadVoiceAsset(
        url: String,
        targetFileName: String,
        onProgress: ((Int) -> Unit)?
    ): Boolean {
        return try {
            // Reports 0 first, so the caller shows the start of a file before the first progress
            // event arrives.
            onProgress?.invoke(0)
            withContext(Dispatchers.IO) {
                Get<File>(url) {
                    setDownloadDir(CommonUtils.getAudioDirectory())
                    setDownloadFileName(targetFileName)
                    addDownloadListener(object : ProgressListener() {
                        override fun onProgress(p: Progress) {
                            onProgress?.invoke(p.progress())
                        }
                    })
                }.await()
            }
            // Success is judged by whether the file exists in the audio directory, not by the
            // object returned from the download.
            CommonUtils.hasAudioFile(targetFileName)
        } catch (e: CancellationException) {
            LogUtils.i("下载声音资源被取消($targetFileName)")
            false
        } catch (e: Exception) {
            LogUtils.e("下载声音资源失败($targetFileName): ${e.message}")
            false
        }
    }

    /**
     * 已完成数量加上当前文件进度，换算成 0~100 的总进度
     */
    fun calculateProgress(completed: Int, total: Int, currentPercent: Int): Int {
        if (total <= 0) return 0
        // For example, completed 2, total 4 and current 30 give (200 + 30) / 4 = 57.5, which
        // rounds to 58. A total of 0 or less gives 0, and out-of-range inputs are clamped first.
        return ((completed.coerceIn(0, total) * 100f + currentPercent.coerceIn(0, 100)) / total)
            .roundToInt()
            .coerceIn(0, 100)
    }

    /**
     * Hides the icon and puts the percentage in its place; updateDownloadLoading changes only the
     * text afterwards.
     */
    private fun showDownloadLoading(progress: Int) {
        if (activityAlive()) {
            runOnUiThread {
                binding.btnPlayIcon.visibility = View.INVISIBLE
                binding.btnPlay.text = "$progress%"
            }
        }
    }

    private fun updateDownloadLoading(progress: Int) {
        if (activityAlive()) {
            runOnUiThread {
                binding.btnPlay.text = "$progress%"
            }
        }
    }

    /**
     * Restores only the icon; the label is reset when renderPlayState runs again.
     */
    fun hideDownloadLoading() {
        if (!activityAlive()) return
        runOnUiThread {
            binding.btnPlayIcon.visibility = View.VISIBLE
        }
    }

    /**
     * 判断当前播放的混音与传入详情的声音文件是否一致
     */
    fun hasSameVoices(detail: VoiceBookDetail?): Boolean {
        val targetDetail = detail ?: return false
        val serviceMix = MixStorage.currentMix ?: return false
        // Both sides are compared as mixes, so the detail goes through the same toMix conversion
        // used for playback.
        val targetMix = QuickSceneStorage.toMix(targetDetail, getString(R.string.play_mix_name)) ?: return false

        val targetVoiceFiles = targetMix.voiceList
            .map { normalizeAudioFileName(it.file) }
            .sorted()
        val serviceVoiceFiles = serviceMix.voiceList
            .map { normalizeAudioFileName(it.file) }
            .sorted()

        // Both lists are sorted before comparing, so order does not matter but duplicate counts
        // do: [b, a] matches [a, b], but [a, a] does not match [a].
        return targetVoiceFiles.size == serviceVoiceFiles.size &&
            targetVoiceFiles.zip(serviceVoiceFiles).all { (target, service) -> target == service }
    }

    /**
     * 去掉查询参数与路径，只保留文件名，缺少扩展名时补 .mp3
     */
    private fun normalizeAudioFileName(path: String): String {
        if (path.isBlank()) return ""
        val withoutQuery = path.substringBefore('?')
        // "dir/rain?v=2" becomes "rain", then "rain.mp3"; a path with no slash is kept whole.
        val name = withoutQuery.substringAfterLast('/', withoutQuery)
        return if (!name.contains('.')) name + ".mp3" else name
    }

    fun parseColorOrNull(color: String?): Int? {
        // Null, blank, and strings Color.parseColor rejects (such as "red1") give null; "#FF0000"
        // gives opaque red.
        if (color == null || color.isBlank()) return null
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * 显示提示消息
     */
    private fun showMessage(message: String) {
        // The toast is skipped once the activity is finishing or destroyed.
        if (activityAlive()) {
            runOnUiThread {
                com.blankj.utilcode.util.ToastUtils.showShort(message)
            }
        }
    }

    /**
     * False once the activity is finishing or destroyed; every background-triggered view update
     * checks this first.
     */
    private fun activityAlive(): Boolean = !isFinishing && !isDestroyed
}
