package com.pellenex.synoren.userinfo;

import android.content.DialogInterface;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final UserSettingsActivity activity;

    public SettingsDismissListener(UserSettingsActivity userSettingsActivity) {
        this.activity = userSettingsActivity;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clears both references so a dismissed dialog and its view are not kept alive by the
        // activity or reused.
        UserSettingsActivity userSettingsActivity = this.activity;
        userSettingsActivity.setThemeDialog(null);
        userSettingsActivity.setThemeDialogBinding(null);
    }
}
