/*
 * Handles clicks for a FocusControlBar. Type 0 runs the bar's action callback when one is set. Any
 * other type flips the bar's checked flag, swaps the toggle icon to match and reports the new
 * state to the checked listener.
 */
package com.pellenex.synoren.widget;

import android.view.View;

import com.pellenex.synoren.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FocusToggleClickListener implements View.OnClickListener {

    public final int type;

    public final FocusControlBar focusControlBar;

    public FocusToggleClickListener(FocusControlBar focusControlBar, int type) {
        this.type = type;
        this.focusControlBar = focusControlBar;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Function0<?> action = focusControlBar.actionClickListener;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            default:
                // The flag is stored before the icon and listener are updated, so both see the new
                // value. For example, false becomes true, the checked icon is shown and the
                // listener receives Boolean.TRUE.
                boolean checked = !focusControlBar.checked;
                focusControlBar.checked = checked;
                focusControlBar.binding.toggleIcon.setImageResource(checked ? R.drawable.ic_toggle_checked : R.drawable.ic_toggle_unchecked);
                Function1<Object, ?> checkedListener = focusControlBar.checkedListener;
                if (checkedListener != null) {
                    checkedListener.invoke(Boolean.valueOf(focusControlBar.checked));
                    return;
                }
                return;
        }
    }
}
