package com.pellenex.synoren.widget;

import android.view.View;

import functions.NoArgAction;
import functions.BindingInflater;

/**
 * Handles clicks on the focus control bar: type 0 for the action button, any other type for the
 * toggle.
 */
public final class FocusToggleClickListener implements View.OnClickListener {

    public final int type;

    public final FocusControlBar focusControlBar;

    public FocusToggleClickListener(FocusControlBar focusControlBar, int i2) {
        this.type = i2;
        this.focusControlBar = focusControlBar;
    }

    @Override
    public final void onClick(View view) {
        FocusControlBar focusControlBar = this.focusControlBar;
        switch (this.type) {
            case 0:
                NoArgAction action = focusControlBar.actionClickListener;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            default:
                // The flag is flipped before the icon and listener are updated, so both see the
                // new state.
                boolean z = !focusControlBar.checked;
                focusControlBar.checked = z;
                // The icon is chosen from the new state: one drawable when checked, the other when
                // unchecked.
                focusControlBar.binding.toggleIcon.setImageResource(z ? 2131165542 : 2131165543);
                BindingInflater bindingInflater = focusControlBar.checkedListener;
                if (bindingInflater != null) {
                    bindingInflater.invoke(Boolean.valueOf(focusControlBar.checked));
                    return;
                }
                return;
        }
    }
}
