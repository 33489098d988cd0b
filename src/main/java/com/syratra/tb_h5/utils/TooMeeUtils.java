/*
 * Adjusts the activity's status bar icon style through the decor view's system UI flags.
 */
package com.syratra.tb_h5.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class TooMeeUtils {

    /**
     * 状态栏图标改为深色，保留已设置的标志，使其在页面上仍然可见
     */
    public static void init(Activity activity) {
        // The light status bar flag exists only from API 23, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
