package com.my.common.data;

import android.preference.PreferenceManager;

import com.taoni.android.answer.AppApplication;

public class CommonData {
    private static CommonData commonData;

    public static CommonData getInstance() {
        if (commonData == null) {
            commonData = new CommonData();
        }
        return commonData;
    }

    /**
     * Whether the install is organic, as stored at login.
     */
    public boolean getIsNature() {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.getContext()).getBoolean("is_nature", false);
    }
}
