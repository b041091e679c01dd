/*
 * Wraps a PopupPositioner as a Runnable so it can be run later, and each run invokes it once.
 */
package com.pellenex.synoren.widget;

import com.pellenex.synoren.auroramodel.PopupPositioner;
import kotlin.jvm.functions.Function0;

public final class InvokeRunnable implements Runnable {

    public final Function0<Object> action;

    public InvokeRunnable(PopupPositioner popupPositioner) {
        this.action = popupPositioner;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
