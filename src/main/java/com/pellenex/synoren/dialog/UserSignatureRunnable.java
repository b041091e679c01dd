/*
 * Runnable that keeps the UserSignatureDialog given at construction and reads it when run.
 */
package com.pellenex.synoren.dialog;

import androidx.appcompat.widget.AppCompatEditText;

public final class UserSignatureRunnable implements Runnable {
    public final UserSignatureDialog dialog;

    public UserSignatureRunnable(UserSignatureDialog userSignatureDialog, AppCompatEditText appCompatEditText) {
        this.dialog = userSignatureDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Always ends in a NullPointerException.
        this.dialog.getClass();
        throw null;
    }
}
