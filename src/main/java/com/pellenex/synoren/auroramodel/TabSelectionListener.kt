/*
 * Forwards tab selection and unselection to SynthesizerActivity.setTabSelected with true or false,
 * so one routine handles both states. Reselecting a tab does nothing.
 */
package com.pellenex.synoren.auroramodel

import com.google.android.material.tabs.TabLayout

class TabSelectionListener : TabLayout.OnTabSelectedListener {
    val activity: SynthesizerActivity

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        SynthesizerActivity.setTabSelected(activity, tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        SynthesizerActivity.setTabSelected(activity, tab, false)
    }

    constructor(activity: SynthesizerActivity) : super() {
        this.activity = activity
    }
}
