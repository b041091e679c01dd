/*
 * Collapses the title-bar search when its edit field loses focus while holding nothing or only
 * whitespace.
 */
package com.pellenex.synoren.auroramodel;

import android.view.View;

import com.pellenex.synoren.databinding.ViewTitleBarAndSearchBinding;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final ViewTitleBarAndSearchBinding binding;
    public final SynthesizerActivity activity;

    public SearchFocusListener(ViewTitleBarAndSearchBinding viewTitleBarAndSearchBinding, SynthesizerActivity synthesizerActivity) {
        this.binding = viewTitleBarAndSearchBinding;
        this.activity = synthesizerActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // Trimming makes text such as three spaces count as empty; gaining focus, or any non-blank
        // text, keeps the search open.
        if (hasFocus || kotlin.text.StringsKt.trim((CharSequence) this.binding.searchEditText.getText().toString()).toString().length() != 0) {
            return;
        }
        this.activity.collapseSearch();
    }
}
