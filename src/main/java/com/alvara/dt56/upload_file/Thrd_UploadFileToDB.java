/*
 * Uploads one file to the database table hc_dt5x as a blob on its own thread. run reads the whole
 * file into memory, fetches the network time, deletes any row with the same device, project and
 * pile, then inserts a new row with that time and the file bytes. Both statements go through
 * Manager_Db.execSQL and share one Bean_SQLConfiguration object. The outcome is left in the public
 * fields m_iUploadResult and m_strErrInfo for the caller to read, and finish() can stop the work
 * before either statement is issued.
 */
package com.alvara.dt56.upload_file;

import android.util.Log;

import com.alvara.dt56.bean.UploadFileToDBInfo;
import com.alvara.dt56.server_net.Bean_SQLConfiguration;
import com.alvara.dt56.server_net.Manager_Db;
import com.alvara.dt56.server_net.Manager_NetTime;
import com.alvara.dt56.server_net.OnNetWorkListener;

import java.io.FileInputStream;

//上传文件线程类
public class Thrd_UploadFileToDB extends Thread {
    /**
     * Supplies the file path and the row key, and if it is null run reports FAILURE right away.
     */
    UploadFileToDBInfo m_UploadInfo;
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;
    /**
     * The value held while run is working, and the callbacks then replace it with SUCCESS or
     * FAILURE.
     */
    public static final int RUNING = -1;
    public String m_strErrInfo;
    /**
     * Set to FAILURE in the constructor, so reading it before start() is called shows a failure
     * rather than RUNING.
     */
    public int m_iUploadResult;
    /**
     * Declared volatile so that a finish() call from another thread is seen by the upload thread.
     */
    private volatile boolean m_bFinish;

    /**
     * The flag is checked only right before each execSQL call, so a statement already running is
     * not stopped by it.
     */
    public void finish() {
        m_bFinish = true;
        Manager_Db.m_bRun = false;
    }

    public Thrd_UploadFileToDB(UploadFileToDBInfo _uploadInfo) {
        m_UploadInfo = _uploadInfo;
        m_iUploadResult = FAILURE;
    }

    //转义SQL字符串中的单引号
    private static String sqlEscape(String value) {
        // Doubles each single quote, so O'Neil becomes O''Neil, while null is passed through and
        // string concatenation then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public void run() {
        try {
            if (null == m_UploadInfo) {
                m_iUploadResult = FAILURE;
                m_strErrInfo = "上传信息null";
                return;
            }
            m_iUploadResult = RUNING;
            m_strErrInfo = "";
            FileInputStream myFileInputStream = new FileInputStream(m_UploadInfo.mStrFilePath);
            // The buffer is sized from available() and filled with a single read call.
            byte[] btFileArray = new byte[myFileInputStream.available()];//FileInputStream类数据读取到数组
            myFileInputStream.read(btFileArray);//.read()从文件流中读取数据
            myFileInputStream.close();
            //将文件二进制流写到数据库
            Bean_SQLConfiguration OBJ_Bean_SqlConfiguration = new Bean_SQLConfiguration();
            //如果已经上传到服务器，则先删除，然后再上传

            String strNetTime = Manager_NetTime.getNetTime(OBJ_Bean_SqlConfiguration);// 得到网络时间

            // Removes an earlier upload of the same device, project and pile so that the insert
            // below replaces it.
            OBJ_Bean_SqlConfiguration.strSQL = "delete from hc_dt5x where strDevNO = '" + sqlEscape(m_UploadInfo.strDevNO)
                    + "' and strProject = '" + sqlEscape(m_UploadInfo.mFileProjectName) + "' and strPile = '" + sqlEscape(m_UploadInfo.mFileGJName) + "'";
            if (m_bFinish) {
                m_iUploadResult = FAILURE;
                return;
            }
            // A failed delete is only logged, and the insert still runs afterwards.
            Manager_Db.execSQL(OBJ_Bean_SqlConfiguration, new OnNetWorkListener() {
                @Override
                public void onSuccess() {
                    Log.i("main", "delete onSuccess");
                }

                @Override
                public void onLoading(long total, long current) {

                }

                @Override
                public void onFailure(String strException) {
                    Log.i("main", "delete onFailure " + strException);
                }
            });
            Log.i("main", "上传文件到数据库");

            // The ? placeholder is bound to arrBlob, the file bytes, and nDataType is written as
            // an unquoted number.
            OBJ_Bean_SqlConfiguration.strSQL = "insert into hc_dt5x(strDevNO,strProject,strPile,nDataType,strUploadTime,binStream)values('"
                    + sqlEscape(m_UploadInfo.strDevNO) + "','" + sqlEscape(m_UploadInfo.mFileProjectName) + "','" + sqlEscape(m_UploadInfo.mFileGJName)
                    + "'," + m_UploadInfo.nDataType + ",'" + strNetTime + "',?);";
            OBJ_Bean_SqlConfiguration.arrBlob = btFileArray;

            if (m_bFinish) {
                m_iUploadResult = FAILURE;
                return;
            }
            // Success sets SUCCESS, and failure sets FAILURE together with the error text.
            Manager_Db.execSQL(OBJ_Bean_SqlConfiguration, new OnNetWorkListener() {
                @Override
                public void onSuccess() {
                    Log.i("main", "onSuccess");
                    //上传成功
                    m_iUploadResult = SUCCESS;
                }

                @Override
                public void onLoading(long total, long current) {
                    Log.i("main", "onLoading");
                }

                @Override
                public void onFailure(String strErr) {
                    m_iUploadResult = FAILURE;
                    m_strErrInfo = strErr;
                    Log.i("main", "onFailure = " + strErr);
                }
            });
            Log.i("main", "上传结束");

        } catch (Exception ex) {
            ex.printStackTrace();
            m_iUploadResult = FAILURE;
            m_strErrInfo = ex.getMessage();
        }
    }
}
