/*
 * Handles taps on the profile screen, with kind choosing the action: 0 closes the screen, 1 to 4
 * open edit dialogs for nickname, gender, sign and birthday, and any other value asks for image
 * read access. Each edit dialog starts with the value currently shown in the matching row of the
 * profile binding. It gets a listener that holds both the dialog and the activity, so the listener
 * can dismiss the dialog and send the change to the view model. The permission request passes its
 * outcome to ViewModelObserverCallback and keeps its subscription in the activity's
 * CompositeDisposable.
 */
package com.pellenex.synoren.userinfo

import android.os.Build
import android.view.View
import com.pellenex.synoren.R
import com.pellenex.synoren.databinding.ActivityProfileBinding
import com.pellenex.synoren.dialog.UserBirthdayDialog
import com.pellenex.synoren.dialog.UserGenderDialog
import com.pellenex.synoren.dialog.UserNickNameDialog
import io.reactivex.disposables.CompositeDisposable

/**
 * Kinds outside 0 to 4, including negative ones, all take the permission branch.
 */
internal class ClickListenerCallback(
    private val activity: UserProfileActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    activity.finish()
                }
            }
            1 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    // The binding cast throws if the activity's binding is not an
                    // ActivityProfileBinding, and the same holds in every branch that reads a
                    // profile row.
                    val userNickNameDialog = UserNickNameDialog(
                        activity,
                        (activity.binding as ActivityProfileBinding).profileItemNickname.value,
                        activity.getString(R.string.user_nickname)
                    )
                    // The callback is attached before show, so it is already in place when the
                    // user confirms or cancels.
                    userNickNameDialog.nickNameCallback = NicknameDialogListener(userNickNameDialog, activity)
                    userNickNameDialog.show(activity.supportFragmentManager, "userGenderDialog")
                    return
                }
            }
            2 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    val currentGender = (activity.binding as ActivityProfileBinding).profileItemGender.value
                    // For example, " f " trims to "f" and preselects 女性, while null, empty or any
                    // unlisted value preselects 保密.
                    val userGenderDialog =
                        UserGenderDialog(activity)
                    // Map the stored gender value to the label the dialog preselects
                    userGenderDialog.selectedGender = when (currentGender?.trim()) {
                        "female", "f", "女", "女性" -> "女性"
                        "male", "m", "男", "男性" -> "男性"
                        else -> "保密"
                    }
                    userGenderDialog.helper = GenderDialogListener(activity, userGenderDialog)
                    userGenderDialog.show(activity.supportFragmentManager, "userGenderDialog")
                    return
                }
            }
            3 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    val userNickNameDialog = UserNickNameDialog(
                        activity,
                        (activity.binding as ActivityProfileBinding).profileItemSign.value,
                        activity.getString(R.string.user_sign)
                    )
                    // The nickname dialog class is reused for the sign. Only the listener differs:
                    // SignDialogListener sends the text as the SIGN field.
                    userNickNameDialog.nickNameCallback = SignDialogListener(userNickNameDialog, activity)
                    userNickNameDialog.show(activity.supportFragmentManager, "userGenderDialog")
                    return
                }
            }
            4 -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    val userBirthdayDialog = UserBirthdayDialog(
                        activity,
                        (activity.binding as ActivityProfileBinding).profileItemBirthday.value
                    )
                    userBirthdayDialog.helper = BirthdayDialogListener(userBirthdayDialog, activity)
                    userBirthdayDialog.show(activity.supportFragmentManager, "userGenderDialog")
                    return
                }
            }
            else -> {
                UserProfileActivity.DEFAULT_MODE.let {
                    // Ask for image read access before opening the picker
                    val permission = if (Build.VERSION.SDK_INT >= 33) {
                        // From API 33, images are read under READ_MEDIA_IMAGES. Older versions use
                        // the broader external storage permission.
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    }
                    // Kind 4 reads the resulting Permission and opens the picker or shows a
                    // refusal toast. Kind 5 only shows the storage failure toast when the request
                    // errors.
                    val onResult = ViewModelObserverCallback(activity, 4)
                    val onError = ViewModelObserverCallback(activity, 5)
                    val disposable = this.activity.rxPermission.value.request(permission)
                        .subscribe({ onResult(it) }, { onError(it) })
                    // The holder is created on first use and then shared, so repeated taps add
                    // their subscriptions to one CompositeDisposable.
                    if (activity.disposableHolder == null) {
                        activity.disposableHolder = CompositeDisposable()
                    }
                    activity.disposableHolder?.add(disposable)
                    return
                }
            }
        }
    }
}
