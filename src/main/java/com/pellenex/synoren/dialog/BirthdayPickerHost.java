package com.pellenex.synoren.dialog;

/**
 * Marker type with no methods; callers cast it to a concrete listener.
 */
public interface BirthdayPickerHost {
}
