/*
 * Holds the single shared constant DTS, the string ".dts", for other classes to reference.
 */
package com.alvara.dt56.bean;

public class Bean_ArrInfo {

    public static final String DTS = ".dts";

}
