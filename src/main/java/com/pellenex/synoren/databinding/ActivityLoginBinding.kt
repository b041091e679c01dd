/*
 * Gives typed fields for the views of the password login layout, including the agreement row and
 * its checkbox. inflate goes through bind, which casts the root to LinearLayout and fills the
 * fields by id.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of activity_login (LoginByPasswordActivity: phone number, password, agreement). */
class ActivityLoginBinding(
    private val rootView: LinearLayout,
    @JvmField val etPassword: EditText,
    @JvmField val etPhoneNumber: EditText,
    @JvmField val llAgreement: LinearLayout,
    @JvmField val cbAgreement: CheckBox,
    @JvmField val ivClose: TextView,
    @JvmField val btnLogin: TextView,
    @JvmField val tvForgotPassword: TextView,
    @JvmField val tvSkip: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginBinding {
            // Inflated unattached so the layout root comes back. It joins parent only when asked
            // and when parent is non-null.
            val root = inflater.inflate(R.layout.activity_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * et_password is looked up before et_phone_number, matching etPassword as the first
         * constructor field. Both are EditText, so swapping only one of the two lists would still
         * compile and put each view in the other's field.
         */
        @JvmStatic
        fun bind(root: View) = ActivityLoginBinding(
            root as LinearLayout, root.findViewById(R.id.et_password), root.findViewById(R.id.et_phone_number),
            root.findViewById(R.id.ll_agreement), root.findViewById(R.id.cb_agreement), root.findViewById(R.id.iv_close),
            root.findViewById(R.id.btn_login), root.findViewById(R.id.tv_forgot_password), root.findViewById(R.id.tv_skip)
        )
    }
}
