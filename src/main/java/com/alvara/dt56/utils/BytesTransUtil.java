package com.alvara.dt56.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Number to bytes in the little-endian order of the saved files.
 */
public class BytesTransUtil {
    private static BytesTransUtil mInstance = null;

    public static BytesTransUtil getInstance() {
        if (mInstance == null) {
            mInstance = new BytesTransUtil();
        }
        return mInstance;
    }

    /**
     * The float's 4 IEEE-754 bytes, low byte first: 1.0f gives {0x00, 0x00, 0x80, 0x3F}.
     */
    public byte[] getBytes(float data) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(data).array();
    }
}
