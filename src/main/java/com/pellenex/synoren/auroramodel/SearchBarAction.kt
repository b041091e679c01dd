package com.pellenex.synoren.auroramodel

import android.view.inputmethod.InputMethodManager
import callback.NoArgAction
import com.bumptech.glide.c_2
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
                c_2.j(binding.searchIcon, 150L, 0L, 6)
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
