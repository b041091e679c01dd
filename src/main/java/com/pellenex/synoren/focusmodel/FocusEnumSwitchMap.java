package com.pellenex.synoren.focusmodel;

import com.pellenex.synoren.widget.FocusControlBar;

/**
 * Maps enum ordinals to dense case numbers from 1 for switches over these enums; a constant that
 * is missing at run time leaves 0 instead of failing class loading.
 */
public abstract class FocusEnumSwitchMap {
    public static final int[] $SwitchMap$com$pellenex$synoren$widget$FocusControlBar$StopHintEvent;
    public static final int[] $SwitchMap$com$pellenex$synoren$focusmodel$FocusFragment$BreathPhaseType;
    public static final int[] $SwitchMap$com$pellenex$synoren$focusmodel$FocusFragment$FocusState;

    static {
        int[] iArr = new int[FocusControlBar.StopHintEvent.values().length];
        try {
            iArr[FocusControlBar.StopHintEvent.SHOW.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[FocusControlBar.StopHintEvent.HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[FocusControlBar.StopHintEvent.HIDE_DELAYED.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$com$pellenex$synoren$widget$FocusControlBar$StopHintEvent = iArr;
        int[] iArr2 = new int[FocusFragment.BreathPhaseType.values().length];
        try {
            iArr2[FocusFragment.BreathPhaseType.INHALE.ordinal()] = 1;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr2[FocusFragment.BreathPhaseType.HOLD.ordinal()] = 2;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr2[FocusFragment.BreathPhaseType.EXHALE.ordinal()] = 3;
        } catch (NoSuchFieldError unused6) {
        }
        $SwitchMap$com$pellenex$synoren$focusmodel$FocusFragment$BreathPhaseType = iArr2;
        int[] iArr3 = new int[FocusFragment.FocusState.values().length];
        try {
            iArr3[FocusFragment.FocusState.SHORT_BREAK.ordinal()] = 1;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            iArr3[FocusFragment.FocusState.BREATHING.ordinal()] = 2;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            iArr3[FocusFragment.FocusState.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            iArr3[FocusFragment.FocusState.FOCUSING.ordinal()] = 4;
        } catch (NoSuchFieldError unused10) {
        }
        $SwitchMap$com$pellenex$synoren$focusmodel$FocusFragment$FocusState = iArr3;
    }
}
