/*
 * Handles view-model callbacks for the verification-code screen: type 0 toggles the loader, type 1
 * is a code-sent result that starts the countdown timer, and any other type is a successful login
 * that records the logged-in flag, navigates and closes the screen.
 */
package app.login.handlers

import com.pellenex.synoren.login.LoginGetVerificationCodeActivity
import app.util.dispatch.KeyValueStore
import model.LoginResponseData
import model.MobileCodeData
import navigation.Navigator

class LoginCodeResultHandler(
    private val activity: LoginGetVerificationCodeActivity,
    private val type: Int
) : (Any?) -> Any? {

    override fun invoke(param: Any?) {
        when (type) {
            0 -> {
                val loading = param as Boolean?
                if (loading == true) {
                    activity.showLoading()
                } else {
                    activity.dismissLoading()
                }
            }
            
            1 -> {
                val data = param as MobileCodeData?
                // 启动定时器
                activity.countdownTimer.start()
            }
            
            else -> {
                val data = param as LoginResponseData?
                // 设置已登录状态为 true
                KeyValueStore.defaultStore(true, "key_has_logged_in")
                // The fromVerificationCode argument is passed as true here, unlike on the
                // password-login path.
                Navigator.launch(activity, fromVerificationCode = true)
                activity.finish()
            }
        }
    }
}
