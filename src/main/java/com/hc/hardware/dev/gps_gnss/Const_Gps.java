/*
 * Default serial device path and baud rate for the GPS receiver.
 */
package com.hc.hardware.dev.gps_gnss;

public class Const_Gps {
    public static final String DEV = "/dev/ttyS3";
    public static final int BAUDI = 9600;
}
