package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellenex.synoren.databinding.LayoutNapControlBarBinding;
import functions.NoArgAction;

/**
 * Lazily supplies values for the nap control bar, keyed by type, matching the audio control bar's
 * types.
 */
public final class NapBarValueProvider implements NoArgAction {

    /* Selects which value this provider returns. */
    public final int type;

    public final NapControlBar napControlBar;

    public NapBarValueProvider(NapControlBar napControlBar, int i2) {
        this.type = i2;
        this.napControlBar = napControlBar;
    }

    @Override
    public final Object invoke() {
        NapControlBar napControlBar = this.napControlBar;
        switch (this.type) {
            // Type 0 returns the four icons in first to fourth order.
            case 0:
                AppCompatImageView[] appCompatImageViewArr = new AppCompatImageView[4];
                LayoutNapControlBarBinding layoutNapControlBarBinding = napControlBar.binding;
                appCompatImageViewArr[0] = layoutNapControlBarBinding.firstIcon;
                appCompatImageViewArr[1] = layoutNapControlBarBinding.secondIcon;
                appCompatImageViewArr[2] = layoutNapControlBarBinding.thirdIcon;
                appCompatImageViewArr[3] = layoutNapControlBarBinding.fourthIcon;
                return java.util.Arrays.asList(appCompatImageViewArr);
            // Types 1, 2 and every other value return one dimension each, in pixels, from the
            // bar's resources.
            case 1:
                return Integer.valueOf(napControlBar.getResources().getDimensionPixelSize(2131100087));
            case 2:
                return Integer.valueOf(napControlBar.getResources().getDimensionPixelSize(2131099997));
            default:
                return Integer.valueOf(napControlBar.getResources().getDimensionPixelSize(2131099908));
        }
    }
}
