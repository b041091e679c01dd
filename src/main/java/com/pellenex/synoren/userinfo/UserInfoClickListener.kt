/*
 * Handles the taps on the user info screen, with one listener per control and the integer action
 * fixed at construction choosing what a tap does. Actions send the user to a device vendor's app
 * store, open hosted web pages built from NetConfig.host, start the settings, profile or login
 * screens, ask the view model for an update check, log out, or close the activity. Logout clears
 * KeyValueStore before it closes the main screen and starts login, so the login task begins with
 * the stored flag already false. Any action number outside 0 to 7 opens the feedback page.
 */
package com.pellenex.synoren.userinfo

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.FocusHideOrFinishRunnable
import com.pellenex.synoren.R
import com.pellenex.synoren.login.LoginActivity
import com.drake.net.NetConfig
import navigation.Navigator
import app.util.dispatch.KeyValueStore
import java.util.Locale

/**
 * The activity is held for the listener's lifetime; it starts every screen and supplies the
 * strings and the package manager.
 */
class UserInfoClickListener(private val activity: UserInfoActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> { // 去应用市场评分
                // Manufacturer and brand are both lowercased and tested with contains, so a match
                // in either field is enough; the first matching branch wins and later branches are
                // never checked.
                val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
                val brand = Build.BRAND.lowercase(Locale.getDefault())
                val supportedMarkets = mutableListOf<String>()
                // 按厂商或品牌选择对应的应用市场，其他设备没有可用市场
                if (manufacturer.contains("huawei") || brand.contains("huawei")) {
                    supportedMarkets.add("com.huawei.appmarket")
                } else if (manufacturer.contains("honor") || brand.contains("honor")) {
                    supportedMarkets.add("com.hihonor.appmarket")
                    // The second entry is a fallback, tried only when the first store is absent or
                    // fails to launch.
                    supportedMarkets.add("com.huawei.appmarket")
                } else if (manufacturer.contains("xiaomi") || brand.contains("xiaomi") || brand.contains("redmi") || manufacturer.contains("redmi")) {
                    supportedMarkets.add("com.xiaomi.market")
                } else if (manufacturer.contains("vivo") || brand.contains("vivo")) {
                    supportedMarkets.add("com.bbk.appstore")
                } else if (manufacturer.contains("oppo") || brand.contains("oppo")) {
                    supportedMarkets.add("com.oppo.market")
                    supportedMarkets.add("com.heytap.market")
                } else if (manufacturer.contains("oneplus") || brand.contains("oneplus")) {
                    supportedMarkets.add("com.oneplus.market")
                    supportedMarkets.add("com.oppo.market")
                    supportedMarkets.add("com.heytap.market")
                } else if (manufacturer.contains("meizu") || brand.contains("meizu")) {
                    supportedMarkets.add("com.meizu.mstore")
                }

                // A device that matches no vendor ends here with a toast, and no generic market
                // intent is tried.
                if (supportedMarkets.isEmpty()) {
                    ToastUtils.showShort(activity.getString(R.string.market_not_available))
                    return
                }

                // The URI names this app's own package, so the store opens its detail page.
                val marketUri = Uri.parse("market://details?id=${activity.packageName}")
                var marketDeepLinkFound = false

                for (marketAppPackageName in supportedMarkets) {
                    try {
                        // From API 33 the PackageInfoFlags overload is used, and below that the
                        // int overload; either one throws NameNotFoundException when the store is
                        // not installed, which moves on to the next candidate.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.packageManager.getPackageInfo(
                                marketAppPackageName,
                                PackageManager.PackageInfoFlags.of(0)
                            )
                        } else {

                            activity.packageManager.getPackageInfo(marketAppPackageName, 0)
                        }

                        val gotoMarketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                        // setPackage pins the intent to this store, so a different market or a
                        // chooser is not used.
                        gotoMarketIntent.setPackage(marketAppPackageName)

                        try {
                            activity.startActivity(gotoMarketIntent)

                            // This is set only after startActivity returns; a launch exception
                            // leaves it false and the loop continues.
                            marketDeepLinkFound = true
                            break // 如果成功，则跳出循环
                        } catch (e: Exception) {
                            // 启动失败，尝试下一个市场
                        }

                    } catch (e: PackageManager.NameNotFoundException) {
                        // 未安装该市场，尝试下一个
                    }
                }

                // 如果所有支持的市场都无法打开，则显示提示
                if (!marketDeepLinkFound) {
                    // This is reached when every listed store was missing or failed to start.
                    ToastUtils.showShort(activity.getString(R.string.market_not_available))
                }
            }
            1 -> Navigator.openWebPage(
                activity,
                "${NetConfig.host}/files/web/manual.html",
                activity.getString(R.string.task_manual_title)
            ) // 打开网页
            2 -> Navigator.openWebPage(
                activity,
                "${NetConfig.host}/files/web/agreement.html",
                activity.getString(R.string.user_agreement_title)
            ) // 打开用户协议页面
            // slide_up_in animates the entering screen, and 0 gives the leaving screen no
            // animation.
            3 -> activity.startActivity(Intent(activity, UserSettingsActivity::class.java)).also { activity.overridePendingTransition(R.anim.slide_up_in, 0) }
            // Only the check is started here; its outcome is not handled in this listener.
            4 -> activity.viewModel.checkUpdate()
            5 -> { // 退出登录
                // 清除本地保存的登录信息
                KeyValueStore.put(false, "key_has_logged_in")
                KeyValueStore.put("", "user_token")
                KeyValueStore.put("-1", "user_id")
                KeyValueStore.put("", "user_name")
                KeyValueStore.put("", "user_sign")
                KeyValueStore.put("", "user_avatar")
                KeyValueStore.put("", "user_gender")
                KeyValueStore.put("", "user_birthday")
                KeyValueStore.put("", "user_phone")
                KeyValueStore.put(false, "key_is_skip")
                // currentInstance is read through get(), so it may yield null; a live main screen
                // gets FocusHideOrFinishRunnable with mode 1 on its UI thread, and the static
                // field is then cleared.
                MainActivity.currentInstance?.get()?.let {
                    it.runOnUiThread(FocusHideOrFinishRunnable(it, 1))
                    MainActivity.currentInstance = null
                }
                Intent(activity, LoginActivity::class.java).also {
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, this
                    // one included, so Back from login cannot return to the logged-out screens.
                    it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(it)
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            }
            6 -> { // 点击头像或用户名
                // Logged-out users get the same task-clearing login start as logout, but their
                // stored data is left untouched.
                if (KeyValueStore.isLoggedIn()) {
                    activity.startActivity(Intent(activity, UserProfileActivity::class.java))
                } else {
                    // 如果未登录，则引导用户登录
                    Intent(activity, LoginActivity::class.java).also {
                        it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(it)
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }
                }
            }
            7 -> activity.finish()
            else -> Navigator.openWebPage(
                activity,
                "${NetConfig.host}/files/web/feedback.html",
                activity.getString(R.string.feedback_title)
            ) // 打开表单页面
        }
    }
}
