/*
 * Handles the two buttons of ProtocolDialog. Action 0 closes the callback's dialog and this one.
 * Any other action reads the phone number typed on the LoginActivity and opens
 * LoginGetVerificationCodeActivity with it under the "phoneNumber" extra before closing both
 * dialogs.
 */
package com.pellenex.synoren.dialog

import android.content.Intent
import android.view.View
import com.pellenex.synoren.databinding.ActivityVerificationCodeBinding
import com.pellenex.synoren.login.LoginActivity
import com.pellenex.synoren.login.LoginGetVerificationCodeActivity

class ProtocolClickListener(val dialog: ProtocolDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val callback = dialog.dialogInterface
                if (callback != null) {
                    (callback.dialog as ProtocolDialog).dismiss()
                }
                dialog.dismiss()
            }

            else -> {
                val callback = dialog.dialogInterface
                if (callback != null) {
                    val activity = callback.activity as LoginActivity
                    // The cast requires the LoginActivity's binding to be an
                    // ActivityVerificationCodeBinding, or a ClassCastException is thrown.
                    // Surrounding spaces are trimmed from the number.
                    val phoneNumber = (activity.binding as ActivityVerificationCodeBinding).etPhoneNumber.text.toString().trim()
                    val intent = Intent(activity, LoginGetVerificationCodeActivity::class.java)
                    intent.putExtra("phoneNumber", phoneNumber)
                    activity.startActivity(intent)
                    (callback.dialog as ProtocolDialog).dismiss()
                }
                // Reached even with no callback, so this dialog always closes.
                dialog.dismiss()
            }
        }
    }
}
