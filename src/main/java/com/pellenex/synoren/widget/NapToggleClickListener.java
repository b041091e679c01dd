package com.pellenex.synoren.widget;

import android.view.View;

import functions.NoArgAction;
import functions.BindingInflater;

/**
 * Handles clicks on the nap control bar: type 0 for the toggle, any other type for the action
 * button, the reverse of the focus bar.
 */
public final class NapToggleClickListener implements View.OnClickListener {

    public final int type;

    public final NapControlBar napControlBar;

    public NapToggleClickListener(NapControlBar napControlBar, int i2) {
        this.type = i2;
        this.napControlBar = napControlBar;
    }

    @Override
    public final void onClick(View view) {
        NapControlBar napControlBar = this.napControlBar;
        switch (this.type) {
            case 0:
                // The flag is flipped first so the icon and listener both reflect the new state.
                boolean z = !napControlBar.checked;
                napControlBar.checked = z;
                napControlBar.binding.toggleIcon.setImageResource(z ? 2131165542 : 2131165543);
                BindingInflater bindingInflater = napControlBar.checkedListener;
                if (bindingInflater != null) {
                    bindingInflater.invoke(Boolean.valueOf(napControlBar.checked));
                    return;
                }
                return;
            default:
                NoArgAction action = napControlBar.actionClickListener;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
        }
    }
}
