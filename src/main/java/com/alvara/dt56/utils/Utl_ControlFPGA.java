/*
 * Switches the FPGA and one hardware device through A133HardWare, choosing the path from BaseApp's
 * android_version. When that string contains "10", the methods write GPIO pins directly;
 * otherwise, including when it is null, they call the library's native methods. All three methods
 * return true whatever the calls do.
 */
package com.alvara.dt56.utils;

import com.hc.A133HardWare;
import com.alvara.dt56.base.BaseApp;

public class Utl_ControlFPGA {


    //Android 10 上直接写 GPIO，否则走 native 接口
    public static  boolean openFPGAJni(){
        // The null check comes first, so a missing version takes the native path instead of
        // throwing.
        if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
            A133HardWare.writeGpio("b1", "1");
            A133HardWare.writeGpio("d11", "1");
        }else{
            A133HardWare.openFPGAJni();
        }


        return true;
    }
    public static boolean closeFPGAJni(){
        if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
            // Writes "0" to the same two pins that openFPGAJni sets to "1".
            A133HardWare.writeGpio( "b1", "0");
            A133HardWare.writeGpio("d11", "0");
        }else{
            A133HardWare.closeFPGAJni();
        }
        return true;
    }

    public static  boolean openHardDevJni(int dev,int model,int cmd){
        if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
            // On the GPIO path only cmd is used, written as its decimal text to pin b8; dev and
            // model are ignored.
            A133HardWare.writeGpio("b8", cmd+"");
        }else{
            A133HardWare.openHardDevJni(dev,model,cmd);
        }
        return true;
    }

}
