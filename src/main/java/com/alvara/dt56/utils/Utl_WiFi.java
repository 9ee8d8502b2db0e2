package com.alvara.dt56.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alvara.dt56.bean.ClasWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi through the platform WifiManager: switch on/off, scan, join a WPA-PSK (or open) network,
 * connection state and the gateway address.
 */
public class Utl_WiFi {
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;

    public Utl_WiFi(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    public boolean getWifiEnable() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Reads the current connection again; getNetWordId then refers to it.
     */
    public WifiInfo getWifiInfo(Context context) {
        mWifiInfo = mWifiManager.getConnectionInfo();
        return mWifiInfo;
    }

    /**
     * Network id of the connection last read, -1 when none.
     */
    public int getNetWordId() {
        return mWifiInfo == null ? -1 : mWifiInfo.getNetworkId();
    }

    public void disConnectionWifi(int netId) {
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    /**
     * 0 when no Wi-Fi network is connected, otherwise the signal level 1..4 (weak to strong).
     */
    public int getWifiState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4) + 1;
    }

    /**
     * Joins the network: WPA-PSK with the password, or open when the password is empty. A saved
     * configuration of the same name is replaced.
     */
    public void AutomaticConnectWifi(Context context, String ssid, String password) {
        String quotedSsid = "\"" + ssid + "\"";
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration existing : configurations) {
                if (quotedSsid.equals(existing.SSID)) {
                    mWifiManager.removeNetwork(existing.networkId);
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quotedSsid;
        if (password == null || password.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = mWifiManager.addNetwork(config);
        if (netId != -1) {
            mWifiManager.enableNetwork(netId, true);
            mWifiManager.reconnect();
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * Networks of the last scan that have a name: SSID and level in dBm.
     */
    public List<ClasWifiInfo> lookUpScan() {
        List<ClasWifiInfo> list = new ArrayList<>();
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null) {
            return list;
        }
        for (ScanResult result : results) {
            if (result.SSID == null || result.SSID.length() == 0) {
                continue;
            }
            ClasWifiInfo info = new ClasWifiInfo();
            info.mStrWifiName = result.SSID;
            info.m_nWifiLevel = result.level;
            list.add(info);
        }
        return list;
    }

    /**
     * Gateway of the Wi-Fi connection (the access point the device joined) as dotted text.
     */
    public String getServerIp() {
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        int ip = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
