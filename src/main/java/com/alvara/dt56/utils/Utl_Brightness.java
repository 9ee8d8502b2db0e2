/*
 * Converts between the system screen brightness and an app brightness that is 80 lower, and saves
 * the app value in shared preferences. Reading subtracts 80 from
 * Settings.System.SCREEN_BRIGHTNESS. Writing saves the app value, switches the brightness mode to
 * manual and writes the value plus 80.
 */
package com.alvara.dt56.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * 屏幕亮度工具类
 **/
public class Utl_Brightness {

    /**
     * 获取系统亮度设置
     */
    public static int getSystemBrightness(Context context) {

        ContentResolver contentResolver = context.getContentResolver();

        // If the setting is missing the exception is swallowed and this 0 is kept, so the method
        // returns -80.
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

        }


        // For example, a system brightness of 200 gives an app value of 120.
        return brightness - 80;
    }

    /**
     * 应用亮度设置=系统亮度-80
     */
    public static void changeAppBrightness(Context context, int brightness) {


        // The app value is saved before the system write, so it is stored even if that write
        // throws.
        Utl_SP.setObject(context, Utl_Common.Brightness, brightness);
        Log.i("main","***********lxp,changeAppBrightness:"+  Utl_SP.getObject(context, Utl_Common.Brightness, 255));
        Log.i("","lxp,load:"+  Utl_SP.getObject(context, Utl_Common.Brightness, 255));
        // For example, an app value of 120 writes a system brightness of 200.
        int value=brightness+80;
        try {
            // Manual mode is set before the level so that automatic brightness does not override
            // it. Writing system settings can throw when the app lacks permission, and the catch
            // below keeps that from reaching the caller.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
