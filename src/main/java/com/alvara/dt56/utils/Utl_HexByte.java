package com.alvara.dt56.utils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class Utl_HexByte {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Two hex digits per byte, upper or lower case, e.g. "0aFF" gives {0x0A, 0xFF}. Null or empty
     * text gives null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return null;
        }
        int length = hexString.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((Character.digit(hexString.charAt(2 * i), 16) << 4)
                    | Character.digit(hexString.charAt(2 * i + 1), 16));
        }
        return result;
    }

    /**
     * The text's UTF-8 bytes as upper-case hex, two digits per byte; hexIndexToByte turns it back
     * into those bytes.
     */
    public static String str2HexStr(String str) {
        return byteArrayToHexStr(str.getBytes(Charset.forName("UTF-8")));
    }

    public static byte[] hexIndexToByte(String hexString) {
        return hexStringToBytes(hexString);
    }

    /**
     * Upper-case hex, two digits per byte, no separators; {0, 0, 0, 0x20} gives "00000020".
     */
    public static String byteArrayToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_CHARS[(b >> 4) & 0x0F]);
            sb.append(HEX_CHARS[b & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] copyByteArray(byte[] byte1, byte[] byte2) {
        return Utl_HcApp.copyByteArray(byte1, byte2);
    }

    /**
     * Element [0] is the check byte of a reply frame, which sits at [9]: Utl_HcApp.getCRC's rule
     * (unsigned sum of every byte but the check byte, plus the length, halved) with [9] left out
     * instead of [13].
     */
    public static byte[] getReadCRC(byte[] data) {
        byte[] rest = data.clone();
        rest[9] = data.length > 13 ? data[13] : 0;
        return new byte[]{Utl_HcApp.getCRC(rest)};
    }

    /**
     * The low len bytes of value, big-endian: int2Bytes(32, 4) gives {0, 0, 0, 32}.
     */
    public static byte[] int2Bytes(int value, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[len - 1 - i] = (byte) (value >> (8 * i));
        }
        return result;
    }

    /**
     * Four big-endian bytes per int. Null gives null, so a missing channel stays missing.
     */
    public static byte[] intArray2ByteArray(int[] data) {
        if (data == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(data.length * 4);
        buffer.asIntBuffer().put(data);
        return buffer.array();
    }

    public static int[] byteArray2IntArray(byte[] data) {
        if (data == null) {
            return null;
        }
        int[] result = new int[data.length / 4];
        ByteBuffer.wrap(data).asIntBuffer().get(result);
        return result;
    }

    /**
     * Layout (big-endian ints): entry count, then per entry its key, its array length (-1 for a
     * null array) and the array values. Null gives null.
     */
    public static byte[] saveMap(HashMap<Integer, int[]> map) {
        if (map == null) {
            return null;
        }
        int size = 4;
        for (Map.Entry<Integer, int[]> entry : map.entrySet()) {
            size += 8 + (entry.getValue() == null ? 0 : entry.getValue().length * 4);
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.putInt(map.size());
        for (Map.Entry<Integer, int[]> entry : map.entrySet()) {
            buffer.putInt(entry.getKey());
            int[] values = entry.getValue();
            if (values == null) {
                buffer.putInt(-1);
            } else {
                buffer.putInt(values.length);
                for (int value : values) {
                    buffer.putInt(value);
                }
            }
        }
        return buffer.array();
    }

    public static HashMap<Integer, int[]> byteArray2Map(byte[] data) {
        if (data == null) {
            return null;
        }
        HashMap<Integer, int[]> map = new HashMap<>();
        if (data.length < 4) {
            return map;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            int key = buffer.getInt();
            int length = buffer.getInt();
            int[] values = null;
            if (length >= 0) {
                values = new int[length];
                for (int j = 0; j < length; j++) {
                    values[j] = buffer.getInt();
                }
            }
            map.put(key, values);
        }
        return map;
    }
}
