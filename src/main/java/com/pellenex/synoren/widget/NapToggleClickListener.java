/*
 * Handles clicks for a NapControlBar, with the type codes the reverse of FocusToggleClickListener.
 * Type 0 flips the checked flag, updates the toggle icon and notifies the checked listener. Any
 * other type runs the action callback when one is set.
 */
package com.pellenex.synoren.widget;

import android.view.View;

import com.pellenex.synoren.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NapToggleClickListener implements View.OnClickListener {

    public final int type;

    public final NapControlBar napControlBar;

    public NapToggleClickListener(NapControlBar napControlBar, int type) {
        this.type = type;
        this.napControlBar = napControlBar;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The flag is written first, so the icon and the listener both see the new state.
                // With no listener set, only the flag and the icon change.
                boolean checked = !napControlBar.checked;
                napControlBar.checked = checked;
                napControlBar.binding.toggleIcon.setImageResource(checked ? R.drawable.ic_toggle_checked : R.drawable.ic_toggle_unchecked);
                Function1<Object, ?> checkedListener = napControlBar.checkedListener;
                if (checkedListener != null) {
                    checkedListener.invoke(Boolean.valueOf(napControlBar.checked));
                    return;
                }
                return;
            default:
                Function0<?> action = napControlBar.actionClickListener;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
        }
    }
}
