/*
 * Turns a selected position into a duration choice on an AudioControlBar. It looks the position up
 * in the bar's duration adapter and, when an item exists there, selects that item with false as
 * the second argument.
 */
package com.pellenex.synoren.widget;

import com.pellenex.synoren.adapter.DurationAdapter;
import kotlin.jvm.functions.Function1;
import model.DurationItem;
import kotlin.Unit;

public final class DurationSelectionListener implements Function1<Object, Object> {

    public final AudioControlBar audioControlBar;

    public DurationSelectionListener(AudioControlBar audioControlBar) {
        this.audioControlBar = audioControlBar;
    }

    @Override
    public final Object invoke(Object argument) {
        // The argument must be an Integer. A missing adapter, or a position outside the list,
        // yields null and the click is ignored; for example, position 5 on a three-item list does
        // nothing.
        int position = (Integer) argument;
        DurationAdapter durationAdapter = audioControlBar.durationAdapter;
        DurationItem item;
        if (durationAdapter != null) {
            item = kotlin.collections.CollectionsKt.getOrNull(durationAdapter.durations, position);
        } else {
            item = null;
        }
        if (item != null) {
            audioControlBar.selectDuration(item, false);
        }
        return Unit.INSTANCE;
    }
}
