/*
 * Checks the user page and the profile editor against a StubServer through UserServerSupport. Each
 * test logs a user in by phone and nickname, then reaches the user page from the main screen's
 * avatar. It asserts on started intents, stored keys, toasts and the user info the server returns.
 * profile() opens UserProfileActivity from the page header and waits until the nickname row shows
 * the logged-in name. dialog, confirm and enterText then find the edit dialog by its fragment tag,
 * tap its complete button, and wait until both the row has changed and loading has gone false.
 */
package com.pellenex.synoren.userinfo

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import action.AvatarPickResultListener
import app.util.dispatch.KeyValueStore
import com.luck.picture.lib.entity.LocalMedia
import com.pellenex.synoren.R
import com.pellenex.synoren.login.LoginActivity
import com.pellenex.synoren.userinfo.UserServerSupport.serverInfo
import com.pellenex.synoren.userinfo.UserServerSupport.waitFor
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import top.leefeng.datepicker.DatePickerView
import java.io.File
import java.net.URL
import java.time.Duration

/** Issue 10: the user's page, its rows, logout, and editing the profile against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserProfileTest {

    companion object {
        /**
         * One server for the class; UserServerSupport keeps it in a shared field that the other
         * helpers read.
         */
        @JvmStatic @BeforeClass fun startServer() = UserServerSupport.start()
        @JvmStatic @AfterClass fun stopServer() = UserServerSupport.server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun profile(): UserProfileActivity {
        UserServerSupport.login("13911110001", "Lin")
        val page = UserServerSupport.userPage()
        val activity = UserServerSupport.open(page, page.binding.userInfoLayout, UserProfileActivity::class.java)
        // The nickname row is filled from the server, so the wait holds back until the profile has
        // loaded.
        waitFor { activity.binding.profileItemNickname.value == "Lin" }
        return activity
    }

    private fun dialog(activity: UserProfileActivity): DialogFragment {
        // Nickname, sign, gender and birthday dialogs are all looked up under this one tag.
        waitFor { activity.supportFragmentManager.findFragmentByTag("userGenderDialog") != null }
        return activity.supportFragmentManager.findFragmentByTag("userGenderDialog") as DialogFragment
    }

    private fun confirm(activity: UserProfileActivity, dialog: DialogFragment, done: () -> Boolean) {
        dialog.requireView().findViewById<View>(R.id.btn_complete).performClick()
        // loading must be false, not null, so the server update has finished before the next edit
        // or the read of serverInfo.
        waitFor { done() && activity.viewModel.loading.value == false }
    }

    private fun enterText(activity: UserProfileActivity, row: View, text: String, done: () -> Boolean) {
        row.performClick()
        val dialog = dialog(activity)
        // et_sign is the text field for both the nickname and the sign dialogs.
        dialog.requireView().findViewById<AppCompatEditText>(R.id.et_sign).setText(text)
        confirm(activity, dialog, done)
    }

    @Test
    fun avatarOpensUserPageWithStoredNicknameAndHeaderOpensProfile() {
        UserServerSupport.login("13911110002", "Mei")
        val page = UserServerSupport.userPage()
        // The page shows the nickname that login wrote under "user_name".
        assertEquals("Mei", page.binding.tvNickname.text.toString())
        page.binding.userInfoLayout.performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun rowsOpenWebPagesSettingsAndBack() {
        UserServerSupport.login("13911110003", "Qi")
        val page = UserServerSupport.userPage()
        val base = UserServerSupport.server.baseUrl()
        for ((row, path) in listOf(page.binding.itemDebug to "/files/web/manual.html",
                page.binding.itemTheme to "/files/web/agreement.html", page.binding.itemAbout to "/files/web/feedback.html")) {
            row.performClick()
            // Each row's intent carries the server's base URL joined with that row's page path.
            assertEquals(base + path, shadowOf(page).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_URL))
        }
        page.binding.itemSleepData.performClick()
        assertEquals(UserSettingsActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        page.binding.itemProfile.performClick()
        // UserServerSupport.toast reads the text from the toast's own view when it has one.
        assertEquals(page.getString(R.string.market_not_available), UserServerSupport.toast())
        page.binding.titleBar.iconView.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun logoutClearsKeysAndLandsOnLogin() {
        UserServerSupport.login("13911110004", "Bo")
        val page = UserServerSupport.userPage()
        page.binding.itemHistory.performClick()
        // The logout row writes the token and the user name as empty strings.
        assertEquals("", KeyValueStore.defaultStore.decodeString("user_token", ""))
        assertEquals("", KeyValueStore.getUserName())
        // The default here is true, so the assert only passes if false was written, not if the key
        // is simply missing.
        assertEquals(false, KeyValueStore.defaultStore.decodeBool("key_has_logged_in", true))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun profileEditsEachFieldThroughItsDialog() {
        val activity = profile()
        val b = activity.binding
        enterText(activity, b.profileItemNickname, "Lin2") { b.profileItemNickname.value == "Lin2" }
        enterText(activity, b.profileItemSign, "Sleep well") { b.profileItemSign.value == "Sleep well" }
        b.profileItemGender.performClick()
        val gender = dialog(activity)
        gender.requireView().findViewById<TextView>(R.id.gender_female).performClick()
        // The row shows its label, while the server stores the gender as "f", as checked below.
        confirm(activity, gender) { b.profileItemGender.value == "女性" }
        b.profileItemBirthday.performClick()
        val birthday = dialog(activity)
        // The date is set on the picker directly, with no scrolling.
        birthday.requireView().findViewById<DatePickerView>(R.id.date_picker).dateString = "1990-05-20"
        confirm(activity, birthday) { b.profileItemBirthday.value == "1990-05-20" }
        val info = serverInfo()
        // All four edits are read back from the server in one request and compared as one list.
        assertEquals(listOf("Lin2", "Sleep well", "f", "1990-05-20"), listOf(info.nickname, info.sign, info.gender, info.birthday))
        // Saving the nickname also updates the locally stored user name.
        assertEquals("Lin2", KeyValueStore.getUserName())
    }

    @Test
    fun emptyNicknameIsRefused() {
        val activity = profile()
        activity.binding.profileItemNickname.performClick()
        val dialog = dialog(activity)
        // Text made only of spaces counts as empty.
        dialog.requireView().findViewById<AppCompatEditText>(R.id.et_sign).setText("  ")
        dialog.requireView().findViewById<View>(R.id.btn_complete).performClick()
        // A condition that is always true idles the looper once, so the toast posted by the tap is
        // shown.
        waitFor { true }
        assertEquals("请输入名称", UserServerSupport.toast())
        assertTrue(dialog.isAdded)
        // The dialog is still added and the server nickname is unchanged, so the empty value was
        // never sent.
        assertEquals("Lin", serverInfo().nickname)
    }

    @Test
    fun nicknameDialogIsRecreatedWithTheActivity() {
        UserServerSupport.login("13911110006", "Yu")
        val page = UserServerSupport.userPage()
        page.binding.userInfoLayout.performClick()
        // A controller is kept, rather than an activity, so that the activity can be recreated.
        val controller = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        waitFor { controller.get().binding.profileItemNickname.value == "Yu" }
        controller.get().binding.profileItemNickname.performClick()
        dialog(controller.get())
        // After recreation, the fragment manager restores the dialog under the same tag.
        controller.recreate()
        val restored = dialog(controller.get())
        // The restored dialog's view is attached later than the fragment, so its fields are read
        // only once view is set.
        waitFor { restored.view != null }
        // The restored dialog keeps the nickname in its field and the nickname title, rather than
        // the state of a newly opened dialog.
        assertEquals("Yu", restored.requireView().findViewById<AppCompatEditText>(R.id.et_sign).text.toString())
        assertEquals(controller.get().getString(R.string.user_nickname),
            restored.requireView().findViewById<TextView>(R.id.pop_up_title).text.toString())
    }

    @Test
    fun avatarIsPickedUploadedAndShown() {
        val activity = profile()
        // Both the newer media permission and the older storage permission are granted, so the
        // picker opens whichever the platform level asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The picker ignores taps within 600 ms of the clock's start (its double-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.binding.profileAvatarContainer.performClick()
        // The picker's activity has started, but nothing reads its result; the result is given to
        // the listener below by hand.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val image = File(activity.cacheDir, "picked.png")
        // Copies an image from the stub server's data into the cache, as the file the picker would
        // return.
        File("stubs/server/data/files/img/icon.png").copyTo(image, true)
        // Passes the picked file straight to the listener, as the picker would on success.
        AvatarPickResultListener(activity, 17).onResult(arrayListOf(LocalMedia().apply { path = image.absolutePath }))
        // The stored avatar URL changes only after the upload, when it points under the server's
        // uploads path.
        waitFor { KeyValueStore.getAvatarUrl().contains("/files/uploads/") }
        assertEquals(KeyValueStore.getAvatarUrl(), serverInfo().avatar)
        // The picked file is compressed before the upload, not sent whole.
        assertFalse(URL(serverInfo().avatar).readBytes().contentEquals(image.readBytes()))
    }
}
