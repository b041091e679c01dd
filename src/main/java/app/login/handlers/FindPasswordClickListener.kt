/*
 * Handles the find-password screen's buttons by the constructor's type: 0 closes, 1 goes back, 2
 * validates the form and requests a password reset from the activity's view model, 3 clears the
 * password, and any other value clears the confirmation. Every case but 0 and 1 casts the
 * activity's binding to the find-password layout binding, so that layout must be bound before a
 * click arrives.
 */
package app.login.handlers

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.databinding.ActivityFindPasswordBinding
import com.pellenex.synoren.login.FindPasswordActivity

/**
 * FindPasswordActivity 的点击事件处理器
 */
class FindPasswordClickListener(
    private val activity: FindPasswordActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> { // 关闭按钮
                activity.finish()
            }
            
            1 -> { // 返回
                // Goes through the back dispatcher rather than finish, so any registered back
                // callbacks run first.
                activity.onBackPressedDispatcher.onBackPressed()
            }
            
            2 -> { // 提交按钮
                val binding = activity.binding as ActivityFindPasswordBinding
                // 获取表单数据
                val phone = binding.phone.text.toString().trim()
                // All four fields are trimmed, so input made only of spaces counts as empty.
                val verificationCode = binding.code.text.toString().trim()
                val password = binding.password.text.toString().trim()
                val confirmPassword = binding.confirmPassword.text.toString().trim()
                
                // 验证表单
                when {
                    // Checks run in order and only the first failing one shows its toast; the
                    // reset call is made only when all of them pass.
                    TextUtils.isEmpty(phone) -> {
                        ToastUtils.showShort(activity.getString(R.string.login_mobile_input_tips))
                    }
                    // Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9:
                    // 13812345678 passes, while 12812345678 and 1381234567 fail.
                    !phone.matches("^1[3-9]\\d{9}$".toRegex()) -> {
                        ToastUtils.showShort(activity.getString(R.string.login_mobile_error_tips))
                    }
                    TextUtils.isEmpty(verificationCode) -> {
                        ToastUtils.showShort(activity.getString(R.string.login_code_input_tips))
                    }
                    TextUtils.isEmpty(password) -> {
                        ToastUtils.showShort(activity.getString(R.string.login_password_input_tips))
                    }
                    // Length is counted after trimming, so "12345 " is 5 long and rejected.
                    password.length < 6 -> {
                        ToastUtils.showShort(activity.getString(R.string.login_password_length_tips))
                    }
                    TextUtils.isEmpty(confirmPassword) -> {
                        ToastUtils.showShort(activity.getString(R.string.login_confirm_password_input_tips))
                    }
                    password != confirmPassword -> {
                        ToastUtils.showShort(activity.getString(R.string.login_tip_confirm_password_tips))
                    }
                    else -> {
                        // 表单验证通过，调用重置密码接口
                        val viewModel = activity.viewModel
                        viewModel.resetPassword(phone, verificationCode, password)
                    }
                }
            }
            
            3 -> { // 清空密码按钮
                val binding = activity.binding as ActivityFindPasswordBinding
                binding.password.text?.clear()
            }
            
            else -> { // 清空确认密码按钮
                val binding = activity.binding as ActivityFindPasswordBinding
                binding.confirmPassword.text?.clear()
            }
        }
    }
}
