/*
 * Maps each MainActivity.MainTab ordinal to a switch case: SHORT_BREAK to 1, FOCUS to 2, and any
 * other tab to 0.
 */
package com.pellenex.synoren;

public abstract class MainTabSwitchMap {
    public static final int[] caseOfTab;

    static {
        int[] map = new int[MainActivity.MainTab.values().length];
        try {
            map[MainActivity.MainTab.SHORT_BREAK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MainActivity.MainTab.FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        caseOfTab = map;
    }
}
