package com.alvara.dt56.netcloud;

public class ByteUtil {

    /**
     * The short's 2 bytes, low byte first: 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] getBytes(short data) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (data & 0xff);
        bytes[1] = (byte) ((data >> 8) & 0xff);
        return bytes;
    }
}
