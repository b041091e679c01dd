/*
 * Stores a picked ThemeOption in the shared ref, makes its id the activity's pending theme and
 * turns the theme pager to that option's page.
 */
package com.pellenex.synoren.auroramodel

import com.pellenex.synoren.databinding.DialogStreamThemeBinding
import com.pellenex.synoren.userinfo.ThemeOption
import com.pellenex.synoren.userinfo.UserSettingsActivity
import kotlin.jvm.internal.Ref

/** Kind 1: a theme picked in SettingsClickListener's sheet becomes the pending choice and page. */
class ThemeSelectCallback(
    private val kind: Int,
    private val ref: Ref.ObjectRef<ThemeOption>,
    private val activity: UserSettingsActivity,
    private val binding: DialogStreamThemeBinding
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val option = p1 as ThemeOption
        ref.element = option
        activity.pendingThemeId = option.id
        // indexOfFirst gives -1 for an id not in themeOptions, and coerceAtLeast(0) then shows
        // page 0.
        binding.themePager.currentItem = activity.themeOptions.indexOfFirst { it.id == option.id }.coerceAtLeast(0)
        return Unit
    }
}
