/*
 * Marker interface with no members, used only as a type tag.
 */
package com.pellenex.synoren.dialog;

public interface DialogMarker {
}
