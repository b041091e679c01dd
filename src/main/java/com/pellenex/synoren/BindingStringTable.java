/*
 * Holds a shared SparseArray that maps the integer id 0 to the name "_all".
 */
package com.pellenex.synoren;

import android.util.SparseArray;

public abstract class BindingStringTable {
    public static final SparseArray idToName = new SparseArray(1);

    static {
        idToName.put(0, "_all");
    }
}
