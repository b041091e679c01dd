/*
 * Exercises the user settings and user info screens under Robolectric against one stub server that
 * the class starts before its first test and stops after its last. Each test logs in through
 * UserServerSupport, opens a screen and waits for its view model to finish loading before it
 * clicks anything. The settings helper reaches UserSettingsActivity through the user page's
 * itemSleepData. The update and web tests work on the user page itself. Results are read back from
 * the key-value store, files on disk, toasts, dialogs, the shadow DownloadManager and the WebView
 * shadow.
 */
package com.pellenex.synoren.userinfo

import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.util.dispatch.KeyValueStore
import androidx.test.platform.app.InstrumentationRegistry
import com.bumptech.glide.CommonUtils
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.dialog.UpdateDialog
import com.pellenex.synoren.userinfo.UserServerSupport.waitFor
import com.pellenex.synoren.utils.QuickSceneStorage
import com.pellenex.synoren.web.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import java.io.File
import java.net.URL
import java.time.Duration

/** Issue 11: stream themes, clearing the cache, the update check and the web pages. */
@RunWith(RobolectricTestRunner::class)
class UserSettingsTest {

    companion object {
        /**
         * All tests in the class share this one server; stopServer stops UserServerSupport.server
         * once the last test has run.
         */
        @JvmStatic @BeforeClass fun startServer() = UserServerSupport.start()
        @JvmStatic @AfterClass fun stopServer() = UserServerSupport.server.stop()
    }

    private fun settings(): UserSettingsActivity {
        UserServerSupport.login("13911120001", "Ann")
        val page = UserServerSupport.userPage()
        val activity = UserServerSupport.open(page, page.binding.itemSleepData, UserSettingsActivity::class.java)
        // The check is loading == false rather than "not true", so a null value before the first
        // load keeps the wait going; the theme list must also be filled, because the first test
        // asserts its order.
        waitFor { activity.themeOptions.isNotEmpty() && activity.viewModel.loading.value == false }
        return activity
    }

    private fun userPage(): UserInfoActivity {
        // This uses a different number from settings(), so the update and web tests log in as
        // another user than the settings tests.
        UserServerSupport.login("13911120002", "Ben")
        return UserServerSupport.userPage()
    }

    private fun checkUpdate(page: UserInfoActivity) {
        page.binding.itemVersion.performClick()
        waitFor { page.viewModel.loading.value == false && page.viewModel.versionCheckResult.value != null }
        // After the result arrives, the main looper is idled 400 ms so that posted UI work, such
        // as the toast or the update dialog, has run before the caller asserts.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    @Test
    fun applyingAStreamThemeStoresItsVideoAndName() {
        val activity = settings()
        assertEquals(listOf("极光", "星空"), activity.themeOptions.map { it.name })
        activity.binding.itemStreamTheme.performClick()
        // The confirm button is clicked without picking a theme, and the test expects the first
        // option, 极光, stored under key "1" with its video at theme_videos/theme_1.mp4.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { KeyValueStore.defaultStore.decodeString("key_app_theme", "") == "1" }
        val video = File(KeyValueStore.defaultStore.decodeString("key_app_theme_video_path", "")!!)
        assertEquals(File(activity.filesDir, "theme_videos/theme_1.mp4"), video)
        assertTrue(video.length() > 0)
        assertEquals("极光", KeyValueStore.defaultStore.decodeString("key_app_theme_name", ""))
        val main = MainActivity.currentInstance!!.get()!!
        // The main activity is paused and resumed before the check, so the colour asserted is the
        // one it sets on resume.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        assertEquals(Color.parseColor("#2E7D6B"), (main.binding.videoBackgroundView.background as ColorDrawable).color)
    }

    @Test
    fun clearingTheCacheEmptiesFolderAndSceneKeys() {
        val activity = settings()
        // An audio file and a quick-scene key are created first, so both the folder and the scene
        // keys have something for the clear to remove.
        val cached = File(CommonUtils.getAudioDirectory(), "rain.wav").apply { writeText("audio") }
        QuickSceneStorage.mmkv?.encode("quick_scene_detail_SLEEP", "{}")
        activity.binding.itemClearCache.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        // The cleared toast is awaited as the sign that clearing has finished before the file and
        // the key are checked.
        waitFor { UserServerSupport.toast() == activity.getString(R.string.home_cache_cleared) }
        assertFalse(cached.exists())
        assertFalse(QuickSceneStorage.mmkv!!.containsKey("quick_scene_detail_SLEEP"))
    }

    @Test
    fun sameVersionSaysThereIsNone() {
        val page = userPage()
        checkUpdate(page)
        // With the server's default data, the check finds no newer version and toasts
        // update_latest.
        assertEquals(page.getString(R.string.update_latest), UserServerSupport.toast())
    }

    @Test
    fun newerVersionShowsUpdateDialogAndDownloads() {
        // createTempFile reserves a unique name, which is then deleted and recreated as a
        // directory to hold a copy of the server data.
        val data = File.createTempFile("server", "").apply { delete(); mkdirs() }
        File("stubs/server/data").copyRecursively(data)
        // Raising the version code from 1050000 to 1060000 and the name from 1.5.0 to 1.6.0 makes
        // this server report a newer version than the default data.
        File(data, "app_info.json").apply { writeText(readText().replace("1050000", "1060000").replace("\"1.5.0\"", "\"1.6.0\"")) }
        // The property is set only around start(0), on a free port, so servers started later go
        // back to the default data.
        System.setProperty("synoren.server.data", data.path)
        val newer = StubServer.start(0)
        System.clearProperty("synoren.server.data")
        try {
            val page = userPage()
            // Login has already gone to the shared server; only the version check and the download
            // are sent to the newer one.
            com.drake.net.NetConfig.host = newer.baseUrl()
            checkUpdate(page)
            val dialog = page.supportFragmentManager.findFragmentByTag("UpdateDialog") as UpdateDialog
            assertEquals("v1.6.0", dialog.requireView().findViewById<TextView>(R.id.tv_version_badge).text.toString())
            dialog.requireView().findViewById<View>(R.id.btn_action).performClick()
            val manager = page.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The dialog's downloadId finds the request in the shadow DownloadManager, whose URI
            // must point at the newer server's APK.
            val request = shadowOf(manager).getRequest(dialog.downloadId)
            assertEquals(newer.baseUrl() + "/files/app/synoren.apk", shadowOf(request).uri.toString())
        } finally {
            // The extra server is stopped even when an assertion fails.
            newer.stop()
        }
    }

    @Test
    fun webPagesLoadFromTheServerAndAFailedLoadShowsTheErrorView() {
        val page = userPage()
        page.binding.itemDebug.performClick()
        // The WebViewActivity is built from the intent that the debug item started.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val url = shadowOf(web.webView).lastLoadedUrl
        assertEquals(UserServerSupport.server.baseUrl() + "/files/web/manual.html", url)
        assertTrue(URL(url).readText().contains("使用手册"))
        // Calls the client's error callback directly, with code -2 and a description, to simulate
        // a failed load.
        shadowOf(web.webView).webViewClient.onReceivedError(web.webView, -2, "net::ERR_FAILED", url)
        assertTrue(web.binding.errorView.isVisible)
        assertEquals("net::ERR_FAILED", web.binding.errorText.text.toString())
        // Reload must hide the error view again.
        web.binding.reload.performClick()
        assertFalse(web.binding.errorView.isVisible)
    }
}
