/*
 * Runs the login screens as separate Robolectric activities against a StubServer that starts once
 * for the class and stops after it. Robolectric does not launch a started activity, so screens are
 * chained by hand. A test clicks a button, takes the intent the activity started, and builds the
 * target activity from it. SMS codes are read from the server with lastCode. Results are checked
 * through the latest toast, the next started intent and the values written to KeyValueStore's
 * default store.
 */
package com.pellenex.synoren.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.dispatch.KeyValueStore
import com.pellenex.synoren.R
import com.pellenex.synoren.dialog.ProtocolDialog
import com.pellenex.synoren.dialog.UnRegisterDialog
import com.pellenex.synoren.startFromSplash
import com.pellenex.synoren.startServerStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** The login screens against the server stand-in: SMS code, password, reset, skip, and their checks. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        /**
         * The main screen is matched by its class name string.
         */
        private const val MAIN = "com.pellenex.synoren.MainActivity"
        private lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = startServerStandIn()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
        }
    }

    /**
     * This is a getter, so each read goes to whatever defaultStore is at that moment.
     */
    private val store get() = KeyValueStore.defaultStore

    /**
     * Polls up to 200 times, running the main looper and then sleeping 25 ms, about 5 s in all.
     * This lets network callbacks from other threads post back. The final assertTrue fails the
     * test if the condition still isn't met.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not reached", condition())
    }

    /**
     * Reads the toast's message TextView if the toast has a view, and otherwise the text it was
     * made with. Returns null when no toast has been shown.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.let {
        @Suppress("DEPRECATION")
        it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its views
     * can be clicked at once.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Robolectric queues started activities, and each call takes the next one off that queue.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Both dialogs use the tag protocolDialog. This waits until the dialog's view exists before
     * clicking viewId. It returns the dialog so the caller can check which type appeared.
     */
    private fun tapInDialog(activity: LoginActivity, viewId: Int): DialogFragment {
        waitFor { activity.supportFragmentManager.findFragmentByTag("protocolDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("protocolDialog") as DialogFragment
        dialog.requireView().findViewById<View>(viewId).performClick()
        return dialog
    }

    /**
     * The code screen asks for a code by itself when it opens, and the wait confirms the server
     * issued one.
     */
    private fun openCodeScreen(phone: String): LoginGetVerificationCodeActivity {
        val screen = open(LoginGetVerificationCodeActivity::class.java,
            Intent().putExtra("phoneNumber", phone))
        waitFor { server.lastCode(phone) != null }
        return screen
    }

    @Test
    fun newUserLogsInWithSmsCode() {
        val phone = "13911110001"
        val login = startFromSplash(LoginActivity::class.java)
        login.binding.etPhoneNumber.setText(phone)
        login.binding.cbAgreement.isChecked = true
        login.binding.btnNext.performClick()
        // With the agreement already ticked, the dialog for this number is expected to be an
        // UnRegisterDialog, and confirming it leads to the code screen.
        assertTrue(tapInDialog(login, R.id.btn_confirm) is UnRegisterDialog)
        val codeScreen = open(LoginGetVerificationCodeActivity::class.java, next(login))
        waitFor { server.lastCode(phone) != null }
        // The get-code button is expected to be disabled once the code has been sent.
        waitFor { !codeScreen.binding.getCode.isEnabled }
        codeScreen.binding.codeInput.setText(server.lastCode(phone))
        codeScreen.binding.actionButton.performClick()
        waitFor { codeScreen.isFinishing }
        // A successful login finishes the code screen and starts MainActivity. It stores the
        // phone, a non-empty token, a positive numeric user id and the logged-in flag.
        assertEquals(MAIN, next(codeScreen).component?.className)
        assertEquals(phone, store.decodeString("user_phone", ""))
        assertTrue(store.decodeString("user_token", "")!!.isNotEmpty())
        assertTrue(store.decodeString("user_id", "")!!.toInt() > 0)
        assertTrue(store.decodeBool("key_has_logged_in", false))
    }

    @Test
    fun agreementDialogLeadsToTheCodeScreen() {
        val login = startFromSplash(LoginActivity::class.java)
        login.binding.etPhoneNumber.setText("13800000000")
        // Without the agreement ticked, next shows the accept-agreement toast and the
        // ProtocolDialog. Agreeing there moves on and carries the phone number as an extra.
        login.binding.btnNext.performClick()
        assertEquals(text(R.string.hint_accept_agreement), toast())
        assertTrue(tapInDialog(login, R.id.btn_agree) is ProtocolDialog)
        val intent = next(login)
        assertEquals(LoginGetVerificationCodeActivity::class.java.name, intent.component?.className)
        assertEquals("13800000000", intent.getStringExtra("phoneNumber"))
    }

    @Test
    fun userLogsInWithPassword() {
        val phone = "13800000000"
        val login = startFromSplash(LoginActivity::class.java)
        login.binding.tvPasswordLogin.performClick()
        val screen = open(LoginByPasswordActivity::class.java, next(login))
        screen.binding.etPhoneNumber.setText(phone)
        // This number and password are expected to match an account the server already has, whose
        // name is checked below.
        screen.binding.etPassword.setText("synoren2025")
        screen.binding.cbAgreement.isChecked = true
        screen.binding.btnLogin.performClick()
        waitFor { screen.isFinishing }
        assertEquals(MAIN, next(screen).component?.className)
        assertTrue(store.decodeBool("key_has_logged_in", false))
        assertTrue(store.decodeString("user_token", "")!!.isNotEmpty())
        assertEquals("演示用户", store.decodeString("user_name", ""))
    }

    @Test
    fun resetPasswordThenLogInWithTheNewOne() {
        val phone = "13911110003"
        // The user is created with an old password first, so the later login can only pass with
        // the new one.
        server.addUser(phone, "oldpass123", "Sam")
        val passwordScreen = open(LoginByPasswordActivity::class.java)
        passwordScreen.binding.tvForgotPassword.performClick()
        val reset = open(FindPasswordActivity::class.java, next(passwordScreen))
        reset.binding.phone.setText(phone)
        reset.binding.tvGetCode.performClick()
        // The button is disabled at once, before the server answers.
        assertFalse(reset.binding.tvGetCode.isEnabled)
        waitFor { server.lastCode(phone) != null }
        reset.binding.code.setText(server.lastCode(phone))
        reset.binding.password.setText("newpass123")
        reset.binding.confirmPassword.setText("newpass123")
        reset.binding.btnSubmit.performClick()
        waitFor { reset.isFinishing }
        assertEquals(text(R.string.reset_password_success), toast())

        // The password screen stayed open behind the reset screen and is reused here for the login
        // with the new password.
        passwordScreen.binding.etPhoneNumber.setText(phone)
        passwordScreen.binding.etPassword.setText("newpass123")
        passwordScreen.binding.cbAgreement.isChecked = true
        passwordScreen.binding.btnLogin.performClick()
        waitFor { passwordScreen.isFinishing }
        assertEquals(MAIN, next(passwordScreen).component?.className)
    }

    @Test
    fun skipStoresTheFlagAndOpensMain() {
        val login = startFromSplash(LoginActivity::class.java)
        login.binding.tvSkip.performClick()
        assertTrue(store.decodeBool("key_is_skip", false))
        assertTrue(login.isFinishing)
        assertEquals(MAIN, next(login).component?.className)
    }

    @Test
    fun wrongCodeShowsTheServerMessage() {
        val phone = "13911110004"
        val codeScreen = openCodeScreen(phone)
        // Picks whichever of 000000 and 111111 differs from the real code, so the entry is always
        // wrong.
        codeScreen.binding.codeInput.setText(if (server.lastCode(phone) == "000000") "111111" else "000000")
        codeScreen.binding.actionButton.performClick()
        waitFor { toast() == "验证码错误" }
        assertFalse(codeScreen.isFinishing)
        // A failed check leaves no token stored.
        assertEquals("", store.decodeString("user_token", ""))
    }

    @Test
    fun emptyFieldsShowTheirMessages() {
        val login = startFromSplash(LoginActivity::class.java)
        // Toasts are read right after each click with no waiting, so these empty-field checks
        // happen before any request is sent.
        login.binding.btnNext.performClick()
        assertEquals(text(R.string.login_input_mobile_tips), toast())

        val codeScreen = openCodeScreen("13911110005")
        codeScreen.binding.actionButton.performClick()
        assertEquals(text(R.string.verification_code_cannot_be_empty), toast())

        val passwordScreen = open(LoginByPasswordActivity::class.java)
        passwordScreen.binding.btnLogin.performClick()
        assertEquals(text(R.string.account_input_tips), toast())

        val reset = open(FindPasswordActivity::class.java)
        reset.binding.phone.setText("13911110005")
        reset.binding.btnSubmit.performClick()
        assertEquals(text(R.string.login_code_input_tips), toast())
    }

    @Test
    fun badPhoneNumbersShowTheirMessages() {
        val login = startFromSplash(LoginActivity::class.java)
        // 12911110006 fails the login screen's phone check even with the agreement ticked.
        login.binding.etPhoneNumber.setText("12911110006")
        login.binding.cbAgreement.isChecked = true
        login.binding.btnNext.performClick()
        assertEquals(text(R.string.login_input_mobile_error), toast())

        val reset = open(FindPasswordActivity::class.java)
        reset.binding.phone.setText("1391111")
        reset.binding.tvGetCode.performClick()
        // On the reset screen no code is requested for a seven-digit number. The button stays
        // enabled, and the server holds no code for it.
        assertEquals(text(R.string.login_mobile_error_tips), toast())
        assertTrue(reset.binding.tvGetCode.isEnabled)
        assertNull(server.lastCode("1391111"))
    }

    @Test
    fun passwordRulesShowTheirMessages() {
        val passwordScreen = open(LoginByPasswordActivity::class.java)
        passwordScreen.binding.etPhoneNumber.setText("13911110007")
        // The rules are checked in order. abc123 is too short at six characters. abc 12345 is long
        // enough but breaks the rule with its space. abc12345 passes both, so the unticked
        // agreement is reported next.
        passwordScreen.binding.etPassword.setText("abc123")
        passwordScreen.binding.btnLogin.performClick()
        assertEquals(text(R.string.error_password_length), toast())
        passwordScreen.binding.etPassword.setText("abc 12345")
        passwordScreen.binding.btnLogin.performClick()
        assertEquals(text(R.string.error_password_rule), toast())
        passwordScreen.binding.etPassword.setText("abc12345")
        passwordScreen.binding.btnLogin.performClick()
        assertEquals(text(R.string.hint_accept_agreement), toast())

        val reset = open(FindPasswordActivity::class.java)
        reset.binding.phone.setText("13911110007")
        reset.binding.code.setText("123456")
        reset.binding.password.setText("newpass123")
        reset.binding.confirmPassword.setText("newpass124")
        reset.binding.btnSubmit.performClick()
        // A mismatched confirm password is caught on submit, shown before any other outcome.
        assertEquals(text(R.string.login_tip_confirm_password_tips), toast())
    }
}
