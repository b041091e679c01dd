package com.pellenex.synoren.focusmodel;

import android.os.SystemClock;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

/**
 * Drives the breathing exercise at about 60 fps (16 ms) through 19 s cycles: 4 s inhale, 7 s hold,
 * 8 s exhale.
 */
public final class BreathingTickRunnable implements Runnable {
    public final FocusFragment fragment;

    public BreathingTickRunnable(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FocusFragment focusFragment = this.fragment;
        if (focusFragment.state != FocusFragment.FocusState.BREATHING) {
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime() - focusFragment.breathingStartMillis;
        // Completed cycle count; at 40 s elapsed it is 2, leaving a countdown of 4 - 2 = 2.
        int i = (int) (elapsedRealtime / 19000L);
        boolean z = true;
        if (i > focusFragment.cycleIndex) {
            focusFragment.cycleIndex = i;
            int i2 = 4 - i;
            if (i2 < 0) {
                i2 = 0;
            }
            focusFragment.breathCountdown = i2;
            // After the fourth cycle breathing stops; the next post returns at once because the
            // state is no longer BREATHING.
            if (i2 <= 0) {
                focusFragment.stopBreathing();
                focusFragment.handler.postDelayed(this, 16L);
                return;
            }
            focusFragment.updateBreathCountdownUi();
        } else {
            z = false;
        }
        // Position in the cycle; e.g. j = 5000 is 1 s into the hold.
        long j = elapsedRealtime % 19000L;
        FocusFragment.BreathPhaseType breathPhaseType = j < 4000 ? FocusFragment.BreathPhaseType.INHALE : j < 11000 ? FocusFragment.BreathPhaseType.HOLD : FocusFragment.BreathPhaseType.EXHALE;
        Pair<Float, Float> pair;
        switch (breathPhaseType) {
            case INHALE:
                float f = (float) j;
                float f2 = f / 4000.0f;
                // Smoothstep t*t*(3-2t) eases the fraction from 0 to 1; the second value sets the
                // spiral speed.
                pair = new Pair<>((f2 * f2 * (3.0f - (2.0f * f2))) * 1.0f, 1.0f);
                break;
            case HOLD:
                float f3 = ((float) (j - 4000)) / 7000.0f;
                // During the hold the fraction stays 1 while the spiral speed falls toward 0.
                pair = new Pair<>(1.0f * 1.0f, (1.0f - kotlin.ranges.RangesKt.coerceAtMost(f3, 1.0f)) * 1.0f);
                break;
            case EXHALE:
                float f4 = ((float) (j - 11000)) / 8000.0f;
                // Exhale eases the fraction from 1 back to 0, and the spiral stops.
                pair = new Pair<>((1.0f - ((f4 * f4) * (3.0f - (2.0f * f4)))) * 1.0f, 0.0f);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        float component1 = pair.component1();
        float component2 = pair.component2();
        focusFragment.breathingFraction = component1;
        int ceil;
        // Whole seconds left in the hold, rounded up; e.g. j = 5000 gives ceil(6.0) = 6. Other
        // phases show 0.
        if (breathPhaseType != FocusFragment.BreathPhaseType.HOLD || (ceil = (int) Math.ceil((11000 - j) / 1000.0f)) < 0) {
            ceil = 0;
        }
        focusFragment.phaseCountdown = ceil;
        focusFragment.phase = breathPhaseType;
        if (breathPhaseType != focusFragment.lastPhase) {
            focusFragment.lastPhase = breathPhaseType;
            focusFragment.updateBreathCountdownUi();
            z = true;
        }
        int i3 = focusFragment.phaseCountdown;
        if (i3 != focusFragment.lastCountdown) {
            // A countdown that drops to 0 marks a change but does not update the countdown UI.
            if (i3 > 0) {
                focusFragment.updateBreathCountdownUi();
            }
            focusFragment.lastCountdown = focusFragment.phaseCountdown;
            z = true;
        }
        // The spiral moves only as fast as the current phase allows; the particles drift at a
        // fixed rate.
        focusFragment.particlePhase += 0.006f;
        focusFragment.spiralPhase += 0.006f * component2;
        focusFragment.binding().auroraView.setBreathingFraction(focusFragment.breathingFraction);
        focusFragment.binding().auroraView.setParticlePhase(focusFragment.particlePhase);
        focusFragment.binding().auroraView.setParticleSpiralPhase(focusFragment.spiralPhase);
        focusFragment.refreshDisplay(z);
        focusFragment.handler.postDelayed(this, 16L);
    }
}
