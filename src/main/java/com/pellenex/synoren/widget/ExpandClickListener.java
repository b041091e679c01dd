/*
 * Toggles an ExpandableLayout on click. The type 0 branch and every other type run the same
 * toggle, so the type code does not change what happens.
 */
package com.pellenex.synoren.widget;

import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {

    public final int type;

    public final ExpandableLayout expandableLayout;

    public ExpandClickListener(ExpandableLayout expandableLayout, int type) {
        this.type = type;
        this.expandableLayout = expandableLayout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                expandableLayout.toggle();
                return;
            default:
                expandableLayout.toggle();
                return;
        }
    }
}
