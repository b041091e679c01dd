/*
 * Follows the same flow as the nickname listener and reuses the nickname dialog and its
 * NickNameListener contract. The confirmed text arrives in the parameter named nickName and goes
 * to the view model as the SIGN field after the dialog closes and an in-progress toast appears.
 */
package com.pellenex.synoren.userinfo

import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.dialog.NickNameListener
import com.pellenex.synoren.dialog.UserNickNameDialog
import com.pellenex.synoren.userinfo.viewmodel.UserProfileModel

internal class SignDialogListener(
    dialog: UserNickNameDialog,
    activity: UserProfileActivity
) : NickNameListener {
    private val dialog: UserNickNameDialog
    private val activity: UserProfileActivity
    override fun onNickNameEntered(nickName: String) {
        dialog.dismiss()
        ToastUtils.showShort("正在更新用户信息...")
        activity.viewModel
            .updateUserInfo(UserProfileModel.UserInfoField.SIGN, nickName)
    }

    override fun onCancel() {
        dialog.dismiss()
    }

    init {
        this.dialog = dialog
        this.activity = activity
    }
}
