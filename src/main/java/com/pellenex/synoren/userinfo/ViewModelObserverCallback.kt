/*
 * Handles values observed from the profile view model and from the image permission request, with
 * kind choosing the handler: 0 fills the profile rows and avatar from a UserInfoResponse, 1 shows
 * or hides the shared loading dialog, 2 reloads user info on true, 3 toasts an update result, 4
 * opens the image picker once read access is granted, and any other kind shows the storage failure
 * toast. The rows filled by kind 0 are the values ClickListenerCallback later reads to fill its
 * edit dialogs. Kinds 0, 2 and 3 ignore null, while kinds 1 and 4 cast to non-null types and throw
 * on null.
 */
package com.pellenex.synoren.userinfo

import action.AvatarPickResultListener
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.config.SelectMimeType
import com.pellenex.synoren.R
import com.pellenex.synoren.databinding.ActivityProfileBinding
import com.pellenex.synoren.userinfo.viewmodel.UserInfoUpdateResult
import com.vanniktech.rxpermission.Permission
import image.GlideImageEngine
import loading.LoadingHelper
import model.UserInfoResponse

internal class ViewModelObserverCallback(
    private val activity: UserProfileActivity,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A null response is ignored. Null text fields become empty strings, and gender
                // passes through normalizeGender before it is shown.
                UserProfileActivity.DEFAULT_MODE.let {
                    (value as UserInfoResponse?)?.let { userInfoResponse ->
                        (activity.binding as ActivityProfileBinding).profileItemNickname.value = userInfoResponse.nickname ?: ""
                        (activity.binding as ActivityProfileBinding).profileItemSign.value = userInfoResponse.sign ?: ""
                        (activity.binding as ActivityProfileBinding).profileItemBirthday.value = userInfoResponse.birthday ?: ""
                        (activity.binding as ActivityProfileBinding).profileItemGender.value = UserProfileActivity.normalizeGender(userInfoResponse.gender)
                        userInfoResponse.avatar.let {
                            // A null or empty avatar shows the bundled default icon. Any other
                            // value is loaded by Glide into the avatar view.
                            if (TextUtils.isEmpty(it)) {
                                (activity.binding as ActivityProfileBinding).profileAvatar.setImageDrawable(
                                    AppCompatResources.getDrawable(
                                        activity,
                                        R.drawable.user_default_icon
                                    )
                                )
                            } else {
                                Glide.with(activity)
                                    .load(
                                        (it ?: "").let { avatarUrl ->
                                            if (!avatarUrl.startsWith("http")) {
                                                val baseUrl = "https://api.service.example"
                                                // A relative path is joined to the fixed base
                                                // address with exactly one slash, so "img/a.png" and
                                                // "/img/a.png" both become base plus "/img/a.png". A
                                                // value that already starts with "http" is loaded as
                                                // given.
                                                val fullUrl = if (avatarUrl.startsWith("/")) {
                                                    baseUrl + avatarUrl
                                                } else {
                                                    baseUrl + "/" + avatarUrl
                                                }
                                                // Logs both the stored value and the built address.
                                                Log.d("VoiceIconUtil", "构建图标URL: $avatarUrl -> $fullUrl")
                                                fullUrl
                                            } else {
                                                avatarUrl
                                            }
                                        }
                                    )
                                    .into((activity.binding as ActivityProfileBinding).profileAvatar)
                            }
                        }
                    }
                    return
                }
            }
            1 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    if (value as Boolean) {
                        LoadingHelper.show(activity, null)
                    } else {
                        // Uses the same hiding rule as the settings screen: dismiss only a dialog
                        // that still exists and is showing, then clear the shared reference.
                        val dialogRef = LoadingHelper.dialogRef
                        if (dialogRef != null) {
                            val dialog = dialogRef.get()
                            if (dialog != null && dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                        LoadingHelper.dialogRef = null
                    }
                    return
                }
            }
            2 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    // Null and false are ignored, and only true reloads the user info.
                    if (value as Boolean? == true) {
                        activity.viewModel.loadUserInfo()
                    }
                    return
                }
            }
            3 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    (value as UserInfoUpdateResult?)?.let { result ->
                        if (result.success) {
                            UserProfileActivity.showToast("用户信息更新成功")
                        } else {
                            UserProfileActivity.showToast("更新用户" + result.field.label + "信息失败")
                        }
                        // On failure, the toast names the label of the field that failed.
                        // Resetting to null keeps the same result from being toasted again, and
                        // the null check above skips that null.
                        activity.viewModel.updateResult.value = null
                    }
                    return
                }
            }
            4 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    // The cast expects the Permission emitted by the request started in
                    // ClickListenerCallback.
                    val permission = value as Permission
                    when (permission.state()) {
                        Permission.State.GRANTED -> {
                            // The picker opens only after an explicit grant, and its result goes
                            // to AvatarPickResultListener with kind 17.
                            PictureSelector.create(activity)
                                .openGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .setImageEngine(GlideImageEngine)
                                .isPreviewImage(true)
                                .forResult(AvatarPickResultListener(activity, 17))
                        }
                        // All three refusal states end in the same storage failure toast, and no
                        // picker opens.
                        Permission.State.DENIED, Permission.State.DENIED_NOT_SHOWN, Permission.State.REVOKED_BY_POLICY -> {
                            UserProfileActivity.showToast(activity.getString(R.string.common_permission_apply_storage_fail_tips))
                        }
                    }
                    return
                }
            }
            else -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    // The error value is not read, so any failure of the request shows the same
                    // toast as a refusal.
                    val permissionHint = activity.getString(R.string.common_permission_apply_storage_fail_tips)
                    UserProfileActivity.showToast(permissionHint)
                    return
                }
            }
        }
    }
}
