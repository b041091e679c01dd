package com.pellenex.synoren.userinfo

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class ThemeConfirmListener(
    private val activity: UserSettingsActivity,
    private val element: Ref.ObjectRef<ThemeOption>,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        UserSettingsActivity.DEFAULT_CODE.let {
            // Read at click time, so the latest choice stored in the shared Ref is the one
            // applied.
            val selectedTheme = this.element.element
            this.activity.viewModel.applyTheme(this.activity.applicationContext, selectedTheme)
            this.dialog.dismiss()
        }
    }
}
