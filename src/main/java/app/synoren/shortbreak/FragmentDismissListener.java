/*
 * Dismissal callback that clears the fragment's batteryDialog and dialogBinding fields, so the
 * fragment stops holding the dismissed dialog and its binding.
 */
package app.synoren.shortbreak;

import android.content.DialogInterface;

import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {
    public final ShortBreakFragment fragment;

    public FragmentDismissListener(ShortBreakFragment shortBreakFragment) {
        this.fragment = shortBreakFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.fragment.batteryDialog = null;
        this.fragment.dialogBinding = null;
    }
}
