/*
 * Reacts to a date picked in the birthday dialog. It closes the dialog, shows a progress toast and
 * asks the profile activity's view model to update the birthday field with the picked string.
 */
package com.pellenex.synoren.userinfo;

import com.blankj.utilcode.util.ToastUtils;
import com.pellenex.synoren.dialog.BirthdayPickerHost;
import com.pellenex.synoren.dialog.UserBirthdayDialog;
import com.pellenex.synoren.userinfo.viewmodel.UserProfileModel;

// 生日弹窗监听
public final class BirthdayDialogListener implements BirthdayPickerHost {
    public final UserBirthdayDialog dialog;
    public final UserProfileActivity activity;

    public BirthdayDialogListener(UserBirthdayDialog userBirthdayDialog, UserProfileActivity userProfileActivity) {
        this.dialog = userBirthdayDialog;
        this.activity = userProfileActivity;
    }

    /** Sends the picked date as the BIRTHDAY field, as the nickname and signature listeners do. */
    @Override
    public void onBirthdaySelected(String date) {
        // The dialog is dismissed before the update is requested, and the date string is passed on
        // without parsing.
        dialog.dismiss();
        ToastUtils.showShort("正在更新用户信息...");
        activity.viewModel.updateUserInfo(UserProfileModel.UserInfoField.BIRTHDAY, date);
    }


}
