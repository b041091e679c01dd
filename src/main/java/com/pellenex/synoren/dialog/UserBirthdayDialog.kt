package com.pellenex.synoren.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.click.MultiActionClickListener
import com.pellenex.synoren.R
import top.leefeng.datepicker.DatePickerView

/** Picks the birthday; confirm hands the date to the helper (BirthdayPickerHost). */
class UserBirthdayDialog(val hostActivity: Activity, private val birthday: String?) : DialogFragment() {
    @JvmField var helper: BirthdayPickerHost? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_user_birthday, container, false)
        val picker = view.findViewById<DatePickerView>(R.id.date_picker)
        if (!birthday.isNullOrBlank()) picker.dateString = birthday
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogButtonClickListener(this, 2))
        view.findViewById<View>(R.id.btn_complete).setOnClickListener(MultiActionClickListener(3, this, picker))
        return view
    }
}
