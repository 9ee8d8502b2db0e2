/*
 * Holds network defaults in static fields: a two-entry array of server names, plus a default
 * address and port that can be changed at runtime.
 */
package com.alvara.dt56.bean;

public class Bean_NetParam {

    /**
     * 服务器名称
     */
    public static final String[] strArrServerNames = new String[]{
            "默认",
            "自定义"};
    public static String strMoRenIp = "203.0.113.10";
    public static int nMoRenPort = 2234;
}
