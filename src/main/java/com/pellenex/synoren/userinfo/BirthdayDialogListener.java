package com.pellenex.synoren.userinfo;

import com.pellenex.synoren.dialog.BirthdayPickerHost;
import com.pellenex.synoren.dialog.UserBirthdayDialog;

// 生日弹窗监听
public final class BirthdayDialogListener implements BirthdayPickerHost {
    public final UserBirthdayDialog dialog;
    public final UserProfileActivity activity;

    /**
     * Holds the dialog and the profile activity so the picker result can reach the profile screen.
     */
    public BirthdayDialogListener(UserBirthdayDialog userBirthdayDialog, UserProfileActivity userProfileActivity) {
        this.dialog = userBirthdayDialog;
        this.activity = userProfileActivity;
    }


}
