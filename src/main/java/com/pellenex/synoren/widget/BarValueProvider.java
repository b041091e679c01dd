package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellenex.synoren.databinding.LayoutMainAudioControllerBarBinding;
import functions.NoArgAction;

/**
 * Lazily supplies values for the audio control bar, keyed by type.
 */
public final class BarValueProvider implements NoArgAction {

    /* Selects which value this provider returns. */
    public final int type;

    public final AudioControlBar audioControlBar;

    public BarValueProvider(AudioControlBar audioControlBar, int i2) {
        this.type = i2;
        this.audioControlBar = audioControlBar;
    }

    @Override
    public final Object invoke() {
        AudioControlBar audioControlBar = this.audioControlBar;
        switch (this.type) {
            // Type 0 returns the four icons in first to fourth order; callers rely on that order
            // to place them.
            case 0:
                AppCompatImageView[] appCompatImageViewArr = new AppCompatImageView[4];
                LayoutMainAudioControllerBarBinding layoutMainAudioControllerBarBinding = audioControlBar.binding;
                appCompatImageViewArr[0] = layoutMainAudioControllerBarBinding.firstIcon;
                appCompatImageViewArr[1] = layoutMainAudioControllerBarBinding.secondIcon;
                appCompatImageViewArr[2] = layoutMainAudioControllerBarBinding.thirdIcon;
                appCompatImageViewArr[3] = layoutMainAudioControllerBarBinding.fourthIcon;
                return kotlin.collections.CollectionsKt.listOf(appCompatImageViewArr);
            // Types 1, 2 and every other value each return one dimension resource, read in pixels
            // from the bar's resources.
            case 1:
                return Integer.valueOf(audioControlBar.getResources().getDimensionPixelSize(2131100087));
            case 2:
                return Integer.valueOf(audioControlBar.getResources().getDimensionPixelSize(2131099997));
            default:
                return Integer.valueOf(audioControlBar.getResources().getDimensionPixelSize(2131099908));
        }
    }
}
