package com.evtanix.cardservice;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's preferences, where the earlier screens stored deptId and enterpriseInfo.
 */
public class SPUtils {

    private final SharedPreferences preferences;

    private SPUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SPUtils getInstance() {
        return new SPUtils(PreferenceManager.getDefaultSharedPreferences(App.instance));
    }

    /** The stored value, or an empty string when the key is absent. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
