/*
 * Handles the result of the screen that grants install-unknown-apps permission for an
 * UpdateDialog. It acts only while the dialog's installPermissionChecking flag is set, and resumes
 * the APK install once the grant is confirmed.
 */
package com.pellenex.synoren.dialog;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class InstallPermissionResultCallback implements ActivityResultCallback<ActivityResult> {
    public final UpdateDialog dialog;

    public InstallPermissionResultCallback(UpdateDialog updateDialog) {
        this.dialog = updateDialog;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult result) {
        UpdateDialog updateDialog = this.dialog;
        // The flag is cleared before anything else, so a second result for the same check is
        // ignored.
        if (updateDialog.installPermissionChecking) {
            updateDialog.installPermissionChecking = false;
            Context context = updateDialog.getActivity();
            // getActivity() is null once the dialog is detached, and then the install is skipped.
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                // The result code is not used; the permission is checked directly through the
                // package manager instead.
                if (packageManager != null && packageManager.canRequestPackageInstalls()) {
                    updateDialog.installApk();
                }
            }
        }
    }
}
