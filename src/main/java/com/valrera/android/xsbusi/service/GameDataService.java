package com.valrera.android.xsbusi.service;

import android.preference.PreferenceManager;

import com.taoni.android.answer.AppApplication;

public class GameDataService {

    /**
     * The withdraw amount the game stored.
     */
    public int getAmountInt() {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.getContext()).getInt("amount", 0);
    }
}
