/*
 * Drives the short-break tab through NapState PREPARE, NAPPING and ALARMING, using one main-looper
 * handler that holds every timed runnable. Saved settings come from MMKV: the ringtone switch, the
 * custom length (pushed through ShortBreakCallback(this, 1)) and the last pager page. The pager
 * page decides selectedDuration, and the wheel page uses customDuration instead. The
 * NapControlBar, the buttons and the switch are wired to numbered ShortBreak* helpers. finishNap
 * is the common way back to PREPARE, and dismissAlarm stops NapAlarmService before ending the nap
 * the same way.
 */
package com.pellenex.synoren.shortbreakmodel

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import app.synoren.shortbreak.NapDuration
import app.synoren.shortbreak.ShortBreakAction
import app.synoren.shortbreak.ShortBreakActionRunnable
import app.synoren.shortbreak.ShortBreakCallback
import app.synoren.shortbreak.ShortBreakClickListener
import app.ui.listeners.SwitchChangeListener
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.base.BaseVBFragment
import com.pellenex.synoren.databinding.DialogBatteryWhitelistBinding
import com.pellenex.synoren.databinding.FragmentShortBreakBinding
import com.pellenex.synoren.widget.NapControlBar
import com.tencent.mmkv.MMKV
import eightbitlab.com.blurview.BlurTarget
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The Short-break tab: a pager of nap lengths (the last page a 1-240 minute wheel), the nap
 * countdown started from the NapControlBar, and the alarm (NapAlarmService) with snooze.
 */
class ShortBreakFragment : BaseVBFragment<FragmentShortBreakBinding>() {

    enum class NapState { PREPARE, NAPPING, ALARMING }

    /**
     * The handler is on the main looper, so queued runnables touch views on the UI thread.
     * onDestroyView clears everything still queued.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var napState = NapState.PREPARE
    @JvmField var napStartTime = 0L
    @JvmField val tickRunnable = NapProgressTicker(this)
    @JvmField val alarmRunnable = NapAlarmingTicker(this)
    @JvmField val autoDismissRunnable = ShortBreakActionRunnable(this, 3)
    /**
     * setStopHintVisible removes this runnable before it changes the hint itself, so a pending
     * hide cannot undo a newer change.
     */
    @JvmField val stopHintRunnable = Runnable { binding.stopHintView.visibility = View.GONE }
    @JvmField var keepScreenOn = false
    @JvmField var isRingtoneEnabled = false
    @JvmField var batteryDialog: Dialog? = null
    @JvmField var dialogBinding: DialogBatteryWhitelistBinding? = null
    /**
     * Queued only through startNapTimer, and run directly by resetNap.
     */
    private val napEndRunnable = ShortBreakActionRunnable(this, 1)

    /**
     * True only while refreshViews sets the ringtone switch itself, which marks that change as not
     * coming from the user.
     */
    var ignoreToggleEvents = false
    var customDuration = 30
    /**
     * The default of 20 minutes matches page 1, which initView falls back to when no page is
     * stored.
     */
    var selectedDuration = 20
    /**
     * The custom entry has null minutes, so durationForPage falls back to customDuration for it.
     */
    val napDurations = listOf(
        NapDuration(10, "10分钟", "能量小憩", false),
        NapDuration(20, "20分钟", "短时小憩", false),
        NapDuration(30, "30分钟", "长时小憩", false),
        NapDuration(null, "自定义", "自己设定时长", true),
    )

    /**
     * Looked up in the activity on every access. It is null when the fragment is detached or the
     * bar is missing, and the ?. calls then do nothing.
     */
    private val bar: NapControlBar? get() = activity?.findViewById(R.id.napControlBar)

    fun mmkv(): MMKV? = MMKV.defaultMMKV()

    /**
     * Page 1 gives 20. Page 3, whose minutes are null, and any index outside the list give
     * customDuration.
     */
    fun durationForPage(position: Int): Int = napDurations.getOrNull(position)?.minutes ?: customDuration

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentShortBreakBinding =
        { inflater, parent, attach -> ShortBreakBindingInflater(inflater, parent!!, attach) }

    override fun isInsetsEnabled(): Boolean = false

    override fun initData() {
        // The defaults apply both when nothing is stored and when MMKV is unavailable.
        isRingtoneEnabled = mmkv()?.decodeBool("ringtone_enabled", false) ?: false
        // Restores the custom length through the same callback the wheel reports to, with 30 as
        // the default.
        ShortBreakCallback(this, 1).invoke(mmkv()?.decodeInt("custom_duration_minutes", 30) ?: 30)
    }

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rlTopToolBar) { _, insets ->
            ShortBreakCallback(this, 2).invoke(insets)
            insets
        }
        // Keeps a stored index inside the list: a stored 7 becomes 3, and −1 becomes 0.
        val page = (mmkv()?.decodeInt("selected_duration_index", 1) ?: 1).coerceIn(0, napDurations.lastIndex)
        binding.viewPager.adapter = NapAdapter(this, napDurations)
        binding.viewPager.setCurrentItem(page, false)
        // The page-change callback is registered only after this, so it never hears about the
        // initial page; selectedDuration is set here instead.
        selectedDuration = durationForPage(page)
        binding.viewPager.registerOnPageChangeCallback(ShortBreakPageChangeCallback(this))
        binding.switchRingtone.setOnCheckedChangeListener { view, checked -> SwitchChangeListener(this, 2).invoke(view, checked) }
        binding.btnSnooze.setOnClickListener(ShortBreakClickListener(this, 2))
        binding.btnStopAlarm.setOnClickListener(ShortBreakClickListener(this, 3))
        bar?.run {
            onPrepareClickListener = { ShortBreakAction(this@ShortBreakFragment, 4).invoke() }
            onStopClickListener = { finishNap() }
            onStopHintEventListener = { ShortBreakCallback(this@ShortBreakFragment, 3).invoke(it) }
            checkedListener = ShortBreakCallback(this@ShortBreakFragment, 0)
        }
        refreshViews()
    }

    /** Schedules the end of the nap (alarm or finish) in millis. */
    fun startNapTimer(millis: Long) {
        // Removing first leaves at most one pending nap end, so each call replaces the previous
        // deadline.
        handler.removeCallbacks(napEndRunnable)
        handler.postDelayed(napEndRunnable, millis)
    }

    fun cancelScheduledAlarm() {
        handler.removeCallbacks(napEndRunnable)
    }

    /** A countdown ran out: a running nap ends, with the alarm when the ringtone is on. */
    fun resetNap() {
        // Outside NAPPING, a finished countdown changes nothing.
        if (napState == NapState.NAPPING) napEndRunnable.run()
    }

    fun updateControlBar(state: NapControlBar.NapState) {
        bar?.state = state
        (activity as? MainActivity)?.setNapMode(state == NapControlBar.NapState.NAPPING, true)
    }

    /** The screen stays on while the alarm rings or while keep-screen-on is chosen. */
    fun updateWakeState(awake: Boolean) {
        val window = activity?.window ?: return
        // keepScreenOn alone keeps the flag set. awake counts only while ringing, so awake in
        // NAPPING without keepScreenOn clears the flag.
        if (keepScreenOn || (awake && napState == NapState.ALARMING)) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** The alarm may show over the lock screen and turn the screen on. */
    fun prepareAlarm() {
        activity?.setShowWhenLocked(true)
        activity?.setTurnScreenOn(true)
    }

    fun updateAlarmTimeText() {
        // Formats the device clock in 24-hour form, creating a new formatter on each call.
        binding.clockText.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
    }

    fun onAlarmTick() {
        updateAlarmTimeText()
        // Copies the text just written to clockText, so both views show the same minute.
        binding.alarmTimeText.text = binding.clockText.text
    }

    fun dismissAlarm() {
        // The stop is sent as a start command carrying ACTION_STOP_ALARM. NapAlarmService handles
        // it by leaving the foreground and stopping itself.
        context?.let { it.startService(Intent(it, NapAlarmService::class.java).setAction(NapAlarmService.ACTION_STOP_ALARM)) }
        activity?.setShowWhenLocked(false)
        activity?.setTurnScreenOn(false)
        ToastUtils.showShort(R.string.nap_alarm_stopped)
        finishNap()
    }

    /** Ends the nap and puts the tab back to choosing a length. */
    fun finishNap() {
        // The state is set first, so updateWakeState and refreshViews below already see PREPARE.
        napState = NapState.PREPARE
        handler.removeCallbacks(napEndRunnable)
        handler.removeCallbacks(tickRunnable)
        handler.removeCallbacks(alarmRunnable)
        handler.removeCallbacks(autoDismissRunnable)
        binding.countdownView.reset()
        binding.snoozeCountdownView.reset()
        updateControlBar(NapControlBar.NapState.PREPARE)
        // With awake false, the keep-screen-on flag stays only if keepScreenOn is chosen.
        updateWakeState(false)
        refreshViews()
    }

    fun showRemainingTime(millis: Long) {
        // Integer division rounds down to whole minutes: 89999 ms shows 1.
        binding.hintView.text = getString(R.string.nap_snoozed, millis / 60000)
        binding.hintView.visibility = View.VISIBLE
        handler.postDelayed(ShortBreakActionRunnable(this, 2), 3000L)
    }

    fun setStopHintVisible(visible: Boolean) {
        handler.removeCallbacks(stopHintRunnable)
        // The hint is shown only while napping; every other state hides it.
        binding.stopHintView.visibility = if (visible && napState == NapState.NAPPING) View.VISIBLE else View.GONE
    }

    fun refreshViews() {
        // Only PREPARE resets the layout visibilities here; other states leave the layouts as they
        // are.
        if (napState == NapState.PREPARE) {
            listOf(binding.idleLayout, binding.durationLayout, binding.startLayout).forEach { it.visibility = View.VISIBLE }
            listOf(binding.napLayout, binding.nappingLayout, binding.alarmLayout, binding.stopHintView).forEach { it.visibility = View.GONE }
        }
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        binding.keepScreenView.visibility = if (keepScreenOn) View.VISIBLE else View.INVISIBLE
        ignoreToggleEvents = true
        binding.switchRingtone.isChecked = isRingtoneEnabled
        ignoreToggleEvents = false
    }

    /** Draws the battery dialog's background over the main screen. */
    fun updateDialog() {
        val dialog = dialogBinding ?: return
        activity?.findViewById<BlurTarget>(R.id.blur_target)?.let { dialog.blurView.setupWith(it).setBlurRadius(15f) }
        // The overlay is ARGB with alpha 0xCC, which is about 80% opaque over the blur.
        dialog.blurView.setOverlayColor(0xCC202030.toInt())
    }

    override fun onDestroyView() {
        // The null token removes every queued runnable, so none of them can reach the binding
        // after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun recordNapStart() {
            // Stores the epoch milliseconds under "last_nap_start" in the default MMKV. The method
            // is static, so callers need no fragment.
            MMKV.defaultMMKV().encode("last_nap_start", System.currentTimeMillis())
        }
    }
}
