/*
 * Callback for the nickname dialog, for both cancel and entry.
 */
package com.pellenex.synoren.dialog;

public interface NickNameListener {
    void onCancel();

    void onNickNameEntered(String nickName);
}
