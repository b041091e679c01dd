/*
 * Maps NapState ordinals to case numbers, PREPARE to 1 and NAPPING to 2, and leaves other states
 * at 0. Each assignment is guarded, so a missing constant leaves its slot at 0.
 */
package com.pellenex.synoren.widget;

public abstract class NapStateSwitchMap {
    public static final int[] NAP_STATE;

    static {
        int[] switchMap = new int[NapControlBar.NapState.values().length];
        try {
            switchMap[NapControlBar.NapState.PREPARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[NapControlBar.NapState.NAPPING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        NAP_STATE = switchMap;
    }
}
