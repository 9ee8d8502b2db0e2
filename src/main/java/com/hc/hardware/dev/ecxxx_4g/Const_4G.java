/*
 * Default serial device path and baud rate for the 4G module.
 */
package com.hc.hardware.dev.ecxxx_4g;

public class Const_4G {
    public static final String DEV = "/dev/ttyS6";
    public static final int BAUDI = 9600;
}
