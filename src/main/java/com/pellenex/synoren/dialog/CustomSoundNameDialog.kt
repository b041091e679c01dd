package com.pellenex.synoren.dialog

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
class CustomSoundNameDialog(@JvmField val hostActivity: FragmentActivity) : DialogFragment() {
    @JvmField var callback: CustomSoundImporter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_custom_sound_name, container, false)
        val name = view.findViewById<AppCompatEditText>(R.id.customSoundName)
        view.findViewById<View>(R.id.customSoundConfirm).setOnClickListener(MultiActionClickListener(2, name, this))
        return view
    }
}
