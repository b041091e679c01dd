/*
 * Handles two kinds of clicks, picked by mode. Mode 0 dismisses a confirm dialog, shows or reuses
 * one shared loading dialog tracked through LoadingHelper.dialogRef, and then starts cache
 * clearing in the activity's lifecycle scope. Any other mode marks a theme option as selected in
 * its adapter.
 */
package com.pellenex.synoren.userinfo

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pellenex.synoren.R
import com.pellenex.synoren.widget.LoadingDialog
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import loading.LoadingHelper

class ActionClickListener(val mode: Int, val owner: Any?, val target: Any?) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (mode) {
			0 -> {
				(owner as Dialog).dismiss()
				val activity = target as UserSettingsActivity
				val clearingTip = activity.getString(R.string.setting_option_cache_clearing)
				// Only the loading dialog depends on the activity being alive; the coroutine below
				// is launched either way.
				if (!activity.isFinishing && !activity.isDestroyed) {
					val existingDialog = LoadingHelper.dialogRef?.get()
					// A new dialog is made when the reference is unset, has been collected, or
					// points to a hidden dialog; otherwise the visible one gets the new message.
					if (LoadingHelper.dialogRef == null || existingDialog == null || !existingDialog.isShowing) {
						val loadingDialog = LoadingDialog(activity, clearingTip)
						LoadingHelper.dialogRef = WeakReference(loadingDialog)
						loadingDialog.show()
					} else {
						existingDialog.message = clearingTip
						existingDialog.updateMessage()
					}
				}
				activity.lifecycleScope.launch {
					activity.clearCachesWithLoading()
				}
			} else -> {
				(owner as ThemeOptionAdapter).let { adapter ->
					val option = target as ThemeOption
					// Re-clicking the selected theme does nothing, so onSelect runs only when the
					// selection changes.
					if (adapter.selectedThemeId != option.id) {
						adapter.selectedThemeId = option.id
						adapter.notifyDataSetChanged()
						adapter.onSelect(option)
					}
				}
			}
		}
	}
}
