/*
 * Handles clicks on the settings screen, picked by mode. Mode 0 closes the activity. Mode 1 opens
 * a theme picker dialog: a ViewPager2 of the activity's theme options that starts at the saved
 * theme. Its adapter callback, page callback and confirm button share one selection holder. Any
 * other mode opens a blurred confirm dialog whose confirm button hands off to ActionClickListener
 * mode 0 to clear caches.
 */
package com.pellenex.synoren.userinfo

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import blur.BlurSetupTask
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.ThemeSelectCallback
import com.pellenex.synoren.databinding.ActivityUserSettingsBinding
import com.pellenex.synoren.databinding.DialogSettingsOptionsBinding
import com.pellenex.synoren.databinding.DialogStreamThemeBinding
import eightbitlab.com.blurview.BlurTarget
import kotlin.jvm.internal.Ref
import app.util.dispatch.KeyValueStore

class SettingsClickListener(val activity: UserSettingsActivity, val mode: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (mode) {
			0 -> {
				activity.finish()
			}
			1 -> {
				// With no theme options, a toast is shown instead of the dialog. This also
				// guarantees index 0 below exists.
				if (activity.themeOptions.isNotEmpty()) {
					val dialog = Dialog(activity, R.style.ThemeDialogTheme)
					val binding = DialogStreamThemeBinding.inflate(activity.layoutInflater)
					// These are stored on the activity so code that only receives the activity can
					// reach this dialog and binding.
					activity.themeDialog = dialog
					activity.themeDialogBinding = binding

					dialog.setContentView(binding.root)
					dialog.setCanceledOnTouchOutside(true)
					dialog.setOnDismissListener(SettingsDismissListener(activity))
					activity.applyBlurBackground(binding)

					val store: MMKV = KeyValueStore.defaultStore
					val savedThemeId = store.decodeString("key_app_theme", "")
					val savedThemeName = store.decodeString("key_app_theme_name", "森林绿")
					// Saved theme first, then the default theme by name, then the first option
					var startPosition = activity.themeOptions.indexOfFirst { it.id == savedThemeId }
					if (startPosition < 0) {
						startPosition = activity.themeOptions.indexOfFirst { it.name == "森林绿" }
					}
					if (startPosition < 0) {
						// For example, if the saved id is not in the list and no option has the
						// default name, the pager starts at index 0.
						startPosition = 0
					}

					// This is one mutable holder shared by ThemeSelectCallback,
					// StreamThemePageCallback and ThemeConfirmListener, so they all read and write
					// the same current option.
					val selectedOption = Ref.ObjectRef<ThemeOption>()
					selectedOption.element = activity.themeOptions[startPosition]
					// The pending id starts as the starting option, so confirming without swiping
					// keeps that theme.
					activity.pendingThemeId = selectedOption.element.id

					val adapter = ThemeOptionAdapter(
						options = activity.themeOptions,
						themeId = savedThemeId,
						themeName = savedThemeName,
						onSelect = ThemeSelectCallback(1, selectedOption, activity, binding)
					)
					val activeId = selectedOption.element.id
					// The adapter is built from the saved id. When that id fell back to another
					// option, the highlight is moved to that option here.
					if (adapter.selectedThemeId != activeId) {
						adapter.selectedThemeId = activeId
						adapter.notifyDataSetChanged()
					}

					binding.themePager.adapter = adapter
					binding.themePager.offscreenPageLimit = 1
					(binding.themePager.getChildAt(0) as? RecyclerView)?.apply {
						clipToPadding = false
						clipChildren = false
						val horizontalPadding =
							resources.getDimensionPixelOffset(R.dimen.stream_theme_horizontal_padding)
						setPadding(horizontalPadding, 0, horizontalPadding, 0)
						// SnapHelper.attachToRecyclerView throws if a fling listener is already
						// set, so ViewPager2's own listener is cleared first.
						onFlingListener = null
						StreamThemeSnapHelper(binding).attachToRecyclerView(this)
					}
					val transformer = CompositePageTransformer().apply {
						addTransformer(
							MarginPageTransformer(
								activity.resources.getDimensionPixelOffset(R.dimen.stream_theme_horizontal_padding)
							)
						)
						addTransformer(ScalePageTransformer())
					}
					binding.themePager.setPageTransformer(transformer)
					// Passing false jumps straight to the start page with no scroll animation.
					binding.themePager.setCurrentItem(startPosition, false)
					binding.themePager.registerOnPageChangeCallback(
						StreamThemePageCallback(activity, selectedOption, adapter)
					)
					binding.btnCancel.setOnClickListener(DialogDismissClickListener(dialog, 0))
					binding.btnConfirm.setOnClickListener(ThemeConfirmListener(activity, selectedOption, dialog))
					dialog.show()
					// The window size is set after show so the dialog spans the full width.
					dialog.window?.setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT
					)
					activity.refreshBlurView()
				} else ToastUtils.showShort(activity.getString(R.string.toast_theme_wait))
			}
			else -> {
				val dialogView = activity.layoutInflater.inflate(R.layout.dialog_settings_options, null)
				val dialog = Dialog(activity, R.style.ThemeDialogTheme)
				dialog.setContentView(dialogView)

				val dialogBinding = DialogSettingsOptionsBinding.bind(dialogView)
				// The activity root is used as the blur source only if it is a BlurTarget;
				// otherwise null is passed.
				val activityRoot = (activity.binding as ActivityUserSettingsBinding).root as? BlurTarget
				dialogBinding.blurView.visibility = View.VISIBLE
				// Posting defers blur setup until the blur view has been laid out.
				dialogBinding.blurView.post(
					BlurSetupTask(dialogBinding.blurView, activity, 18.0f, null, activityRoot)
				)
				dialogBinding.tvCancel.setOnClickListener(DialogDismissClickListener(dialog, 1))
				// ActionClickListener mode 0 gets this dialog to dismiss and the activity to clear
				// caches on.
				dialogBinding.tvConfirm.setOnClickListener(ActionClickListener(0, dialog, activity))
				dialog.show()
				dialog.window?.setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT
				)
			}
		}
	}
}
