/*
 * Gives static access, as a Context, to the application object that the SDK base class stores in
 * its onCreate, so it is null before that runs.
 */
package com.taoni.android.answer;

import android.content.Context;

import com.valrera.android.sdk.ValreRaApplication;

public class AppApplication extends ValreRaApplication {

    public static Context getContext() {
        return mApplication;
    }
}
