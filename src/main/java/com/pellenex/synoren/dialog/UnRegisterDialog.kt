package com.pellenex.synoren.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.voice.dao.DialogButtonTarget
import com.pellenex.synoren.R

/** Tells a new user that the number has no account yet; continuing goes on to the code screen. */
class UnRegisterDialog() : DialogFragment() {
    /** The system recreates the dialog through the empty constructor. */
    constructor(activity: Activity) : this()
    /**
     * Throws IllegalStateException while the dialog is not attached.
     */
    val activity: Activity get() = requireActivity()
    /** The login screen and this dialog, set by the caller. */
    var dialogInterface: DialogButtonTarget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_un_register, container, false)
        // UnRegisterClickListener tells the buttons apart by this number: 0 cancels, 1 confirms.
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(UnRegisterClickListener(this, 0))
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener(UnRegisterClickListener(this, 1))
        return view
    }
}
