/*
 * Reacts to password-login results: type 0 shows or hides the loader from a loading flag, and any
 * other type marks the user as logged in, navigates onward and closes the screen.
 */
package app.login.handlers

import com.pellenex.synoren.login.LoginByPasswordActivity
import app.util.dispatch.KeyValueStore
import model.LoginResponseData
import navigation.Navigator

/**
 * LoginByPasswordActivity 的回调处理器
 */
class LoginByPasswordResultHandler(
    private val activity: LoginByPasswordActivity,
    private val type: Int
) : (Any?) -> Any? {
    override fun invoke(param: Any?) {
        when (type) {
            0 -> { // LoadState 回调
                // A null flag counts as not loading and dismisses the loader.
                val loading = param as Boolean?
                if (loading == true) {
                    activity.showLoading()
                } else {
                    activity.dismissLoading()
                }
            }

            else -> { // 登录结果回调
                val data = param as LoginResponseData?
                // 设置已登录状态为 true
                KeyValueStore.defaultStore(true, "key_has_logged_in")
                Navigator.launch(activity)
                activity.finish()
            }
        }
    }
}
