/*
 * Downloads one file described by a FilePathInfo through Manager_File on its own thread, exposing
 * progress, result and error text as public fields that another thread can read. m_iResult starts
 * at FAILURE and becomes RUNING when work begins. The listener callbacks or a caught exception
 * then set it to SUCCESS or FAILURE.
 */
package com.alvara.dt56.upload_lushuhu;

import android.util.Log;

import com.alvara.dt56.netcloud.FilePathInfo;
import com.alvara.dt56.server_net.Bean_FileConfiguration;
import com.alvara.dt56.server_net.Manager_File;
import com.alvara.dt56.server_net.OnNetWorkListener;

/**
 * 下载文件线程
 */
public class Thrd_DownloadFile extends Thread {

    public final static int RUNING = -1;
    public final static int FAILURE = 0;
    public final static int SUCCESS = 1;

    /**
     * Progress percentage from 0 to 100, updated from onLoading.
     */
    public int m_iProess;
    public int m_iResult;
    public String m_strErrInfo;

    FilePathInfo m_DownloadInfo;

    /**
     * 停止下载
     */
    public void finish() {
        // Clears a static flag on Manager_File, so it acts on Manager_File as a whole rather than
        // on this instance alone.
        Manager_File.m_bRun = false;
    }

    public Thrd_DownloadFile(FilePathInfo downloadInfo) {
        m_DownloadInfo = downloadInfo;
        m_iResult = FAILURE;
    }

    public void run() {
        try {

            // A null description fails at once, before any network work.
            if (m_DownloadInfo == null) {
                m_iResult = FAILURE;//null
                m_strErrInfo = "下载信息null";
                return;
            }

            m_strErrInfo = "";
            m_iProess = 0;
            m_iResult = RUNING;

            Log.i("main", "下载文件");
            //文件下载
            Bean_FileConfiguration con = new Bean_FileConfiguration();
            con.strServerPath = m_DownloadInfo.strServerPath;//服务器文件路径
            con.strClientFilePath = m_DownloadInfo.strClientFilePath;//保存到设备路径
            con.strDevID = m_DownloadInfo.strDevID;
            // The device version is always sent as "1.00".
            con.strDevVer = "1.00";

            Log.i("main", "strServerPath **********************************= " + con.strServerPath);

            //下载网络文件
            Manager_File.downloadFile(con, new OnNetWorkListener() {
                @Override
                public void onSuccess() {
                    Log.i("main", "onSuccess");
                    m_iResult = SUCCESS;
                }

                @Override
                public void onLoading(long count, long current) {
                    // Calls with a non-positive total or position are ignored. Otherwise e.g. 512
                    // of 2048 gives 25, and values above 100 are clamped.
                    if (count <= 0 || current <= 0)
                        return;
                    float tmp = (float) current / count * 100;
                    //控制边界
                    if (tmp > 100) {
                        tmp = 100;
                    }
                    m_iProess = (int) tmp;
                }

                @Override
                public void onFailure(String errorInfo) {
                    m_iResult = FAILURE;
                    m_strErrInfo = errorInfo;
                    Log.i("main", "onFailure = " + errorInfo);
                }
            });

            Log.i("main", "下载结束");
        } catch (Exception e) {
            e.printStackTrace();
            m_iResult = FAILURE;
            m_strErrInfo = e.getMessage();
        }

    }

}
