package com.pellenex.synoren.auroramodel

import android.view.inputmethod.InputMethodManager
import functions.NoArgAction
import com.pellenex.synoren.databinding.ViewTitleBarAndSearchBinding

class SearchBarAction(
    private val binding: ViewTitleBarAndSearchBinding,
    private val caseId: Int
) : NoArgAction {
    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                // 0 is View.VISIBLE; alpha starts at 0 so the call below can fade the icon in.
                binding.searchIcon.visibility = 0
                binding.searchIcon.alpha = 0.0f
                binding.searchIcon.animate().alpha(1f).setDuration(150L)
            }

            1 -> {
                // 8 is View.GONE, so the icon takes no layout space.
                binding.searchIcon.visibility = 8
            }

            else -> {
                // Focus must be on the field before showSoftInput, or the keyboard is not shown.
                binding.searchEditText.requestFocus()
                val context = binding.searchEditText.context
                (context.getSystemService("input_method") as InputMethodManager).showSoftInput(
                    binding.searchEditText,
                    1
                )
            }
        }
        return Unit
    }
}
