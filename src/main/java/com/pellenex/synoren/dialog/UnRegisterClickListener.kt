/*
 * Handles the two buttons of UnRegisterDialog. Action 0 closes the callback's dialog and this one.
 * Any other action starts LoginGetVerificationCodeActivity, passing LoginActivity's phoneNumber as
 * the "phoneNumber" extra, and then closes both dialogs.
 */
package com.pellenex.synoren.dialog

import android.content.Intent
import android.view.View
import com.pellenex.synoren.login.LoginActivity
import com.pellenex.synoren.login.LoginGetVerificationCodeActivity

class UnRegisterClickListener(val dialog: UnRegisterDialog, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val callback = dialog.dialogInterface
                if (callback != null) {
                    (callback.dialog as UnRegisterDialog).dismiss()
                }
                dialog.dismiss()
            }

            else -> {
                val callback = dialog.dialogInterface
                if (callback != null) {
                    val activity = callback.activity as LoginActivity
                    // The value is taken from the activity's field as it stands, with no trimming.
                    val phoneNumber = activity.phoneNumber
                    val intent = Intent(activity, LoginGetVerificationCodeActivity::class.java)
                    intent.putExtra("phoneNumber", phoneNumber)
                    activity.startActivity(intent)
                    (callback.dialog as UnRegisterDialog).dismiss()
                }
                // Runs whether or not a callback is set.
                dialog.dismiss()
            }
        }
    }
}
