package com.pellenex.synoren;

import android.app.Application;

import androidx.multidex.MultiDex;

public abstract class SleepApplication extends Application {
    public static SleepApplication instance;

    @Override
    public void onCreate() {
        // Sets the static instance before any other work so code run later in this method can
        // reach it.
        instance = this;
        new MainActivity();
        super.onCreate();
        MultiDex.install(this);
    }
}
