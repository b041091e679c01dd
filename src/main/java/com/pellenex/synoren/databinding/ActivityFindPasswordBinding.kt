/*
 * Gives typed fields for the views of the password-reset layout. Both inflate overloads end in
 * bind. bind casts the root to LinearLayout and fills each field by looking up its id under that
 * root, so every id must exist in the layout.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of activity_find_password (reset the password with an SMS code). */
class ActivityFindPasswordBinding(
    private val rootView: LinearLayout,
    @JvmField val phone: EditText,
    @JvmField val code: EditText,
    @JvmField val tvGetCode: TextView,
    @JvmField val password: EditText,
    @JvmField val confirmPassword: EditText,
    @JvmField val ivClose: TextView,
    @JvmField val ivClearPassword: TextView,
    @JvmField val ivClearConfirmPassword: TextView,
    @JvmField val btnSubmit: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With no parent, the root's layout_ attributes from the XML have nothing to be applied
         * against.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFindPasswordBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityFindPasswordBinding {
            // Inflated unattached so that the returned view is the layout root and not the parent.
            // Attaching happens on the next line, and a null parent leaves the root unattached
            // even when attachToParent is true.
            val root = inflater.inflate(R.layout.activity_find_password, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View) = ActivityFindPasswordBinding(
            root as LinearLayout, root.findViewById(R.id.et_phone_number), root.findViewById(R.id.et_code),
            root.findViewById(R.id.tv_get_code), root.findViewById(R.id.et_password),
            root.findViewById(R.id.et_confirm_password), root.findViewById(R.id.iv_close),
            root.findViewById(R.id.iv_clear_password), root.findViewById(R.id.iv_clear_confirm_password),
            root.findViewById(R.id.btn_submit)
        )
    }
}
