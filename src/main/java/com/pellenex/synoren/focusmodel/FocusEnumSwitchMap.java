/*
 * Builds lookup tables from the ordinals of three enums to 1-based case numbers, one table per
 * enum. Each table is sized from the enum's current values(), and a NoSuchFieldError for any
 * constant is caught. In that case the entry stays 0, which matches no case number. The tables are
 * built once, when the class is first initialised.
 */
package com.pellenex.synoren.focusmodel;

import com.pellenex.synoren.widget.FocusControlBar;

public abstract class FocusEnumSwitchMap {
    public static final int[] STOP_HINT_EVENT;
    public static final int[] BREATH_PHASE_TYPE;
    public static final int[] FOCUS_STATE;

    static {
        // Unset slots hold 0, which marks an unmapped constant.
        int[] stopHintMap = new int[FocusControlBar.StopHintEvent.values().length];
        try {
            stopHintMap[FocusControlBar.StopHintEvent.SHOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stopHintMap[FocusControlBar.StopHintEvent.HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stopHintMap[FocusControlBar.StopHintEvent.HIDE_DELAYED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        STOP_HINT_EVENT = stopHintMap;
        int[] breathPhaseMap = new int[FocusFragment.BreathPhaseType.values().length];
        try {
            breathPhaseMap[FocusFragment.BreathPhaseType.INHALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            breathPhaseMap[FocusFragment.BreathPhaseType.HOLD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            breathPhaseMap[FocusFragment.BreathPhaseType.EXHALE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        BREATH_PHASE_TYPE = breathPhaseMap;
        // Focus states are numbered in the order they are listed here, not in their declaration
        // order.
        int[] focusStateMap = new int[FocusFragment.FocusState.values().length];
        try {
            focusStateMap[FocusFragment.FocusState.SHORT_BREAK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            focusStateMap[FocusFragment.FocusState.BREATHING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            focusStateMap[FocusFragment.FocusState.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            focusStateMap[FocusFragment.FocusState.FOCUSING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        FOCUS_STATE = focusStateMap;
    }
}
