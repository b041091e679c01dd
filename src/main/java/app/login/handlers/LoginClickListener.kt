/*
 * Handles the entry login screen's buttons: type 0 opens password login, and any other type skips
 * login.
 */
package app.login.handlers

import android.content.Intent
import android.view.View
import com.pellenex.synoren.login.LoginActivity
import com.pellenex.synoren.login.LoginByPasswordActivity
import app.util.dispatch.KeyValueStore
import navigation.Navigator

class LoginClickListener(
    private val activity: LoginActivity,
    private val type: Int
) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (type) {
            
            //  设置密码登录按钮
            0 -> {
                activity.startActivity(Intent(activity, LoginByPasswordActivity::class.java))
            }

            //  跳过登录按钮
            else -> {
                // 设置跳过登录标志
                KeyValueStore.defaultStore(true,"key_is_skip")
                // Stores the skip flag first, then launches navigation with the skip argument true
                // and finishes this screen so back does not return to it.
                Navigator.launch(activity, true)
                activity.finish()
            }
        }
    }

}
