/*
 * Serial port, baud rate and radio-module values used by Dev24Hz; IDH, IDL and RFEQ become the
 * module's TID, RID and FREQ settings in the first pairing stage.
 */
package com.hc.hardware.dev._24hz;

//24Hz测身设备参数设置常量
public class Const_24hz {
    public final static String DEV = "/dev/ttyS4";
    public final static int BAUDI = 9600;
    public final static byte GH_POWER = 0x00;
    public final static byte IDH = (byte)0x88;
    public final static byte IDL = (byte)0x88;
    public final static byte BAUD = 0x02;
    public final static byte RFEQ = 0x6A;
}
