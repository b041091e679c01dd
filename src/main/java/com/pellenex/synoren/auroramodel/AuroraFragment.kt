/*
 * Shows the current white-noise mix with a spectrum wave view, quick-scene shortcuts, links to the
 * synthesizer screen and an immersive mode. Playback reaches the screen through playbackListener
 * and the visualizer sink, which initView registers with WhiteNoisePlayerManager and onDestroyView
 * removes. Quick-scene taps load stored scenes off the main thread, turn them into a mix, play it,
 * save it and update the host and the wave view. Immersive mode hides the host's bars, shrinks the
 * toolbar and animates between two ConstraintSets cloned from the content layout. The flags
 * immersiveEnabled, spectrumResponsive and toolBarMarginApplied, with topMarginPx and
 * topBarHeight, carry that mode's state between toggleImmersive, restoreTopBar and the
 * window-insets listener.
 */
package com.pellenex.synoren.auroramodel

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.pellenex.synoren.AppInfoViewModel
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.base.BaseVBFragment
import com.pellenex.synoren.databinding.FragmentAuroraBinding
import com.pellenex.synoren.dialog.QuickSceneGuideDialog
import com.pellenex.synoren.dialog.UpdateDialog
import unnamed.ForcedUpdateData
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.playcore.PlaybackState
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.userinfo.viewmodel.UserProfileModel
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import loading.LoadingHelper
import manager.MixManager
import manager.QuickSceneBus
import com.pellenex.synoren.utils.QuickSceneStorage
import manager.UserManager
import app.util.dispatch.KeepScreenOnSwitch
import com.pellenex.synoren.R
import com.pellenex.synoren.playcore.SampleListener

/**
 * The view binding comes from the inflater returned by getBindingInflater, and all view access
 * goes through binding.
 */
class AuroraFragment : BaseVBFragment<FragmentAuroraBinding>() {

    private lateinit var userProfileModel: UserProfileModel

    // 缓存当前显示的图标URL，避免重复加载
    var currentIconUrl: String? = null
    /**
     * Set on entering immersive mode; restoreTopBar returns at once unless it is set, so its
     * restore work runs once per immersive entry.
     */
    var toolBarMarginApplied = false
    /**
     * While true, the insets listener leaves the toolbar margin and topMarginPx alone, so the
     * margin from before immersive mode is kept for the restore.
     */
    var immersiveEnabled = false
    var keepScreenOn = false
    /**
     * Last status-bar top inset seen outside immersive mode; transitionLayout and restoreTopBar
     * write it back as the toolbar's top margin.
     */
    var topMarginPx = 0
    // The toolbar's height outside immersive mode, taken at the first shrink.
    private var topBarHeight = 0
    /**
     * Voice items that arrived while the fragment had no view; initView hands them to the wave
     * view once and clears them, otherwise it rebuilds them from the current mix.
     */
    private var pendingVoiceItems: List<VoiceItem>? = null
    /**
     * Built once by applyConstraintSets from the live layout and dropped in onDestroyView, because
     * they were cloned from a view that no longer exists.
     */
    private var contentLayoutDefault: ConstraintSet? = null
    private var contentLayoutImmersive: ConstraintSet? = null
    /**
     * Keeps applyConstraintSets from cloning again, which would capture an already immersive
     * layout as the default one.
     */
    private var constraintsCached = false
    /**
     * Only the newest quick-scene coroutine; its finally block checks this field to learn whether
     * it is still the current one.
     */
    private var quickSceneJob: Job? = null
    private var quickSceneGuideDialog: QuickSceneGuideDialog? = null
    private lateinit var appInfoViewModel: AppInfoViewModel
    /**
     * Stops a second update dialog from stacking; it is cleared only by the dialog's
     * onForceDismiss callback or by the state-saved early exit.
     */
    var updateDialogShowing = false

    // 标记：当前页面视觉主控开关（默认开启）
    @JvmField
    var spectrumResponsive = true

    /**
     * Registered in initView and removed in onDestroyView; each sample refreshes the labels and
     * lets the wave animate only while playback runs and spectrumResponsive is on, and a stopped
     * sample also clears the drawn waveform.
     */
    private val playbackListener = object : SampleListener {
        override fun onSample(state: PlaybackState) {
            updatePlaybackUi(state)
            binding.waveView.setPlaybackActive(state.isPlaying && spectrumResponsive)
            // 当停止播放时，清空频谱显示
            if (!state.isPlaying) {
                binding.waveView.setWaveform(null)
            }
        }

    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentAuroraBinding =
        FragmentAuroraBinding::inflate

    /**
     * Brings the wave view in line with the player before the first sample arrives.
     */
    override fun initData() {
        syncPlaybackState()
    }

    /**
     * Wires insets, wave view, visualizer, immersive controls, quick scenes and sound-source
     * links, then registers the playback listener last and draws the current state once so the
     * labels are right before any sample comes in.
     */
    override fun initView() {
        // 根据状态栏高度设置顶部工具栏的上边距
        ViewCompat.setOnApplyWindowInsetsListener(binding.rlTopToolBar) { v, insets ->
            val types = WindowInsetsCompat.Type.statusBars()
            // Only the status bar's top inset is used; a status bar of 80 px gives the toolbar an
            // 80 px top margin.
            val statusHeight = insets.getInsets(types).top
            // In immersive mode the listener still runs but leaves the margin, so the stored
            // topMarginPx is the one restored on exit.
            if (!immersiveEnabled) {
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = statusHeight
                v.layoutParams = params
                topMarginPx = statusHeight
            }
            insets
        }
        // Asks for a new insets pass so the listener runs even if insets were dispatched before it
        // was set.
        ViewCompat.requestApplyInsets(binding.rlTopToolBar)

        // A long press flips spectrumResponsive, tells the player manager to refresh its
        // visualizer, and keeps the wave animating only when playback is on and the flag is true.
        binding.waveView.setOnLongClickListener {
            // 长按切换视觉主控
            spectrumResponsive = !spectrumResponsive
            binding.waveView.setSpectrumResponsiveEnabled(spectrumResponsive)
            WhiteNoisePlayerManager.updateVisualizer()
            binding.waveView.setPlaybackActive(WhiteNoisePlayerManager.isPlaying && spectrumResponsive)
            true
        }

        // 订阅音频可视化数据，驱动频谱
        WhiteNoisePlayerManager.visualizerSink = AuroraEventListener(this)
        // 启用可视化链路
        WhiteNoisePlayerManager.updateVisualizer()

        // 同步视觉主控与当前播放状态
        binding.waveView.setSpectrumResponsiveEnabled(spectrumResponsive)
        // The wave animates only when both the player is playing and spectrumResponsive is true.
        binding.waveView.setPlaybackActive(WhiteNoisePlayerManager.isPlaying && spectrumResponsive)

        // Built here while the layout is still in its default state, since both sets clone the
        // container as it is now.
        applyConstraintSets()

        binding.tvImmersiveToggle.setOnClickListener { toggleImmersive() }

        binding.btnImmersivePlay.setOnClickListener {
            // handleImmersivePlayToggle suspends for IO work, so it runs in the fragment's
            // lifecycleScope.
            lifecycleScope.launch { handleImmersivePlayToggle() }
        }

        // 注册快捷场景回调
        QuickSceneBus.sceneClicks.observe(
            viewLifecycleOwner,
            Observer { sceneType ->
                sceneType?.let { handleQuickSceneClick(it) }
            },
        )

        // 触发快捷场景检查
        QuickSceneBus.clearSceneClick()

        binding.flFavorite.setOnClickListener { }
        // Every view of the quick-scene card gets the same click listener built with code 1.
        listOf(R.id.id_quickElavte, R.id.id_quickIcBottom, R.id.id_quickTilte, R.id.id_quickForce, R.id.id_quicklabelForce,
            R.id.id_quickenterForce, R.id.id_quickDescription, R.id.id_quickSnowDescription, R.id.id_quickdesriptionEntry,
            R.id.id_quickImg, R.id.id_quickSnowImg, R.id.id_quickenterImg,
        ).forEach { binding.root.findViewById<View>(it).setOnClickListener(AuroraFragmentClickListener(1, this)) }
        binding.tvRemainingTime.setOnClickListener(AuroraFragmentClickListener(3, this))
        binding.ivVoiceIcon.setOnClickListener(AuroraFragmentClickListener(4, this))
        // Each new keep-screen-on value is handed to a callback built with code 2 and this
        // fragment.
        KeepScreenOnSwitch.keepScreenOn.observe(viewLifecycleOwner, Observer { AuroraFragmentCallback(2, this).invoke(it) })
        // The stop button resets the player instead of pausing it.
        binding.flStop.setOnClickListener {
            WhiteNoisePlayerManager.reset()
        }

        refreshVoiceIcon()

        // 通用音源点击事件处理函数
        val soundSourceClickListener =
            View.OnClickListener { view ->
                // 执行跳转逻辑
                val param =
                    when (view) {
                        // The voice source opens the synthesizer with "-1"; sources B, C and D,
                        // and any view not listed, send "0".
                        binding.llVoiceSource -> "-1"
                        binding.tvSourceB, binding.llSourceC, binding.tvSourceD -> "0"
                        binding.llRainSource -> "rain"
                        binding.tvForestSource -> "forest"
                        binding.llWaveSource -> "wave_shore"
                        binding.tvThunderSource -> "thunder"
                        else -> "0"
                    }

                // The chosen source reaches SynthesizerActivity as the "param" string extra.
                val intent =
                    Intent(requireContext(), SynthesizerActivity::class.java).apply {
                        putExtra("param", param)
                    }
                startActivity(intent)
            }

        // 为所有音源视图设置统一的点击事件
        binding.llVoiceSource.setOnClickListener(soundSourceClickListener)
        binding.tvSourceB.setOnClickListener(soundSourceClickListener)
        binding.llSourceC.setOnClickListener(soundSourceClickListener)
        binding.tvSourceD.setOnClickListener(soundSourceClickListener)
        binding.llRainSource.setOnClickListener(soundSourceClickListener)
        binding.tvForestSource.setOnClickListener(soundSourceClickListener)
        binding.llWaveSource.setOnClickListener(soundSourceClickListener)
        binding.tvThunderSource.setOnClickListener(soundSourceClickListener)

        // Items saved while the view was missing win; only when there are none is the list rebuilt
        // from the current mix.
        pendingVoiceItems?.let {
            binding.waveView.setVoiceItems(it)
            pendingVoiceItems = null
        } ?: updateVoiceItems()
        // Paired with removeListener in onDestroyView so a destroyed view gets no samples.
        WhiteNoisePlayerManager.addListener(playbackListener)
        updatePlaybackUi(WhiteNoisePlayerManager.currentState())
    }

    override fun initListener() {
        // Set here, not in initView; onResume checks isInitialized before using it.
        userProfileModel = ViewModelProvider(this).get(UserProfileModel::class.java)
        userProfileModel.userProfileData.observe(viewLifecycleOwner, Observer { result ->
            result.onSuccess {
                loadVoiceIcon(it.avatar)
            }.onFailure {
                if (it == null) {
                    loadVoiceIcon(null)
                }
            }
        })
        // Only update results that are ForcedUpdateData open the dialog, and they always pass
        // isForced false and no URL.
        appInfoViewModel = ViewModelProvider(this).get(AppInfoViewModel::class.java)
        appInfoViewModel.updateData.observe(viewLifecycleOwner, Observer { result ->
            result.onSuccess { data ->
                if (data is ForcedUpdateData) {
                    showUpdateDialog(data, false, null)
                }
            }
        })
        // Starts the app-info request whose result reaches the observer above.
        appInfoViewModel.fetchAppInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    /**
     * Unhooks the visualizer and playback listener and closes dialogs while the binding is still
     * reachable, before the base class tears the view down.
     */
    override fun onDestroyView() {
        // 解绑可视化输出与探测，降低内存占用
        WhiteNoisePlayerManager.visualizerSink = null
        WhiteNoisePlayerManager.updateVisualizer()
        binding.waveView.setPlaybackActive(false)
        WhiteNoisePlayerManager.removeListener(playbackListener)
        // The job field is cleared right after cancelling, so the coroutine's finally block no
        // longer sees itself as current and skips dismissing the loading dialog; that is why the
        // dialog is closed here.
        quickSceneJob?.cancel()
        quickSceneJob = null
        // 关闭加载框
        LoadingHelper.dialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        LoadingHelper.dialogRef = null
        quickSceneGuideDialog?.dismissAllowingStateLoss()
        quickSceneGuideDialog = null
        // Cleared so the next view clones fresh constraint sets from its own layout.
        contentLayoutDefault = null
        contentLayoutImmersive = null
        constraintsCached = false
        super.onDestroyView()
    }

    /**
     * Each return to the screen re-checks quick scenes, syncs the wave, rebuilds voice items and
     * refreshes the user icon.
     */
    override fun onResume() {
        super.onResume()
        // 立即检查场景配置，主动触发更新
        QuickSceneBus.clearSceneClick()

        syncPlaybackState()
        updateVoiceItems()
        // 如果已有数据，重新设置图标
        if (::userProfileModel.isInitialized) {
            if (UserManager.isLoggedIn()) {
                // 登录状态：重新刷新图标
                refreshVoiceIcon()
                userProfileModel.loadUserInfo()
            } else {
                // 未登录状态：显示默认图标
                loadVoiceIcon(null)
            }
        } else {
            // ViewModel 尚未初始化时直接刷新图标
            refreshVoiceIcon()
        }
    }

    /**
     * Does nothing when the fragment is detached or a guide dialog is already added, so repeated
     * taps show one guide.
     */
    private fun showQuickSceneGuide() {
        if (!isAdded) return
        if (quickSceneGuideDialog?.isAdded == true) return
        val dialog = QuickSceneGuideDialog()
        dialog.onConfirm = {
            dialog.dismiss()
            activity?.let { it.startActivity(Intent(it, SynthesizerActivity::class.java)) }
        }
        dialog.onClose = { dialog.dismiss() }
        quickSceneGuideDialog = dialog
        dialog.show(childFragmentManager, "quick_scene_guide")
    }

    /**
     * Runs on the view's lifecycle scope: checks that some scene exists, loads the chosen one,
     * turns it into a mix, drops blank files, plays it and saves it, and each failure ends with a
     * toast.
     */
    fun handleQuickSceneClick(sceneType: SceneType) {
        if (!isAdded) return

        // Cancelling the previous job first means only the latest tap plays; the older job's
        // finally block sees it is no longer current and leaves the new loading dialog alone.
        quickSceneJob?.cancel()
        quickSceneJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // If no scene type has stored data at all, the guide is shown instead of an error,
                // and the loading dialog is never opened.
                val allEmpty = withContext(Dispatchers.IO) {
                    SceneType.values().all {
                        QuickSceneStorage.load(it.storageKey) == null
                    }
                }
                if (allEmpty) {
                    showQuickSceneGuide()
                    return@launch
                }
                val context = requireContext()
                // Loading appears only after the empty check; the finally block dismisses it on
                // every later return.
                LoadingHelper.show(context, context.getString(2131886503))
                val defaultMixName = getString(2131886480)

                // A stored entry that is missing for this scene type ends with a "not configured"
                // toast.
                val scene = withContext(Dispatchers.IO) {
                    QuickSceneStorage.load(sceneType.storageKey)
                } ?: run {
                    ToastUtils.showShort("${sceneType.displayName}场景暂未配置")
                    return@launch
                }

                // A null from toMix and a mix left with no playable files both give the same
                // "resources invalid" toast.
                val mix = withContext(Dispatchers.Default) {
                    QuickSceneStorage.toMix(scene, defaultMixName)
                } ?: run {
                    ToastUtils.showShort("${sceneType.displayName}场景资源无效")
                    return@launch
                }
                // Entries whose file is blank are dropped; a mix of three voices with one blank
                // file plays the other two.
                val preparedMix = withContext(Dispatchers.Default) {
                    mix.copy(voiceList = mix.voiceList.filter { it.file.isNotBlank() })
                }
                if (preparedMix.voiceList.isEmpty()) {
                    ToastUtils.showShort("${sceneType.displayName}场景资源无效")
                    return@launch
                }

                // 在IO线程中执行播放逻辑
                val success = withContext(Dispatchers.IO) {
                    WhiteNoisePlayerManager.playMix(preparedMix, resetTimer = true)
                }

                // The mix is saved and shown only when playMix reports success.
                if (success) {
                    // 在IO线程中执行保存逻辑
                    withContext(Dispatchers.IO) {
                        MixManager.saveCurrentMix(preparedMix)
                    }
                    // 在主线程中更新UI
                    val hostActivity = activity
                    // Only a MainActivity host is told about the new current mix.
                    if (hostActivity is MainActivity) {
                        hostActivity.runOnUiThread {
                            hostActivity.showCurrentMix(preparedMix)
                        }
                    }
                    binding.tvMixName.text = preparedMix.name
                    setVoiceItems(preparedMix.voiceList)
                    ToastUtils.showShort("${sceneType.displayName}场景已播放")
                } else {
                    ToastUtils.showShort("${sceneType.displayName}场景播放失败，请稍后重试")
                }
            } finally {
                // coroutineContext[Job] is this coroutine's own job, so only the job still stored
                // in quickSceneJob closes the loading dialog and clears the field.
                if (quickSceneJob == coroutineContext[Job]) {
                    LoadingHelper.dialogRef?.get()?.let { dialog ->
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    LoadingHelper.dialogRef = null
                    quickSceneJob = null
                }
            }
        }
    }

    /**
     * 根据登录状态刷新语音图标
     */
    private fun refreshVoiceIcon() {
        val isLoggedIn = UserManager.isLoggedIn()
        if (!isLoggedIn) {
            // 未登录态：显示默认图标
            loadVoiceIcon(null)
            return
        }
        // 登录态：取缓存的图标URL并加载
        val url = UserManager.getIconUrl()!!
        // An empty stored URL is passed as null, so it shows the default icon like a logged-out
        // user.
        loadVoiceIcon(url.takeIf { it.isNotEmpty() })
    }

    /**
     * 加载语音图标，带有缓存机制
     */
    fun loadVoiceIcon(iconUrl: String?) {
        // Null, empty and whitespace-only URLs all become an empty string and count as no icon.
        val normalized = iconUrl?.trim().orEmpty()
        val isNoUrl = normalized.isEmpty()

        if (isNoUrl) {
            // The default drawable is set only when an icon URL had been shown, so repeated empty
            // calls do nothing.
            if (currentIconUrl != null) {
                // 从有 URL 变成无 URL：切换到默认资源图标
                binding.ivVoiceIcon.setImageResource(2131165457)
                currentIconUrl = null
            }
            return
        }

        // URL未变化，不重复加载
        if (normalized == currentIconUrl) return
        // The URL is recorded before the attachment check, so the next call with the same URL
        // returns at the equality check.
        currentIconUrl = normalized
        if (!isAdded) return
        val req = Glide.with(this)
        // Values starting with "http" are used as given; any other value is joined to the fixed
        // media host with exactly one slash, so "a/b.png" and "/a/b.png" build the same URL.
        val finalUrl = if (normalized.startsWith("http")) {
            normalized
        } else {
            val built = if (normalized.startsWith("/")) {
                "https://media.service.example$normalized"
            } else {
                "https://media.service.example/$normalized"
            }
            Log.d("VoiceIconUtil", "构建图标URL: $normalized -> $built")
            built
        }
        // The same drawable resource is used as placeholder and as error image.
        req
            .load(finalUrl)
            .placeholder(2131165457)
            .error(2131165457)
            .into(binding.ivVoiceIcon)
    }

    /**
     * Uses the in-memory mix, else the stored one; with no mix the wave gets an empty list and the
     * mix name label is left as it was.
     */
    private fun updateVoiceItems() {
        val mix = MixManager.currentMix ?: MixManager.loadCurrentMix()
        val items = mix?.voiceList
            ?.filter { it.file.isNotBlank() }
            ?: emptyList()
        mix?.let { binding.tvMixName.text = it.name }
        setVoiceItems(items)
    }

    /**
     * Both sets clone the container's current constraints, so this must first run while the layout
     * is in its default state; later calls return at the cache flag.
     */
    private fun applyConstraintSets() {
        if (constraintsCached) return
        val container = binding.auroraContentLayout
        // 普通布局：隐藏沉浸式控制区
        contentLayoutDefault = ConstraintSet().apply {
            clone(container)
            // The default set hides one view and shows two others.
            setVisibility(2131231142, View.GONE)
            setVisibility(2131231206, View.VISIBLE)
            setVisibility(2131231762, View.VISIBLE)
        }
        // 沉浸式布局：显示控制区，并围绕频谱视图重新排列
        contentLayoutImmersive = ConstraintSet().apply {
            clone(container)
            setVisibility(2131231206, View.GONE)
            setVisibility(2131231762, View.GONE)
            setVisibility(2131231142, View.VISIBLE)
            // Old top and bottom constraints from the clone are cleared before the view is
            // reconnected, so they do not mix with the new ones.
            clear(2131231687, ConstraintSet.TOP)
            clear(2131231687, ConstraintSet.BOTTOM)
            // The immersive set chains three views vertically, each 24 dp from the next, with the
            // first 16 dp below another view and the last 32 dp above the parent's bottom.
            connect(
                2131231687,
                ConstraintSet.TOP,
                2131231142,
                ConstraintSet.BOTTOM,
                dpToPx(24),
            )
            connect(2131231687, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(2131231687, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(
                2131231687,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                dpToPx(32),
            )
            // A bias of 0.5 centres the view between its start and end anchors.
            setHorizontalBias(2131231687, 0.5f)
            clear(2131231142, ConstraintSet.BOTTOM)
            connect(
                2131231142,
                ConstraintSet.TOP,
                2131231777,
                ConstraintSet.BOTTOM,
                dpToPx(24),
            )
            connect(2131231142, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(2131231142, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(
                2131231142,
                ConstraintSet.BOTTOM,
                2131231687,
                ConstraintSet.TOP,
                dpToPx(24),
            )
            clear(2131231777, ConstraintSet.TOP)
            clear(2131231777, ConstraintSet.BOTTOM)
            connect(
                2131231777,
                ConstraintSet.TOP,
                2131231690,
                ConstraintSet.BOTTOM,
                dpToPx(16),
            )
            connect(
                2131231777,
                ConstraintSet.BOTTOM,
                2131231142,
                ConstraintSet.TOP,
                dpToPx(24),
            )
            setVerticalBias(2131231777, 0.5f)
        }
        constraintsCached = true
    }

    /**
     * Same gating as the playback listener, read directly from the player's current flag.
     */
    private fun syncPlaybackState() {
        // 同步当前播放状态到频谱视图
        val playing = WhiteNoisePlayerManager.isPlaying
        binding.waveView.setPlaybackActive(playing && spectrumResponsive)
        // 如果停止播放，清空频谱显示
        if (!playing) {
            binding.waveView.setWaveform(null)
        }
    }

    /**
     * 沉浸模式下的播放按钮：播放中交给播放器处理；否则尝试恢复或重新播放当前混音
     */
    suspend fun handleImmersivePlayToggle() {
        // A playing player is reset, so this button stops playback instead of pausing it.
        val state = WhiteNoisePlayerManager.currentState()
        if (state.isPlaying) {
            WhiteNoisePlayerManager.reset()
            return
        }
        val currentMix = MixManager.currentMix ?: MixManager.loadCurrentMix()
        val voices = currentMix?.voiceList
            ?.filter { it.file.isNotBlank() }
            ?: emptyList()
        // With no mix or no playable voices, it shows a toast, leaves immersive mode through
        // restoreTopBar and opens the synthesizer.
        if (currentMix == null || voices.isEmpty()) {
            ToastUtils.showShort("暂无可播放的声音，请添加后再试")
            restoreTopBar()
            activity?.let { it.startActivity(Intent(it, SynthesizerActivity::class.java)) }
            return
        }
        val remaining = state.remainingMillis
        val total = state.totalMillis
        // 曾暂停过（进度未到总时长）时优先恢复播放
        if (!state.isPlaying && remaining > 0 && total > 0 && remaining < total) {
            // Resume is tried only when the mix is already in memory; a mix loaded from storage,
            // or a failed resume, falls through to a fresh playMix.
            if (MixManager.currentMix != null) {
                val resumed = withContext(Dispatchers.IO) { WhiteNoisePlayerManager.resume() }
                if (resumed) {
                    binding.tvMixName.text = currentMix.name
                    setVoiceItems(voices)
                    return
                }
            }
        }
        // Plays and saves only the voices with a file, under the same mix name.
        val mixForPlayback = currentMix.copy(voiceList = voices)
        val success = withContext(Dispatchers.IO) {
            WhiteNoisePlayerManager.playMix(mixForPlayback, resetTimer = true)
        }
        if (success) {
            MixManager.saveCurrentMix(mixForPlayback)
            setVoiceItems(mixForPlayback.voiceList)
            binding.tvMixName.text = mixForPlayback.name
        } else {
            ToastUtils.showShort(getString(2131886385))
        }
    }

    // 切换沉浸模式：隐藏底部栏并切换到沉浸式约束集
    private fun toggleImmersive() {
        // Without a MainActivity host nothing changes, not even the flags.
        val activity = activity as? MainActivity ?: return
        immersiveEnabled = !immersiveEnabled
        // Entering immersive mode turns spectrum response off, and leaving it turns it back on.
        spectrumResponsive = !immersiveEnabled
        binding.waveView.setSpectrumResponsiveEnabled(spectrumResponsive)
        if (immersiveEnabled) {
            toolBarMarginApplied = true
            activity.setImmersiveMode(true)
            MainActivity.animateBarVisibility(activity.binding.audioControlBar, false)
            MainActivity.animateBarVisibility(activity.binding.customTabBar, false)
            WhiteNoisePlayerManager.updateVisualizer()
            binding.waveView.setPlaybackActive(false)
            // Shrinks the toolbar to four fifths of its height and clears its padding before the
            // layout change.
            applyTopBarHeight(false)
            binding.rlTopToolBar.setPadding(0, 0, 0, 0)
            ViewCompat.requestApplyInsets(binding.rlTopToolBar)
            animateImmersiveControls(true, null)
            transitionLayout(isImmersive = true)
        } else {
            // Leaving is done by restoreTopBar, which returns at once unless toolBarMarginApplied
            // was set on entry.
            restoreTopBar()
        }
    }

    /**
     * Animates the play button and remaining-time label in or out together, and calls onComplete
     * once after both have ended; hiding an already hidden container calls it at once.
     */
    fun animateImmersiveControls(
        show: Boolean,
        onComplete: (() -> Unit)?,
    ) {
        val container = binding.immersiveControlsContainer
        val views = listOf(binding.btnImmersivePlay, binding.tvRemainingTime)
        if (show) {
            container.visibility = View.VISIBLE
        } else if (container.visibility != View.VISIBLE) {
            onComplete?.invoke()
            return
        }
        val offset = dpToPx(48).toFloat()
        // A one-element array serves as a mutable counter for the local function; it starts at 2
        // and only the second end action finishes the work.
        val pending = intArrayOf(views.size)
        fun handleAnimationEnd() {
            pending[0] -= 1
            if (pending[0] == 0) {
                if (show) {
                    container.alpha = 1f
                    container.translationY = 0f
                } else {
                    container.visibility = View.GONE
                    container.alpha = 0f
                    container.translationY = offset
                }
                onComplete?.invoke()
            }
        }
        views.forEach { view ->
            view.animate().cancel()
            // Showing starts each view 48 dp lower, at 85% scale and transparent, and overshoots
            // into place over 420 ms.
            if (show) {
                view.visibility = View.VISIBLE
                view.translationY = offset
                view.scaleX = 0.85f
                view.scaleY = 0.85f
                view.alpha = 0f
                view.animate()
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(420)
                    .setInterpolator(OvershootInterpolator(0.95f))
                    .withEndAction {
                        // End values are set again in case the animation stopped short of them.
                        view.translationY = 0f
                        view.scaleX = 1f
                        view.scaleY = 1f
                        view.alpha = 1f
                        handleAnimationEnd()
                    }
                    .start()
            } else {
                // Hiding starts each view from its resting state and eases it down and out over
                // 260 ms before it is set to GONE.
                view.visibility = View.VISIBLE
                view.translationY = 0f
                view.scaleX = 1f
                view.scaleY = 1f
                view.alpha = 1f
                view.animate()
                    .translationY(offset)
                    .scaleX(0.85f)
                    .scaleY(0.85f)
                    .alpha(0f)
                    .setDuration(260)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .withEndAction {
                        view.visibility = View.GONE
                        view.translationY = offset
                        view.scaleX = 0.85f
                        view.scaleY = 0.85f
                        view.alpha = 0f
                        handleAnimationEnd()
                    }
                    .start()
            }
        }
    }

    /**
     * Ensures the sets exist, then animates bounds, the normal controls' fade and the immersive
     * controls' slide together; the wave view is left out of the bounds change.
     */
    fun transitionLayout(isImmersive: Boolean) {
        applyConstraintSets()
        val changeBounds = ChangeBounds().apply {
            interpolator = OvershootInterpolator(0.8f)
            duration = 480
            excludeTarget(binding.waveView, true)
        }
        val fade = Fade().apply {
            addTarget(binding.llNormalControls)
            addTarget(binding.viewNormalDivider)
            duration = 320
        }
        val slide = Slide(Gravity.BOTTOM).apply {
            addTarget(binding.immersiveControlsContainer)
            duration = 420
            interpolator = FastOutSlowInInterpolator()
        }
        val transition = TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(changeBounds)
            addTransition(fade)
            addTransition(slide)
        }
        // The transition must begin before applyTo so that the constraint change is the one
        // animated.
        TransitionManager.beginDelayedTransition(binding.auroraContentLayout, transition)
        if (isImmersive) {
            contentLayoutImmersive?.applyTo(binding.auroraContentLayout)
        } else {
            contentLayoutDefault?.applyTo(binding.auroraContentLayout)
        }
        // The toolbar's top margin is set back to topMarginPx after the constraint change.
        val params = binding.rlTopToolBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMarginPx
        binding.rlTopToolBar.layoutParams = params
    }

    /**
     * Uses the measured height when it is positive, or the current height of a laid-out toolbar
     * with no pending layout, and otherwise waits for the next layout pass.
     */
    fun applyTopBarHeight(restore: Boolean) {
        val toolbar = binding.rlTopToolBar
        fun setHeight(base: Int) {
            // Immersive mode shrinks the toolbar to four fifths of its height. For example, a base
            // height of 150 px gives 120 px. Both start from the height outside immersive mode, so
            // leaving restores it and entering again does not shrink a shrunk toolbar.
            if (topBarHeight == 0) topBarHeight = base
            val target = if (restore) topBarHeight else (topBarHeight * 4) / 5
            val params = toolbar.layoutParams
            if (params.height != target) {
                params.height = target
                toolbar.layoutParams = params
            }
        }

        val currentHeight = toolbar.height.takeIf { it > 0 }
        if (currentHeight != null) {
            setHeight(currentHeight)
        } else if (ViewCompat.isLaidOut(toolbar) && !toolbar.isLayoutRequested) {
            setHeight(toolbar.height)
        } else {
            toolbar.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // The listener removes itself, so it handles only one layout pass.
                        v?.removeOnLayoutChangeListener(this)
                        setHeight((v ?: toolbar).height)
                    }
                },
            )
        }
    }

    /**
     * Called from the playback listener and from initView; a call from another thread is posted to
     * the view's queue and runs again on the main thread.
     */
    fun updatePlaybackUi(state: PlaybackState) {
        if (!isAdded) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            binding.root.post { updatePlaybackUi(state) }
            return
        }
        binding.tvPlayState.text = if (state.isPlaying) getString(2131886381) else getString(2131886383)
        // Remaining time is formatted by the player manager from state.remainingMillis.
        binding.tvRemainingTime.text = WhiteNoisePlayerManager.formatTime(state.remainingMillis)
        // Icon, content description and label switch between two resource sets by isPlaying.
        binding.btnImmersivePlay.setImageResource(if (state.isPlaying) 2131165435 else 2131165436)
        binding.btnImmersivePlay.contentDescription =
            getString(if (state.isPlaying) 2131886383 else 2131886384)
        binding.waveView.setPlaybackActive(state.isPlaying && spectrumResponsive)
    }

    /**
     * Without an attached view the items are kept in pendingVoiceItems for initView; otherwise
     * they go straight to the wave view.
     */
    private fun setVoiceItems(items: List<VoiceItem>) {
        if (!isAdded || view == null) {
            pendingVoiceItems = items
            return
        }
        binding.waveView.setVoiceItems(items)
        pendingVoiceItems = null
    }

    /**
     * Restores margin, insets and full toolbar height, shows the host's bars, then hides the
     * immersive controls; flags and the default layout are switched only after that animation
     * ends.
     */
    fun restoreTopBar() {
        if (!toolBarMarginApplied) return
        toolBarMarginApplied = false
        val params = binding.rlTopToolBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMarginPx
        binding.rlTopToolBar.layoutParams = params
        ViewCompat.requestApplyInsets(binding.rlTopToolBar)
        applyTopBarHeight(true)
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.setImmersiveMode(false)
            MainActivity.animateBarVisibility(mainActivity.binding.audioControlBar, true)
            MainActivity.animateBarVisibility(mainActivity.binding.customTabBar, true)
        }
        animateImmersiveControls(false) {
            immersiveEnabled = false
            spectrumResponsive = true
            binding.waveView.setSpectrumResponsiveEnabled(true)
            WhiteNoisePlayerManager.updateVisualizer()
            transitionLayout(isImmersive = false)
        }
        // The toggle's label is set to a fixed string resource.
        binding.tvImmersiveToggle.text = getString(2131886380)
    }

    /**
     * Shows at most one update dialog; the flag is set first and cleared again if the activity's
     * state is already saved, since showing a dialog fragment then throws.
     */
    fun showUpdateDialog(data: ForcedUpdateData, isForced: Boolean, updateUrl: String?) {
        if (!isAdded || activity == null) return
        if (updateDialogShowing) return
        updateDialogShowing = true
        val fm = requireActivity().supportFragmentManager
        if (fm.isStateSaved) {
            updateDialogShowing = false
            return
        }
        UpdateDialog().apply {
            showUpdate(data, isForced, updateUrl)
            // Dismissal only closes the dialog; updateDialogShowing is cleared only through
            // onForceDismiss.
            onDismissListener = {
                dismiss()
            }
            onForceDismiss = {
                updateDialogShowing = false
            }
            show(fm, "UpdateDialog")
        }
    }

    /**
     * Multiplies by screen density and rounds, so 24 dp at density 2.625 gives 63 px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
}
