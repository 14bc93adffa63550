/*
 * Reads strings from MMKV's default store, which needs MMKV.initialize to have run first, as
 * App.onCreate does.
 */
package com.google.psoffers;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {
    public static MMKV getMMKV() {
        return MMKV.defaultMMKV();
    }

    public static String getString(String key, String defaultValue) {
        return getMMKV().getString(key, defaultValue);
    }
}
