/*
 * Declares native methods to open and close the FPGA, backed by the native-lib library that is
 * loaded when the class initializes.
 */
package com.alvara.dt56.utils;

public class ControlFPGAUtils {


    //native方法
    public static native boolean openFPGAJni();
    public static native boolean closeFPGAJni();


    static {
        System.loadLibrary("native-lib");
    }
}
