/*
 * A (view, checked) listener whose kind selects the fragment to cast to. Kinds 0 and 1 handle a
 * FocusFragment toggle that saves "focus_loop_enabled" and rebuilds the chain. Any other kind
 * handles the ShortBreakFragment ringtone switch. Turning the ringtone on while the app is not
 * exempt from battery optimizations is refused: the switch is reset, the off state is saved, and
 * at most one whitelist dialog is shown. Otherwise the flag is saved and, while napping, the alarm
 * is rescheduled or cancelled. ignoreToggleEvents mutes the listener whenever the code flips a
 * switch itself.
 */
package app.ui.listeners

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.ViewGroup
import android.view.WindowManager
import com.pellenex.synoren.R
import com.pellenex.synoren.base.BaseVBFragment
import com.pellenex.synoren.databinding.DialogBatteryWhitelistBinding
import com.pellenex.synoren.focusmodel.FocusFragment
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment
import app.synoren.shortbreak.FragmentDismissListener
import app.synoren.shortbreak.FragmentShowListener
import app.synoren.shortbreak.ShortBreakActionRunnable

class SwitchChangeListener(
    val fragment: BaseVBFragment<*>,
    val kind: Int,
) : (Any, Any) -> Any {
    /**
     * The view argument is unused, and checked must be a Boolean.
     */
    override fun invoke(view: Any, checked: Any): Any {

        when (kind) {
            0,1 -> {
                val isChecked = checked as Boolean

                with(fragment as FocusFragment) {
                    // When the fragment sets the switch from code, it raises this flag so nothing
                    // is persisted.
                    if (!ignoreToggleEvents) {
                        shortBreakEnabled = isChecked
                        mmkv?.encode("focus_loop_enabled", shortBreakEnabled)
                        updateChainDisplayUI()
                        initChain(isLoop = false)
                    }
                }
            }
            else -> {
                val isChecked = checked as Boolean

                with(fragment as ShortBreakFragment) {
                    if (ignoreToggleEvents) return Unit

                    // 没有 Context 或 PowerManager 时不拦截
                    val needsWhitelist = isChecked && context?.let {
                        // This is true only when checked and PowerManager reports false. A null
                        // context or service counts as no interception.
                        it.getSystemService(PowerManager::class.java)
                            ?.isIgnoringBatteryOptimizations(it.packageName) == false
                    } == true

                    if (needsWhitelist) {
                        // 拦截!!显示弹窗!!

                        // 先关回去
                        ignoreToggleEvents = true
                        // Setting isChecked fires this listener again. The flag is raised first so
                        // the nested call returns early, then it is cleared.
                        binding.switchRingtone.isChecked = false
                        ignoreToggleEvents = false

                        isRingtoneEnabled = false
                        // Persisting false keeps the saved state consistent with the reset switch.
                        mmkv()?.encode("ringtone_enabled", isRingtoneEnabled)

                        // 防止重复弹出
                        if (batteryDialog?.isShowing == true) return Unit

                        // With no activity, the switch is already reset and saved, but no dialog
                        // is shown.
                        val context = activity ?: return Unit
                        val dialog = Dialog(context, R.style.MyDialog)

                        // The binding is stored on the fragment so it stays reachable after this
                        // call returns.
                        val whitelistBinding = DialogBatteryWhitelistBinding.inflate(layoutInflater)
                        dialogBinding = whitelistBinding
                        dialog.setContentView(whitelistBinding.root)

                        whitelistBinding.TvTitle.setText(R.string.battery_whitelist_title)
                        whitelistBinding.TvDesc.setText(R.string.battery_whitelist_desc)
                        whitelistBinding.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        // requireContext throws if the fragment has been detached by the time of
                        // the click.
                        whitelistBinding.Btn.setOnClickListener {
                            // 跳转系统白名单设置
                            Intent(
                                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:${requireContext().packageName}")
                            ).let { startActivity(it) }
                            dialog.dismiss()
                        }

                        dialog.setOnShowListener(FragmentShowListener(this))
                        whitelistBinding.blurView.postDelayed(ShortBreakActionRunnable(this, 0), 80)
                        dialog.setOnDismissListener(FragmentDismissListener(this))
                        dialog.show()
                        dialog.window?.run {
                            // The width is 80% of the screen, for example 1080 px becomes 864 px,
                            // with the height wrapping its content.
                            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                            val screenWidth = resources.displayMetrics.widthPixels
                            val newWidth = (screenWidth * 0.8f).toInt()
                            setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        // Keeping the dialog lets the isShowing check above block a second dialog
                        // while this one is open.
                        batteryDialog = dialog
                        return Unit
                    }

                    // 正常开关逻辑
                    isRingtoneEnabled = isChecked
                    mmkv()?.encode("ringtone_enabled", isRingtoneEnabled)
                    // Outside napping, only the flag is saved.
                    if (napState == ShortBreakFragment.NapState.NAPPING) {
                        if (isChecked) {
                            val remain = binding.countdownView.remainingMillis
                            // A remaining time of 0 or less starts no timer.
                            if (remain > 0) startNapTimer(remain)
                        } else {
                            cancelScheduledAlarm()
                        }
                    }
                }
            }
        }
        return Unit
    }
}
