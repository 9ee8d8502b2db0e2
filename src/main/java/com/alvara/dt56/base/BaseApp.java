/*
 * Application singleton that sets up shared preferences, file paths, a crash handler and a USB
 * attach/detach receiver when the process starts. It then builds a version label from system
 * properties. Other code reaches it through getInstance, which returns null until onCreate has
 * run, and reads its public fields as app-wide state. getCaiYangPL uses the version label to
 * choose between two string arrays in Utl_Common.
 */
package com.alvara.dt56.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alvara.dt56.bean.ClasWifiInfo;
import com.alvara.dt56.utils.CrashHandler;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.utils.Utl_SP;

import java.lang.reflect.Method;

public class BaseApp
        extends Application {
    private static BaseApp mInstance = null;
    public ClasWifiInfo m_WifiInfo = new ClasWifiInfo();

    public int m_nScreen_Value;
    public boolean m_bShowDLWarn = true;
    public int iZhuangZhanBi = 3;

    public String android_version;

    public static BaseApp getInstance() {return mInstance;}

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance is non-null for all code that runs after this
        // line.
        mInstance = this;
        Utl_SP.initSP(this);
        // 初始化文件夹类
        Utl_File.getInstance();
        Utl_File.InitPath();
        // 异常捕获
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        initReceiver();


        // Falls back to Build.DISPLAY when the property is missing or empty.
        String info=getSystemProperty("ro.build.display.id",Build.DISPLAY);
        Log.i("main", "info = "+info);
        // Example: a display id of "X V1.2 build" splits into "X " and "1.2 build". The first
        // space-separated token of the second part, "1.2", is appended to the release property,
        // giving for instance "10 V1.2". With no "V" in the id, android_version stays null.
        String[] display=info.split("V");
        if (display.length > 1) {
            Log.i("main", "display = "+display[1]);
            android_version=getSystemProperty("ro.build.version.release",Build.DISPLAY)+" V"+display[1].split(" ")[0];
            Log.i("main", "android_version = "+android_version);
        }

    }


    public String[] getCaiYangPL(){
        // Uses a substring test: any label containing "10" picks the _10 list, including "10 V1.2"
        // but also "9 V1.10". A null label always picks the other list.
        if(BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")){
            return Utl_Common.m_caiyangPinlvList_10;
        }else {
            return Utl_Common.m_caiyangPinlvList;
        }
    }

    // 通过反射读取系统属性，读取失败或为空时返回默认值
    private String getSystemProperty(String name, String defaultValue) {
        // Any reflection failure, such as the hidden class being absent, is logged and falls
        // through to the default value.
        try {
            Class<?> type = Class.forName("android.os.SystemProperties");
            Method getter = type.getDeclaredMethod("get", String.class);
            String value = (String) getter.invoke(null, name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Listens for USB device attach and detach broadcasts on the application context, for the life
     * of the process.
     */
    private void initReceiver() {
        IntentFilter mUsbDeviceStateFilter = new IntentFilter();
        mUsbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        mUsbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(myBroadcastReceiver, mUsbDeviceStateFilter);
    }

    //进行广播的监听
    BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
        }
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
        }
        }
    };
}
