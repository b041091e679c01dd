package com.pellenex.synoren

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.util.dispatch.MixStorage
import com.pellenex.synoren.auroramodel.AuroraFragment
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityMainBinding
import com.pellenex.synoren.focusmodel.FocusFragment
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment
import com.pellenex.synoren.sleepmodel.SleepFragment
import com.pellenex.synoren.widget.AudioControlBar
import host.MainHost
import java.lang.ref.WeakReference

/**
 * The main screen: four tabs (Aurora, Focus, Sleep, Short break) above the bottom bars; the audio
 * bar shows the current mix, the focus and nap bars stand in for it on their tabs.
 */
class MainActivity : BaseVBActivity<ActivityMainBinding>(), MainHost {

    /**
     * The order must match the tab views and MainTabSwitchMap.caseOfTab, because both are looked
     * up by ordinal.
     */
    enum class MainTab { AURORA, FOCUS, SLEEP, SHORT_BREAK }

    /**
     * Each fragment is created once with the activity; showFragment adds it on first use and
     * afterwards only shows or hides it.
     */
    val auroraFragment = AuroraFragment()
    val focusFragment = FocusFragment()
    val sleepFragment = SleepFragment()
    val shortBreakFragment = ShortBreakFragment()
    private var shownFragment: Fragment? = null
    private var napMode = false
    private var focusBarShown = false

    /** Set while smart stop waits for the microphone permission. */
    var pendingAudioPermission = false
    /**
     * registerForActivityResult must be called before the activity is started, so the launchers
     * are created as property initializers.
     */
    val recordAudioPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultCallback(this, 1))

    private val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultCallback(this, 0))

    override fun getBindingInflater(): (LayoutInflater) -> ActivityMainBinding = ActivityMainBindingInflater

    override fun initView() {
        activityRef = WeakReference(this)
        currentInstance = WeakReference(this)
        val tabs = listOf(binding.tabAurora, binding.tabFocus, binding.tabSleep, binding.tabShortBreak)
        // The list index is passed on as the kind, so the order must stay Aurora, Focus, Sleep,
        // Short break.
        tabs.forEachIndexed { kind, tab -> tab.setOnClickListener(TabClickListener(this, kind)) }
        showFragment(auroraFragment)
        selectTab(MainTab.AURORA)
    }

    override fun initData() {
        // With no saved mix, the audio bar is left as it is.
        MixStorage.loadCurrentMix()?.let { showCurrentMix(it) }
        // Playback and the nap alarm post notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun initListener() {
        binding.audioControlBar.setOnMixClickListener(OpenSynthesizerAction(this))
        binding.audioControlBar.setOnDurationSelectedListener(ConfigCallback(this, 0))
        binding.audioControlBar.setDurationItems(AudioControlBar.DEFAULT_DURATIONS)
        binding.audioControlBar.showGuideIfNeeded(this)
    }

    override fun onResume() {
        super.onResume()
        // A theme applied in Settings shows as soon as the main screen comes back.
        binding.videoBackgroundView.refresh()
    }

    /** Shows fragment in the container, adding it the first time, and hides the one shown before. */
    fun showFragment(fragment: Fragment) {
        // Showing the fragment that is already shown returns early, so no empty transaction is
        // committed.
        if (fragment === shownFragment) return
        val transaction = supportFragmentManager.beginTransaction()
        shownFragment?.let { transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fragment_container, fragment)
        // commitNow runs synchronously, so shownFragment matches the container once this returns.
        // It throws if the state has already been saved.
        transaction.commitNow()
        shownFragment = fragment
    }

    /** Marks tab selected and shows the bottom bar that belongs to it. */
    fun selectTab(tab: MainTab) {
        val texts = listOf(binding.tvTabAurora, binding.tvTabFocus, binding.tvTabSleep, binding.tvTabShortBreak)
        val tabs = listOf(binding.tabAurora, binding.tabFocus, binding.tabSleep, binding.tabShortBreak)
        tabs.forEachIndexed { index, view -> view.isSelected = index == tab.ordinal }
        texts.forEachIndexed { index, text ->
            text.setTextColor(ContextCompat.getColor(this, if (index == tab.ordinal) R.color.tab_text_selected else R.color.tab_text))
        }
        // caseOfTab maps the ordinal to a case: 1 shows the nap bar, 2 shows the focus bar, and
        // anything else shows the audio bar. The other bars are hidden first.
        when (MainTabSwitchMap.caseOfTab[tab.ordinal]) {
            1 -> {
                setBarVisible(binding.audioControlBar, false)
                setFocusBarVisible(false)
                setNapControlBarVisible(isVisible = true, animate = false)
            }
            2 -> {
                setBarVisible(binding.audioControlBar, false)
                setNapControlBarVisible(isVisible = false, animate = false)
                setFocusBarVisible(true)
            }
            else -> {
                setFocusBarVisible(false)
                setNapControlBarVisible(isVisible = false, animate = false)
                setBarVisible(binding.audioControlBar, true)
            }
        }
    }

    private fun setFocusBarVisible(visible: Boolean) {
        // The old state is read before it is overwritten, so the animator receives both the
        // previous and the new visibility.
        val wasShown = focusBarShown
        focusBarShown = visible
        NapAndFocusAnimator(binding.customTabBar, this, napMode, napMode, binding.focusControlBar,
            wasShown, visible, FocusBarAnimator(visible, binding.focusControlBar)).invoke(bottomInset())
    }

    /** Shows or hides the nap bar; animate slides it in or out. */
    fun setNapControlBarVisible(isVisible: Boolean, animate: Boolean) {
        // Hiding is immediate and ignores animate.
        if (!isVisible) {
            binding.napControlBar.visibility = View.GONE
            return
        }
        NapBarAnimator(binding.customTabBar, binding.napControlBar, animate, napMode).invoke(bottomInset())
    }

    /** In nap mode the tab bar slides away and the nap bar takes its place. */
    fun setNapMode(enabled: Boolean, animate: Boolean) {
        napMode = enabled
        NapBarAnimator(binding.customTabBar, binding.napControlBar, animate, enabled).invoke(bottomInset())
        // The focus bar is moved only while it is shown.
        if (focusBarShown) {
            NapBarOffsetAction(binding.customTabBar, this, binding.focusControlBar, enabled,
                FocusBarAnimator(true, binding.focusControlBar)).invoke(bottomInset())
        }
    }

    /** Hides both bottom bars while immersive, shows them again after. */
    fun setImmersiveMode(immersive: Boolean) {
        animateBarVisibility(binding.audioControlBar, !immersive)
        animateBarVisibility(binding.customTabBar, !immersive)
        // The keep-screen-on toggle of the Aurora tab (KeepScreenOnSwitch) stays in charge of the screen.
        updateSystemUi(immersive, preserveScreenState = true)
    }

    /**
     * Hides the system bars while a session or immersive mode runs and keeps the screen on;
     * preserveScreenState leaves the keep-screen-on flag as it is.
     */
    fun updateSystemUi(active: Boolean, preserveScreenState: Boolean = false) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (active) controller.hide(WindowInsetsCompat.Type.systemBars()) else controller.show(WindowInsetsCompat.Type.systemBars())
        // With preserveScreenState, only the system bars change and the keep-screen-on flag is
        // left alone.
        if (preserveScreenState) return
        if (active) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Before the root is attached there are no insets, so the tab bar's height is used instead.
     */
    private fun bottomInset(): Int =
        ViewCompat.getRootWindowInsets(binding.root)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom
            ?: binding.customTabBar.height

    /** Notifications are allowed now; the services post theirs when they next run. */
    fun onPermissionGranted() {
    }

    /** A mix chosen elsewhere becomes the current mix shown by the bar. */
    fun handleMix(mix: Mix) {
        MixStorage.saveCurrentMix(mix)
        showCurrentMix(mix)
    }

    fun showCurrentMix(mix: Mix) {
        binding.audioControlBar.setAudioTitle(mix.name)
        binding.audioControlBar.setAudioIcons(mix.voiceList)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The mixer saves the mix it returns as the current mix.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            MixStorage.loadCurrentMix()?.let { handleMix(it) }
        }
    }

    override fun onDestroy() {
        // The shared reference is cleared only while it still points here, so a newer instance
        // created before this one is destroyed stays reachable.
        if (currentInstance?.get() === this) currentInstance = null
        super.onDestroy()
    }

    companion object {
        @JvmField
        var activityRef: WeakReference<MainActivity>? = null

        @JvmField
        var currentInstance: WeakReference<MainActivity>? = null

        @JvmStatic
        fun setBarVisible(view: View, visible: Boolean) {
            // Cancelling first stops a running slide from overwriting the reset translation and
            // alpha below.
            view.animate().cancel()
            view.visibility = if (visible) View.VISIBLE else View.GONE
            view.translationY = 0f
            view.alpha = 1f
        }

        /** Slides a bottom bar in or out by its own height. */
        @JvmStatic
        fun animateBarVisibility(view: View, visible: Boolean) {
            // This uses the current height, which is 0 before the first layout, so the slide
            // distance is then 0.
            FocusBarAnimator(view, 1, visible).invoke(view.height)
        }
    }
}
