/*
 * Inflates the short-break fragment layout and binds it, taking the same (inflater, parent,
 * attach) arguments as a generated binding inflate.
 */
package com.pellenex.synoren.shortbreakmodel

import android.view.LayoutInflater
import android.view.ViewGroup

import com.pellenex.synoren.R
import com.pellenex.synoren.databinding.FragmentShortBreakBinding

object ShortBreakBindingInflater : Function3<LayoutInflater, ViewGroup, Boolean, FragmentShortBreakBinding> {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToParent: Boolean
    ): FragmentShortBreakBinding {
        // Inflates without attaching, so the root is added once and only when asked.
        val root = inflater.inflate(R.layout.fragment_short_break, parent, false)
        if (attachToParent) {
            parent.addView(root)
        }
        return FragmentShortBreakBinding.bind(root)
    }
}
