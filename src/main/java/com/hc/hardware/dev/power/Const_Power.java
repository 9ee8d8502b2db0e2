/*
 * Fixed values for a device on the I2C bus /dev/i2c-0: two device addresses, register addresses,
 * two empty-voltage floats, and voltage tables paired with tables of equal length.
 */
package com.hc.hardware.dev.power;

public class Const_Power {

    /**
     * Addresses above 0x7F need the byte cast; 0xB8 is stored as -72 and keeps its bit pattern.
     */
    public static final byte nNVCfg0_register_addr = (byte) 0xB8;
    public static final byte nNVCfg1_register_addr = (byte) 0xB9;
    public static final byte nNVCfg2_register_addr = (byte) 0xBA;
    public static final float nVEmpty_VE = 3.0f;
    public static final float nVEmpty_VR = 3.88f;
    public static final byte nVEmpty_register_addr = (byte) 0x9E;


    public static final byte devAddress = 0x6C;   //设备地址
    public static final byte checkDev_addr = 0x21;   //芯片识别是否正常
    public static final byte Current_register_addr = 0x0A;  //寄存器地址
    public static final byte Batt_register_addr = (byte) 0xDA;
    public static final byte PackCfg_register_addr = (byte) 0xBD;


    public static final String DEV = "/dev/i2c-0";
    public static final byte devAddress2 = 0x16;   //设备地址
    /**
     * Each voltage table rises over four entries and lines up by index with a four-entry table
     * that ends at 100.
     */
    public static final float[] g_fDischargeVoltageTab = {9000, 10116, 11970, 12200};
    public static final float[] g_fDischargeDianLiangTab = {1, 12, 78, 100};
    public static final float[] g_fChargeVoltageTab = {9600, 10616, 12170, 12250};
    public static final float[] g_fChargeDianLiangTab = {1, 12, 78, 100};

}
