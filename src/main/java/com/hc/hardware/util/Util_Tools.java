package com.hc.hardware.util;

import android.content.Context;

import com.alvara.dt56.serialport.thread.SerialPortReadThread;
import com.alvara.dt56.upload_lushuhu.ThreadSleep;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

public class Util_Tools {

    /**
     * This unit's id on the radio link: the low byte of the hash of the instrument number
     * (Utl_Common.devNo), so it stays the same for one instrument.
     */
    public static byte getSelfID(Context context) {
        String devNo = Utl_SP.getObject(context, Utl_Common.devNo, "");
        return (byte) devNo.hashCode();
    }

    public static void SetSleepTime(int ms) {
        ThreadSleep.getInstance().setSleepTime(ms);
    }

    /**
     * Lower-case hex of the whole array, through SerialPortReadThread.bytesToHexString; null for
     * null or empty.
     */
    public static String bytes2HexStr(byte[] data) {
        if (data == null) {
            return null;
        }
        // The read thread is only used for its hex helper and is never started.
        SerialPortReadThread hexHelper = new SerialPortReadThread(null, 0) {
            @Override
            public void onDataReceived(byte[] buffer) {
            }
        };
        return hexHelper.bytesToHexString(data, data.length);
    }
}
