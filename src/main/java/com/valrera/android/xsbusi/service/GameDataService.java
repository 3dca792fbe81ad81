package com.valrera.android.xsbusi.service;

import com.taoni.android.answer.utils.SPUtil;

public class GameDataService {

    /**
     * The withdraw amount the game stored.
     */
    public int getAmountInt() {
        return SPUtil.sp().getInt("amount", 0);
    }
}
