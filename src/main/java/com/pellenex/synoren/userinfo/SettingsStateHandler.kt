/*
 * Reacts to values observed from the settings view model, with kind choosing the handler: 0 stores
 * the theme options, 1 shows or hides the shared loading dialog, 2 shows an error toast, and any
 * other kind handles logout status. The error message and the logout status are reset to null
 * after handling. The null that comes back is skipped by the null checks, so the same toast is not
 * repeated. A confirmed logout hides the loading dialog and restarts the app in a fresh task.
 */
package com.pellenex.synoren.userinfo

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.R
import com.pellenex.synoren.userinfo.viewmodel.Failure
import com.pellenex.synoren.userinfo.viewmodel.UserInfoBase
import com.pellenex.synoren.userinfo.viewmodel.UserInfoSingleton
import loading.LoadingHelper

internal class SettingsStateHandler(private val activity: UserSettingsActivity, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The list is stored even when empty. The cast is unchecked, so a wrong element
                // type fails only when an element is used.
                @Suppress("UNCHECKED_CAST")
                activity.themeOptions = value as List<ThemeOption>
                if (activity.themeOptions.isEmpty()) {
                    ToastUtils.showShort(activity.getString(R.string.settings_theme_empty))
                }
            }
            1 -> {
                // A null value throws here, unlike the nullable casts in the other branches.
                if (value as Boolean) {
                    LoadingHelper.show(activity, null)
                } else {
                    // The stored dialog may already be gone or hidden, so it is dismissed only if
                    // it is still showing, and the reference is cleared either way.
                    val dialogRef = LoadingHelper.dialogRef
                    if (dialogRef != null) {
                        val dialog = dialogRef.get()
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    LoadingHelper.dialogRef = null
                }
            }
            2 -> {
                (value as String?)?.let { message ->
                    ToastUtils.showShort(
                        message.takeIf { it.isNotBlank() }
                            ?: activity.getString(R.string.settings_theme_apply_error)
                    )
                    // Clearing the value keeps the same message from being handled again. Before
                    // that, a blank message was replaced by the generic apply-error text.
                    activity.viewModel.errorMessage.value = null
                }
            }
            else -> {
                (value as UserInfoBase?)?.let { status ->
                    when (status) {
                        // LOGIN_REQUIRED is matched before the Failure type check. A status that
                        // matches no branch gets no toast and is not reset.
                        UserInfoSingleton.LOGIN_REQUIRED -> {
                            ToastUtils.showShort(activity.getString(R.string.settings_login_required))
                            activity.viewModel.logoutState.value = null
                        }
                        is Failure -> {
                            // A null or blank failure message falls back to the generic
                            // logout-failed text.
                            ToastUtils.showShort(
                                status.message?.takeIf { it.isNotBlank() }
                                    ?: activity.getString(R.string.settings_logout_failed)
                            )
                            activity.viewModel.logoutState.value = null
                        }
                        UserInfoSingleton.LOGGED_OUT -> {
                            ToastUtils.showShort(activity.getString(R.string.settings_logout_success))
                            activity.viewModel.logoutState.value = null
                            val dialogRef = LoadingHelper.dialogRef
                            if (dialogRef != null) {
                                val dialog = dialogRef.get()
                                if (dialog != null && dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }
                            LoadingHelper.dialogRef = null
                            // NEW_TASK with CLEAR_TASK starts the launcher activity in a fresh
                            // task, and finishAffinity closes the activities left behind. If no
                            // launch intent is found, nothing restarts and this screen stays open.
                            activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                activity.startActivity(this)
                                activity.finishAffinity()
                                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                            }
                        }
                    }
                }
            }
        }
    }
}
