/*
 * Wraps an UpdateDialog with an int kind; dismissDialog closes the dialog whatever kind holds.
 */
package com.pellenex.synoren.auroramodel;

import com.pellenex.synoren.dialog.UpdateDialog;

public final class DialogDismissAction {
    public final int kind;
    public final UpdateDialog dialog;

    public DialogDismissAction(UpdateDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final void dismissDialog() {
        // Kind 0 and every other kind make the same dismiss call, so kind does not change the
        // outcome.
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
