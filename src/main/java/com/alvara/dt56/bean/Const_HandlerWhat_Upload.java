/*
 * Message codes 0 to 11 for Wi-Fi connect and upload steps, plus Upload_SetView at 50. Many values
 * overlap Const_HandlerWhat and Const_HandlerWhat_Wifi, so one Handler can only tell them apart if
 * it receives codes from a single set.
 */
package com.alvara.dt56.bean;

public class Const_HandlerWhat_Upload {

    public final static int WIFI_CONFIG = 0;
    public final static int WIFI_CONNECT = 1;
    public final static int WIFI_SET_CONNECT = 2;
    public final static int WIFI_SET_STOP = 3;

    public final static int WIFI_CONNECT_SUCCESS = 4;
    public final static int WIFI_CONNECT_FAIL = 5;
    public final static int WIFI_CONNECT_STOP = 6;

    public final static int UPLOAD = 7;
    public final static int UPLOAD_SUCCESS = 8;
    public final static int UPLOAD_FAIL = 9;
    public final static int UPLOAD_STOP = 10;
    public final static int UPLOAD_PROGRESS_UPDATE = 11;
    public final static int Upload_SetView = 50;
}
