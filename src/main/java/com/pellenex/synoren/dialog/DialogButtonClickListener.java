/*
 * Handles button clicks for several dialog fragments, with the type code passed at construction
 * picking both the dialog class that the fragment is cast to and the action taken. Every branch
 * ends by dismissing that fragment, and some first notify the dialog's callback. The fragment must
 * really be of the class its type expects, or the cast throws ClassCastException.
 */
package com.pellenex.synoren.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.pellenex.synoren.userinfo.BirthdayDialogListener;

import kotlin.jvm.functions.Function0;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final DialogFragment fragment;
    public final int type;

    public DialogButtonClickListener(DialogFragment dialogFragment, int type) {
        this.type = type;
        this.fragment = dialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0, 1 and 2 map to fixed dialogs; any other value is treated as the nickname
        // dialog.
        switch (this.type) {
            case 0:
                CustomSoundNameDialog customSoundNameDialog = (CustomSoundNameDialog) this.fragment;
                customSoundNameDialog.dismiss();
                return;
            case 1:
                QuickSceneGuideDialog quickSceneGuideDialog = (QuickSceneGuideDialog) this.fragment;
                // The guide callback is optional and runs before the dismiss, so it still sees the
                // dialog attached.
                Function0<?> guideHelper = quickSceneGuideDialog.guideHelper;
                if (guideHelper != null) {
                    guideHelper.invoke();
                }
                quickSceneGuideDialog.dismiss();
                return;
            case 2:
                UserBirthdayDialog userBirthdayDialog = (UserBirthdayDialog) this.fragment;
                BirthdayPickerHost birthdayPickerHost = userBirthdayDialog.helper;
                if (birthdayPickerHost != null) {
                    // Assumes the host is a BirthdayDialogListener; any other BirthdayPickerHost
                    // implementation would throw here.
                    BirthdayDialogListener birthdayDialogListener = (BirthdayDialogListener) birthdayPickerHost;
                    birthdayDialogListener.dialog.dismiss();
                }
                userBirthdayDialog.dismiss();
                return;
            default:
                UserNickNameDialog userNickNameDialog = (UserNickNameDialog) this.fragment;
                NickNameListener nickNameListener = userNickNameDialog.nickNameCallback;
                // A null callback just skips the cancel notice; the dialog is still dismissed.
                if (nickNameListener != null) {
                    nickNameListener.onCancel();
                }
                userNickNameDialog.dismiss();
                return;
        }
    }
}
