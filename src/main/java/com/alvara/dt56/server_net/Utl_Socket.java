/*-------------------------------------------------------
 * TCP link to the HC data server (Bean_Info.IP : Bean_Info.Port). One request per connection.
 *
 * Request packet (all text GBK):
 *   [0..2]   "HCA"
 *   [3..9]   command, 7 ASCII characters: GETTIME, EXECSQL, GETFILE
 *   [10..13] length of the whole packet, checksum byte included, big-endian
 *   [14..35] device block, 22 bytes: device id (14) + device type (4) + device version (4)
 *   [36..n-2] command arguments (none for GETTIME)
 *   [n-1]    checksum: (sum of all packet bytes as unsigned, the checksum byte counted as 0,
 *            + packet length) / 2, low 8 bits
 *
 * Arguments (lengths are 4 bytes big-endian):
 *   EXECSQL  [SQL length][SQL text][blob length][blob bytes]  (blob length 0 when no blob;
 *            the blob is bound to the ? in the SQL)
 *   GETFILE  [path length][server path text]
 *
 * Replies start with a 5-byte status: "HCAOK" success, "HCAER" error, "NULL " (GETTIME only:
 * no time available).
 *   GETTIME  "HCAOK" + 7 BCD bytes: second, minute, hour, day, month, weekday, year (2 digits)
 *   EXECSQL  status + [length] + body (empty on success, error text on HCAER)
 *   GETFILE  status + [length] + body (file bytes on success, error text on HCAER)
 * The server closes the connection after its reply.
 *-------------------------------------------------------*/
package com.alvara.dt56.server_net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Utl_Socket {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private Socket m_Socket;
    private OutputStream m_OutputStream;
    /** Null when the connection failed. */
    public InputStream m_InputStream;

    /**
     * Connects at once. A failed connection leaves m_InputStream null; nothing is thrown.
     */
    public Utl_Socket(String ip, int port) {
        try {
            m_Socket = new Socket();
            m_Socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            m_Socket.setSoTimeout(READ_TIMEOUT);
            m_OutputStream = m_Socket.getOutputStream();
            m_InputStream = m_Socket.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            closeSocket();
        }
    }

    public void writeData(byte[] data) throws IOException {
        if (m_OutputStream == null) {
            throw new IOException("socket not connected");
        }
        m_OutputStream.write(data);
        m_OutputStream.flush();
    }

    /**
     * One read into buf at off, at most len bytes. Returns the count, or -1 at end of stream.
     */
    public int readResult(byte[] buf, int off, int len) throws IOException {
        if (m_InputStream == null) {
            throw new IOException("socket not connected");
        }
        return m_InputStream.read(buf, off, len);
    }

    /**
     * Reads exactly len bytes into buf at off. Returns false when the stream ends first.
     */
    boolean readFully(byte[] buf, int off, int len) throws IOException {
        int nRead = 0;
        while (nRead < len) {
            int n = readResult(buf, off + nRead, len - nRead);
            if (n < 0) {
                return false;
            }
            nRead += n;
        }
        return true;
    }

    /**
     * Safe to call when not connected or already closed.
     */
    public void closeSocket() {
        try {
            if (m_InputStream != null) {
                m_InputStream.close();
            }
            if (m_OutputStream != null) {
                m_OutputStream.close();
            }
            if (m_Socket != null) {
                m_Socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_InputStream = null;
        m_OutputStream = null;
        m_Socket = null;
    }

    /**
     * Builds "HCA" + command + length + device block + args + checksum, as described above.
     */
    static byte[] makePacket(String command, String strDevID, String strDevType, String strDevVer,
                             byte[] args) throws IOException {
        byte[] head = ("HCA" + command + "XXXX" + strDevID + strDevType + strDevVer).getBytes("gbk");
        int nArgs = args == null ? 0 : args.length;
        byte[] arr = new byte[head.length + nArgs + 1];
        System.arraycopy(head, 0, arr, 0, head.length);
        if (nArgs > 0) {
            System.arraycopy(args, 0, arr, head.length, nArgs);
        }
        putLength(arr, 10, arr.length);
        arr[arr.length - 1] = 0;
        int nSum = 0;
        for (int i = 0; i < arr.length; i++) {
            nSum += (arr[i] & 0x00ff);
        }
        arr[arr.length - 1] = (byte) ((nSum + arr.length) / 2);
        return arr;
    }

    /**
     * Writes value big-endian at arr[off..off+3], the reverse of Utl_Byte.getBytes.
     */
    static void putLength(byte[] arr, int off, int value) {
        byte[] len = Utl_Byte.getBytes(value);
        arr[off] = len[3];
        arr[off + 1] = len[2];
        arr[off + 2] = len[1];
        arr[off + 3] = len[0];
    }

    static int getLength(byte[] arr, int off) {
        return ((arr[off] & 0xff) << 24) | ((arr[off + 1] & 0xff) << 16)
                | ((arr[off + 2] & 0xff) << 8) | (arr[off + 3] & 0xff);
    }
}
