/*
 * Two ordinal-to-case lookup tables, one for NapControlBar.StopHintEvent and one for
 * ShortBreakFragment.NapState, each built once when the class is loaded. Each table maps its
 * listed constants to 1, 2 and 3 and leaves any other constant at 0.
 */
package com.pellenex.synoren.shortbreakmodel;

import com.pellenex.synoren.widget.NapControlBar;

public abstract class ShortBreakSwitchMaps {
    public static final int[] STOP_HINT_EVENT;
    public static final int[] NAP_STATE;

    static {
        // SHOW maps to 1, HIDE to 2 and HIDE_DELAYED to 3.
        int[] stopHintMap = new int[NapControlBar.StopHintEvent.values().length];
        try {
            stopHintMap[NapControlBar.StopHintEvent.SHOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stopHintMap[NapControlBar.StopHintEvent.HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stopHintMap[NapControlBar.StopHintEvent.HIDE_DELAYED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        STOP_HINT_EVENT = stopHintMap;
        // Uses the same NapState numbering as NapStateSwitchMap: NAPPING 1, PREPARE 2, ALARMING 3.
        int[] napStateMap = new int[ShortBreakFragment.NapState.values().length];
        try {
            napStateMap[ShortBreakFragment.NapState.NAPPING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            napStateMap[ShortBreakFragment.NapState.PREPARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            napStateMap[ShortBreakFragment.NapState.ALARMING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        NAP_STATE = napStateMap;
    }
}
