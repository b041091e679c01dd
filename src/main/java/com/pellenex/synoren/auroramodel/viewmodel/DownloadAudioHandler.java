package com.pellenex.synoren.auroramodel.viewmodel;

import kotlin.Unit;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;

public final class DownloadAudioHandler implements Function1<Object, Object> {
    public final int kind;
    public final SynthesizerSoundListViewModel model;
    public final Function1<Object, Object> callback;

    public DownloadAudioHandler(SynthesizerSoundListViewModel model, Function1<Object, Object> callback, int kind) {
        this.kind = kind;
        this.model = model;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // Kind 0 receives an Integer and kinds 1 and 2 receive a String; the argument is passed to
        // the callback on the main thread.
        switch (this.kind) {
            case 0:
                int value = ((Integer) obj).intValue();
                // Each call is posted to the main thread.
                new Handler(Looper.getMainLooper()).post(() -> callback.invoke(value));
                // Unit is returned at once; the callback runs later, on the main thread.
                return unit;
            case 1:
                String path = (String) obj;
                new Handler(Looper.getMainLooper()).post(() -> callback.invoke(path));
                return unit;
            default:
                String message = (String) obj;
                new Handler(Looper.getMainLooper()).post(() -> callback.invoke(message));
                return unit;
        }
    }
}
