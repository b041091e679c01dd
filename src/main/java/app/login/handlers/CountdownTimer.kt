package app.login.handlers

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView
import com.pellenex.synoren.R
import com.pellenex.synoren.login.FindPasswordActivity
import com.pellenex.synoren.login.LoginGetVerificationCodeActivity

/**
 * Counts 60 s down on a screen's "get code" button, which stays disabled meanwhile (kind 0: the
 * reset-password screen, 1: the verification-code screen).
 */
class CountdownTimer(private val activity: Activity, private val kind: Int) {
    private var timer: CountDownTimer? = null

    /**
     * Any kind other than 0 is treated as the verification-code screen. An activity of the wrong
     * type throws ClassCastException.
     */
    private fun button(): TextView = when (kind) {
        0 -> (activity as FindPasswordActivity).binding.tvGetCode
        else -> (activity as LoginGetVerificationCodeActivity).binding.getCode
    }

    fun start() {
        // Only one timer runs at a time, because start() cancels the previous one before replacing
        // it.
        timer?.cancel()
        timer = object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                button().isEnabled = false
                // The division truncates, so 59,500 ms left shows as 59.
                button().text = activity.getString(R.string.login_countdown, (millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                button().isEnabled = true
                button().setText(R.string.login_get_code)
            }
        }.start()
    }

    /** The screens call this when they are destroyed, before the button goes. */
    fun cancel() {
        // CountDownTimer.cancel does not call onFinish, so the button keeps whatever the last tick
        // set.
        timer?.cancel()
    }
}
