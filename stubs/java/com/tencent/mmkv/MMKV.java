// Stand-in for MMKV (com.tencent.mmkv): a key-value store kept in the Context's SharedPreferences, since MMKV's native library cannot load on the JVM.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns nothing here; MMKV's initialize returns its root directory.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** mode and cryptKey have no counterpart in SharedPreferences and are not used. */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
