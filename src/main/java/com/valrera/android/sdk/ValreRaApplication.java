package com.valrera.android.sdk;

import android.app.Application;

/**
 * The SDK side of the application; the app's own application class extends it, so one object
 * serves both names.
 */
public class ValreRaApplication extends Application {
    public static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }
}
