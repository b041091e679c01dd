/*
 * Takes the text confirmed in the nickname dialog, closes the dialog, shows an in-progress toast
 * and asks the view model to update the NICKNAME field; cancel only closes the dialog. Whether the
 * update worked is reported later through the view model's updateResult, not here.
 */
package com.pellenex.synoren.userinfo

import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.dialog.NickNameListener
import com.pellenex.synoren.dialog.UserNickNameDialog
import com.pellenex.synoren.userinfo.viewmodel.UserProfileModel

internal class NicknameDialogListener(
    dialog: UserNickNameDialog,
    activity: UserProfileActivity
) : NickNameListener {
    private val dialog: UserNickNameDialog
    private val activity: UserProfileActivity
    override fun onNickNameEntered(nickName: String) {
        dialog.dismiss()
        ToastUtils.showShort("正在更新用户信息...")
        activity.viewModel
            .updateUserInfo(UserProfileModel.UserInfoField.NICKNAME, nickName)
    }

    override fun onCancel() {
        dialog.dismiss()
    }

    /**
     * The fields have no initializer, so init must assign both before either callback can run.
     */
    init {
        this.dialog = dialog
        this.activity = activity
    }
}
