/*
 * Supplies values for a NapControlBar by type code. Type 0 returns its four icon views in
 * first-to-fourth order. Type 1 returns the icon size, type 2 the icon gap, and any other value
 * the small icon size, each read in pixels from dimension resources.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellenex.synoren.R;
import com.pellenex.synoren.databinding.LayoutNapControlBarBinding;
import kotlin.jvm.functions.Function0;

public final class NapBarValueProvider implements Function0<Object> {

    /* Selects which value this provider returns. */
    public final int type;

    public final NapControlBar napControlBar;

    public NapBarValueProvider(NapControlBar napControlBar, int type) {
        this.type = type;
        this.napControlBar = napControlBar;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                AppCompatImageView[] icons = new AppCompatImageView[4];
                LayoutNapControlBarBinding binding = napControlBar.binding;
                icons[0] = binding.firstIcon;
                icons[1] = binding.secondIcon;
                icons[2] = binding.thirdIcon;
                icons[3] = binding.fourthIcon;
                // The list is a fixed-size view over the array: set writes through, while add or
                // remove throws UnsupportedOperationException.
                return java.util.Arrays.asList(icons);
            case 1:
                return Integer.valueOf(napControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_size));
            case 2:
                return Integer.valueOf(napControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_gap));
            default:
                return Integer.valueOf(napControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_small));
        }
    }
}
