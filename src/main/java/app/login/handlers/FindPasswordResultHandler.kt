/*
 * Receives view-model callbacks for the find-password screen: type 0 treats the value as a loading
 * flag, and any other type treats it as a finished reset, toasting success and closing the screen.
 */
package app.login.handlers

import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.login.FindPasswordActivity
import model.ResetPasswordResponseData

/**
 * FindPasswordActivity 的回调处理器
 */
class FindPasswordResultHandler(
    private val activity: FindPasswordActivity,
    private val type: Int
) : (Any?) -> Any? {
    override fun invoke(param: Any?) {
        when (type) {
            0 -> { // LoadState 回调
                // Only true shows the loader; false and null both dismiss it.
                val loading = param as Boolean?
                if (loading == true) {
                    activity.showLoading()
                } else {
                    activity.dismissLoading()
                }
            }
            
            else -> { // 重置密码结果回调
                val result = param as ResetPasswordResponseData?
                
                // 显示成功提示
                ToastUtils.showShort(activity.getString(R.string.reset_password_success))
                
                // 关闭页面
                activity.finish()
            }
        }
    }
}
