/*
 * Drives the breathing exercise, one frame per run, reposting itself on the fragment's handler
 * every 16 ms while the fragment stays in BREATHING. Each 19 s cycle is a 4 s inhale, a 7 s hold
 * and an 8 s exhale, all worked out from breathingStartMillis. It writes the phase, countdowns and
 * animation values into the fragment, pushes them to the aurora view, and calls refreshDisplay
 * with a flag saying whether any text changed.
 */
package com.pellenex.synoren.focusmodel;

import android.os.SystemClock;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class BreathingTickRunnable implements Runnable {
    public final FocusFragment fragment;

    public BreathingTickRunnable(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (fragment.state != FocusFragment.FocusState.BREATHING) {
            return;
        }
        long elapsedMillis = SystemClock.elapsedRealtime() - fragment.breathingStartMillis;
        // Whole cycles done, e.g. 40000 ms elapsed gives 2, so 2 of the 4 cycles remain.
        int completedCycles = (int) (elapsedMillis / 19000L);
        boolean changed = true;
        if (completedCycles > fragment.cycleIndex) {
            fragment.cycleIndex = completedCycles;
            // Four cycles make a session, matching breathCountdown = 4 set when breathing starts.
            int cyclesLeft = 4 - completedCycles;
            if (cyclesLeft < 0) {
                cyclesLeft = 0;
            }
            fragment.breathCountdown = cyclesLeft;
            if (cyclesLeft <= 0) {
                fragment.stopBreathing();
                fragment.handler.postDelayed(this, 16L);
                return;
            }
            fragment.updateBreathCountdownUi();
        } else {
            changed = false;
        }
        // Position in the cycle; e.g. cycleMillis = 5000 is 1 s into the hold.
        long cycleMillis = elapsedMillis % 19000L;
        FocusFragment.BreathPhaseType breathPhaseType = cycleMillis < 4000 ? FocusFragment.BreathPhaseType.INHALE : cycleMillis < 11000 ? FocusFragment.BreathPhaseType.HOLD : FocusFragment.BreathPhaseType.EXHALE;
        Pair<Float, Float> pair;
        switch (breathPhaseType) {
            case INHALE:
                float inhaleProgress = cycleMillis / 4000.0f;
                // Smoothstep t²(3−2t) eases the fraction from 0 to 1; e.g. 2000 ms gives t = 0.5
                // and a fraction of 0.5.
                pair = new Pair<>(inhaleProgress * inhaleProgress * (3.0f - (2.0f * inhaleProgress)), 1.0f);
                break;
            case HOLD:
                float holdProgress = ((float) (cycleMillis - 4000)) / 7000.0f;
                // The spiral slows linearly across the hold, from speed 1 at its start to 0 at its
                // end.
                pair = new Pair<>(1.0f, 1.0f - kotlin.ranges.RangesKt.coerceAtMost(holdProgress, 1.0f));
                break;
            case EXHALE:
                float exhaleProgress = ((float) (cycleMillis - 11000)) / 8000.0f;
                // The exhale mirrors the inhale curve, from 1 back to 0, with the spiral stopped.
                pair = new Pair<>(1.0f - ((exhaleProgress * exhaleProgress) * (3.0f - (2.0f * exhaleProgress))), 0.0f);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        float fraction = pair.component1();
        float spiralSpeed = pair.component2();
        fragment.breathingFraction = fraction;
        int holdSecondsLeft;
        // Whole seconds left in the hold, rounded up; e.g. cycleMillis = 5000 gives ceil(6.0) = 6. Other
        // phases show 0.
        if (breathPhaseType != FocusFragment.BreathPhaseType.HOLD || (holdSecondsLeft = (int) Math.ceil((11000 - cycleMillis) / 1000.0f)) < 0) {
            holdSecondsLeft = 0;
        }
        fragment.phaseCountdown = holdSecondsLeft;
        fragment.phase = breathPhaseType;
        // A phase change forces a UI update even if the countdown is unchanged.
        if (breathPhaseType != fragment.lastPhase) {
            fragment.lastPhase = breathPhaseType;
            fragment.updateBreathCountdownUi();
            changed = true;
        }
        int countdown = fragment.phaseCountdown;
        if (countdown != fragment.lastCountdown) {
            // The countdown is recorded even when it drops to 0, but the UI is refreshed only for
            // positive values.
            if (countdown > 0) {
                fragment.updateBreathCountdownUi();
            }
            fragment.lastCountdown = fragment.phaseCountdown;
            changed = true;
        }
        // The particle phase grows by 0.006 each frame, about 0.375 per second at 16 ms frames,
        // while the spiral's step is scaled by the current speed.
        fragment.particlePhase += 0.006f;
        fragment.spiralPhase += 0.006f * spiralSpeed;
        fragment.binding().auroraView.setBreathingFraction(fragment.breathingFraction);
        fragment.binding().auroraView.setParticlePhase(fragment.particlePhase);
        fragment.binding().auroraView.setParticleSpiralPhase(fragment.spiralPhase);
        fragment.refreshDisplay(changed);
        fragment.handler.postDelayed(this, 16L);
    }
}
