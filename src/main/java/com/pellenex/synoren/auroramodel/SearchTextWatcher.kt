/*
 * A TextWatcher that acts only in afterTextChanged; the other two callbacks are empty. Kind 0
 * drives search in SynthesizerActivity. Trimmed empty text leaves search mode. The first non-empty
 * query swaps the tabs and pager for the result list, and every non-empty query runs a view-model
 * search. Kind 1 only shows or hides a clear icon. Other kinds update the clear button and the
 * search of SleepSearchResultActivity.
 */
package com.pellenex.synoren.auroramodel

import com.blankj.utilcode.util.LogUtils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatImageView
import com.pellenex.synoren.sleepmodel.search.SleepSearchResultActivity

class SearchTextWatcher : TextWatcher {
    val kind: Int
    val target: KeyEvent.Callback

    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            0 -> {
                // Null text counts as empty, and text of only whitespace trims to empty, so both
                // exit search mode.
                val query: String = editable?.toString()?.trim() ?: ""
                val activity = target as SynthesizerActivity
                if (query.length == 0) {
                    activity.exitSearchMode()
                } else {
                    // The flag makes the view swap and the click handler setup happen once per
                    // search session; later keystrokes only rerun the search.
                    if (!activity.isSearchMode) {
                        activity.isSearchMode = true
                        activity.binding.tabLayout.setVisibility(View.GONE)
                        activity.binding.viewPager.setVisibility(View.GONE)
                        activity.binding.searchResultList.setVisibility(View.VISIBLE)
                        activity.searchAdapter.onItemClick = VoiceItemClickHandler(activity)
                    }
                    LogUtils.d("Activity: 执行搜索 - '$query'")
                    activity.viewModel.searchAudioItems(query, SynthesizerMultiAction(activity, 2))
                }
                return
            }
            1 -> {
                val clearIcon = target as AppCompatImageView
                // Uses the untrimmed length, so whitespace alone still shows the icon, unlike the
                // other two branches.
                if (editable != null && editable.length != 0) {
                    clearIcon.setVisibility(View.VISIBLE)
                } else {
                    clearIcon.setVisibility(View.GONE)
                }
                return
            }
            else -> {
                val query: String = editable.toString().trim()
                val activity = target as SleepSearchResultActivity
                activity.binding.ivClear.setVisibility(if (query.length > 0) View.VISIBLE else View.GONE)
                activity.updateSearch(query)
                return
            }
        }
    }

    /**
     * Target must match kind: SynthesizerActivity for 0, AppCompatImageView for 1,
     * SleepSearchResultActivity otherwise.
     */
    constructor(target: KeyEvent.Callback, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
