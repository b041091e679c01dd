/*
 * When the theme dialog in user settings is dismissed, clears both the dialog and its view binding
 * held by the activity, so neither reference outlives the closed dialog.
 */
package com.pellenex.synoren.userinfo;

import android.content.DialogInterface;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final UserSettingsActivity activity;

    public SettingsDismissListener(UserSettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.setThemeDialog(null);
        activity.setThemeDialogBinding(null);
    }
}
