/*
 * Writes the message to the Android log at info level under the given tag.
 */
package com.my.app.sdk;

import android.util.Log;

public class AppLogUtils {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
