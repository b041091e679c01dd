/*
 * Deferred step that selects a list position once a matching view exists. It first asks the snap
 * helper for the view at the snap point, then falls back to the layout manager's view at the
 * target position. If either is found, it sets the holder's snapped flag and calls selectPosition
 * with false.
 */
package app.synoren.shortbreak;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.pellenex.synoren.shortbreakmodel.NapAdapter;

public final class SnapToPositionTask implements Runnable {
    public final LinearSnapHelper snapHelper;
    public final LinearLayoutManager layoutManager;
    public final int position;
    public final NapAdapter.CustomViewHolder holder;

    public SnapToPositionTask(LinearSnapHelper snapHelper,
                              LinearLayoutManager layoutManager,
                              int position,
                              NapAdapter.CustomViewHolder holder) {
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void run() {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            // findViewByPosition returns null when that position is not currently laid out, for
            // example when it is scrolled well off-screen.
            snapView = layoutManager.findViewByPosition(position);
        }

        // Select only once a view is laid out at the snap point or at the target position
        if (snapView != null) {
            holder.snapped = true;
            holder.selectPosition(holder.recyclerView, position, false);
        }
    }
}
