/*
 * Implements DialogMarker while holding the user profile activity and the gender dialog. It
 * declares no methods of its own, so it only keeps the two references.
 */
package com.pellenex.synoren.userinfo;

import com.pellenex.synoren.dialog.DialogMarker;
import com.pellenex.synoren.dialog.UserGenderDialog;

public final class GenderDialogListener implements DialogMarker {
    public final UserProfileActivity activity;
    public final UserGenderDialog dialog;

    public GenderDialogListener(UserProfileActivity userProfileActivity, UserGenderDialog userGenderDialog) {
        this.activity = userProfileActivity;
        this.dialog = userGenderDialog;
    }
}
