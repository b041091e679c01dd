/*
 * Handles the verification-code screen's two buttons: type 0 requests a code, and any other type
 * submits a login by phone number and code. Both paths use the activity's view model and phone
 * number, and the code request also relies on its countdown timer.
 */
package app.login.handlers

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.databinding.ActivityLoginGetVerificationCodeBinding
import com.pellenex.synoren.login.LoginGetVerificationCodeActivity

class LoginCodeClickListener(
    private val binding: ActivityLoginGetVerificationCodeBinding,
    private val activity: LoginGetVerificationCodeActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {

            // 验证码按钮点击事件
            0 -> {
                // Guards against repeat taps: after the timer starts the button is disabled, so
                // later taps skip the request until it is enabled again.
                if (binding.getCode.isEnabled) {
                    // 启动定时器
                    activity.countdownTimer.start()
                    // 禁用按钮
                    binding.getCode.isEnabled = false

                    // 传入手机号和 login 类型
                    val viewModel = activity.viewModel
                    viewModel.sendVerificationCode(activity.phoneNumber, "login")
                }
            }
            
            // 登录按钮点击事件
            else -> {
                // The check and the later read both use the code field.
                val code = binding.codeInput.text?.toString()
                // Null and empty input both show the toast; whitespace is not trimmed, so " " is
                // sent as the code.
                if (code.isNullOrEmpty()) {
                    ToastUtils.showShort(activity.getString(R.string.verification_code_cannot_be_empty))
                } else {
                    // 调用登录接口，传递手机号、验证码
                    val phoneNumber = activity.phoneNumber
                    val verificationCode = binding.codeInput.text.toString()
                    val viewModel = activity.viewModel

                    viewModel.gotoLoginByCode(phoneNumber, verificationCode)
                }
            }
        }
    }
}
