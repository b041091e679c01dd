/*
 * Drives the mixer screen through SynthesizerTestSupport. Each test opens the mixer from the main
 * screen, taps sounds in a category page, and then checks the player, the view model or storage.
 * The stub server starts once for the class. After each test, reset clears the player and the
 * stored current mix, so one test's tracks don't carry into the next. Network answers and player
 * work reach the main looper at different times, so results are polled with waitFor rather than
 * read at once.
 */
package com.pellenex.synoren.auroramodel

import android.view.View
import com.drake.net.NetConfig
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.SynthesizerTestSupport.page
import com.pellenex.synoren.auroramodel.SynthesizerTestSupport.tap
import com.pellenex.synoren.auroramodel.SynthesizerTestSupport.waitFor
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.utils.QuickSceneStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the mixer's jobs rest on: deselection, quick scenes, the cache, the guide, empty saves. */
@RunWith(RobolectricTestRunner::class)
class SynthesizerRulesTest {
    companion object {
        /**
         * JvmStatic lets JUnit find the companion function as the static BeforeClass method it
         * requires. startServer keeps a server that is already running rather than starting a
         * second one.
         */
        @JvmStatic @BeforeClass fun startServer() = SynthesizerTestSupport.startServer()
    }

    @After
    fun tearDown() = SynthesizerTestSupport.reset()

    @Test
    fun tappingAPickedSoundAgainTakesItOutOfTheMix() {
        val activity = SynthesizerTestSupport.open()
        val nature = activity.page(1)
        nature.tap("雨声")
        waitFor("playing") { WhiteNoisePlayerManager.tracks.size == 1 }
        // A second tap on the same title is what deselects. The wait confirms the player dropped
        // the track, and the checks after it show that the view model and the grid item agree with
        // the player.
        nature.tap("雨声")
        waitFor("removed") { WhiteNoisePlayerManager.tracks.isEmpty() }
        assertTrue(activity.viewModel.selectedTracks.isEmpty())
        assertFalse(nature.adapter.items.first { it.title == "雨声" }.isSelected)
    }

    @Test
    fun aQuickScenePickStoresTheMixForThatScene() {
        val activity = SynthesizerTestSupport.open()
        activity.page(1).tap("海浪")
        waitFor("selected") { activity.viewModel.selectedTracks.size == 1 }
        // The test expects scene 2 to be stored under RELAX's key. The stored voices must then
        // list exactly the one file picked.
        SynthesizerPickerCallback(activity).selectScene(2)
        val scene = QuickSceneStorage.load(QuickSceneStorage.SceneType.RELAX.storageKey)
        assertEquals(listOf("waves.wav"), scene!!.voice.map { it.file })
    }

    @Test
    fun categoriesAndSoundsComeFromTheCacheWhenTheServerIsAway() {
        val first = SynthesizerTestSupport.open()
        // Nine or more search entries signal that the first load has finished before that activity
        // is closed.
        waitFor("cached") { first.viewModel.searchIndex.size >= 9 }
        first.finish()
        // Nothing is expected to answer on port 1, so the second open's requests fail. Its five
        // tabs and six sounds can then only come from what the first open kept.
        NetConfig.host = "http://127.0.0.1:1"
        val second = SynthesizerTestSupport.open()
        assertEquals(5, second.binding.tabLayout.tabCount)
        val nature = second.page(1)
        waitFor("cached sounds") { nature.adapter.items.size == 6 }
    }

    @Test
    fun theDragGuideShowsOnce() {
        val first = SynthesizerTestSupport.open()
        val guide = first.findViewById<View>(R.id.dragGuide)
        assertNotNull(guide)
        guide.findViewById<View>(R.id.dragGuideOk).performClick()
        // Confirming removes the guide view. The second open not showing it means the dismissal
        // was stored.
        assertNull(first.findViewById<View>(R.id.dragGuide))
        val second = SynthesizerTestSupport.open()
        assertNull(second.findViewById<View>(R.id.dragGuide))
    }

    @Test
    fun savingWithNoSoundIsRefused() {
        val activity = SynthesizerTestSupport.open()
        // With no sound picked, save must neither finish the activity nor disable the button.
        activity.binding.mixerPanel.save.performClick()
        assertFalse(activity.isFinishing)
        assertTrue(activity.binding.mixerPanel.save.isEnabled)
    }
}
