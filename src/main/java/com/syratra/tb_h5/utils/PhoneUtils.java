/*
 * Thin wrappers that pass IMEI lookups to AppUtils.getIMEI, using slot 0 or a chosen slot.
 */
package com.syratra.tb_h5.utils;

import android.content.Context;

public class PhoneUtils {

    public static String getPhoneImei(Context context) {
        return AppUtils.getIMEI(context, 0);
    }

    public static String getDuoyouIMEI(Context context, int slot) {
        return AppUtils.getIMEI(context, slot);
    }
}
