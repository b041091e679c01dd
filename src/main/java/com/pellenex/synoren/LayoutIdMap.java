/*
 * Holds one shared static HashMap, created empty with initial capacity zero.
 */
package com.pellenex.synoren;

import java.util.HashMap;

public abstract class LayoutIdMap {
    public static final HashMap layoutIds = new HashMap(0);
}
