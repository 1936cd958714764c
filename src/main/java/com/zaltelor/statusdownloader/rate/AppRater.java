package com.zaltelor.statusdownloader.rate;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppRater {

    /**
     * The string stored under key in the default preferences, "false" when none is stored.
     */
    public static String getStringPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "false");
    }
}
