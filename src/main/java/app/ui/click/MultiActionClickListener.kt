/*
 * Handles a click with one of twelve branches chosen by action. Each branch casts target and
 * payload to the types it needs, so a mismatched pairing throws ClassCastException when clicked.
 * The branches cover a snackbar action, the name, nickname and birthday dialogs, and two adapter
 * row clicks. They also cover phone and password login checks, a battery-optimization request with
 * a fallback, and opening a mix detail screen. Any action value not listed falls to the last
 * branch.
 */
package app.ui.click

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.snackbar.Snackbar
import com.pellenex.synoren.R
import com.pellenex.synoren.adapter.DurationAdapter
import com.pellenex.synoren.base.SimpleBindingAdapter
import com.pellenex.synoren.databinding.ActivityFindPasswordBinding
import com.pellenex.synoren.databinding.ActivityLoginBinding
import com.pellenex.synoren.databinding.ActivityVerificationCodeBinding
import com.pellenex.synoren.dialog.CustomSoundNameDialog
import com.pellenex.synoren.dialog.ProtocolDialog
import com.pellenex.synoren.dialog.UserBirthdayDialog
import com.pellenex.synoren.dialog.UserNickNameDialog
import com.pellenex.synoren.login.FindPasswordActivity
import com.pellenex.synoren.login.LoginActivity
import com.pellenex.synoren.login.LoginByPasswordActivity
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment
import com.pellenex.synoren.sleepmodel.MixAudioDetailActivity
import com.pellenex.synoren.sleepmodel.adapter.SleepSoundGridAdapter
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import model.VoiceBookItem
import top.leefeng.datepicker.DatePickerView
import app.voice.dao.DialogButtonTarget

/**
 * target and payload have no fixed type; their meaning depends on action, as each branch reads
 * them.
 */
class MultiActionClickListener(val action: Int, val target: Any, val payload: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                target as BaseBannerAdapter<*>
                val holder = payload as BaseViewHolder<*>
                // The position is read but not used.
                holder.adapterPosition
            }
            1 -> {
                val snackbar = target as Snackbar
                // The caller's listener runs first and the snackbar is dismissed afterwards, so
                // every tap on the action both runs it and closes the bar.
                val listener = payload as View.OnClickListener
                listener.onClick(v)
                snackbar.dismiss()
            }
            2 -> {
                val editText = target as AppCompatEditText
                val dialog = payload as CustomSoundNameDialog
                // A null text becomes an empty string, and trimming means input made only of
                // spaces is refused while the dialog stays open. For example, "  rain " is passed
                // on as "rain".
                val text = editText.text?.toString()?.trim() ?: ""
                if (text.isBlank()) {
                    ToastUtils.showShort("请输入名称")
                } else {
                    // With no callback set, the name is dropped but the dialog still closes.
                    val callback = dialog.callback
                    if (callback != null) {
                        callback.importSound(text)
                    }
                    dialog.dismiss()
                }
            }
            3 -> {
                val dialog = target as UserBirthdayDialog
                // The payload is only cast and read when the dialog has a helper. The dialog is
                // dismissed either way.
                dialog.helper?.let { helper ->
                    val dateView = payload as DatePickerView
                    helper.onBirthdaySelected(dateView.dateString)
                }
                dialog.dismiss()
            }
            4 -> {
                val editText = target as AppCompatEditText
                val dialog = payload as UserNickNameDialog
                // As in case 2, a blank text is refused and the dialog stays open.
                val text = editText.text.toString()
                if (text.isBlank()) {
                    ToastUtils.showShort("请输入名称")
                    return
                }
                // Unlike case 2, the text is not trimmed, so " Ann " reaches the callback with its
                // spaces.
                val callback = dialog.nickNameCallback
                if (callback != null) {
                    callback.onNickNameEntered(text)
                }
                dialog.dismiss()
            }
            5 -> {
                val holder = target as DurationAdapter.DurationViewHolder
                val adapter = payload as DurationAdapter
                val position = holder.bindingAdapterPosition
                // A click on a row that reports NO_POSITION is ignored. Otherwise selectPosition
                // runs before itemClickListener is invoked with the same position.
                if (position != RecyclerView.NO_POSITION) {
                    adapter.selectPosition(position)
                    adapter.itemClickListener.invoke(position)
                }
            }
            6 -> {
                val holder = target as SimpleBindingAdapter.BindingViewHolder<*>
                @Suppress("UNCHECKED_CAST")
                val adapter = payload as SimpleBindingAdapter<Any?, *>
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // callback is optional. The item is read at the holder's current position, so
                    // it matches the row that was tapped.
                    adapter.callback?.invoke(adapter.items[position], position)
                }
            }
            7 -> {
                val activity = target as FindPasswordActivity
                val binding = payload as ActivityFindPasswordBinding
                // The number comes from the activity's own binding, and binding!! throws if that
                // is null. The payload binding is only used to disable tvGetCode.
                val phoneNumber = activity.binding!!.phone.text.toString().trim()
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showShort(activity.getString(R.string.login_mobile_input_tips))
                } else if (!phoneNumber.matches(Regex("^1[3-9]\\d{9}$"))) {
                    ToastUtils.showShort(activity.getString(R.string.login_mobile_error_tips))
                } else {
                    // The countdown starts and the button is disabled before sendVerificationCode
                    // is called with "reset_pwd", so both happen whatever that request does.
                    val countdownTimer = activity.countdownTimer
                    countdownTimer.start()
                    binding.tvGetCode.isEnabled = false
                    activity.viewModel.sendVerificationCode(phoneNumber, "reset_pwd")
                }
            }
            8 -> {
                val activity = target as LoginActivity
                val binding = payload as ActivityVerificationCodeBinding
                // Checks run in order: empty number, number format, then the agreement box on the
                // payload binding. Only when all three pass is the number stored on the activity
                // and checkHasUser called.
                val phoneNumber = activity.binding!!.etPhoneNumber.text.toString().trim()
                val isEmpty = phoneNumber.length == 0
                if (isEmpty) {
                    ToastUtils.showShort(activity.getString(R.string.login_input_mobile_tips))
                } else if (!phoneNumber.matches(Regex("^1[3-9]\\d{9}$"))) {
                    ToastUtils.showShort(activity.getString(R.string.login_input_mobile_error))
                } else if (!binding.cbAgreement.isChecked) {
                    // Six 100 ms passes alternate from 0 to 30 px and back, about 600 ms in all,
                    // and the last pass returns the view to where it started.
                    val shakeAnimation = TranslateAnimation(0f, 30f, 0f, 0f).apply {
                        duration = 100L
                        repeatCount = 5
                        repeatMode = Animation.REVERSE
                    }
                    val activityBinding = activity.binding
                    if (activityBinding != null) {
                        val shakeView = activityBinding.llAgreement
                        if (shakeView != null) {
                            shakeView.startAnimation(shakeAnimation)
                        }
                    }
                    (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE))
                    // An unchecked agreement also opens the protocol dialog, whose dialogInterface
                    // is a DialogButtonTarget built with the activity, 24, the dialog itself and
                    // false.
                    ProtocolDialog().apply {
                        dialogInterface = DialogButtonTarget(activity, 24, this, false)
                    }.show(activity.supportFragmentManager, "protocolDialog")
                    ToastUtils.showShort(activity.getString(R.string.hint_accept_agreement))
                } else {
                    activity.phoneNumber = phoneNumber
                    activity.viewModel.checkHasUser(phoneNumber)
                }
            }
            9 -> {
                // Here the target is the binding and the payload is the activity, the reverse of
                // cases 7 and 8.
                val binding = target as ActivityLoginBinding
                val phoneNumber = binding.etPhoneNumber.text.toString().trim()
                val password = binding.etPassword.text.toString().trim()
                val activity = payload as LoginByPasswordActivity
                val isEmpty = phoneNumber.length == 0
                if (isEmpty) {
                    ToastUtils.showShort(activity.getString(R.string.account_input_tips))
                } else {
                    val passwordLength = password.length
                    // The trimmed password must be 8 to 18 characters long. For example, 8 and 18
                    // pass, while 7 or 19 gets the length toast.
                    if (8 <= passwordLength && passwordLength < 19) {
                        // Only ASCII letters, digits and the listed symbols match, so an inner
                        // space or a non-ASCII letter gets the rule toast. The pattern would match
                        // an empty string, but the length check has already excluded that.
                        if (password matches Regex("^[a-zA-Z0-9!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?]*$")) {
                            val checkBox = binding.cbAgreement
                            // The agreement box is checked last. An unchecked box gets the same
                            // shake, vibration and toast as case 8, but no protocol dialog.
                            if (checkBox.isChecked) {
                                activity.viewModel.gotoLoginByPassword(phoneNumber, password)
                                return
                            }
                            // This shadows the target binding. From here on, binding is the
                            // activity's own binding and serves only as the null check before the
                            // shake.
                            val binding = activity.binding
                            val shakeAnimation = TranslateAnimation(0f, 30f, 0f, 0f).apply {
                                duration = 100L
                                repeatCount = 5
                                repeatMode = Animation.REVERSE
                            }
                            if (binding != null) {
                                val shakeView = activity.binding?.llAgreement
                                if (shakeView != null) {
                                    shakeView.startAnimation(shakeAnimation)
                                }
                            }
                            val systemService = activity.getSystemService(Context.VIBRATOR_SERVICE)
                            (systemService as Vibrator).vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE))
                            ToastUtils.showShort(activity.getString(R.string.hint_accept_agreement))
                            return
                        }
                        ToastUtils.showShort(activity.getString(R.string.error_password_rule))
                    } else {
                        ToastUtils.showShort(activity.getString(R.string.error_password_length))
                    }
                }
            }
            10 -> {
                val dialog = target as Dialog
                val fragment = payload as ShortBreakFragment
                // The dialog is always dismissed, and nothing else happens when the fragment has
                // no context.
                dialog.dismiss()
                val context = fragment.getContext()
                if (context != null) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                        data = Uri.parse("package:${context.getPackageName()}")
                    }
                    // runCatching turns a failed start, such as no activity handling the request,
                    // into a result instead of a crash. Any failure of the fallback start below is
                    // discarded as well.
                    val startResult = runCatching {
                        fragment.startActivity(intent)
                    }
                    // Falls back to the general battery optimization settings screen
                    if (startResult.exceptionOrNull() != null) {
                        val fallbackIntent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                        runCatching {
                            fragment.startActivity(fallbackIntent)
                        }
                    }
                }
            }
            else -> {
                // This branch is reached for any action outside 0 to 10. The item's id is passed
                // as the string extra audioGroupId, and the detail screen is started from the row
                // view's context.
                val holder = target as SleepSoundGridAdapter.SoundViewHolder
                val item = payload as VoiceBookItem
                val context = holder.itemView.getContext()
                val voiceId = item.id.toString()
                val intent = Intent(context, MixAudioDetailActivity::class.java)
                intent.putExtra("audioGroupId", voiceId)
                context.startActivity(intent)
            }
        }
    }
}
