/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package com.pellenex.synoren.userinfo;

import android.app.Dialog;
import android.view.View;

// 点击后关闭对话框
public final class DialogDismissClickListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Both branches call dismiss, so the type passed at construction has no effect, and the
        // clicked view is ignored.
        switch (type) {
            case 0: {
                dialog.dismiss();
                return;
            }
            default: {
                dialog.dismiss();
                return;
            }
        }
    }
}
