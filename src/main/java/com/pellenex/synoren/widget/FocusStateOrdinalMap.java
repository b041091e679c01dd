/*
 * Builds a table from each FocusState ordinal to a fixed case number: 1 for PREPARE, 2 for
 * FOCUSING and 3 for RESTING. A switch can then branch on these ints.
 */
package com.pellenex.synoren.widget;

public abstract class FocusStateOrdinalMap {
    public static final int[] FOCUS_STATE;

    static {
        // The array is sized by the number of enum values, so any constant not listed below keeps
        // 0. If a listed constant is not found at runtime, the NoSuchFieldError is caught and its
        // slot also stays 0.
        int[] switchMap = new int[FocusControlBar.FocusState.values().length];
        try {
            switchMap[FocusControlBar.FocusState.PREPARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[FocusControlBar.FocusState.FOCUSING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[FocusControlBar.FocusState.RESTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        FOCUS_STATE = switchMap;
    }
}
