/*
 * Forwards a tap to the dialog's selectGender, passing the view given at construction and one of
 * three fixed labels chosen by action: 0, 1, or any other value.
 */
package com.pellenex.synoren.dialog

import android.view.View

class GenderClickListener(private val dialog: UserGenderDialog, private val view: View, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> dialog.selectGender(view, "\u7537\u6027")
            1 -> dialog.selectGender(view, "\u5973\u6027")
            else -> dialog.selectGender(view, "\u4fdd\u5bc6")
        }
    }
}
