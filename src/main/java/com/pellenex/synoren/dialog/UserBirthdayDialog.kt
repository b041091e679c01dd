package com.pellenex.synoren.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.click.MultiActionClickListener
import com.pellenex.synoren.R
import top.leefeng.datepicker.DatePickerView

/**
 * Picks the birthday; confirm hands the date to the helper (BirthdayPickerHost). The date is held in
 * the arguments, so the system can recreate the dialog through its empty constructor.
 */
class UserBirthdayDialog() : DialogFragment() {
    constructor(hostActivity: Activity, birthday: String?) : this() {
        // A null birthday is stored as null and leaves the picker on its own date.
        arguments = Bundle().apply { putString("birthday", birthday) }
    }
    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var hostActivity: Activity
    private val birthday: String? get() = arguments?.getString("birthday")
    @JvmField var helper: BirthdayPickerHost? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept past detach, as the keyboard task posted in onStart may run after a dismiss.
        hostActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_user_birthday, container, false)
        val picker = view.findViewById<DatePickerView>(R.id.date_picker)
        // A null or blank date keeps the picker's default. Any other text goes to the picker as
        // is.
        birthday?.takeIf { it.isNotBlank() }?.let { picker.dateString = it }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogButtonClickListener(this, 2))
        // The picker itself is passed, not its date.
        view.findViewById<View>(R.id.btn_complete).setOnClickListener(MultiActionClickListener(3, this, picker))
        return view
    }
}
