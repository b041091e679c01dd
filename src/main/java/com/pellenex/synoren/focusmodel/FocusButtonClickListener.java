/*
 * Routes taps on the focus screen's buttons, with the type code given at construction choosing the
 * action. Types 0, 4 and 6 select AURORA mode, while 1, 5 and any other unlisted value select
 * SPOT. Type 2 stops the current activity, and type 3 switches from the short break into the
 * breathing exercise. That switch resets all breathing state and then posts the fragment's
 * breathing tick.
 */
package com.pellenex.synoren.focusmodel;

import android.os.SystemClock;
import android.view.View;

import kotlin.random.Random;

public final class FocusButtonClickListener implements View.OnClickListener {
    public final FocusFragment fragment;
    public final int type;

    public FocusButtonClickListener(FocusFragment focusFragment, int type) {
        this.type = type;
        this.fragment = focusFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.fragment.selectMode(FocusFragment.FocusMode.AURORA);
                return;
            case 1:
                this.fragment.selectMode(FocusFragment.FocusMode.SPOT);
                return;
            case 2:
                // While breathing, stop ends only the exercise; otherwise the timers stop and the
                // flow goes to a short break or ends the session.
                if (fragment.state == FocusFragment.FocusState.BREATHING) {
                    fragment.stopBreathing();
                } else {
                    fragment.stopTimers();
                    if (fragment.shortBreakEnabled) {
                        fragment.startShortBreak(false);
                    } else {
                        fragment.finishSession();
                    }
                }
                return;
            case 3:
                fragment.stopTimers();
                fragment.prepareShortBreak();
                int breakSeconds = fragment.shortBreakMinutes * 60;
                // Keeps the larger of the clock-derived seconds and the last stored tick value,
                // clamped to the break length; e.g. 5 minutes gives 300 s, so 320 s elapsed is
                // stored as 300.
                int elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - fragment.breakStartMillis) / 1000);
                int progress = fragment.breakElapsedSeconds;
                if (elapsedSeconds > progress) {
                    progress = elapsedSeconds;
                }
                fragment.breakProgress = kotlin.ranges.RangesKt.coerceIn(progress, 0, breakSeconds);
                fragment.state = FocusFragment.FocusState.BREATHING;
                // Four cycles, the count that BreathingTickRunnable counts down from.
                fragment.breathCountdown = 4;
                fragment.breathingFraction = 0.0f;
                fragment.particlePhase = 0.0f;
                fragment.spiralPhase = 0.0f;
                FocusFragment.BreathPhaseType breathPhaseType = FocusFragment.BreathPhaseType.INHALE;
                fragment.phase = breathPhaseType;
                fragment.phaseCountdown = 0;
                // lastPhase and lastCountdown match the starting values, so the first tick does
                // not see them as changes.
                fragment.lastPhase = breathPhaseType;
                fragment.lastCountdown = 0;
                fragment.cycleIndex = 0;
                float[] seeds = new float[40];
                for (int i = 0; i < 40; i++) {
                    // Forty random seeds in [0, 10000) give the particles a new layout each
                    // session.
                    seeds[i] = Random.Default.nextFloat() * 10000.0f;
                }
                fragment.particleSeeds = seeds;
                fragment.binding().auroraView.setParticleSeeds(fragment.particleSeeds);
                fragment.binding().auroraView.setParticlePhase(0.0f);
                fragment.binding().auroraView.setParticleSpiralPhase(0.0f);
                // The start time is set just before the first post, so the first tick sees almost
                // no elapsed time.
                fragment.breathingStartMillis = SystemClock.elapsedRealtime();
                fragment.setRunning(true);
                fragment.handler.post(fragment.breathingTick);
                return;
            case 4:
                this.fragment.selectMode(FocusFragment.FocusMode.AURORA);
                return;
            case 5:
                this.fragment.selectMode(FocusFragment.FocusMode.SPOT);
                return;
            case 6:
                this.fragment.selectMode(FocusFragment.FocusMode.AURORA);
                return;
            default:
                this.fragment.selectMode(FocusFragment.FocusMode.SPOT);
                return;
        }
    }
}
