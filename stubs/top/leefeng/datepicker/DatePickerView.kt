package top.leefeng.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import android.widget.FrameLayout
import java.util.Locale

/**
 * Stand-in for the leefeng date picker (top.leefeng.datepicker.DatePickerView): the platform
 * DatePicker, with the picked date as "yyyy-MM-dd".
 */
class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val picker = DatePicker(context).also { addView(it) }

    var dateString: String
        get() = String.format(Locale.US, "%04d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth)
        set(value) {
            val parts = value.split("-").mapNotNull { it.trim().toIntOrNull() }
            if (parts.size == 3) picker.updateDate(parts[0], parts[1] - 1, parts[2])
        }
}
