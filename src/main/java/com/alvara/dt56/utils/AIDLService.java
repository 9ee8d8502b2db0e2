/*
 * Gives callers one object for Wi-Fi control, the saved outside-network Wi-Fi name and password,
 * the upload server address, and file download and upload threads, with each method declared to
 * throw RemoteException. Every Wi-Fi call goes through the single Utl_WiFi built in the
 * constructor from the application instance. The name and password getters and setters read and
 * write shared preferences through Utl_SP under keys from Utl_Common. Download and upload each
 * keep a reference to their latest thread, and the status getters read that thread's public
 * fields, so results can be polled while the work runs.
 */
package com.alvara.dt56.utils;

import android.os.RemoteException;
import android.util.Log;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_WifiInfo;
import com.alvara.dt56.bean.ClasWifiInfo;
import com.alvara.dt56.bean.UploadFileToDBInfo;
import com.alvara.dt56.netcloud.FilePathInfo;
import com.alvara.dt56.server_net.Bean_Info;
import com.alvara.dt56.upload_file.Thrd_UploadFileToDB;
import com.alvara.dt56.upload_lushuhu.Thrd_DownloadFile;

import java.util.ArrayList;
import java.util.List;

/**
 * aidl具体实现，供调用
 **/
public class AIDLService{



    /**
     * Created once in the constructor and reused by every Wi-Fi method.
     */
    private Utl_WiFi m_WiFiUtils;
    /**
     * Replaced on each DownloadFile call; null until the first one, which the download getters
     * check.
     */
    private Thrd_DownloadFile m_Thrd_DownloadFile;
    private Thrd_UploadFileToDB m_Thrd_UploadFileToDB;
    /**
     * BaseApp.getInstance() must already return the application, because the helper is built here.
     */
    public AIDLService() {
        m_WiFiUtils = new Utl_WiFi(BaseApp.getInstance());
    }

    public void startWifi() throws RemoteException {
        m_WiFiUtils.openWifi();
    }

    public void disconnectWifi() throws RemoteException {
        Log.i("main","disconnectWifi");
        // Runs before getNetWordId, which supplies the id that disConnectionWifi disconnects.
        m_WiFiUtils.getWifiInfo(BaseApp.getInstance());
        m_WiFiUtils.disConnectionWifi(m_WiFiUtils.getNetWordId());
    }

    public int getWifiStatus() throws RemoteException {
        return m_WiFiUtils.getWifiState(BaseApp.getInstance());

    }
    public void SetWifiPara(String wifiName, String Password) throws RemoteException {
        Log.i("main","connectWifi");
        // The credentials are stored in Bean_WifiInfo's static fields before connecting, so they
        // stay readable there after this call, and the connect call reads them back from those
        // fields.
        Bean_WifiInfo.strWifiName=wifiName;
        Bean_WifiInfo.strPassword=Password;
        m_WiFiUtils.AutomaticConnectWifi(BaseApp.getInstance(),Bean_WifiInfo.strWifiName,Bean_WifiInfo.strPassword);
    }

    public int startSearchWifi() throws RemoteException {
        // The context is set before the radio is opened and the scan starts.
        m_WiFiUtils.setContext(BaseApp.getInstance());
        m_WiFiUtils.openWifi();
        m_WiFiUtils.startScan();
        // Always returns 0, whatever the scan does; results come later from getSearchResult.
        return 0;
    }
    public List<ClasWifiInfo> getSearchResult() throws RemoteException {
        if (m_WiFiUtils != null) {
            return m_WiFiUtils.lookUpScan();
        } else {
            // An empty list rather than null, so callers can iterate the result without a null
            // check.
            return new ArrayList<>();
        }
    }
    public String getNetWorkWiFiName() throws RemoteException {
        // Returns "" when nothing has been saved under the key.
        return Utl_SP.getObject(BaseApp.getInstance(), Utl_Common.NetWorkWiFiName,"");
    }
    public void setNetWorkWiFiName(String WiFiName) throws RemoteException {
        Utl_SP.setObject(BaseApp.getInstance(), Utl_Common.NetWorkWiFiName,WiFiName);
    }
    public String getNetWorkWiFiPassWord() throws RemoteException {
        return Utl_SP.getObject(BaseApp.getInstance(), Utl_Common.NetWorkWiFiPassWord,"");
    }
    public void setNetWorkWiFiPassWord(String WiFiPassWord) throws RemoteException {
        Utl_SP.setObject(BaseApp.getInstance(), Utl_Common.NetWorkWiFiPassWord,WiFiPassWord);
    }
    public void DownloadFile(FilePathInfo info) throws RemoteException {
        // The previous thread is told to finish before the field is overwritten; without this it
        // would keep running with no reference left to stop or query it.
        if(m_Thrd_DownloadFile!=null){
            m_Thrd_DownloadFile.finish();
        }
        m_Thrd_DownloadFile = new Thrd_DownloadFile(info);
        m_Thrd_DownloadFile.start();
    }
    public int getDownloadStatus() throws RemoteException {
        // Returns 0 before any download has started, and "" and 0 in the next two getters for the
        // same case.
        if(m_Thrd_DownloadFile==null) return 0;
        return m_Thrd_DownloadFile.m_iResult;
    }
    public String getDownloadErrInfo() throws RemoteException {
        if(m_Thrd_DownloadFile==null) return "";
        return m_Thrd_DownloadFile.m_strErrInfo;
    }

    public int getDownloadProgress() throws RemoteException {
        if(m_Thrd_DownloadFile==null) return 0;
        return m_Thrd_DownloadFile.m_iProess;
    }
    public void setService(String IP, int Port) throws RemoteException {
        // Written only to Bean_Info's static fields, not to shared preferences, so the address
        // lasts only while the process does.
        Bean_Info.IP=IP;
        Bean_Info.Port=Port;
    }
    public void UploadFileToDB(UploadFileToDBInfo uploadInfo) throws RemoteException {
        // Same replace-and-finish order as DownloadFile, applied to the upload thread.
        if(m_Thrd_UploadFileToDB!=null){
            m_Thrd_UploadFileToDB.finish();
        }
        m_Thrd_UploadFileToDB = new Thrd_UploadFileToDB(uploadInfo);
        m_Thrd_UploadFileToDB.start();
    }
    public int getUploadToDBStatus() throws RemoteException {
        // Returns 0 before any upload has started.
        if(m_Thrd_UploadFileToDB==null) return 0;
        return m_Thrd_UploadFileToDB.m_iUploadResult;
    }
    public String getUploadToDBErrInfo() throws RemoteException {
        if(m_Thrd_UploadFileToDB==null) return "";
        return m_Thrd_UploadFileToDB.m_strErrInfo;
    }
}
