/*
 * Reads the CHANNEL string from the app's manifest meta-data. It falls back to "release" when
 * there is no package manager, no meta-data or no such key, or when the lookup throws.
 */
package com.pellenex.synoren;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ChannelReader {
    public static final AtomicBoolean channelLoaded = new AtomicBoolean(false);

    public static String readChannelName(Context context) {
        PackageManager mgr = context.getPackageManager();
        ApplicationInfo ai = null;
        String result;
        try {
            if (mgr != null) {
                // Without GET_META_DATA, metaData is null.
                ai = mgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
            result = ai != null && ai.metaData != null ? ai.metaData.getString("CHANNEL") : null;
        } catch (Throwable e) {
            result = null;
        }

        // Every path that yields null ends here, so callers never receive null.
        return result != null ? result : "release";
    }
}
