/*
 * Static fields hold one Wi-Fi name and password shared across the whole process.
 */
package com.alvara.dt56.bean;

public class Bean_WifiInfo {


    public static String strWifiName = "";
    public static String strPassword ="";
}
