package com.alvara.dt56.server_net;

import java.io.ByteArrayOutputStream;

/*-------------------------------------------------------
 *               数据库操作: EXECSQL on the HC server (packet layout in Utl_Socket)
 *-------------------------------------------------------*/
public class Manager_Db {
    //线程执行状态; cleared by Thrd_UploadFileToDB.finish to abandon a running call
    public static boolean m_bRun = true;

    /**
     * Runs con.strSQL (with con.arrBlob bound to its ?) on the server and reports the result on
     * the calling thread: onSuccess, or onFailure with the server's or the link's error text.
     */
    public static void execSQL(Bean_SQLConfiguration con, OnNetWorkListener listener) {
        // A previous thread's finish() may have cleared the flag.
        m_bRun = true;
        Utl_Socket m_SocketUtils = new Utl_Socket(Bean_Info.IP, Bean_Info.Port);
        try {
            if (m_SocketUtils.m_InputStream == null) {
                listener.onFailure("网络连接失败");
                return;
            }
            byte[] arrSQL = (con.strSQL == null ? "" : con.strSQL).getBytes("gbk");
            int nBlob = con.arrBlob == null ? 0 : con.arrBlob.length;
            byte[] args = new byte[4 + arrSQL.length + 4 + nBlob];
            Utl_Socket.putLength(args, 0, arrSQL.length);
            System.arraycopy(arrSQL, 0, args, 4, arrSQL.length);
            Utl_Socket.putLength(args, 4 + arrSQL.length, nBlob);
            if (nBlob > 0) {
                System.arraycopy(con.arrBlob, 0, args, 8 + arrSQL.length, nBlob);
            }
            m_SocketUtils.writeData(Utl_Socket.makePacket("EXECSQL", con.strDevID, con.strDevType, con.strDevVer, args));

            byte[] head = new byte[9];
            if (!m_SocketUtils.readFully(head, 0, head.length)) {
                listener.onFailure("服务器无返回");
                return;
            }
            if (!m_bRun) {
                listener.onFailure("已停止");
                return;
            }
            String strStatus = new String(head, 0, 5, "gbk");
            int nLen = Utl_Socket.getLength(head, 5);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (body.size() < nLen && m_bRun) {
                int n = m_SocketUtils.readResult(buf, 0, Math.min(buf.length, nLen - body.size()));
                if (n < 0) break;
                body.write(buf, 0, n);
            }
            if (strStatus.equals("HCAOK")) {
                listener.onSuccess();
            } else {
                listener.onFailure(new String(body.toByteArray(), "gbk"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e.toString());
        } finally {
            m_SocketUtils.closeSocket();
        }
    }
}
