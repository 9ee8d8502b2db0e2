/*
 * Reacts to broadcasts only when BaseApp's android_version string contains "10". A custom
 * long-press action is relayed as Utl_Common's shutdown broadcast, and a short-press action puts
 * the device to sleep through PowerManager. An install or update of this app's own package starts
 * Act_Home. The outer catch swallows exceptions from any branch.
 */
package com.alvara.dt56.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;

import com.alvara.dt56.activity.Act_Home;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.utils.Utl_Common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//电源按键广播处理, 安装或更新后跳转到APP
public class AppStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // This is a substring test, so any version text containing "10" passes.
            if(!BaseApp.getInstance().android_version.contains("10")){
                return;
            }
            String action = intent.getAction();
            // 电源长按广播
            if (action.equals("com.alvara.android.LONG_KEY")) {
                try {//跳转到 关机页面
                    Intent addIntent = new Intent(Utl_Common.INTENT_ACTION_SHUTDOWN);
                    context.sendBroadcast(addIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("com.alvara.android.SHORT_KEY")) {//电源短按
                goToSleep(context);
            }else if (action.equals(Intent.ACTION_PACKAGE_ADDED)
                    || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

                String localPkgName = context.getPackageName();
                Uri data = intent.getData();
                // The data Uri has the form package:<name>, so this part is the name of the added
                // or replaced package.
                String installedPkgName = data.getSchemeSpecificPart();

                if (installedPkgName.equals(localPkgName)) {
                    // 启动应用
                    Intent i = new Intent(context, Act_Home.class );
                    // An activity started from a receiver's context needs a new task, or
                    // startActivity throws.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Invokes PowerManager.goToSleep(long) by reflection, passing the current uptime as the event
     * time. Reflection errors are only printed.
     */
    public void goToSleep(Context context) {
        PowerManager powerManger = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try {
            Method gotoSleep = powerManger.getClass().getMethod("goToSleep",
                    new Class[]{long.class});
            gotoSleep.invoke(powerManger, SystemClock.uptimeMillis());

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
