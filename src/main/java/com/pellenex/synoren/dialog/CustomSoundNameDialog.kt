package com.pellenex.synoren.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.ui.click.MultiActionClickListener
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.CustomSoundImporter

/** Asks for the name of an imported sound; confirming imports it through [callback]. */
class CustomSoundNameDialog() : DialogFragment() {
    /** The system recreates the dialog through the empty constructor. */
    constructor(hostActivity: FragmentActivity) : this()
    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var hostActivity: FragmentActivity
    /**
     * A plain field. It is null until the caller sets it, and it comes back null when the system
     * recreates the dialog.
     */
    @JvmField var callback: CustomSoundImporter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept past detach, as the keyboard task posted in onStart may run after a dismiss.
        hostActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_custom_sound_name, container, false)
        val name = view.findViewById<AppCompatEditText>(R.id.customSoundName)
        // The confirm listener gets the name field and this dialog, not the text typed so far.
        view.findViewById<View>(R.id.customSoundConfirm).setOnClickListener(MultiActionClickListener(2, name, this))
        return view
    }
}
