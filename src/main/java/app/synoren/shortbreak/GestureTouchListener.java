/*
 * Sends every touch on a view to a GestureDetector and reports each event as consumed.
 */
package app.synoren.shortbreak;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;

    public GestureTouchListener(GestureDetector gestureDetector) {
        this.detector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.detector.onTouchEvent(motionEvent);
        // Returning true claims each event, so the view's own onTouchEvent is not called for it.
        return true;
    }
}
