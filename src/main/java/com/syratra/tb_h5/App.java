/*
 * Process-wide OAID strings that the page bridges read and tests set.
 */
package com.syratra.tb_h5;

import android.app.Application;

public class App extends Application {

    /** 设备的OAID，供H5页面读取 */
    public static String oaid = "";
    public static String gzuOaid = "";
}
