/*
 * Keeps a single state machine in state and drives it with runnables posted to one main-looper
 * handler. startFocus posts focusTick and startShortBreak posts shortBreakTick; breathingTick is
 * removed when breathing stops, and stopTimers clears all three before a state change. Start times
 * come from elapsedRealtime. refreshDisplay turns the current state's elapsed seconds into mm:ss
 * for the screen and the control bar. Minutes, the loop flag and session totals persist in the
 * focus_pref MMKV store.
 */
package com.pellenex.synoren.focusmodel

import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import app.ui.animation.AnimatorUpdateDispatcher
import app.ui.listeners.FocusFragmentCallback
import app.ui.listeners.SwitchChangeListener
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.LayoutChangeHandler
import com.pellenex.synoren.base.BaseVBFragment
import com.pellenex.synoren.databinding.FragmentFocusBinding
import com.pellenex.synoren.widget.FocusControlBar
import com.tencent.mmkv.MMKV
import java.util.Locale

/**
 * The Focus tab: a minute wheel (1-90), a focus session timed by FocusTickRunnable, repeated short
 * breaks when looping is on, a breathing exercise and the end alarm. The FocusControlBar in the
 * host activity starts (tap) and stops (hold) a session.
 */
class FocusFragment : BaseVBFragment<FragmentFocusBinding>() {

    /**
     * IDLE means no session is running; every other state keeps the screen on and blocks minute
     * changes.
     */
    enum class FocusState { IDLE, FOCUSING, SHORT_BREAK, BREATHING }
    enum class BreathPhaseType { INHALE, HOLD, EXHALE }
    enum class FocusMode { AURORA, SPOT }

    /**
     * Every tick and the hint hide are posted to this one handler, so removing callbacks here is
     * what stops them.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val focusTick = FocusTickRunnable(this)
    @JvmField val shortBreakTick = ShortBreakTickRunnable(this)
    @JvmField val breathingTick = BreathingTickRunnable(this)
    @JvmField var state = FocusState.IDLE
    @JvmField var focusMode = FocusMode.AURORA
    @JvmField var focusMinutes = 25
    /**
     * Taken from elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
     * changes.
     */
    @JvmField var focusStartMillis = 0L
    @JvmField var focusElapsedSeconds = 0
    @JvmField var completedSessions = 0
    @JvmField var totalFocusSeconds = 0
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var shortBreakEnabled = false
    @JvmField var shortBreakMinutes = 5
    @JvmField var breakStartMillis = 0L
    @JvmField var breakElapsedSeconds = 0
    /**
     * Seconds of break already spent. startShortBreak(true) resumes from this value after
     * breathing, and startShortBreak(false) resets it to 0.
     */
    @JvmField var breakProgress = 0
    @JvmField var breathingStartMillis = 0L
    @JvmField var breathCountdown = 0
    @JvmField var breathingFraction = 0f
    @JvmField var particlePhase = 0f
    @JvmField var spiralPhase = 0f
    @JvmField var particleSeeds = FloatArray(0)
    @JvmField var phase = BreathPhaseType.INHALE
    @JvmField var lastPhase = BreathPhaseType.INHALE
    @JvmField var phaseCountdown = 0
    @JvmField var lastCountdown = 0
    @JvmField var cycleIndex = 0

    /**
     * The store is nullable, so each read falls back to its default through the elvis operator and
     * each write is skipped when the store is missing.
     */
    val mmkv: MMKV? by lazy { MMKV.mmkvWithID("focus_pref") }
    /**
     * True only while updateChainDisplayUI pushes the stored loop flag into the bar's switch.
     */
    var ignoreToggleEvents = false
    var isTimerRunning = false
    val minuteAdapter = FocusMinuteWheelAdapter { FocusFragmentCallback(this, 2).invoke(it) }
    lateinit var minuteLayoutManager: LinearLayoutManager
    val minuteSnapHelper = LinearSnapHelper()
    /**
     * -1 marks that no wheel position has been recorded yet.
     */
    var lastMinutePosition = -1
    var currentMinutePosition = -1
    /**
     * Starts true, so ignoreScroll holds from creation on; selectPosition raises it again before
     * each programmatic jump.
     */
    var isSnappingMinute = true
    var isMinuteWheelReady = false

    /** The wheel follows the user only while no session runs and no restore snap is pending. */
    val ignoreScroll get() = state != FocusState.IDLE || isSnappingMinute
    val fromUser get() = isMinuteWheelReady

    /**
     * onStopHintEvent posts this to hide the hint two seconds later.
     */
    private val hideHint = Runnable { binding.hintView.visibility = View.GONE }

    /**
     * Looked up in the host activity on every access. It is null while detached or when the
     * activity has no such bar, and every use goes through a safe call.
     */
    private val bar: FocusControlBar? get() = activity?.findViewById(R.id.focusControlBar)

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentFocusBinding =
        { inflater, parent, attach -> FragmentFocusBinding.inflate(inflater, parent, attach) }

    /**
     * Insets are handled instead by the listener that initView puts on rlTopToolbar.
     */
    override fun isInsetsEnabled(): Boolean = false

    fun binding(): FragmentFocusBinding = binding

    fun topToolbarBinding(): FragmentFocusBinding = binding

    override fun initData() {
        // Stored values replace the field defaults. A missing store gives 25 minutes, looping off
        // and zero totals.
        focusMinutes = mmkv?.decodeInt("focus_minutes", 25) ?: 25
        shortBreakEnabled = mmkv?.decodeBool("focus_loop_enabled", false) ?: false
        completedSessions = mmkv?.decodeInt("focus_completed_sessions", 0) ?: 0
        totalFocusSeconds = mmkv?.decodeInt("focus_total_seconds", 0) ?: 0
    }

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rlTopToolbar) { _, insets ->
            FocusFragmentCallback(this, 0).invoke(insets)
            // Returned unchanged, so dispatch of the insets goes on past this view.
            insets
        }
        // Kept in a field because selectMinute and selectPosition scroll through it.
        minuteLayoutManager = LinearLayoutManager(requireContext())
        binding.minuteWheel.layoutManager = minuteLayoutManager
        binding.minuteWheel.adapter = minuteAdapter
        minuteSnapHelper.attachToRecyclerView(binding.minuteWheel)
        binding.minuteWheel.addOnScrollListener(FocusWheelScrollListener(this))
        // The handler receives focusMinutes as it stands at this moment.
        binding.minuteWheel.addOnLayoutChangeListener(LayoutChangeHandler(binding.minuteWheel, this, focusMinutes))
        binding.btnAurora.setOnClickListener(FocusButtonClickListener(this, 0))
        binding.btnSpot.setOnClickListener(FocusButtonClickListener(this, 1))
        binding.btnSkip.setOnClickListener(FocusButtonClickListener(this, 2))
        binding.btnBreathe.setOnClickListener(FocusButtonClickListener(this, 3))
        bar?.run {
            onPrepareClickListener = { startFocus() }
            onStopClickListener = { finishSession() }
            onStopHintEventListener = { onStopHintEvent(it) }
            checkedListener = object : (Any?) -> Any? {
                // The double-bang throws if the switch ever reports null.
                override fun invoke(p1: Any?): Any? = SwitchChangeListener(this@FocusFragment, 0).invoke(this@run, p1!!)
            }
        }
        // Shows the loaded loop flag on the bar and the stored minutes before any session starts.
        updateChainDisplayUI()
        refreshDisplay(true)
    }

    /** Starts a focus session of focusMinutes. */
    fun startFocus() {
        // Clears any tick left from a previous session or break, so only focusTick runs after the
        // post.
        stopTimers()
        state = FocusState.FOCUSING
        focusElapsedSeconds = 0
        focusStartMillis = SystemClock.elapsedRealtime()
        bar?.state = FocusControlBar.FocusState.FOCUSING
        setRunning(true)
        refreshDisplay(true)
        updateFocusProgress()
        // Posted rather than called, so the first tick runs on a later pass of the main loop,
        // after the refresh above.
        handler.post(focusTick)
    }

    fun setRunning(running: Boolean) {
        FocusFragmentCallback(this, 1).invoke(running)
    }

    fun onTimerRunningChanged(running: Boolean) {
        // Animates from the current alpha, so a change in mid-fade carries on from where it is.
        // Running fades alphaTarget out over 300 ms, and stopping fades it back in.
        val animator = ValueAnimator.ofFloat(binding.alphaTarget.alpha, if (running) 0f else 1f)
        animator.addUpdateListener(AnimatorUpdateDispatcher(this, 1))
        animator.duration = 300L
        animator.start()
        binding.timeText.visibility = if (running) View.VISIBLE else View.GONE
    }

    /**
     * True in FOCUSING, SHORT_BREAK and BREATHING.
     */
    fun shouldKeepScreenOn(): Boolean = state != FocusState.IDLE

    fun stopTimers() {
        handler.removeCallbacks(focusTick)
        handler.removeCallbacks(shortBreakTick)
        handler.removeCallbacks(breathingTick)
    }

    /** Shows the break on the bar; the caller starts the break tick. */
    fun prepareShortBreak() {
        bar?.state = FocusControlBar.FocusState.RESTING
        binding.auroraView.setBreathingFraction(0f)
    }

    /** Starts a short break; keepProgress resumes one left for the breathing exercise. */
    fun startShortBreak(keepProgress: Boolean) {
        stopTimers()
        prepareShortBreak()
        state = FocusState.SHORT_BREAK
        // Example: if breathing began 90 s into the break, keepProgress true keeps breakProgress
        // at 90. breakStartMillis then lands 90 000 ms in the past, and the time reads 01:30 at
        // once.
        if (!keepProgress) breakProgress = 0
        breakElapsedSeconds = breakProgress
        breakStartMillis = SystemClock.elapsedRealtime() - breakProgress * 1000L
        setRunning(true)
        refreshDisplay(true)
        handler.post(shortBreakTick)
    }

    /**
     * With looping on, breathing returns to the break it interrupted, at the saved progress; with
     * looping off, the whole session ends.
     */
    fun stopBreathing() {
        handler.removeCallbacks(breathingTick)
        binding.auroraView.setBreathingFraction(0f)
        if (shortBreakEnabled) startShortBreak(true) else finishSession()
    }

    /**
     * Does not store the record; saveSessionRecord writes completedSessions and totalFocusSeconds
     * separately.
     */
    fun finishSession() {
        stopTimers()
        state = FocusState.IDLE
        bar?.state = FocusControlBar.FocusState.PREPARE
        setRunning(false)
        refreshDisplay(true)
    }

    fun saveSessionRecord() {
        mmkv?.encode("focus_completed_sessions", completedSessions)
        mmkv?.encode("focus_total_seconds", totalFocusSeconds)
        // Wall-clock time, unlike the elapsedRealtime values used for timing.
        mmkv?.encode("focus_last_session_end", System.currentTimeMillis())
    }

    fun updateFocusProgress() {
        // Fraction of the session done: 300 s of a 25-minute session gives 300 / 1500 = 0.2.
        binding.auroraView.displayedProgress = focusElapsedSeconds / (focusMinutes * 60f)
        binding.auroraView.invalidate()
    }

    /** Redraws the texts of the current state; changed is false when nothing new is to show. */
    fun refreshDisplay(changed: Boolean) {
        // The binding can't be used without a view, so calls before onCreateView or after
        // onDestroyView do nothing.
        if (!changed || view == null) return
        val seconds = when (state) {
            FocusState.FOCUSING -> focusElapsedSeconds
            FocusState.SHORT_BREAK -> breakElapsedSeconds
            else -> 0
        }
        // Locale.US keeps ASCII digits. 754 s shows as 12:34, and minutes past 99 just widen the
        // field.
        val text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        binding.timeText.text = text
        bar?.progressText = text
        // During breathing, updateBreathCountdownUi owns stateText, so it is left alone here;
        // timeText then shows 00:00.
        if (state != FocusState.BREATHING) {
            binding.stateText.text = when (state) {
                FocusState.SHORT_BREAK -> "休息 ${shortBreakMinutes}分钟"
                FocusState.FOCUSING -> "专注 ${focusMinutes}分钟"
                else -> "${focusMinutes}分钟"
            }
        }
    }

    fun updateBreathCountdownUi() {
        // The switch map turns the phase's ordinal into a case number. Cases 1 and 2 pick the
        // first two labels, only the second of which shows phaseCountdown, and any other value
        // picks the last label.
        val phaseText = when (FocusEnumSwitchMap.BREATH_PHASE_TYPE[phase.ordinal]) {
            1 -> "吸气"
            2 -> "屏息 $phaseCountdown"
            else -> "呼气"
        }
        // breathCountdown follows the phase label in parentheses.
        binding.stateText.text = "$phaseText ($breathCountdown)"
    }

    private fun onStopHintEvent(event: FocusControlBar.StopHintEvent) {
        // Dropping a pending hide first keeps an older delayed hide from cutting a newly shown
        // hint short.
        handler.removeCallbacks(hideHint)
        when (FocusEnumSwitchMap.STOP_HINT_EVENT[event.ordinal]) {
            1 -> binding.hintView.visibility = View.VISIBLE
            2 -> binding.hintView.visibility = View.GONE
            else -> handler.postDelayed(hideHint, 2000L)
        }
    }

    /**
     * Selects exactly the one button that matches mode, so the two stay mutually exclusive.
     */
    fun selectMode(mode: FocusMode) {
        focusMode = mode
        binding.btnAurora.isSelected = mode == FocusMode.AURORA
        binding.btnSpot.isSelected = mode == FocusMode.SPOT
    }

    /** Records the minute the wheel settled on; fromUser saves it as the choice. */
    fun setMinute(minute: Int, animate: Boolean, fromUser: Boolean) {
        // Minute changes are ignored while a session, break or breathing exercise runs.
        if (state != FocusState.IDLE) return
        focusMinutes = minute
        // Only a user's choice is saved; other settles change focusMinutes for this run only.
        if (fromUser) mmkv?.encode("focus_minutes", minute)
        refreshDisplay(true)
    }

    /** Scrolls the wheel to minute and takes it as the choice. */
    fun selectMinute(minute: Int, animate: Boolean, forceSnapToBar: Boolean) {
        if (state != FocusState.IDLE) return
        val position = minuteAdapter.positionForMinute(minute)
        // forceSnapToBar both scrolls the wheel to the item and saves the choice through fromUser.
        // Without it, only focusMinutes and the display change.
        if (forceSnapToBar) {
            lastMinutePosition = position
            currentMinutePosition = position
            minuteLayoutManager.scrollToPositionWithOffset(position, 0)
        }
        setMinute(minute, animate, fromUser = forceSnapToBar)
    }

    /** Puts the wheel on minute before the first layout snap. */
    fun selectPosition(minute: Int, instant: Boolean) {
        // Raising this first makes ignoreScroll true for the programmatic jump that follows.
        isSnappingMinute = true
        currentMinutePosition = minuteAdapter.positionForMinute(minute)
        lastMinutePosition = currentMinutePosition
        minuteLayoutManager.scrollToPositionWithOffset(currentMinutePosition, 0)
    }

    fun onWheelChanged() = refreshMinuteWheel()

    /** Items grow and brighten toward the centre of the wheel. */
    fun refreshMinuteWheel() {
        val wheel = binding.minuteWheel
        val center = wheel.height / 2f
        for (i in 0 until wheel.childCount) {
            val child = wheel.getChildAt(i)
            // Distance of the item's centre from the wheel's centre, as a fraction of half the
            // height; max(1f) avoids dividing by zero before layout.
            val distance = Math.abs(child.top + child.height / 2f - center) / Math.max(1f, center)
            val closeness = 1f - distance.coerceIn(0f, 1f)
            // Example: a centred item has closeness 1, so alpha 1 and scale 1. Halfway out,
            // closeness is 0.5, giving alpha 0.56 and scale 0.68. At or past the edge, alpha is
            // 0.12 and scale 0.36.
            child.alpha = 0.12f + 0.88f * closeness
            child.scaleX = 0.36f + 0.64f * closeness
            child.scaleY = child.scaleX
        }
    }

    fun updateChainDisplayUI() {
        // The flag brackets applyChecked so that a listener reading ignoreToggleEvents can tell
        // this restore from a user toggle.
        ignoreToggleEvents = true
        bar?.applyChecked(shortBreakEnabled)
        ignoreToggleEvents = false
    }

    /** Redraws the focus/break chain after the loop setting changed. */
    fun initChain(isLoop: Boolean) {
        refreshDisplay(true)
    }

    override fun onDestroyView() {
        // Stops every tick and the pending hint hide before the views go away, then frees the
        // media player.
        stopTimers()
        handler.removeCallbacks(hideHint)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }
}
