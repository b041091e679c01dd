/*
 * An Application that publishes itself in a static field. It then initializes MultiDex, MMKV
 * storage, the utilcode Utils helper and the Net library's NetConfig, in that order.
 */
package com.pellenex.synoren;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.drake.net.NetConfig;
import com.tencent.mmkv.MMKV;

public class SleepApplication extends Application {
    public static SleepApplication instance;

    @Override
    public void onCreate() {
        // The instance is non-null from here on, including during the initializer calls below.
        instance = this;
        super.onCreate();
        MultiDex.install(this);
        MMKV.initialize(this);
        Utils.init(this);
        // The server setting: BuildConfig.SERVER_URL unless the system property synoren.server is set.
        NetConfig.initialize(System.getProperty("synoren.server", BuildConfig.SERVER_URL), this, new ConfigCallback(this, 1));
    }
}
