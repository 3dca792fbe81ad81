package com.taoni.android.answer;

public class AppConstant {
    /**
     * When true every ad manager shows the placeholder dialog instead of a real ad.
     */
    public static boolean isDebug = false;
}
