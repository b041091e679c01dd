/*
 * Runs one of three search-bar actions chosen by caseId: 0 fades the search icon in over 150 ms, 1
 * hides it, and any other value focuses the search field and asks the input method to show the
 * keyboard.
 */
package com.pellenex.synoren.auroramodel

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.pellenex.synoren.databinding.ViewTitleBarAndSearchBinding

class SearchBarAction(
    private val binding: ViewTitleBarAndSearchBinding,
    private val caseId: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                // Alpha starts at 0 so the call below can fade the icon in.
                binding.searchIcon.visibility = View.VISIBLE
                binding.searchIcon.alpha = 0.0f
                binding.searchIcon.animate().alpha(1f).setDuration(150L)
            }

            1 -> {
                // Hidden as GONE, so the icon takes no layout space.
                binding.searchIcon.visibility = View.GONE
            }

            else -> {
                // Focus is requested first so showSoftInput has a focused view to attach the
                // keyboard to; SHOW_IMPLICIT marks the request as not explicitly made by the user.
                binding.searchEditText.requestFocus()
                val context = binding.searchEditText.context
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    binding.searchEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }
        return Unit
    }
}
