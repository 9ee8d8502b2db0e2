/*
 * Fetches a date-time string from the server configured in Bean_Info. getNetTime stores the
 * configuration in a static field that initGetTimeSend reads, so it must run first. It makes up to
 * three attempts; each opens a new socket, sends a request packet, gathers the reply into a shared
 * buffer and decodes it. An empty string means every attempt failed.
 */
package com.alvara.dt56.server_net;

/*-------------------------------------------------------
 *               网络时间同步
 *-------------------------------------------------------*/
public class Manager_NetTime {
    private static Bean_SQLConfiguration mConfiguration;
    //得到结果正确
    private static final int Finish = 0;
    //得到结果失败
    private static final int Err = 1;
    // 结果
    private static String mStrNetTime = "";
    //线程执行状态
    private static boolean m_bRun = true;

    /**
     * Shared receive buffer that is reused across attempts without being cleared; replies are
     * written from offset 0.
     */
    static byte[] m_ArrRead = new byte[1024];
    /*-------------------------------------------------------
     *			 获取网络时间
     *-------------------------------------------------------*/
    public static String getNetTime(Bean_SQLConfiguration con) {
        mConfiguration = con;
        int nErrNum = 0;
        m_bRun = true;
        // An empty result counts as a failure; any non-empty result ends the loop at once.
        while (nErrNum < 3 && m_bRun) {
            netTimeVisit();		// 网络连接
            if (mStrNetTime.equals("")) {
                nErrNum++;
            } else {
                m_bRun = false;
            }
        }
        return mStrNetTime;
    }

    /*----------------------------------------------------
	 *                 网络收发数据
	 *--------------------------------------------------*/
    private static void netTimeVisit(){
        Utl_Socket m_SocketUtils=new Utl_Socket(Bean_Info.IP, Bean_Info.Port);
        try {
            byte[] date = initGetTimeSend();//时间同步数据包
            m_SocketUtils.writeData(date);
            Thread.sleep(50);
            int nAvailable = 0; // 总数
            int nAvailableTemp = 0; // 当次数
            int nErrNum = 0; //约三秒内收不到返回为错误数据
            // The loop ends only after 60 empty polls in a row (about 3 s at 50 ms each); any data
            // resets the count.
            while (nErrNum != 60 && m_bRun) {
                nAvailableTemp = m_SocketUtils.m_InputStream.available();
                if (nAvailableTemp != 0) {
                    nErrNum = 0;
                    // Appends at the running total, so split replies join into one contiguous
                    // block.
                    nAvailable += m_SocketUtils.readResult(m_ArrRead, nAvailable, nAvailableTemp);
                } else {
                    nErrNum++;
                    Thread.sleep(50);
                }
            }
            /* ---------------------------------------------
             * 关闭资源
             * -------------------------------------------*/
            m_SocketUtils.closeSocket();
            // An empty reply or the literal "NULL " leaves the result empty, which makes
            // getNetTime retry.
            if (nAvailable == 0) {
                mStrNetTime = "";
            } else if (nAvailable == 5 && new String(m_ArrRead,0,5).equals("NULL ")) {
                mStrNetTime = "";
            } else {
                // Each byte holds two decimal digits in its high and low nibbles, e.g. 0x24 gives
                // 2*10+4 = 24.
                mStrNetTime = String.format("20%02d-%02d-%02d %02d:%02d:%02d",
                        (m_ArrRead[11] >> 4) * 10 + (m_ArrRead[11] & 0x0f),
                        (m_ArrRead[9] >> 4) * 10 + (m_ArrRead[9] & 0x0f),
                        (m_ArrRead[8] >> 4) * 10 + (m_ArrRead[8] & 0x0f),
                        (m_ArrRead[7] >> 4) * 10 + (m_ArrRead[7] & 0x0f),
                        (m_ArrRead[6] >> 4) * 10 + (m_ArrRead[6] & 0x0f),
                        (m_ArrRead[5] >> 4) * 10 + (m_ArrRead[5] & 0x0f));
            }
        }catch (Exception e){
            // On any exception the result is cleared, so the attempt counts as a failure.
            m_SocketUtils.closeSocket();
            mStrNetTime = "";
            e.printStackTrace();
        }
    }


    /*-------------------------------------------------------
     *                 初始化获取时间数据
     *-------------------------------------------------------*/
    private static byte[] initGetTimeSend() {
        byte[] arr = null;
        try {
            arr = ("HCAGETTIME" + "XXXX" + mConfiguration.strDevID
                    + mConfiguration.strDevType + mConfiguration.strDevVer
                    + "X").getBytes("gbk");
            // "HCAGETTIME" fills indices 0-9, so the four length bytes overwrite the "XXXX"
            // placeholder at 10-13.
            byte[] len = Utl_Byte.getBytes(arr.length);
            arr[10] = len[3];
            arr[11] = len[2];
            arr[12] = len[1];
            arr[13] = len[0];
            arr[36] = 0;
            int nSum = 0;
            for (int i = 0; i < arr.length; i++) {
                nSum += (arr[i] & 0x00ff);
            }
            // The byte is zeroed first, then set to (sum + length) / 2 keeping the low 8 bits;
            // e.g. a sum of 1000 with length 40 gives 520, stored as 8.
            arr[36] = (byte) ((nSum + arr.length) / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }
}
