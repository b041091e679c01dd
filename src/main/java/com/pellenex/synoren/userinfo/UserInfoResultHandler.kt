/*
 * Applies untyped results to UserInfoActivity, with the action number fixed at construction
 * deciding which type the value is cast to. It compares a server update record with the installed
 * version code and either opens the update dialog or toasts. It fills the name, sign and avatar
 * views from a server user record, falling back to stored values. It also shows or dismisses the
 * shared loading dialog and shows error toasts. Every branch returns Unit except the last, which
 * returns the activity's container view.
 */
package com.pellenex.synoren.userinfo

import unnamed.ForcedUpdateData
import unnamed.UpdateInfo
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.pellenex.synoren.BuildConfig
import com.pellenex.synoren.R
import loading.LoadingHelper
import app.util.dispatch.KeyValueStore
import model.UserInfoResponse

/**
 * As a (Any?) -> Any? function, an instance can be passed wherever such a callback is expected;
 * the value must match the type its action casts to.
 */
class UserInfoResultHandler(private val activity: UserInfoActivity, private val action: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (action) {
            0 -> { // 事件检查更新
                (value as UpdateInfo?).let { config ->
                    if (config == null) {
                        ToastUtils.showShort(activity.getString(R.string.update_failed))
                    } else {
                        // A missing version code becomes -1, and any value not above 0 gets the
                        // same failure toast as a null record.
                        val serverVersionCode = config.versionCode ?: -1
                        if (serverVersionCode > 0) {
                            // 版本号超过 1050000 时提示更新
                            if (serverVersionCode > BuildConfig.VERSION_CODE) {

                                // Example: a server code of 120 against an installed 110 opens the
                                // dialog, while 110 against 110 shows the latest-version toast; a
                                // missing primary URL becomes an empty string.
                                val updateData = ForcedUpdateData(
                                    config.versionCode,
                                    config.versionName,
                                    config.downloadInfo?.primaryUrl ?: "",
                                    config.updateContent,
                                    config.updateContent
                                )
                                // The elvis operator makes sure the dialog always receives a
                                // non-null URL.
                                activity.showUpdateDialog(updateData, updateData.forcedUpdateDownloadUrl ?: "") // 更新检查
                            } else {
                                ToastUtils.showShort(activity.getString(R.string.update_latest))
                            }
                        } else {
                            ToastUtils.showShort(activity.getString(R.string.update_failed))
                        }
                    }
                }
            }
            1 -> { // 处理从服务器获取用户信息的结果
                (value as UserInfoResponse?).let {
                    // Both labels are made visible whether or not a record arrived.
                    activity.binding.tvUserName.visibility = View.VISIBLE
                    activity.binding.tvUserSign.visibility = View.VISIBLE

                    if (KeyValueStore.isLoggedIn()) {
                        // 优先使用从服务器获取的最新数据
                        val nickname = if (!it?.nickname.isNullOrBlank()) it!!.nickname!! else KeyValueStore.mmkv.decodeString("user_name", "")!!
                        activity.binding.tvUserName.text = nickname.ifEmpty { activity.getString(R.string.default_username) }

                        val sign = if (!it?.sign.isNullOrBlank()) it!!.sign!! else KeyValueStore.mmkv.decodeString("user_sign", "")!!
                        activity.binding.tvUserSign.text = sign.ifEmpty { activity.getString(R.string.default_sign) }
                    } else {
                        // 未登录状态
                        activity.binding.tvUserName.text = activity.getString(R.string.default_username)
                        // Logged-out users always see placeholders, even if the server record has
                        // values.
                        activity.binding.tvUserSign.text = activity.getString(R.string.sign_login_hint)
                    }

                    // 处理头像显示 (服务器数据优先)
                    val userAvatar = if (!it?.avatar.isNullOrBlank()) it!!.avatar!! else KeyValueStore.getAvatar()!!
                    if (userAvatar.isNotEmpty()) {
                        var finalAvatarUrl = userAvatar
                        // 相对路径补全为完整地址
                        if (!finalAvatarUrl.startsWith("http")) {
                            val fullUrl = if (finalAvatarUrl.startsWith("/")) {
                                "https://api.service.example" + finalAvatarUrl
                            } else {
                                "https://api.service.example/" + finalAvatarUrl
                            }
                            Log.d("VoiceIconUtil", "构建图标URL: $finalAvatarUrl -> $fullUrl")
                            finalAvatarUrl = fullUrl
                        }
                        Glide.with(activity).load(finalAvatarUrl).into(activity.binding.ivAvatar)
                    } else {
                        // An empty avatar shows the bundled default without a network load.
                        activity.binding.ivAvatar.setImageResource(R.drawable.default_avatar)
                    }
                }
            }
            2 -> { // 处理加载对话框显示状态
                (value as Boolean).let {
                    if (it) {
                        // true shows the loading dialog; false dismisses the dialog referenced by
                        // LoadingHelper.dialogRef if it is still showing, then clears that
                        // reference.
                        LoadingHelper.show(activity, null)
                    } else {
                        LoadingHelper.dialogRef?.get()?.let { dialog ->
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                        LoadingHelper.dialogRef = null
                    }
                }
            }
            3 -> { // 显示错误提示
                (value as String?).let {
                    // A null or blank message falls back to the update_failed string.
                    if (it.isNullOrBlank()) {
                        ToastUtils.showShort(activity.getString(R.string.update_failed))
                    } else {
                        ToastUtils.showShort(it)
                    }
                }
            }
            4 -> { // 处理用户信息获取失败
                (value as String?).let {
                    // The message is ignored, and the labels show the same placeholders as the
                    // logged-out state.
                    activity.binding.tvUserName.visibility = View.VISIBLE
                    activity.binding.tvUserSign.visibility = View.VISIBLE
                    activity.binding.tvUserName.text = activity.getString(R.string.default_username)
                    activity.binding.tvUserSign.text = activity.getString(R.string.sign_login_hint)
                }
            }
            else -> {
                // 返回界面中的容器视图
                (value as Fragment?).let {
                    // Any action above 4 lands here and returns the container, whichever Fragment
                    // is passed.
                    return activity.binding.container
                }
            }
        }
        // Every other action returns Unit.
        return Unit
    }
}
