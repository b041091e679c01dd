/*
 * Tests the SynthesizerActivity mixer under Robolectric through SynthesizerTestSupport. open
 * launches the screen, page picks a category page, tap selects sounds by title, and waitFor polls
 * until a condition holds. The server started before the class supplies the categories, sounds and
 * audio files, and reset runs after each test. Results are read from the view model's
 * selectedTracks, the player's tracks and state, the downloaded audio files, and MixStorage.
 */
package com.pellenex.synoren.auroramodel

import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.util.dispatch.MixStorage
import com.bumptech.glide.CommonUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.SynthesizerTestSupport.page
import com.pellenex.synoren.auroramodel.SynthesizerTestSupport.tap
import com.pellenex.synoren.auroramodel.SynthesizerTestSupport.waitFor
import com.pellenex.synoren.dialog.CustomSoundNameDialog
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.widget.VerticalSeekBarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** One test per job of the sound mixer (issue 6), through the screen as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class SynthesizerJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun startServer() = SynthesizerTestSupport.startServer()
    }

    @After
    fun tearDown() = SynthesizerTestSupport.reset()

    @Test
    fun categoriesFromTheServerShowAsTabs() {
        val activity = SynthesizerTestSupport.open()
        val tabs = activity.binding.tabLayout
        // The first tab is the app's own category string, followed by the server's categories in
        // the order given.
        assertEquals(listOf(activity.getString(R.string.Str_category), "全部", "自然", "白噪音", "乐器"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val nature = activity.page(1)
        // Page 1's list fills only once the server answers, so the test waits for its six sounds.
        waitFor("nature sounds") { nature.adapter.items.size == 6 }
        assertEquals(listOf("雨声", "海浪", "风声", "森林", "岸边海浪", "雷声"), nature.adapter.items.map { it.title })
    }

    @Test
    fun pickingThreeSoundsDownloadsPlaysAndListsThemWithVolumes() {
        val activity = SynthesizerTestSupport.open()
        val nature = activity.page(1)
        // Each tap waits until its title is in selectedTracks before the next tap, so the three
        // picks are made in order.
        listOf("雨声", "海浪", "风声").forEach { title ->
            nature.tap(title)
            waitFor("$title selected") { activity.viewModel.selectedTracks.any { it.title == title } }
        }
        // A pick downloads and then plays, so three players in a playing state show that all three
        // picks have gone through.
        waitFor("three tracks playing") { WhiteNoisePlayerManager.tracks.size == 3 && WhiteNoisePlayerManager.currentState().isPlaying }
        assertTrue(listOf("rain.wav", "waves.wav", "wind.wav").all { CommonUtils.hasAudioFile(it) })

        // Opening the panel and then measuring and laying out the list by hand makes the
        // RecyclerView create its rows, which the test has no frame to do otherwise.
        activity.binding.mixerPanel.toggle.performClick()
        val list = activity.binding.mixerPanel.trackList
        list.measure(0, 0)
        list.layout(0, 0, 1080, 600)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Expects three picked rows plus one empty-track row, with each picked sound at volume 50.
        assertEquals(listOf("雨声", "海浪", "风声", activity.getString(R.string.synth_empty_track)), rows.map { it.findViewById<TextView>(R.id.trackTitle).text.toString() })
        assertEquals(listOf(50, 50, 50), rows.take(3).map { it.findViewById<VerticalSeekBarView>(R.id.trackVolume).getProgress() })
    }

    @Test
    fun aFifthSoundIsRefused() {
        val activity = SynthesizerTestSupport.open()
        val nature = activity.page(1)
        val noise = activity.page(2)
        listOf("雨声", "海浪", "风声").forEach { title ->
            nature.tap(title)
            waitFor("$title selected") { activity.viewModel.selectedTracks.any { it.title == title } }
        }
        // Two sounds not downloaded yet, tapped one right after the other: the later one is the fourth.
        noise.tap("白噪音", "篝火")
        // Waits until no download shows progress and four tracks are selected, then gives the
        // players half a second before counting them.
        waitFor("downloads over") { noise.adapter.downloadProgress.isEmpty() && activity.viewModel.selectedTracks.size == 4 }
        Thread.sleep(500)
        waitFor("players") { WhiteNoisePlayerManager.tracks.size == 4 }
        assertEquals(listOf("雨声", "海浪", "风声", "篝火"), activity.viewModel.selectedTracks.map { it.title })
        // The stored mix, read back through loadCurrentMix, must hold the same four sounds.
        assertEquals(4, MixStorage.loadCurrentMix()!!.voiceList.size)
        // Tapping the sound that was left out again changes nothing: four tracks stay selected,
        // that item stays unselected, and there is no progress entry for id 4.
        noise.tap("白噪音")
        assertEquals(4, activity.viewModel.selectedTracks.size)
        assertFalse(noise.adapter.items.first { it.title == "白噪音" }.isSelected)
        assertFalse(noise.adapter.downloadProgress.containsKey(4))
    }

    @Test
    fun aSoundShortcutOfTheAuroraTabOpensTheMixerWithThatSoundPicked() {
        val mixer = SynthesizerTestSupport.open()
        listOf("海浪", "篝火").forEach { title ->
            mixer.page(-1).tap(title)
            waitFor("$title selected") { mixer.viewModel.selectedTracks.any { it.title == title } }
        }
        // Leaves the mixer with two sounds picked, so the next opening starts from this mix.
        mixer.binding.titleBar.backButton.performClick() // the mix plays on

        // Opens the mixer again through the Aurora tab's tvThunderSource shortcut. Its sound must
        // be added after the two kept from before, giving three players, and the pager must land
        // on page 1.
        val activity = SynthesizerTestSupport.open { it.auroraFragment.binding.tvThunderSource }
        waitFor("thunder picked") { activity.viewModel.selectedTracks.map { it.title } == listOf("海浪", "篝火", "雷声") && WhiteNoisePlayerManager.tracks.size == 3 }
        assertEquals(1, activity.binding.viewPager.currentItem)
        val all = activity.page(-1)
        assertTrue(all.adapter.items.first { it.title == "雷声" }.isSelected)
        all.tap("雷声") // a second tap takes it out, as for a tapped sound
        waitFor("thunder taken out") { activity.viewModel.selectedTracks.map { it.title } == listOf("海浪", "篝火") && WhiteNoisePlayerManager.tracks.size == 2 }
    }

    @Test
    fun searchFindsASoundByNameAndPicksIt() {
        val activity = SynthesizerTestSupport.open()
        // The search reads an index built from the server's sounds, so at least nine entries must
        // be there before typing.
        waitFor("search index") { activity.viewModel.searchIndex.size >= 9 }
        activity.binding.titleBar.searchEditText.setText("风声")
        waitFor("results") { activity.searchAdapter.items.map { it.title } == listOf("风声") }
        assertTrue(activity.binding.searchResultList.isShown)
        val list = activity.binding.searchResultList
        list.measure(0, 0)
        // Lays out the result list by hand, so that a holder exists at position 0 to click.
        list.layout(0, 0, 1080, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("picked") { activity.viewModel.selectedTracks.map { it.title } == listOf("风声") && WhiteNoisePlayerManager.tracks.size == 1 }
    }

    @Test
    fun anImportedFileShowsUnderCustomAndPlays() {
        val activity = SynthesizerTestSupport.open()
        val picked = File.createTempFile("picked", ".wav")
        // Copies an audio file from the StubServer's data folder to a temp file, so the picker
        // result is a file URI outside the app.
        File("stubs/server/data/files/audio/piano.wav").copyTo(picked, overwrite = true)
        SynthesizerPickerCallback(activity).onActivityResult(Uri.fromFile(picked))
        // Lets the naming dialog the picker result posts show before it is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("customSoundNameDialog") as CustomSoundNameDialog
        dialog.requireView().findViewById<AppCompatEditText>(R.id.customSoundName).setText("My rain")
        dialog.requireView().findViewById<TextView>(R.id.customSoundConfirm).performClick()

        // page(-2) is read as the custom list, where the imported sound must show under the name
        // typed into the dialog.
        val custom = activity.page(-2)
        waitFor("custom sound listed") { custom.adapter.items.map { it.title } == listOf("My rain") }
        custom.tap("My rain")
        waitFor("custom sound playing") { WhiteNoisePlayerManager.tracks.size == 1 && WhiteNoisePlayerManager.currentState().isPlaying }
    }

    @Test
    fun saveMakesTheMixCurrentAndItSurvivesARestart() {
        val activity = SynthesizerTestSupport.open()
        val nature = activity.page(1)
        nature.tap("雨声")
        waitFor("selected") { activity.viewModel.selectedTracks.size == 1 }
        // Saving must finish the activity with RESULT_OK and make the one-sound mix current, named
        // after its only sound.
        activity.binding.mixerPanel.save.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("雨声", MixStorage.currentMix!!.name)

        MixStorage.currentMix = null // a restart: only the stored mix is left
        // loadCurrentMix reads the stored copy back, so the name and file list must match what was
        // saved.
        val restored = MixStorage.loadCurrentMix()!!
        assertEquals("雨声", restored.name)
        assertEquals(listOf("rain.wav"), restored.voiceList.map { it.file })
    }
}
