package com.pellenex.synoren.auroramodel;

import com.pellenex.synoren.dialog.UpdateDialog;

public final class DialogDismissAction {
    public final int kind;
    public final UpdateDialog dialog;

    public DialogDismissAction(UpdateDialog updateDialog, int i) {
        this.kind = i;
        this.dialog = updateDialog;
    }

    /**
     * Both kinds dismiss the same dialog; kind only selects the branch, with identical results.
     */
    public final void dismissDialog() {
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
