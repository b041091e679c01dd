package com.pellenex.synoren.auroramodel.viewmodel;

import common.Unit;

import androidx.lifecycle.ViewModelKt;

import functions.BindingInflater;
import kotlinx.coroutines.internal.m_2;
import kotlinx.coroutines.z;

public final class DownloadAudioHandler implements BindingInflater {
    public final int kind;
    public final SynthesizerSoundListViewModel model;
    public final BindingInflater callback;

    public DownloadAudioHandler(SynthesizerSoundListViewModel synthesizerSoundListViewModel, BindingInflater bindingInflater, int i) {
        this.kind = i;
        this.model = synthesizerSoundListViewModel;
        this.callback = bindingInflater;
    }

    @Override // functions.BindingInflater
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        BindingInflater bindingInflater = this.callback;
        SynthesizerSoundListViewModel synthesizerSoundListViewModel = this.model;
        // Kind 0 receives an Integer and kinds 1 and 2 receive a String; the argument is passed to
        // the callback in a new coroutine.
        switch (this.kind) {
            case 0:
                int value = ((Integer) obj).intValue();
                // Each launch runs on the view model scope with the dispatcher m_2.a, so it stops
                // when the view model is cleared.
                z.q(ViewModelKt.getViewModelScope(synthesizerSoundListViewModel), m_2.a, null, new SynthesizerSoundListViewModel$startDownloadAudio$1$1$1(bindingInflater, value, null), 2);
                // Unit is returned at once; the callback runs later, after the launched coroutine
                // starts.
                return unit;
            case 1:
                String value4 = (String) obj;
                z.q(ViewModelKt.getViewModelScope(synthesizerSoundListViewModel), m_2.a, null, new SynthesizerSoundListViewModel$startDownloadAudio$1$2$1(bindingInflater, value4, null), 2);
                return unit;
            default:
                String value3 = (String) obj;
                z.q(ViewModelKt.getViewModelScope(synthesizerSoundListViewModel), m_2.a, null, new SynthesizerSoundListViewModel$startDownloadAudio$1$3$1(bindingInflater, value3, null), 2);
                return unit;
        }
    }
}
