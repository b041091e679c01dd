/*
 * Handles the cancel button (action 0) and the confirm button (any other action) of
 * UserGenderDialog. The outer dialog is reached through the dialog's helper, cast to
 * GenderDialogListener. Confirm turns selectedGender into a one-letter code and hands it to the
 * profile activity's view model as the GENDER field. Both paths end by dismissing the gender
 * dialog itself.
 */
package com.pellenex.synoren.dialog

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.userinfo.GenderDialogListener
import com.pellenex.synoren.userinfo.UserProfileActivity
import com.pellenex.synoren.userinfo.viewmodel.UserProfileModel

class GenderSelectClickListener(private val dialog: UserGenderDialog, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when(action) {
            0 -> {
                dialog.apply {
                    // Cancel closes the helper's dialog first, when a helper exists, and then this
                    // one.
                    helper?.let { (it as GenderDialogListener).dialog.dismiss() }
                    dismiss()
                }
            }
            else -> {
                dialog.apply {
                    helper?.let {
                        val gender = selectedGender
                        val listener = it as GenderDialogListener
                        val profileActivity = listener.activity
                        // The label is trimmed and then matched. Each of "m", "f" and "s" accepts
                        // two labels; any other text gives null.
                        val genderCode = when (gender.trim()) {
                            "\u7537\u6027", "\u7537" -> "m"
                            "\u5973\u6027", "\u5973" -> "f"
                            "\u4fdd\u5bc6", "\u672a\u77e5" -> "s"
                            else -> null
                        }
                        // For an unknown label no update is sent and the helper's dialog stays
                        // open, but the gender dialog is still dismissed below.
                        if (genderCode == null) {
                            UserProfileActivity.showToast("\u65e0\u6cd5\u8bc6\u522b\u7684\u6027\u522b\u9009\u9879")
                        } else {
                            listener.dialog.dismiss()
                            ToastUtils.showShort("\u6b63\u5728\u66f4\u65b0\u7528\u6237\u4fe1\u606f...")
                            profileActivity.viewModel.updateUserInfo(UserProfileModel.UserInfoField.GENDER, genderCode)
                        }
                    }
                    // Runs even when helper is null, so confirm always closes the gender dialog.
                    dismiss()
                }
            }
        }
    }
}
