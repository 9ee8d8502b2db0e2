/*
 * Downloads one file from the HC server over a new Utl_Socket. It sends a GETFILE packet with the
 * server path and reads a 9-byte reply header: a 5-byte status, then a 4-byte big-endian length.
 * It then reads either an error text or the file body, streaming the body to disk in chunks. The
 * static m_bRun flag is reset at each call, and concurrent downloads share it. The socket is
 * closed on every path.
 */
package com.alvara.dt56.server_net;

import java.io.File;
import java.io.FileOutputStream;

/*-------------------------------------------------------
 *               文件下载: GETFILE on the HC server (packet layout in Utl_Socket)
 *-------------------------------------------------------*/
public class Manager_File {
    //线程执行状态; cleared by Thrd_DownloadFile.finish to abandon a running download
    public static boolean m_bRun = true;

    /**
     * Fetches con.strServerPath into con.strClientFilePath on the calling thread. Reports
     * onLoading(total, current) after each chunk, then onSuccess or onFailure. A failed or
     * stopped download leaves no partial file.
     */
    public static void downloadFile(Bean_FileConfiguration con, OnNetWorkListener listener) {
        // A previous thread's finish() may have cleared the flag.
        m_bRun = true;
        Utl_Socket m_SocketUtils = new Utl_Socket(Bean_Info.IP, Bean_Info.Port);
        File file = new File(con.strClientFilePath);
        FileOutputStream out = null;
        // The file is deleted in finally only if this call opened it and did not finish. An
        // existing file therefore survives a request that fails before writing.
        boolean bCreated = false;
        boolean bOk = false;
        try {
            if (m_SocketUtils.m_InputStream == null) {
                listener.onFailure("网络连接失败");
                return;
            }
            byte[] arrPath = (con.strServerPath == null ? "" : con.strServerPath).getBytes("gbk");
            // Arguments are the path length as 4 bytes big-endian, then the GBK path. Path "abc"
            // gives 00 00 00 03 then its 3 bytes, 7 bytes in all.
            byte[] args = new byte[4 + arrPath.length];
            Utl_Socket.putLength(args, 0, arrPath.length);
            System.arraycopy(arrPath, 0, args, 4, arrPath.length);
            m_SocketUtils.writeData(Utl_Socket.makePacket("GETFILE", con.strDevID, con.strDevType, con.strDevVer, args));

            byte[] head = new byte[9];
            if (!m_SocketUtils.readFully(head, 0, head.length)) {
                listener.onFailure("服务器无返回");
                return;
            }
            String strStatus = new String(head, 0, 5, "gbk");
            int nTotal = Utl_Socket.getLength(head, 5);
            byte[] buf = new byte[4096];
            if (!strStatus.equals("HCAOK")) {
                // A negative length reads as an empty message instead of failing on the array
                // size.
                byte[] err = new byte[Math.max(0, nTotal)];
                m_SocketUtils.readFully(err, 0, err.length);
                listener.onFailure(new String(err, "gbk"));
                return;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            bCreated = true;
            long nCurrent = 0;
            // m_bRun is checked once per chunk, so a stop takes effect only after the current read
            // returns, which can take up to the socket read timeout.
            while (nCurrent < nTotal && m_bRun) {
                // Each read is capped at the bytes still due. An nTotal of 10000 gives chunks of
                // at most 4096, 4096, then 1808.
                int n = m_SocketUtils.readResult(buf, 0, (int) Math.min(buf.length, nTotal - nCurrent));
                // End of stream ends the loop early, and the shortfall is reported below as an
                // incomplete file.
                if (n < 0) break;
                out.write(buf, 0, n);
                nCurrent += n;
                listener.onLoading(nTotal, nCurrent);
            }
            // Closed before reporting, so the file is complete on disk when onSuccess runs.
            out.close();
            out = null;
            if (!m_bRun) {
                listener.onFailure("已停止");
            } else if (nCurrent < nTotal) {
                listener.onFailure("文件接收不完整");
            } else {
                bOk = true;
                listener.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e.toString());
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bCreated && !bOk) {
                file.delete();
            }
            m_SocketUtils.closeSocket();
        }
    }
}
