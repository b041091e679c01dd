/*
 * Show callback that calls the fragment's updateDialog only once the dialog is actually on screen,
 * not when it is built.
 */
package app.synoren.shortbreak;

import android.content.DialogInterface;

import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment;

public final class FragmentShowListener implements DialogInterface.OnShowListener {
    public final ShortBreakFragment fragment;

    public FragmentShowListener(ShortBreakFragment shortBreakFragment) {
        this.fragment = shortBreakFragment;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        this.fragment.updateDialog();
    }
}
