/*
 * Handles the password-login screen's buttons: 0 closes it, 1 opens the find-password screen, and
 * any other type skips login.
 */
package app.login.handlers

import android.content.Intent
import android.view.View
import com.pellenex.synoren.login.FindPasswordActivity
import com.pellenex.synoren.login.LoginByPasswordActivity
import app.util.dispatch.KeyValueStore
import navigation.Navigator

/**
 * LoginByPasswordActivity 的点击事件处理器
 */
class LoginByPasswordClickListener(
    private val activity: LoginByPasswordActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> { // 关闭按钮
                activity.finish()
            }

            1 -> { // 忘记密码按钮
                activity.startActivity(Intent(activity, FindPasswordActivity::class.java))
            }

            else -> { // 跳过登录按钮
                // 设置跳过登录标识为 true
                KeyValueStore.defaultStore(true, "key_is_skip")
                // The skip flag is stored before navigation, and the screen is finished afterwards
                // so it does not stay beneath the next one.
                Navigator.launch(activity, true)
                activity.finish()
            }
        }
    }
}
