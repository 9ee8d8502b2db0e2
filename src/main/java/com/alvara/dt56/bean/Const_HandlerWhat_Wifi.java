/*
 * Message codes 0 to 4 for Wi-Fi connect, disconnect, status and scan events; they overlap
 * Const_HandlerWhat_Upload values.
 */
package com.alvara.dt56.bean;

public class Const_HandlerWhat_Wifi {


    public final static int CONNECT_CONFIG_WIFI = 0;
    public final static int DISCONNECT_CONFIG_WIFI = 1;
    public final static int UPDATE_WIFI_STATUS = 2;
    public final static int SHOW_SCAN_WIFI = 3;
    public final static int CONNECT_CONFIG_WIFI_YES = 4;
}
