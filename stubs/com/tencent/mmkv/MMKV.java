// Stand-in for Tencent's MMKV: the served library needs its native code, which does not load on
// the JVM. A small working replacement that keeps its values in the app's private storage, so
// that they outlive the process.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        defaultInstance = null;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        if (defaultInstance == null) {
            // Before initialize this throws NullPointerException; MMKV itself throws
            // IllegalStateException.
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public boolean putString(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }
}
