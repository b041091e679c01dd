package com.pellenex.synoren.auroramodel

import android.os.Looper
import android.view.View
import app.util.dispatch.KeyValueStore
import app.util.dispatch.MixStorage
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.playcore.resetPlayer
import com.pellenex.synoren.startFromSplash
import com.pellenex.synoren.startServerStandIn
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Starts the server stand-in and the mixer, waits for answers, taps sounds of the grids. */
object SynthesizerTestSupport {
    var server: StubServer? = null

    fun startServer() {
        // Starts the server once per run and sets the property every time, since AuroraTest points
        // it at a server of its own.
        val s = server ?: startServerStandIn().also { server = it }
        System.setProperty("synoren.server", s.baseUrl())
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 300 rounds of idle plus 20 ms sleep, about 6 s, before failing with what.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // One last check, so the failure names what was awaited.
        assertTrue("not reached: $what", condition())
    }

    /**
     * From the start, logged in: [button] of the main screen (the audio bar's play with no mix) opens the
     * mixer; waits for the category tabs.
     */
    fun open(button: (MainActivity) -> View = { it.binding.audioControlBar.binding.ivPlay }): SynthesizerActivity {
        KeyValueStore.put("token-1", "user_token")
        val main = startFromSplash(MainActivity::class.java)
        button(main).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click only records the intent, so the mixer is built from it.
        val activity = Robolectric.buildActivity(SynthesizerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // More than two tabs means the server's categories have arrived.
        waitFor("tabs") { activity.binding.tabLayout.tabCount > 2 }
        return activity
    }

    fun SynthesizerActivity.page(categoryId: Int): SynthesizerSoundListFragment {
        var fragment: SynthesizerSoundListFragment? = null
        waitFor("page $categoryId") {
            // A page fragment can exist before its view; only one with a view can be tapped.
            fragment = supportFragmentManager.fragments.filterIsInstance<SynthesizerSoundListFragment>()
                .firstOrNull { it.categoryId == categoryId && it.view != null }
            fragment != null
        }
        return fragment!!
    }

    /** Taps the sounds titled [titles] in the grid of [fragment], one right after the other. */
    fun SynthesizerSoundListFragment.tap(vararg titles: String) {
        waitFor("sounds ${titles.toList()}") { titles.all { title -> adapter.items.any { it.title == title } } }
        // 4000 px tall so every row of the grid gets a view holder; rows out of view would give
        // null below.
        binding.recyclerView.measure(0, 0)
        binding.recyclerView.layout(0, 0, 1080, 4000)
        for (title in titles) {
            // indexOfFirst gives -1 for a missing title; the wait above makes sure each title is
            // there.
            val index = adapter.items.indexOfFirst { it.title == title }
            binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        }
    }

    fun reset() {
        resetPlayer()
        MixStorage.currentMix = null
        // Clears both the in-memory mix and its stored copy.
        MixStorage.storage.remove("key_current_mix")
        shadowOf(Looper.getMainLooper()).idle()
    }
}
