package com.pellenex.synoren.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.voice.dao.DialogButtonTarget
import com.pellenex.synoren.R

/** Asks the user to accept the agreement; agreeing goes on to the verification-code screen. */
class ProtocolDialog : DialogFragment() {
    /** The login screen and this dialog, set by the caller. */
    var dialogInterface: DialogButtonTarget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_protocol, container, false)
        // ProtocolClickListener tells the buttons apart by this number: 0 disagrees, 1 agrees.
        view.findViewById<View>(R.id.btn_disagree).setOnClickListener(ProtocolClickListener(this, 0))
        view.findViewById<View>(R.id.btn_agree).setOnClickListener(ProtocolClickListener(this, 1))
        return view
    }
}
