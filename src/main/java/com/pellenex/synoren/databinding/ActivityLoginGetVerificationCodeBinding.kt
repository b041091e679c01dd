/*
 * Gives typed fields for the SMS code login layout, with its title bar held as a nested
 * ViewTitleBarBinding. inflate delegates to bind, which casts the root to LinearLayout and looks
 * each view up by id.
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

/** View binding of activity_login_get_verification_code (enter the SMS code and log in). */
class ActivityLoginGetVerificationCodeBinding(
    private val rootView: LinearLayout,
    @JvmField val titleBar: ViewTitleBarBinding,
    @JvmField val codeInput: EditText,
    @JvmField val getCode: TextView,
    @JvmField val actionButton: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginGetVerificationCodeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginGetVerificationCodeBinding {
            val root = inflater.inflate(R.layout.activity_login_get_verification_code, parent, false)
            // Adding the view by hand keeps the return value the layout root even when a parent is
            // given.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * title_bar is bound through ViewTitleBarBinding.bind on the view with that id.
         * tv_get_code fills getCode and btn_login fills actionButton, matched by position.
         */
        @JvmStatic
        fun bind(root: View) = ActivityLoginGetVerificationCodeBinding(
            root as LinearLayout, ViewTitleBarBinding.bind(root.findViewById(R.id.title_bar)),
            root.findViewById(R.id.et_code), root.findViewById(R.id.tv_get_code), root.findViewById(R.id.btn_login)
        )
    }
}
