package com.pellenex.synoren.auroramodel.viewmodel;

import kotlin.Unit;

import android.os.Handler;
import android.os.Looper;

import functions.BindingInflater;

public final class DownloadAudioHandler implements BindingInflater {
    public final int kind;
    public final SynthesizerSoundListViewModel model;
    public final BindingInflater callback;

    public DownloadAudioHandler(SynthesizerSoundListViewModel model, BindingInflater callback, int kind) {
        this.kind = kind;
        this.model = model;
        this.callback = callback;
    }

    @Override // functions.BindingInflater
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        BindingInflater bindingInflater = this.callback;
        // Kind 0 receives an Integer and kinds 1 and 2 receive a String; the argument is passed to
        // the callback on the main thread.
        switch (this.kind) {
            case 0:
                int value = ((Integer) obj).intValue();
                // Each call is posted to the main thread.
                new Handler(Looper.getMainLooper()).post(() -> bindingInflater.invoke(value));
                // Unit is returned at once; the callback runs later, on the main thread.
                return unit;
            case 1:
                String path = (String) obj;
                new Handler(Looper.getMainLooper()).post(() -> bindingInflater.invoke(path));
                return unit;
            default:
                String message = (String) obj;
                new Handler(Looper.getMainLooper()).post(() -> bindingInflater.invoke(message));
                return unit;
        }
    }
}
