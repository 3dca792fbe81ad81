package com.valrera.android.xsbusi;

import com.valrera.android.sdk.bean.AdData;

public class XSAdSdk {

    public interface OnAdShowListner {
        void startPlay(AdData adData);

        void reward(boolean verified, AdData adData);

        void error(String code, AdData adData);

        void adShow(AdData adData);
    }

    /**
     * True for the load failures that mean no ad is to be had: 20005 from the SDK and 10000 from
     * the placeholder dialog.
     */
    public static boolean isMindError(String code) {
        return "20005".equals(code) || "10000".equals(code);
    }
}
