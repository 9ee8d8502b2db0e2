/*
 * JNI bindings to native-lib for serial ports, I2C, GPIO, the FPGA and board queries; every method
 * is static native, so callers use the class without creating instances.
 */
package com.hc;

import java.io.FileDescriptor;

public class A133HardWare {

    static {
        // Runs once when the class initializes, before any native method here can be called.
        System.loadLibrary("native-lib");
    }

    public static native FileDescriptor openPath(String path,int baudrate);
    public native static boolean openHardDevJni(int month,int day,int hour);
    public native static int iicOpen(String iicPath);
    public native static int iicWrite(int fd,int slaveAddr,int subAddr,int msg[],int length);
    public native static int iicRead(int fd,int slvAddr,int subAddr,int data[],int timeout);

    public native static boolean closeFPGAJni();
    public native static boolean openFPGAJni();

    public static native int writeGpio(String pin, String value);

    public static native int readGpio(String pin) ;
    public native static void iicClose(int fd);
    public native static void close(int fd);
    public native static int getFdId();
    public native static int getUsbNum();
}
