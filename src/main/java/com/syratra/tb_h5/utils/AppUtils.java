/*
 * Static helpers that the page bridges call to check for and launch installed apps, open links,
 * and read device identifiers and screen size. Every identifier read turns a missing permission or
 * a null result into an empty string, so callers never get null from getIMEI or getMEID.
 */
package com.syratra.tb_h5.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class AppUtils {

    /**
     * 检查应用是否已安装
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // An empty or null name returns false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks only for the basic package info; a missing package throws, and the
            // catch turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用
     */
    public static void openApp(Context context, String packageName) {
        // Yields null when the package has no launcher activity, and then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 用浏览器打开链接
     */
    public static void openUrlWithBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设备id：能读到IMEI时用IMEI，否则用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        // Tries SIM slot 0 first; when permission is refused or no IMEI exists, the empty string
        // falls through to ANDROID_ID.
        String imei = getIMEI(context, 0);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI(Context context, int slot) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // From API 26 getImei(slot) is used, otherwise the older getDeviceId(slot).
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMEID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Before API 26, a MEID is only read on CDMA phones; every other phone type yields
            // null and then "".
            String meid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getMeid()
                    : tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? tm.getDeviceId() : null;
            return meid == null ? "" : meid;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width first, for example "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
