/*
 * Supplies layout values for a FocusControlBar, chosen by type. Type 0 returns the bar's four icon
 * views as a list backed by the array. Types 1 through 7 and the default each read one dimension
 * resource in whole pixels. Types 3 to 6 hold the size in a local and box it after the switch,
 * while the other types box it at once; both paths return an Integer.
 */
package com.pellenex.synoren.widget;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellenex.synoren.R;
import com.pellenex.synoren.databinding.LayoutFocusControlBarBinding;
import kotlin.jvm.functions.Function0;

public final class FocusBarValueProvider implements Function0<Object> {

    /* Selects which value this provider returns. */
    public final int type;

    public final FocusControlBar focusControlBar;

    public FocusBarValueProvider(FocusControlBar focusControlBar, int type) {
        this.type = type;
        this.focusControlBar = focusControlBar;
    }

    @Override
    public final Object invoke() {
        int dimensionPixelSize;
        switch (this.type) {
            case 0:
                AppCompatImageView[] icons = new AppCompatImageView[4];
                LayoutFocusControlBarBinding binding = focusControlBar.binding;
                icons[0] = binding.firstIcon;
                icons[1] = binding.secondIcon;
                icons[2] = binding.thirdIcon;
                icons[3] = binding.fourthIcon;
                // Arrays.asList returns a list fixed at four entries. Calling add or remove throws
                // UnsupportedOperationException, and set writes through to the array.
                return java.util.Arrays.asList(icons);
            case 1:
                return Integer.valueOf(focusControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_size));
            case 2:
                return Integer.valueOf(focusControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_gap));
            case 3:
                dimensionPixelSize = focusControlBar.getResources().getDimensionPixelSize(R.dimen.bar_icon_small);
                break;
            case 4:
                dimensionPixelSize = focusControlBar.getResources().getDimensionPixelSize(R.dimen.focus_bar_dimen_3);
                break;
            case 5:
                dimensionPixelSize = focusControlBar.getResources().getDimensionPixelSize(R.dimen.focus_bar_dimen_4);
                break;
            case 6:
                dimensionPixelSize = focusControlBar.getResources().getDimensionPixelSize(R.dimen.focus_bar_dimen_5);
                break;
            case 7:
                // Type 7 reads the second focus dimension. Any type above 7 or below 0 falls to
                // the default, which reads the first.
                return Integer.valueOf(focusControlBar.getResources().getDimensionPixelSize(R.dimen.focus_bar_dimen_2));
            default:
                return Integer.valueOf(focusControlBar.getResources().getDimensionPixelSize(R.dimen.focus_bar_dimen_1));
        }
        return Integer.valueOf(dimensionPixelSize);
    }
}
