package navigation

import android.app.Activity
import android.content.Intent
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.web.WebViewActivity

/** Opens the app's main destinations. */
object Navigator {

    /** Opens the main screen on top of the current one. */
    @JvmStatic
    fun startMain(activity: Activity) {
        // The caller stays on the back stack.
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    /**
     * Opens the main screen as the only screen of a new task and closes the caller, so that back
     * does not return to the login screens.
     */
    @JvmStatic
    @JvmOverloads
    fun launch(activity: Activity, fromVerificationCode: Boolean = false) {
        val intent = Intent(activity, MainActivity::class.java)
        // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed to empty
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // This extra is always present, and false unless the caller says otherwise.
        intent.putExtra("fromVerificationCode", fromVerificationCode)
        activity.startActivity(intent)
        activity.finish()
    }

    /** Opens url in the app's web page screen with title in its bar. */
    @JvmStatic
    fun openWebPage(activity: Activity, url: String, title: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        // The page reads its URL and bar title from these two extras.
        intent.putExtra(WebViewActivity.EXTRA_URL, url)
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title)
        activity.startActivity(intent)
    }
}
