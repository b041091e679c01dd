/*
 * Hosts a signature editor as a DialogFragment, set up like the nickname dialog. onCreateDialog
 * makes the window transparent, full width, centred and laid out under the system bars.
 * onCreateView inflates the signature layout and looks up the blur view, the buttons and the edit
 * text. onStart focuses the edit text and later posts UserSignatureRunnable.
 */
package com.pellenex.synoren.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.pellenex.synoren.R
import eightbitlab.com.blurview.BlurView

class UserSignatureDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The transparent background leaves the inflated layout to draw the dialog's look.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
        // Clearing the translucent bar flags together with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // the window paint the bar colours itself.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        throw NullPointerException()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_user_signature, container, false)

        // 初始化视图
        val backgroundBlurView = view.findViewById<BlurView>(R.id.blur_view)

        // 初始化按钮和文本视图
        val cancelButton = view.findViewById<TextView>(R.id.btn_cancel)
        val confirmButton = view.findViewById<TextView>(R.id.btn_complete)

        val signatureEditText = view.findViewById<AppCompatEditText>(R.id.et_sign)

        throw NullPointerException()
    }

    override fun onStart() {
        super.onStart()
        // The dialog may be null here. findViewById also returns null if the content lacks
        // et_sign, and in either case nothing is posted.
        dialog?.let { dlg ->
            val signatureEditText = dlg.findViewById<AppCompatEditText>(R.id.et_sign)
            signatureEditText?.let { editText ->
                editText.requestFocus()
                // Focus is requested at once, and UserSignatureRunnable runs 100 ms later with
                // this fragment and the edit text.
                editText.postDelayed(UserSignatureRunnable(this, editText), 100L)
            }
        }
    }
}
