/*
 * Supplies values an AudioControlBar asks for, chosen by the type code. Type 0 returns the bar's
 * four icon views from its binding as a list, in first-to-fourth order. Types 1, 2 and any other
 * value return the icon size, the icon gap and the small icon size, read from dimension resources.
 * Each call reads the binding or resources again, so results reflect the current state.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellenex.synoren.R;
import com.pellenex.synoren.databinding.LayoutMainAudioControllerBarBinding;
import kotlin.jvm.functions.Function0;

public final class BarValueProvider implements Function0<Object> {

    /* Selects which value this provider returns. */
    public final int type;

    public final AudioControlBar audioControlBar;

    public BarValueProvider(AudioControlBar audioControlBar, int type) {
        this.type = type;
        this.audioControlBar = audioControlBar;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                AppCompatImageView[] icons = new AppCompatImageView[4];
                LayoutMainAudioControllerBarBinding binding = audioControlBar.binding;
                icons[0] = binding.firstIcon;
                icons[1] = binding.secondIcon;
                icons[2] = binding.thirdIcon;
                icons[3] = binding.fourthIcon;
                return kotlin.collections.CollectionsKt.listOf(icons);
            case 1:
                // getDimensionPixelSize rounds to whole pixels, and a nonzero size never rounds
                // below 1 pixel.
                return Integer.valueOf(audioControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_size));
            case 2:
                return Integer.valueOf(audioControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_gap));
            default:
                return Integer.valueOf(audioControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_small));
        }
    }
}
