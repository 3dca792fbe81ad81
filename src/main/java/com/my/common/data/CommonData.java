package com.my.common.data;

import com.taoni.android.answer.utils.SPUtil;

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
        return SPUtil.sp().getBoolean("is_nature", false);
    }
}
