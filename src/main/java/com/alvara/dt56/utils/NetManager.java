/*
 * A lazily created singleton that fronts a static AIDLService and opens the Wi-Fi connect and
 * Wi-Fi setup dialogs. getInstance builds both the NetManager and the service on its first call.
 * The service is assigned nowhere else, so the instance methods depend on getInstance having run.
 * Each wrapper catches any exception, prints the stack trace and falls back to a default: 0 for
 * status, "" for saved name or password, and the previously cached list for scan results.
 * connectWifi disconnects first and then passes the new credentials on, after copying them into
 * BaseApp's m_WifiInfo.
 */
package com.alvara.dt56.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.ClasWifiInfo;
import com.alvara.dt56.dialog.Dlg_Comm_WifiCon;
import com.alvara.dt56.dialog.Dlg_Comm_WifiSet;

import java.util.ArrayList;
import java.util.List;

public class NetManager {
    private static NetManager mInstance = null;
    public static final int WIFI_STATUS_COUNT_MAX = 50;
    /**
     * Public and static, so other classes can call the service directly once getInstance has
     * created it.
     */
    public static AIDLService service;
    /**
     * The list returned by getWifiList; when the service call throws, the caller gets the contents
     * from the previous call.
     */
    private List<ClasWifiInfo> mWifiList = new ArrayList<>();

    public static NetManager getInstance() {

        if (mInstance == null) {
            mInstance = new NetManager();

            service=new AIDLService();
        }
        return mInstance;
    }


    public String getSSID(Context context) {

        // Reads the connection directly from the system WifiManager, not through the service.
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    public int getWifiStatus() {
        // Stays 0 when the service call throws.
        int nWifiStatus = 0;


        try {

            nWifiStatus = service.getWifiStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return nWifiStatus;
    }

    public void startScan() {

        try {

            service.startSearchWifi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<ClasWifiInfo> getWifiList() {

        try {
            // getSearchResult is called twice, once for the null check and once for the value, so
            // a second scan can happen between them. On success the cache is replaced by the
            // service's own list object.
            if ( service.getSearchResult() != null) {
                mWifiList = service.getSearchResult();
            } else {
                mWifiList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mWifiList;
    }

    public void setLocalWifiName(String strLocalWifiName) {
        try {
            service.setNetWorkWiFiName(strLocalWifiName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLocalWifiName() {
        String strLocalWifiName ;
        try {
            strLocalWifiName = service.getNetWorkWiFiName();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // A null from preferences is turned into "" so callers never get null.
        if (strLocalWifiName == null)
            return "";
        else
            return strLocalWifiName;
    }


    public void setLocalWifiPwd(String strLocalWifiPwd) {
        try {
            service.setNetWorkWiFiPassWord(strLocalWifiPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLocalWifiPwd() {
        String strLocalWifiPwd;
        try {
            strLocalWifiPwd = service.getNetWorkWiFiPassWord();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Same null-to-"" mapping as getLocalWifiName.
        if (strLocalWifiPwd == null)
            return "";
        else
            return strLocalWifiPwd;
    }

    public void connectWifi(String strWifiName, String strWifiPwd) {
        // The name and password are stored in BaseApp's m_WifiInfo first, and SetWifiPara reads
        // them back from there.
        BaseApp.getInstance().m_WifiInfo.mStrWifiName = strWifiName;
        BaseApp.getInstance().m_WifiInfo.mStrWiFiPassWord = strWifiPwd;
        try {

            // The current network is dropped before the new one is set. Both calls share one try,
            // so if disconnectWifi throws, SetWifiPara is skipped.
            service.disconnectWifi();
            service.SetWifiPara(BaseApp.getInstance().m_WifiInfo.mStrWifiName, BaseApp.getInstance().m_WifiInfo.mStrWiFiPassWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disConnectWifi() {

        try {
            service.disconnectWifi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last connect dialog so that a second one is not opened while it is still showing.
     */
    Dlg_Comm_WifiCon wifiCon;

    public void showWifiConDlg(Context context, Handler upLoadHandler) {
        // A new dialog is made only when none exists yet or the previous one is no longer showing.
        if (wifiCon == null || !wifiCon.isShowing()) {
            // The returned status is discarded here.
            getInstance().getWifiStatus();
            wifiCon = new Dlg_Comm_WifiCon(context, upLoadHandler);
            wifiCon.show();
        }
    }

    /**
     * 弹出手机连接无线热点的界面
     */
    public void showWifiSetDialog(Context context, ClasWifiInfo selWifiInfo, Handler wifoConHandler) {
        // A null selection opens nothing.
        if (selWifiInfo != null) {
            Dlg_Comm_WifiSet wifiSet = new Dlg_Comm_WifiSet(context, selWifiInfo, wifoConHandler);
            wifiSet.show();
            // The window is fetched after show(), then its padding is cleared and the soft
            // keyboard is set to pan the view instead of resizing it.
            Window win = wifiSet.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
}
