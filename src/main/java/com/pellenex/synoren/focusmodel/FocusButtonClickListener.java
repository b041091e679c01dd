package com.pellenex.synoren.focusmodel;

import android.os.SystemClock;
import android.view.View;

import kotlin.random.Random;

/**
 * Shared click handler for the focus screen; type picks the action. Types 0, 4 and 6 select
 * AURORA, and 1, 5 and any other value select SPOT.
 */
public final class FocusButtonClickListener implements View.OnClickListener {
    public final FocusFragment fragment;
    public final int type;

    public FocusButtonClickListener(FocusFragment focusFragment, int i) {
        this.type = i;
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
                FocusFragment focusFragment = this.fragment;
                // While breathing, the stop button ends only the breathing exercise; otherwise the
                // focus timers stop and a short break starts if enabled, else the session ends.
                if (focusFragment.state == FocusFragment.FocusState.BREATHING) {
                    focusFragment.stopBreathing();
                } else {
                    focusFragment.stopTimers();
                    if (focusFragment.shortBreakEnabled) {
                        focusFragment.startShortBreak(false);
                    } else {
                        focusFragment.finishSession();
                    }
                }
                return;
            // Switches from a short break into the breathing exercise while keeping break
            // progress.
            case 3:
                FocusFragment focusFragment2 = this.fragment;
                focusFragment2.stopTimers();
                focusFragment2.prepareShortBreak();
                // Break length in seconds; the elapsed time is the larger of wall-clock time since
                // breakStartMillis and the last recorded tick, so progress never goes backwards.
                int i = focusFragment2.shortBreakMinutes * 60;
                int elapsedRealtime = (int) ((SystemClock.elapsedRealtime() - focusFragment2.breakStartMillis) / 1000);
                int i2 = focusFragment2.breakElapsedSeconds;
                if (elapsedRealtime > i2) {
                    i2 = elapsedRealtime;
                }
                focusFragment2.breakProgress = kotlin.ranges.RangesKt.coerceIn(i2, 0, i);
                focusFragment2.state = FocusFragment.FocusState.BREATHING;
                // Four breathing cycles; BreathingTickRunnable counts this down once per 19 s
                // cycle.
                focusFragment2.breathCountdown = 4;
                focusFragment2.breathingFraction = 0.0f;
                focusFragment2.particlePhase = 0.0f;
                focusFragment2.spiralPhase = 0.0f;
                FocusFragment.BreathPhaseType breathPhaseType = FocusFragment.BreathPhaseType.INHALE;
                focusFragment2.phase = breathPhaseType;
                // Zeroed last values make the first tick see a change and refresh the UI.
                focusFragment2.phaseCountdown = 0;
                focusFragment2.lastPhase = breathPhaseType;
                focusFragment2.lastCountdown = 0;
                focusFragment2.cycleIndex = 0;
                // Fresh random particle offsets in 0 to 10000 for each breathing run.
                float[] fArr = new float[40];
                for (int i3 = 0; i3 < 40; i3++) {
                    fArr[i3] = Random.Default.nextFloat() * 10000.0f;
                }
                focusFragment2.particleSeeds = fArr;
                focusFragment2.binding().auroraView.setParticleSeeds(focusFragment2.particleSeeds);
                focusFragment2.binding().auroraView.setParticlePhase(0.0f);
                focusFragment2.binding().auroraView.setParticleSpiralPhase(0.0f);
                focusFragment2.breathingStartMillis = SystemClock.elapsedRealtime();
                focusFragment2.setRunning(true);
                focusFragment2.handler.post(focusFragment2.breathingTick);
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
