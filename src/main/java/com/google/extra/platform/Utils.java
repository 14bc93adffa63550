/*
 * Reads app settings from the manifest's application meta-data, and also reads the device id. The
 * getters that take no Context go through VigameLoader.mActivity, so they need it set first.
 */
package com.google.extra.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.libVigame.VigameLoader;

public class Utils {
    /** The app's manifest meta-data value under key, as text; null when it is absent. */
    public static String getMateDate(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.get returns the value in the type the manifest gave it, e.g. a number-like
            // value comes back as an Integer, so toString turns it into text.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String get_appid() {
        return getMateDate(VigameLoader.mActivity, "vigame_appid");
    }

    public static String getChannel() {
        return getMateDate(VigameLoader.mActivity, "vigame_channel");
    }

    public static String get_prjid() {
        return getMateDate(VigameLoader.mActivity, "vigame_prjid");
    }

    /** The device id where the app may read it, else "". */
    public static String get_imei() {
        try {
            // getDeviceId needs the phone-state permission and throws a SecurityException without
            // it; the catch turns that, or an unset Activity, into an empty string.
            String imei = ((TelephonyManager) VigameLoader.mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
