/*
 * Drives the Aurora tab of MainActivity under Robolectric against a StubServer that is started
 * once for the class. Before each test, a token is stored and the in-memory current mix is
 * cleared; the app is then started from SplashActivity, and the player is reset afterwards. Tests
 * build state either by saving and playing a mix through MixStorage and WhiteNoisePlayerManager,
 * or by writing a scene as JSON into QuickSceneStorage. They then click views and poll with idle
 * until the player, the stored mix or the wave view match.
 */
package com.pellenex.synoren.auroramodel

import android.os.Looper
import android.view.View
import app.util.dispatch.KeyValueStore
import app.util.dispatch.MixStorage
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.dialog.QuickSceneGuideDialog
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.playcore.mixOf
import com.pellenex.synoren.playcore.resetPlayer
import com.pellenex.synoren.startFromSplash
import com.pellenex.synoren.startServerStandIn
import com.pellenex.synoren.userinfo.UserInfoActivity
import com.pellenex.synoren.utils.QuickSceneStorage
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType
import java.time.Duration
import model.VoiceBookDetail
import model.VoiceBookDetailItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Aurora tab, reached as the app starts it: MainActivity with a stored token. */
@RunWith(RobolectricTestRunner::class)
class AuroraTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startServer() {
            // Runs once before the first test's Application is created, because the server address
            // it sets must be in place when the app starts.
            startServerStandIn()
        }
    }

    private lateinit var main: MainActivity

    @Before
    fun logIn() {
        KeyValueStore.put("token-1", "user_token")
        MixStorage.currentMix = null // the stored mix of an earlier test's "app" is gone with its storage
    }

    @After
    fun tearDown() = resetPlayer()

    private fun start(): AuroraFragment {
        main = startFromSplash(MainActivity::class.java)
        idle()
        return main.auroraFragment
    }

    /** Lets the main looper, animations and the player's threads run for a while. */
    private fun idle(until: () -> Boolean = { true }) {
        // Runs at most 60 rounds. Each round advances the main looper's clock by 100 ms and
        // returns as soon as until() holds; otherwise it sleeps 30 ms so background threads can
        // progress. The default condition returns after the first round. Reaching the limit is
        // silent, so callers still assert the condition afterwards.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(30)
        }
    }

    private fun playing() = WhiteNoisePlayerManager.currentState().isPlaying

    private fun startedActivity() = shadowOf(main).nextStartedActivity

    @Test
    fun showsThePlayingMixAndStopStopsIt() {
        val mix = mixOf("rain.wav", "waves.wav")
        // The mix is saved as current and started before the tab exists, so the tab must show it
        // on its first bind.
        MixStorage.saveCurrentMix(mix)
        assertTrue(WhiteNoisePlayerManager.playMix(mix, true))
        val b = start().binding
        assertEquals("Test mix", b.tvMixName.text.toString())
        assertEquals(2, b.waveView.icons.size)
        assertEquals(main.getString(R.string.aurora_state_playing), b.tvPlayState.text.toString())
        // The remaining time must read as under 40 minutes in 00:mm:ss form, for example 00:29:58.
        assertTrue(b.tvRemainingTime.text.matches(Regex("00:[0-3]\\d:\\d\\d")))

        b.flStop.performClick()
        idle()
        assertFalse(playing())
        assertEquals(main.getString(R.string.aurora_state_paused), b.tvPlayState.text.toString())
    }

    @Test
    fun immersiveModeHidesTheBarsAndItsButtonPausesAndResumes() {
        val mix = mixOf("rain.wav")
        MixStorage.saveCurrentMix(mix)
        WhiteNoisePlayerManager.playMix(mix, true)
        val b = start().binding
        // Immersive mode hides MainActivity's audio bar and tab bar, and swaps the normal controls
        // for a single play button.
        b.tvImmersiveToggle.performClick()
        idle()
        assertFalse(main.binding.audioControlBar.isShown)
        assertFalse(main.binding.customTabBar.isShown)
        assertEquals(View.VISIBLE, b.btnImmersivePlay.visibility)
        assertEquals(View.GONE, b.llNormalControls.visibility)

        b.btnImmersivePlay.performClick()
        // Waits on the player's own state, because the pause may take effect on a player thread.
        idle { !playing() }
        assertFalse(playing())
        b.btnImmersivePlay.performClick()
        idle { playing() }
        assertTrue(playing())

        // The keep-screen-on switch (a tap on the time) shows its indicator.
        b.tvRemainingTime.performClick()
        idle()
        assertEquals(View.VISIBLE, b.ivKeepScreenOn.visibility)

        b.tvImmersiveToggle.performClick()
        idle()
        assertEquals(View.VISIBLE, main.binding.customTabBar.visibility)
        assertEquals(View.VISIBLE, b.llNormalControls.visibility)
    }

    @Test
    fun aStoredQuickScenePlaysFromItsCard() {
        mixOf("rain.wav", "fire.wav")
        val detail = VoiceBookDetail("Night", "1,2", arrayListOf(
            VoiceBookDetailItem(id = 1, title = "rain", file = "rain.wav"),
            VoiceBookDetailItem(id = 2, title = "fire", file = "fire.wav")))
        // Writes the scene as JSON under SLEEP's key before the tab starts; clicking the
        // id_quickElavte view then plays it.
        QuickSceneStorage.mmkv!!.encode(SceneType.SLEEP.storageKey,
            QuickSceneStorage.json.encodeToString(VoiceBookDetail.serializer(), detail))
        val b = start().binding
        b.root.findViewById<View>(R.id.id_quickElavte).performClick()
        // Waits for all three conditions: playback, a two-sound current mix, and two icons on the
        // wave.
        idle { playing() && MixStorage.currentMix?.voiceList?.size == 2 && b.waveView.icons.size == 2 }
        assertTrue(playing())
        assertEquals(listOf("rain.wav", "fire.wav"), MixStorage.currentMix!!.voiceList.map { it.file })
        assertEquals(2, b.waveView.icons.size)
    }

    @Test
    fun withNoStoredSceneTheGuideOpensTheMixer() {
        val fragment = start()
        fragment.binding.root.findViewById<View>(R.id.id_quickImg).performClick()
        // The guide dialog is added through the fragment's child manager under the tag
        // quick_scene_guide, and nothing plays while it is showing.
        idle { fragment.childFragmentManager.findFragmentByTag("quick_scene_guide") != null }
        val dialog = fragment.childFragmentManager.findFragmentByTag("quick_scene_guide") as QuickSceneGuideDialog
        assertFalse(playing())
        dialog.requireView().findViewById<View>(R.id.btnSceneGuideConfirm).performClick()
        idle()
        assertEquals(SynthesizerActivity::class.java.name, startedActivity()?.component?.className)
    }

    @Test
    fun aShortcutOpensTheMixerOnItsCategory() {
        val b = start().binding
        // A source shortcut opens SynthesizerActivity with its category in the "param" extra, for
        // example "rain"; tvSourceD passes "0".
        b.llRainSource.performClick()
        val intent = startedActivity()!!
        assertEquals(SynthesizerActivity::class.java.name, intent.component?.className)
        assertEquals("rain", intent.getStringExtra("param"))
        b.tvSourceD.performClick()
        assertEquals("0", startedActivity()!!.getStringExtra("param"))
    }

    @Test
    fun theAvatarOpensTheUsersPage() {
        val b = start().binding
        b.ivVoiceIcon.performClick()
        assertEquals(UserInfoActivity::class.java.name, startedActivity()?.component?.className)
    }

    // Rules the jobs rest on.

    @Test
    fun noUpdateDialogWhenTheServerHasNoNewerVersion() {
        start()
        idle()
        // Relies on the StubServer's version answer being no newer than the app, so no
        // UpdateDialog is added.
        assertNull(main.supportFragmentManager.findFragmentByTag("UpdateDialog"))
    }

    @Test
    fun aSceneNotStoredForThisCardPlaysNothing() {
        mixOf("rain.wav")
        val detail = VoiceBookDetail("Calm", "1", arrayListOf(VoiceBookDetailItem(id = 1, title = "rain", file = "rain.wav")))
        // The scene is stored under RELAX while the id_quickTilte view is clicked, and the test
        // expects neither playback nor the guide dialog.
        QuickSceneStorage.mmkv!!.encode(SceneType.RELAX.storageKey,
            QuickSceneStorage.json.encodeToString(VoiceBookDetail.serializer(), detail))
        val fragment = start()
        fragment.binding.root.findViewById<View>(R.id.id_quickTilte).performClick()
        idle()
        assertFalse(playing())
        assertNull(fragment.childFragmentManager.findFragmentByTag("quick_scene_guide"))
    }

    @Test
    fun immersivePlayWithNoMixOpensTheMixerAndLeavesImmersiveMode() {
        val b = start().binding
        b.tvImmersiveToggle.performClick()
        idle()
        // With no current mix, the immersive play button opens the mixer instead of playing, and
        // the tab bar comes back.
        b.btnImmersivePlay.performClick()
        idle()
        assertEquals(SynthesizerActivity::class.java.name, startedActivity()?.component?.className)
        assertEquals(View.VISIBLE, main.binding.customTabBar.visibility)
    }

    @Test
    fun beforePlaybackTheWaveBeatsWithinItsBounds() {
        val wave = start().binding.waveView
        assertFalse(wave.playbackActive)
        // One beat of the view's own animator, read every 100 ms.
        val levels = (0..42).map { wave.beatAnimator.currentPlayTime = it * 100L; wave.level }
        // Every level must lie within 0..1, and neighbouring levels must differ by less than 0.2;
        // for example, 0.35 then 0.52 passes. The whole list is the failure message.
        assertTrue(levels.toString(), levels.all { it in 0f..1f } && levels.zipWithNext().all { (a, b) -> Math.abs(a - b) < 0.2f })
    }

    @Test
    fun longPressOnTheWaveTogglesItsReactionToSound() {
        val fragment = start()
        // Each long press flips the fragment's spectrumResponsive flag and the wave's flag. One
        // press makes both false, and a second press makes the wave's flag true again.
        fragment.binding.waveView.performLongClick()
        assertFalse(fragment.spectrumResponsive)
        assertFalse(fragment.binding.waveView.spectrumResponsive)
        fragment.binding.waveView.performLongClick()
        assertTrue(fragment.binding.waveView.spectrumResponsive)
    }
}
