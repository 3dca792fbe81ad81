/*
 * Reads the device IMEI through the telephony system service.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UtilsHelper {

    /**
     * The IMEI where the phone service gives it, else "".
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
