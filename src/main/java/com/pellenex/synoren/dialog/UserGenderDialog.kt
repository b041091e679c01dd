/*
 * Shows three option texts with cancel and complete buttons. Each option gets a
 * GenderClickListener carrying its index, and the buttons get GenderSelectClickListener kinds 0
 * and 1. selectGender keeps selectedGender and the on-screen selection mark in step.
 */
package com.pellenex.synoren.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pellenex.synoren.R

/** Picks one of the three gender labels; the listener (helper) sends it as m/f/s. */
class UserGenderDialog() : DialogFragment() {
    /** The system recreates the dialog through the empty constructor. */
    constructor(hostActivity: Activity) : this()
    val hostActivity: Activity get() = requireActivity()
    /**
     * This value decides which option onCreateView marks, by comparing it with each option's text,
     * so a value set before the view is built sets the initial mark.
     */
    var selectedGender: String = "保密"
    var helper: DialogMarker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_user_gender, container, false)
        // Indexes 0, 1 and 2 follow the order male, female, secret and go to each option's
        // listener.
        listOf(R.id.gender_male, R.id.gender_female, R.id.gender_secret).forEachIndexed { i, id ->
            val option = view.findViewById<TextView>(id)
            option.setOnClickListener(GenderClickListener(this, option, i))
            option.isSelected = option.text == selectedGender
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(GenderSelectClickListener(this, 0))
        view.findViewById<View>(R.id.btn_complete).setOnClickListener(GenderSelectClickListener(this, 1))
        return view
    }

    /**
     * Clears isSelected on every child of the tapped option's parent before marking the option, so
     * exactly one child of that group stays selected. The parent must be a ViewGroup.
     */
    fun selectGender(view: View, label: String) {
        selectedGender = label
        (view.parent as ViewGroup).let { group -> for (i in 0 until group.childCount) group.getChildAt(i).isSelected = false }
        view.isSelected = true
    }
}
