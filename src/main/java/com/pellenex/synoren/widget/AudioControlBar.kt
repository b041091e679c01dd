/*
 * Shows a control bar for the white-noise player: a title, up to four sound icons, a play button,
 * the remaining time and a horizontal duration picker over a blurred background.
 * WhiteNoisePlayerManager pushes each PlaybackState through the SampleListener into
 * applyPlaybackState, which refreshes the button, title, icons and timer on the main thread. The
 * play button runs applyMix, which stops, resumes or starts the mix held by MixStorage. A picked
 * duration flows through selectDuration to the manager's timer, to MMKV and to the host's
 * listener. syncDurationWithPlayback keeps the highlighted duration in line with the length the
 * player is actually running. Coroutine children are cancelled and the listener removed on detach,
 * and the listener is added again on attach.
 */
package com.pellenex.synoren.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import blur.BlurHelper
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.jcminarro.roundkornerlayout.RoundKornerConstraintLayout
import com.tencent.mmkv.MMKV
import com.pellenex.synoren.R
import com.pellenex.synoren.adapter.DurationAdapter
import com.pellenex.synoren.databinding.LayoutMainAudioControllerBarBinding
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.playcore.PlaybackState
import com.pellenex.synoren.playcore.SampleListener
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.util.iconSourceOf
import eightbitlab.com.blurview.BlurTarget
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.DurationItem
import app.util.dispatch.MixStorage

class AudioControlBar(
    context: Context,
    attrs: AttributeSet
) : RoundKornerConstraintLayout(context, attrs, 0) {

    /**
     * View binding of the inflated layout; every child view used by this class is reached through
     * it.
     */
    @JvmField val binding: LayoutMainAudioControllerBarBinding
    /**
     * Supervisor job of the scope below, so one failed launch does not cancel the others;
     * onDetachedFromWindow cancels only its children, which keeps the scope usable after the view
     * is attached again.
     */
    @JvmField val job: CompletableJob
    /**
     * Main-dispatcher scope, so player callbacks and the play action touch views on the UI thread
     * whichever thread they were started from.
     */
    @JvmField val scope: CoroutineScope
    /**
     * Registered with WhiteNoisePlayerManager in init and onAttachedToWindow and removed in
     * onDetachedFromWindow; it forwards each state into applyPlaybackState.
     */
    private val playbackStateListener: SampleListener

    /**
     * The four reusable image views that setAudioIcons fills in order; a slot beyond the number of
     * voices stays hidden.
     */
    private val iconSlots by lazy { listOf(binding.ivIcon1, binding.ivIcon2, binding.ivIcon3, binding.ivIcon4) }
    /**
     * Icon sizes and spacing are in dp converted to pixels, e.g. on a density of 3.0 one icon is
     * 114 px, several icons are 78 px each and the spacing is 12 px.
     */
    private val singleIconSize by lazy { (resources.displayMetrics.density * 38).toInt() }
    private val multiIconSize by lazy { (resources.displayMetrics.density * 26).toInt() }
    private val iconSpacing by lazy { (resources.displayMetrics.density * 4).toInt() }
    /**
     * Timer length used for a duration that has no minutes, both when it is selected and when it
     * is compared against the player's total.
     */
    private val defaultDurationMinutes = 30

    /**
     * Stores the guide flag and the last chosen duration; it is nullable, so every read and write
     * is skipped when no instance is available.
     */
    private val durationPrefs: MMKV? by lazy { MMKV.defaultMMKV() }
    @JvmField val durationAdapter: DurationAdapter

    /**
     * Id of the duration the user or the playback sync chose last; it stays null until
     * setDurationItems or selectDuration sets it.
     */
    var selectedDurationId: Int? = null
    /**
     * Tracks whether the picker, its background, the mask and its title are shown; hideExtras and
     * the timer click both rely on it.
     */
    var extrasVisible = false
    /**
     * Last title and voice list drawn, used by applyPlaybackState to skip redrawing when neither
     * has changed.
     */
    private var audioTitle: String? = null
    private var audioVoices: List<VoiceItem>? = null

    init {
        // Inflated without attaching and added by hand so the binding can be bound to the exact
        // root view.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_main_audio_controller_bar, this, false)
        addView(view)
        binding = LayoutMainAudioControllerBarBinding.bind(view)
        job = SupervisorJob()
        scope = CoroutineScope(Dispatchers.Main + job)
        playbackStateListener = object : SampleListener {
            override fun onSample(state: PlaybackState) {
                // The callback may come from any thread, so the state is applied inside the main
                // scope.
                scope.launch {
                    applyPlaybackState(state)
                }
            }
        }
        // The placeholder and the icon area both open the mix picker through the host's callback,
        // if one is set.
        binding.ivIconPlaceholder.setOnClickListener {
            mixClickListener?.invoke()
        }
        // Tapping the mask outside the picker closes it.
        binding.durationMask.setOnClickListener {
            hideExtras()
        }
        binding.layoutMixIcons.setOnClickListener {
            mixClickListener?.invoke()
        }
        binding.ivPlay.setOnClickListener {
            // applyMix suspends while the player works on the IO dispatcher, so it runs in the
            // bar's scope.
            scope.launch {
                applyMix(context)
            }
        }
        binding.tvTimer.setOnClickListener {
            // Toggles the duration picker and its surrounding views
            if (extrasVisible) {
                hideExtras()
            } else {
                binding.recyclerViewDuration.isVisible = true
                binding.durationPanelBg.isVisible = true
                binding.durationMask.isVisible = true
                binding.tvDurationTitle.isVisible = true
                extrasVisible = true
            }
        }
        // The adapter starts empty; setDurationItems fills it later, and a tap on an item selects
        // it and closes the picker.
        durationAdapter = DurationAdapter(
            durations = emptyList(),
            listener = { duration: DurationItem ->
                selectDuration(duration, hideExtrasAfter = true)
            }
        )
        binding.recyclerViewDuration.apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = durationAdapter
        }
        binding.recyclerViewDuration.isVisible = false
        // The blur needs the view's final size; if it is not laid out yet, setup waits for a
        // layout change, and since the listener is kept it runs again on each later layout change.
        if (ViewCompat.isLaidOut(binding.blurView) && !binding.blurView.isLayoutRequested) {
            setupBlur()
        } else {
            binding.blurView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                setupBlur()
            }
        }

        // Registers for updates and draws the current state at once, so the bar is correct before
        // the first callback arrives.
        WhiteNoisePlayerManager.addListener(playbackStateListener)
        applyPlaybackState(WhiteNoisePlayerManager.currentState())

    }

    /**
     * Brings the bar in line with one player state; the picture is chosen from isPlaying, and the
     * title and icons come from the stored mix, not from the state, except when the mix has no
     * usable voices.
     */
    fun applyPlaybackState(state: PlaybackState) {
        if (state.isPlaying) {
            binding.ivPlay.setImageDrawable(ContextCompat.getDrawable(context,
                R.drawable.ic_timer_controller_play))
            binding.ivPlay.invalidate()
        } else {
            showPlayIcon()
        }
        val currentMix = MixStorage.currentMix
        // Voices without a file are ignored, so a mix whose only voice has a blank file counts as
        // empty.
        val voiceList = currentMix?.voiceList.orEmpty()
            .filter { it.file.isNotBlank() }

        // Title choice, e.g. one voice titled "Rain" gives "Rain", three voices give the default
        // sound text, and no voices give state.title or, if that is blank, the same default text.
        val title = if (voiceList.size == 1) {
            voiceList.last().title.ifBlank { context.getString(R.string.txt_sound_default_item) }

        } else if ((voiceList.size) > 1) {
            context.getString(R.string.txt_sound_default_item)
        } else {
            state.title.ifBlank { context.getString(R.string.txt_sound_default_item) }
        }

        // Title and icons are rebuilt only when the title or the voices change, so frequent timer
        // ticks do not reload images through Glide.
        if (title != audioTitle || voiceList != audioVoices) {
            setAudioTitle(title)
            setAudioIcons(voiceList)
            audioTitle = title
        }

        // The timer text is updated on every state, unlike the title and icons.
        binding.tvTimer.text = WhiteNoisePlayerManager.formatTime(state.remainingMillis)

        // Re-highlights the picker whenever the player's total length changes.
        syncDurationWithPlayback(state)

    }


    /**
     * Public so other code can set or call it directly; setOnMixClickListener and
     * invokeMixClickListener reach the same field.
     */
    @JvmField var mixClickListener: (() -> Unit)? = null

    private var audioPlayClickListener: (() -> Unit)? = null

    private var durationListener: ((DurationItem) -> Unit)? = null

    fun showPlayIcon() {
        binding.ivPlay.setImageDrawable(ContextCompat.getDrawable(context,
            R.drawable.ic_timer_controller_pause))
        binding.ivPlay.invalidate()
    }

    /**
     * Handles the play button in three cases: a playing mix is reset, a paused countdown is
     * resumed, and otherwise the current mix is started; with no usable mix the mix picker is
     * opened instead.
     */
    suspend fun applyMix(context: Context) {
        // The host is notified before any of the cases below, even when nothing ends up playing.
        audioPlayClickListener?.invoke()
        if (WhiteNoisePlayerManager.isPlaying) {
            showPlayIcon()
            // Player work runs on the IO dispatcher; the icon is switched first so the tap shows
            // at once.
            withContext(Dispatchers.IO) {
                WhiteNoisePlayerManager.reset()
            }
            return
        }
        val state = WhiteNoisePlayerManager.currentState()
        // Falls back to loading the mix from storage when none is held in memory.
        val currentMix = MixStorage.currentMix ?: MixStorage.loadCurrentMix()
        val voiceList = currentMix?.voiceList.orEmpty()
            .filter { it.file.isNotBlank() }
        // Nothing playable, so the user is sent to pick a mix instead of starting silence.
        if (currentMix == null || voiceList.isEmpty()) {
            showPlayIcon()
            mixClickListener?.invoke()
            return
        }
        // A paused countdown with time left is resumed rather than restarted, keeping its
        // remaining time; MixStorage.currentMix is read again here, not the local value from the
        // fallback above.
        if (!state.isPlaying &&
            state.remainingMillis > 0L &&
            state.totalMillis > 0L &&
            MixStorage.currentMix != null
        ) {
            val resumed = withContext(Dispatchers.IO) {
                WhiteNoisePlayerManager.resume()
            }
            if (resumed) {
                setAudioIcons(voiceList)
                setAudioTitle(currentMix.name)
                return
            }
        }
        // Starts from a copy that holds only the voices with a file, so the player never gets the
        // blank entries.
        val sanitizedMix = Mix.copyWithVoices(currentMix, voiceList)
        setAudioIcons(voiceList)
        setAudioTitle(sanitizedMix.name)
        val totalMillis = state.totalMillis
        val remainingMillis = state.remainingMillis
        // Keeps the countdown only when some time is left and it does not exceed the total, e.g.
        // total 1_800_000 and remaining 600_000 keeps it and passes false, while remaining 0
        // passes true.
        val preserveCountdown = remainingMillis in 1L..totalMillis
        val success = withContext(Dispatchers.IO) {
            WhiteNoisePlayerManager.playMix(sanitizedMix, !preserveCountdown)
        }
        // On failure the button returns to its idle picture and a short toast is shown.
        if (!success) {
            showPlayIcon()
            ToastUtils.showShort(context.getString(R.string.txt_error_player))
        }
    }

    fun setOnDurationSelectedListener(listener: (DurationItem) -> Unit) {
        durationListener = listener
    }

    fun setOnMixClickListener(listener: () -> Unit) {
        mixClickListener = listener
    }

    fun setOnAudioPlayClickListener(listener: () -> Unit) {
        audioPlayClickListener = listener
    }

    /**
     * Loads the picker choices and picks the starting duration; a remembered choice wins only
     * while nothing is playing, otherwise the player's running length decides.
     */
    fun setDurationItems(items: List<DurationItem>) {
        durationAdapter.durations = items
        // The first item flagged isSelected is highlighted, or the first item when none is
        // flagged.
        val defaultIndex = items.indexOfFirst { it.isSelected }.takeIf { it >= 0 } ?: 0
        durationAdapter.selectedPosition = defaultIndex
        durationAdapter.notifyDataSetChanged()

        // The stored id is tried first; if no item has that id, the stored minutes are tried, with
        // Int.MIN_VALUE meaning nothing was stored and -1 standing for an item without minutes,
        // the same encoding saveDuration writes.
        val lastDuration = durationPrefs?.let { prefs ->
            prefs.decodeInt(KEY_LAST_DURATION_ID, -1)
                .let { storedId ->
                    items.firstOrNull { it.id == storedId }
                } ?: prefs.decodeInt(KEY_LAST_DURATION_MINUTES, Int.MIN_VALUE)
                .takeIf { it != Int.MIN_VALUE }
                ?.let { storedMinutes ->
                    items.firstOrNull { duration ->
                        if (storedMinutes == -1) duration.minutes == null else duration.minutes == storedMinutes
                    }
                }
        }
        val state = WhiteNoisePlayerManager.currentState()
        // Applying the remembered duration also sets the player timer, saves it again and calls
        // the duration listener, just as a tap does.
        if (!state.isPlaying && lastDuration != null) {
            selectDuration(lastDuration, hideExtrasAfter = false)
        } else {
            // While playing, the flagged item is used as the starting id and then corrected by the
            // sync.
            val current = items.firstOrNull { it.isSelected }
            selectedDurationId = current?.id
            syncDurationWithPlayback(state)
        }
    }

    /**
     * Also updates the cached title, so a later state with the same title does not redraw.
     */
    fun setAudioTitle(name: String) {
        binding.tvAudioTitle.text = name
        audioTitle = name
    }

    /**
     * Lays out at most four voice icons inside the icon area; it caches the list, hides every slot
     * and the placeholder, then shows only the slots it needs.
     */
    fun setAudioIcons(voices: List<VoiceItem>) {
        audioVoices = voices
        iconSlots.forEach { it.isVisible = false }
        binding.ivIconPlaceholder.isVisible = false
        // Voices after the fourth are not shown.
        val icons = if (voices.isEmpty()) emptyList() else voices.take(4)
        when (icons.size) {
            // No voices leaves only the placeholder visible.
            0 -> binding.ivIconPlaceholder.isVisible = true
            // One icon, at the large size, centred on all four sides of the parent.
            1 -> {
                val first = iconSlots[0]
                bindIconSlot(first, icons[0], singleIconSize) { lp ->
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            // Two icons side by side in a packed horizontal chain, centred as a pair, each with
            // the spacing on its left and right.
            2 -> {
                val first = iconSlots[0]
                val second = iconSlots[1]
                bindIconSlot(first, icons[0], multiIconSize) { lp ->
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToStart = second.id
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    lp.setMargins(iconSpacing, 0, iconSpacing, 0)
                }
                bindIconSlot(second, icons[1], multiIconSize) { lp ->
                    lp.startToEnd = first.id
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.setMargins(iconSpacing, 0, iconSpacing, 0)
                }
            }
            // Three icons: the first sits above the second in a packed vertical chain, and the
            // second and third form a packed horizontal chain below it, giving one icon on top and
            // two under it.
            3 -> {
                val first = iconSlots[0] // 上
                val second = iconSlots[1] // 左下
                val third = iconSlots[2] // 右下
                // hcentered + vcentered
                bindIconSlot(first, icons[0], multiIconSize) { lp ->
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToTop = second.id
                    lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
                }
                bindIconSlot(second, icons[1], multiIconSize) { lp ->
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToStart = third.id
                    lp.topToBottom = first.id
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
                }
                bindIconSlot(third, icons[2], multiIconSize) { lp ->
                    lp.startToEnd = second.id
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.topToBottom = first.id
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
                }
            }
            // Four icons in a two by two grid: the first and third head the packed horizontal
            // chains, and the first and second head the packed vertical chains.
            4 -> {
                val first = iconSlots[0]
                val second = iconSlots[1]
                val third = iconSlots[2]
                val fourth = iconSlots[3]
                bindIconSlot(first, icons[0], multiIconSize) { lp ->
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToStart = second.id
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToTop = third.id
                    lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
                }
                bindIconSlot(second, icons[1], multiIconSize) { lp ->
                    lp.startToEnd = first.id
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToTop = fourth.id
                    lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
                }
                bindIconSlot(third, icons[2], multiIconSize) { lp ->
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToStart = fourth.id
                    lp.topToBottom = first.id
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
                }
                bindIconSlot(fourth, icons[3], multiIconSize) { lp ->
                    lp.startToEnd = third.id
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.topToBottom = second.id
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
                }
            }
        }
    }

    fun markGuideShown() {
        durationPrefs?.encode(KEY_MIX_GUIDE_SHOWN, true)
    }

    /**
     * Positions one icon slot and loads its image; every constraint, bias, chain style and margin
     * is cleared first because the slots are reused, and a constraint left over from an earlier
     * icon count would pull the view to a wrong place.
     */
    fun bindIconSlot(
        view: AppCompatImageView,
        item: VoiceItem,
        sizePx: Int,
        configure: (ConstraintLayout.LayoutParams) -> Unit
    ) {
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        lp.width = sizePx
        lp.height = sizePx
        lp.startToStart = ConstraintLayout.LayoutParams.UNSET
        lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
        lp.endToStart = ConstraintLayout.LayoutParams.UNSET
        lp.endToEnd = ConstraintLayout.LayoutParams.UNSET
        lp.topToTop = ConstraintLayout.LayoutParams.UNSET
        lp.topToBottom = ConstraintLayout.LayoutParams.UNSET
        lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        lp.horizontalBias = 0.5f
        lp.verticalBias = 0.5f
        lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
        lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
        lp.setMargins(0, 0, 0, 0)
        // The caller's constraints are applied on top of the cleared params, and reassigning
        // layoutParams makes the layout take the changes.
        configure(lp)
        view.layoutParams = lp

        val source = iconSourceOf(item)
        val activity = context.unwrapActivity()

        // Glide cannot be used with a destroyed Activity, so a finishing screen gets the
        // placeholder set directly.
        if (activity != null && (activity.isDestroyed || activity.isFinishing)) {
            view.setImageResource(R.drawable.ic_timer_icon_place_holder)
            view.isVisible = true
            return
        }

        // Glide is tied to the Activity when there is one, otherwise to the plain context; a blank
        // source loads the placeholder drawable instead of an empty path.
        Glide.with(activity ?: context)
            .asDrawable()
            .load(if (source.isBlank()) R.drawable.ic_timer_icon_place_holder else source)
            .placeholder(R.drawable.ic_timer_icon_place_holder)
            .error(R.drawable.ic_timer_icon_place_holder)
            .into(view)

        view.isVisible = true

    }

    /**
     * Makes a duration current: highlights it if the adapter has its id, sets the player timer,
     * saves it and tells the host.
     */
    fun selectDuration(duration: DurationItem, hideExtrasAfter: Boolean) {
        selectedDurationId = duration.id
        val adapterPos = durationAdapter.indexOfDuration(duration.id)
        if (adapterPos >= 0) {
            durationAdapter.selectPosition(adapterPos)
        }
        // A duration without minutes runs the timer for the default length, e.g. the item with
        // null minutes sets 30.
        val minutes = duration.minutes ?: defaultDurationMinutes
        WhiteNoisePlayerManager.setTimerMinutes(minutes)
        saveDuration(duration)
        durationListener?.invoke(duration)
        if (hideExtrasAfter) {
            hideExtras()
        }
    }


    /**
     * Returns early when already hidden, so calling it twice is harmless.
     */
    fun hideExtras() {
        if (!extrasVisible) return
        binding.recyclerViewDuration.isVisible = false
        binding.durationPanelBg.isVisible = false
        binding.durationMask.isVisible = false
        binding.tvDurationTitle.isVisible = false
        extrasVisible = false
    }

    /**
     * Null minutes are saved as -1 so setDurationItems can tell them apart from a missing value.
     */
    fun saveDuration(duration: DurationItem) {
        durationPrefs?.encode(KEY_LAST_DURATION_ID, duration.id)
        durationPrefs?.encode(KEY_LAST_DURATION_MINUTES, duration.minutes ?: -1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops running launches but keeps the job, so the bar can launch again if it is attached
        // later.
        job.cancelChildren()
        WhiteNoisePlayerManager.removeListener(playbackStateListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WhiteNoisePlayerManager.addListener(playbackStateListener)
    }

    /**
     * Does nothing once the guide flag is saved or when the activity is finishing; if no prefs are
     * available the guide is posted every time.
     */
    fun showGuideIfNeeded(activity: Activity) {
        val prefs = durationPrefs
        if (prefs != null && prefs.decodeBool(KEY_MIX_GUIDE_SHOWN, false)) {
            return
        }
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // Posted to the icon area so it runs after the current layout pass.
        binding.layoutMixIcons.post(MixGuideRunnable(this, activity))
    }

    /**
     * Aligns the highlight with the length the player is running, e.g. totalMillis 2_700_000 gives
     * 45 minutes.
     */
    fun syncDurationWithPlayback(state: PlaybackState) {
        if (durationAdapter.durations.isEmpty()) return
        // Integer division drops partial minutes, e.g. 2_759_999 still gives 45.
        val totalMinutes = (state.totalMillis / 60_000L).toInt()
        val selectedId = selectedDurationId
        if (selectedId != null) {
            // Id 0 is compared as the default length, matching how selectDuration sets its timer.
            val selectedMinutes = if (selectedId == 0) {
                defaultDurationMinutes
            } else {
                durationAdapter.durations.getOrNull(durationAdapter.indexOfDuration(selectedId))?.minutes
            }
            // The current choice already matches the player, so it is only highlighted, without
            // saving or notifying.
            if (selectedMinutes == totalMinutes) {
                val index = durationAdapter.indexOfDuration(selectedId)
                if (index >= 0) {
                    durationAdapter.selectPosition(index)
                }
                return
            }
        }

        // Otherwise the first item with exactly that many minutes is chosen and saved, e.g. a
        // selected id 2 of 30 minutes with a 60-minute player moves to the 60-minute item; no item
        // is chosen when none matches, and an item without minutes never matches here.
        val matchIndex = durationAdapter.durations.indexOfFirst { it.minutes == totalMinutes }
        if (matchIndex >= 0) {
            durationAdapter.selectPosition(matchIndex)
            durationAdapter.durations.getOrNull(matchIndex)?.let {
                selectedDurationId = it.id
                saveDuration(it)
            }
        }
    }

    /**
     * Needs an Activity to find the blur target; on any other context no blur is set up. It blurs
     * with radius 28 and a Black20 overlay.
     */
    private fun setupBlur() {
        val activity = context.unwrapActivity() ?: return
        val blurTarget = activity.findViewById<BlurTarget>(R.id.blur_target)

        BlurHelper.applyBlur(
            activity,
            binding.blurView,
            28f,
            ContextCompat.getColor(context, R.color.Black20),
            blurTarget,
            false
        )
    }

    fun invokeMixClickListener() {
        mixClickListener?.invoke()
    }

    /**
     * Layout helpers and constants shared by the bar.
     */
    companion object {
        const val DEFAULT_VALUE = 0
        private const val PARENT = ConstraintLayout.LayoutParams.PARENT_ID

        /** Icon layouts of setAudioIcons for the helper classes: lp is placed against the other icons. */
        private fun AudioControlBar.place(lp: ConstraintLayout.LayoutParams, start: Int, end: Int, top: Int, bottom: Int, startToEnd: Boolean, endToStart: Boolean, topToBottom: Boolean, bottomToTop: Boolean) {
            if (startToEnd) lp.startToEnd = start else lp.startToStart = start
            if (endToStart) lp.endToStart = end else lp.endToEnd = end
            if (topToBottom) lp.topToBottom = top else lp.topToTop = top
            if (bottomToTop) lp.bottomToTop = bottom else lp.bottomToBottom = bottom
            lp.setMargins(iconSpacing, iconSpacing, iconSpacing, iconSpacing)
        }

        /**
         * Start to the parent, end to the given view's start, top and bottom to the parent,
         * heading a packed horizontal chain.
         */
        @JvmStatic fun bindHorizontalChainCentered(second: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) {
            bar.place(lp, PARENT, second.id, PARENT, PARENT, false, true, false, false)
            lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }
        @JvmStatic fun bindStartToEndCentered(first: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) =
            bar.place(lp, first.id, PARENT, PARENT, PARENT, true, false, false, false)
        /**
         * Centred horizontally on the parent, with its bottom on the given view's top, heading a
         * packed vertical chain.
         */
        @JvmStatic fun bindVerticalChainCentered(below: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) {
            bar.place(lp, PARENT, PARENT, PARENT, below.id, false, false, false, true)
            lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }
        /**
         * Below the top view, with the end on the given view's start, heading a packed horizontal
         * chain.
         */
        @JvmStatic fun bindChainTopBottomStart(top: AppCompatImageView, end: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) {
            bar.place(lp, PARENT, end.id, top.id, PARENT, false, true, true, false)
            lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }
        @JvmStatic fun bindStartToEndBottom(top: AppCompatImageView, start: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) =
            bar.place(lp, start.id, PARENT, top.id, PARENT, true, false, true, false)
        /**
         * Start and top on the parent, end and bottom on the given views, heading both chains as
         * the grid's first cell does.
         */
        @JvmStatic fun bindChainTopBottomEnd(end: AppCompatImageView, bottom: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) {
            bar.place(lp, PARENT, end.id, PARENT, bottom.id, false, true, false, true)
            lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }
        @JvmStatic fun bindEndToStartTopBottom(start: AppCompatImageView, bottom: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) =
            bar.place(lp, start.id, PARENT, PARENT, bottom.id, true, false, false, true)
        @JvmStatic fun bindChainTopBottomStartAlt(top: AppCompatImageView, end: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) {
            bar.place(lp, PARENT, end.id, top.id, PARENT, false, true, true, false)
            lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }
        @JvmStatic fun bindStartToEndTopBottom(top: AppCompatImageView, start: AppCompatImageView, bar: AudioControlBar, lp: ConstraintLayout.LayoutParams) =
            bar.place(lp, start.id, PARENT, top.id, PARENT, true, false, true, false)

        /** The duration picker's choices; id 0 has no minutes and starts smart stop. */
        @JvmField
        val DEFAULT_DURATIONS = listOf(
            DurationItem(0, "智能", null), DurationItem(1, "15分钟", 15), DurationItem(2, "30分钟", 30, isSelected = true),
            DurationItem(3, "45分钟", 45), DurationItem(4, "60分钟", 60), DurationItem(5, "90分钟", 90)
        )

        private const val KEY_MIX_GUIDE_SHOWN = "key_mix_guide_shown"
        private const val KEY_LAST_DURATION_ID = "key_last_duration_id"
        private const val KEY_LAST_DURATION_MINUTES = "key_last_duration_minutes"

        /**
         * Walks through the ContextWrapper chain until it finds an Activity, or returns null when
         * the chain ends without one.
         */
        private tailrec fun Context.unwrapActivity(): Activity? {
            return when (this) {
                is Activity -> this
                is ContextWrapper -> baseContext.unwrapActivity()
                else -> null
            }
        }
    }
}
