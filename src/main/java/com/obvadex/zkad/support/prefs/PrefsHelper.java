/*
 * Reads and writes strings and ints in one private SharedPreferences file. The instance methods
 * use the application context stored by init, while the static getPrefs takes any context and so
 * works before init.
 */
package com.obvadex.zkad.support.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences ("openLog", "appList", "DnPackName", "installed").
 */
public class PrefsHelper {
    public static final String PREFS_NAME = "dn_zkad_prefs";
    public Context context;

    private PrefsHelper() {
    }

    private static class SingletonHolder {
        private static final PrefsHelper sInstance = new PrefsHelper();
    }

    public static PrefsHelper getInstance() {
        return SingletonHolder.sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Before init, reads return the default instead of failing; putString has no such check
        // and needs init to have run.
        return context == null ? "" : getPrefs(context).getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return context == null ? defValue : getPrefs(context).getInt(key, defValue);
    }

    public void putString(String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
