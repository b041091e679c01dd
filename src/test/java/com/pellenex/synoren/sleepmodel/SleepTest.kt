/*
 * Checks the Sleep tab, the detail screen of a sound book and the search screen against a
 * StubServer that is started once for the whole class. Before each test, the network host is
 * pointed at that server and a token is stored. The book list is also fetched straight from the
 * server, giving the expected titles and counts. Answers arrive off the main thread, so waitFor
 * alternates between advancing the main looper and a short real sleep until a condition holds.
 * sleepTab opens the tab and waits for the grid to match the book list. openFirstBookScreen builds
 * on it: it taps the first cell, builds the detail activity from the started intent and waits for
 * its detail to load.
 */
package com.pellenex.synoren.sleepmodel

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.util.dispatch.KeyValueStore
import com.bumptech.glide.CommonUtils
import com.drake.net.NetConfig
import com.drake.net.Post
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.sleepmodel.search.SleepSearchResultActivity
import com.pellenex.synoren.startFromSplash
import com.pellenex.synoren.startServerStandIn
import com.pellenex.synoren.userinfo.UserInfoActivity
import com.pellenex.synoren.utils.QuickSceneStorage
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType
import java.time.Duration
import kotlinx.coroutines.runBlocking
import model.VoiceBookListResponse
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class SleepTest {
    companion object {
        /**
         * Assigned in startServer and shared by every test of the class.
         */
        lateinit var server: StubServer

        @JvmStatic @BeforeClass fun startServer() {
            server = startServerStandIn()
        }

        @JvmStatic @AfterClass fun stopServer() = server.stop()
    }

    /**
     * Evaluated on first use, after logIn has set the host. runBlocking waits for the response,
     * and .data gives the list the grid is compared with.
     */
    private val books by lazy { runBlocking { Post<VoiceBookListResponse>("/resource/voiceBookList").await() }.data }

    @Before fun logIn() {
        // The host must be set before any request, whether from the app or from books.
        NetConfig.host = server.baseUrl()
        KeyValueStore.put("token-1", "user_token")
    }

    private fun waitFor(condition: () -> Boolean) {
        // At most 200 rounds, each with 50 ms of looper time and 20 ms of real sleep: about 10 s
        // of looper time and at least 4 s of real time before the final assert fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not reached", condition())
    }

    /** The main screen on the Sleep tab, its grid filled from the stand-in. */
    private fun sleepTab(): SleepFragment {
        val main = startFromSplash(MainActivity::class.java)
        main.binding.tabSleep.performClick()
        val fragment = main.sleepFragment
        // Done only when the adapter holds as many items as the server returned, so a partly
        // filled grid still waits.
        waitFor { fragment.soundAdapter.itemCount == books.size }
        return fragment
    }

    /** The detail screen of the first sound book, opened from a grid tap, with its detail loaded. */
    private fun openFirstBookScreen(): ActivityController<MixAudioDetailActivity> {
        val fragment = sleepTab()
        fragment.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(MixAudioDetailActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so its loading starts as it
        // would after a real launch.
        val controller = Robolectric.buildActivity(MixAudioDetailActivity::class.java, intent).setup()
        waitFor { controller.get().mixDetail != null }
        return controller
    }

    private fun openFirstBook(): MixAudioDetailActivity = openFirstBookScreen().get()

    @Test
    fun booksShowAndPullToRefreshReloadsThem() {
        val fragment = sleepTab()
        val first = fragment.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(books[0].title, first.findViewById<TextView>(com.pellenex.synoren.R.id.sound_title).text.toString())

        // The list is emptied first, so the wait below can only pass once the refresh has filled
        // it again.
        fragment.soundAdapter.submitList(emptyList())
        fragment.binding.refreshLayout.autoRefresh()
        waitFor { fragment.soundAdapter.itemCount == books.size }
        // A second wait, because the list can be filled before the refresh indicator has stopped.
        waitFor { !fragment.binding.refreshLayout.isRefreshing }
    }

    @Test
    fun bookOpensWithItsDetailDownloadsWhatItLacksAndPlays() {
        val detail = openFirstBook()
        val book = detail.mixDetail!!
        assertEquals(book.title, detail.binding.tvTitle.text.toString())
        assertEquals(book.tags, detail.tagAdapter.currentList)
        assertEquals(book.voice.map { it.title }, detail.voiceAdapter.currentList.map { it.title })
        // Before play, none of the book's voice files is on disk, so the play tap must download
        // them.
        assertTrue(book.voice.none { CommonUtils.hasAudioFile(it.file) })

        detail.binding.btnPlayContainer.performClick()
        waitFor { WhiteNoisePlayerManager.currentState().isPlaying }
        assertTrue(book.voice.all { CommonUtils.hasAudioFile(it.file) })
        // The stored current mix holds the book's voice files in the book's order.
        assertEquals(book.voice.map { it.file }, app.util.dispatch.MixStorage.currentMix!!.voiceList.map { it.file })
        assertEquals(detail.getString(com.pellenex.synoren.R.string.pause_play_audio), detail.binding.btnPlay.text.toString())
        // Clears the player's tracks so the next test does not start with playback on.
        WhiteNoisePlayerManager.clearTracks(true)
    }

    @Test
    fun leavingTheBookWhileItsVoicesLoadStartsNoPlayback() {
        app.util.dispatch.MixStorage.currentMix = null // an earlier test's stored mix
        val controller = openFirstBookScreen()
        controller.get().binding.btnPlayContainer.performClick()
        // The screen is destroyed right after the play tap, while its voices are still loading.
        controller.pause().stop().destroy()
        // About 3 s of real time, with looper time moving alongside, so any download that was
        // still running can finish before the asserts.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        assertTrue(!WhiteNoisePlayerManager.currentState().isPlaying)
        assertNull(app.util.dispatch.MixStorage.currentMix)
    }

    @Test
    fun bookKeptAsSleepSceneIsStoredForTheAuroraCard() {
        val detail = openFirstBook()
        detail.binding.btnSceneSetting.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        clickText(dialog.window!!.decorView, SceneType.SLEEP.displayName)

        val stored = QuickSceneStorage.load(SceneType.SLEEP.storageKey)!!
        assertEquals(detail.mixDetail!!.title, stored.title)
        assertEquals(detail.mixDetail!!.voice, stored.voice)
        // Only the sleep scene's key is written; the relax key stays empty.
        assertNull(QuickSceneStorage.load(SceneType.RELAX.storageKey))
    }

    @Test
    fun searchNarrowsByTitleAndByTagAndClears() {
        val fragment = sleepTab()
        fragment.binding.imageView.performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(SleepSearchResultActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(SleepSearchResultActivity::class.java, intent).setup().get()
        val b = search.binding
        // The count before any query; clearing must bring the grid back to it.
        val all = b.gv.adapter!!.itemCount

        b.etSearch.setText("平静的海面")          // a title
        // Each assert follows setText with no idle, so filtering happens as the text changes.
        assertEquals(1, b.gv.adapter!!.itemCount)
        b.etSearch.setText("交谈")                // a tag only
        assertEquals(1, b.gv.adapter!!.itemCount)
        b.etSearch.setText("海浪")                // titles and tags
        assertEquals(4, b.gv.adapter!!.itemCount)
        assertEquals(View.GONE, b.tv.visibility)
        b.etSearch.setText("雷暴")                // nothing
        assertEquals(0, b.gv.adapter!!.itemCount)
        // With no match, the empty-result text shows, and the clear icon stays visible because the
        // field still has text.
        assertEquals(View.VISIBLE, b.tv.visibility)
        assertEquals(View.VISIBLE, b.ivClear.visibility)

        // Tapping ivImg empties the field, which restores the full list and hides both the
        // empty-result text and the clear icon.
        b.ivImg.performClick()
        assertEquals("", b.etSearch.text.toString())
        assertEquals(all, b.gv.adapter!!.itemCount)
        assertEquals(View.GONE, b.tv.visibility)
        assertEquals(View.GONE, b.ivClear.visibility)
    }

    @Test
    fun avatarOpensTheUsersPage() {
        val fragment = sleepTab()
        fragment.binding.roundLayout.performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, intent.component!!.className)
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given text,
     * not only the first one found.
     */
    private fun clickText(root: View, text: String) {
        if (root is TextView && root.text.toString() == text) { root.performClick(); return }
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) clickText(root.getChildAt(i), text)
    }
}
