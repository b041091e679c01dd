/*
 * Runs one of several nap-screen actions on a ShortBreakFragment, chosen by the step number given
 * at construction, so one invokable type can serve as several different callbacks. The steps open
 * the synthesizer screen, give a haptic tick, reset the nap, or start a nap. Starting a nap sets a
 * step-3 instance as the countdown's finish listener, so a finished countdown resets the nap on
 * the UI thread.
 */
package app.synoren.shortbreak

import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import androidx.core.view.isVisible
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.auroramodel.SynthesizerActivity
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment
import com.pellenex.synoren.widget.NapControlBar

internal class ShortBreakAction(
    private val fragment: ShortBreakFragment,
    private val step: Int
) : () -> Any? {
    override fun invoke() {
        when (step) {
            0 -> {
                val activity = fragment.activity ?: return
                // Opened for a result under request code 1002. Nothing happens if the fragment is
                // detached from its activity.
                activity.startActivityForResult(
                    Intent(activity, SynthesizerActivity::class.java),
                    1002
                )
                // slide_in_right is the app's enter animation resource
                activity.overridePendingTransition(com.pellenex.synoren.R.anim.slide_in_right, android.R.anim.fade_out)
            }

            1 -> {
                // When the fragment has no view yet, the pager from the binding is used to play
                // the haptic feedback instead.
                val view = fragment.view ?: fragment.binding.viewPager
                // If the view does not perform the haptic tick, this falls back to a direct 12 ms
                // one-shot vibration. The vibration is silently skipped when there is no context
                // or no vibrator.
                if (!view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)) {
                    val context = fragment.context ?: return
                    // On API 31 and later the vibrator comes from VibratorManager, while earlier
                    // versions ask for Vibrator directly.
                    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        context.getSystemService(VibratorManager::class.java)?.defaultVibrator
                    } else {
                        context.getSystemService(Vibrator::class.java)
                    } ?: return

                    if (!vibrator.hasVibrator()) return
                    vibrator.vibrate(VibrationEffect.createOneShot(12, VibrationEffect.DEFAULT_AMPLITUDE))
                }
            }

            2 -> {
                fragment.activity?.runOnUiThread { fragment.resetNap() }
            }

            3 -> {
                fragment.activity?.runOnUiThread { fragment.resetNap() }
            }

            4 -> {
                fragment.napState = ShortBreakFragment.NapState.NAPPING
                fragment.napStartTime = System.currentTimeMillis()
                fragment.binding.startLayout.isVisible = false
                fragment.binding.napLayout.isVisible = true
                fragment.binding.durationLayout.isVisible = false
                // Converts the chosen minutes to milliseconds for both the countdown view and the
                // nap timer, e.g. 20 minutes gives 20 × 60 × 1000 = 1,200,000 ms.
                val durationMs = fragment.selectedDuration * 60 * 1000L
                fragment.binding.countdownView.setOnCountdownFinishedListener(ShortBreakAction(fragment, 3))
                fragment.binding.countdownView.startCountdown(durationMs)
                fragment.startNapTimer(durationMs)
                fragment.updateControlBar(NapControlBar.NapState.NAPPING)
                (fragment.activity as? MainActivity)?.updateSystemUi(true, preserveScreenState = true)
                fragment.handler.post(fragment.tickRunnable)
                ShortBreakFragment.recordNapStart()
            }

            else -> {
                fragment.resetNap()
            }
        }
    }
}
