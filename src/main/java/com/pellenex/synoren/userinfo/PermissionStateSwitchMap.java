/*
 * Builds a lookup from permission-state ordinals to small fixed case numbers, so switch statements
 * can branch on Permission.State values.
 */
package com.pellenex.synoren.userinfo;

import com.vanniktech.rxpermission.Permission;

public abstract class PermissionStateSwitchMap {
    public static final int[] PERMISSION_STATE;

    static {
        // The array is sized from values(), so every ordinal has a slot, and unlisted states keep
        // 0. For example, GRANTED's ordinal maps to 1 and DENIED_NOT_SHOWN's ordinal maps to 3.
        int[] stateMap = new int[Permission.State.values().length];
        try {
            // Each assignment sits in its own try, so a constant missing from the library at
            // runtime leaves its slot at 0 instead of stopping class initialisation.
            stateMap[Permission.State.GRANTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[Permission.State.DENIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[Permission.State.DENIED_NOT_SHOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[Permission.State.REVOKED_BY_POLICY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        PERMISSION_STATE = stateMap;
    }
}
