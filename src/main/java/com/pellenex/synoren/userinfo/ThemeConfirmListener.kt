/*
 * Applies the theme held in the shared ObjectRef when confirm is tapped, then closes the dialog.
 * The ref is read at click time, so the option stored in it last is the one applied.
 */
package com.pellenex.synoren.userinfo

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class ThemeConfirmListener(
    private val activity: UserSettingsActivity,
    private val selectedOption: Ref.ObjectRef<ThemeOption>,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val selectedTheme = this.selectedOption.element
        this.activity.viewModel.applyTheme(this.activity.applicationContext, selectedTheme)
        this.dialog.dismiss()
    }
}
