package com.pellenex.synoren.auroramodel;

import kotlin.jvm.functions.Function0;

public final class SynthesizerRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SynthesizerRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 expects a SynthesizerActivity target; any other kind expects a Function0<Object>, and a
        // wrong target type throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((SynthesizerActivity) this.target).refreshSelectedSounds();
                return;
            default:
                ((Function0<Object>) this.target).invoke();
                return;
        }
    }
}
