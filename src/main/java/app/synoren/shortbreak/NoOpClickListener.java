package app.synoren.shortbreak;

import android.view.View;

/**
 * Swallows clicks so they do not reach views underneath.
 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Consumes the click without any action
    }
}
