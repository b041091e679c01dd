/*
 * Switches the main screen tab. Kind picks the page (0 aurora, 1 focus, 2 sleep, any other value
 * short break), then marks the matching tab as selected.
 */
package com.pellenex.synoren

import android.view.View

/** 标签点击：显示对应页面并选中该标签 */
class TabClickListener(
    val activity: MainActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.showFragment(activity.auroraFragment)
                activity.selectTab(MainActivity.MainTab.AURORA)
            }
            1 -> {
                activity.showFragment(activity.focusFragment)
                activity.selectTab(MainActivity.MainTab.FOCUS)
            }
            2 -> {
                activity.showFragment(activity.sleepFragment)
                activity.selectTab(MainActivity.MainTab.SLEEP)
            }
            else -> {
                // The fallback covers 3 and any unexpected kind, so a wrong kind shows short break
                // instead of failing.
                activity.showFragment(activity.shortBreakFragment)
                activity.selectTab(MainActivity.MainTab.SHORT_BREAK)
            }
        }
    }
}
