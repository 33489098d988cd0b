/*
 * Local H5 site address that the activity loads on start.
 */
package com.syratra.tb_h5;

public class ConfigInfo {

    /** H5站点地址（本机） */
    public static String h5Url = "http://localhost:8080/";
}
