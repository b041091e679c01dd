/*
 * Gathers the views of activity_verification_code under a LinearLayout root: a phone number
 * EditText, an agreement row with its CheckBox, and three TextViews used as buttons. inflate
 * builds the layout and bind maps the snake_case ids onto camelCase fields. Renaming an id in the
 * layout therefore needs a matching change in bind.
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

/** View binding of activity_verification_code (LoginActivity: phone number and agreement). */
class ActivityVerificationCodeBinding(
    private val rootView: LinearLayout,
    @JvmField val etPhoneNumber: EditText,
    @JvmField val llAgreement: LinearLayout,
    @JvmField val cbAgreement: CheckBox,
    @JvmField val btnNext: TextView,
    @JvmField val tvPasswordLogin: TextView,
    @JvmField val tvSkip: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityVerificationCodeBinding = inflate(inflater, null, false)

        /**
         * With a null parent, the root's layout_ attributes are not resolved against any parent's
         * params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityVerificationCodeBinding {
            val root = inflater.inflate(R.layout.activity_verification_code, parent, false)
            // The root joins the parent only when the flag is true and a parent is given; null
            // with true adds nothing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup is cast to its parameter's class, so cb_agreement must be a CheckBox and
         * et_phone_number an EditText, or binding fails.
         */
        @JvmStatic
        fun bind(root: View) = ActivityVerificationCodeBinding(
            root as LinearLayout, root.findViewById(R.id.et_phone_number), root.findViewById(R.id.ll_agreement),
            root.findViewById(R.id.cb_agreement), root.findViewById(R.id.btn_next),
            root.findViewById(R.id.tv_password_login), root.findViewById(R.id.tv_skip)
        )
    }
}
