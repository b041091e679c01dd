/*
 * Lookup table from NapState ordinals to fixed case numbers for switching on nap state: NAPPING 1,
 * PREPARE 2, ALARMING 3. Any other state keeps 0.
 */
package com.pellenex.synoren.shortbreakmodel;

public abstract class NapStateSwitchMap {
    public static final int[] NAP_STATE;

    static {
        // Sized to the enum's length so that any ordinal can index it directly.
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
