/*
 * Handles the entry login screen's callbacks: type 0 toggles the loader, while type 1 and any
 * other value choose between an unregistered-user dialog and the verification-code screen. Type 1
 * decides from a login response's new-user flag; the other types decide from an integer user type.
 * Both navigation branches pass the activity's phone number under the "phoneNumber" extra.
 */
package app.login.handlers

import android.content.Intent
import com.pellenex.synoren.dialog.UnRegisterDialog
import com.pellenex.synoren.login.LoginActivity
import com.pellenex.synoren.login.LoginGetVerificationCodeActivity
import app.voice.dao.DialogButtonTarget
import model.LoginResponseData

class LoginResultHandler(
    private val activity: LoginActivity,
    private val type: Int
) : (Any?) -> Any? {

    override fun invoke(param: Any?) {
        when (type) {
            0 -> {
                // Only true shows the loader; null or false dismisses it.
                val loading = param as Boolean?
                if (loading == true) {
                    activity.showLoading()
                } else {
                    activity.dismissLoading()
                }
            }
            1 -> {
                val data = param as LoginResponseData?
                val phone = activity.phoneNumber

                // 检查是否为新用户
                if (data?.user?.isNewUser == true) {
                    // 是新用户，展示 UnRegisterDialog
                    val dialog = UnRegisterDialog(activity)
                    dialog.dialogInterface = DialogButtonTarget(activity, 25, dialog, false)
                    dialog.show(activity.supportFragmentManager, "protocolDialog")
                } else {
                    // 不是新用户，跳转到 LoginGetVerificationCodeActivity
                    val intent = Intent(activity, LoginGetVerificationCodeActivity::class.java).apply {
                        putExtra("phoneNumber", phone)
                    }
                    activity.startActivity(intent)
                }
            }
            
            else -> {
                val userType = param as Int?
                val phone = activity.phoneNumber
                
                // 检查用户类型是否为 0
                if (userType == 0) {
                    // 类型为 0，展示 UnRegisterDialog
                    val dialog = UnRegisterDialog(activity)
                    dialog.dialogInterface = DialogButtonTarget(activity, 25, dialog, false)
                    dialog.show(activity.supportFragmentManager, "protocolDialog")
                } else {
                    // 类型不为 0，跳转到 LoginGetVerificationCodeActivity
                    val intent = Intent(activity, LoginGetVerificationCodeActivity::class.java).apply {
                        putExtra("phoneNumber", phone)
                    }
                    activity.startActivity(intent)
                }
            }
        }
    }
}
