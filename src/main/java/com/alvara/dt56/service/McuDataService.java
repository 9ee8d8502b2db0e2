/*
 * Runs as an Android service that talks to a microcontroller over a serial port and turns its
 * replies into the static battery and version fields of Utl_Common. onCreate opens the port,
 * registers the broadcast receiver and starts the Handler cycle. In that cycle MSG_ACTION_NOTI
 * starts a status query that repeats every second and re-arms itself every two hours, and the
 * screen broadcasts reset or cancel that two-hour timer. The check on BaseApp android_version
 * containing "10" is repeated throughout and picks the port, the query frame, the reply format and
 * how shutdown and peak clearing are signalled.
 */
package com.alvara.dt56.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.serialport.SerialPortManager;
import com.alvara.dt56.serialport.listener.OnOpenSerialPortListener;
import com.alvara.dt56.serialport.listener.OnSerialPortDataListener;
import com.alvara.dt56.upload_lushuhu.ThreadSleep;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_ControlFPGA;
import com.alvara.dt56.utils.Utl_HexByte;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Mcu service
 */
public class McuDataService extends Service implements OnOpenSerialPortListener, OnSerialPortDataListener {

    /**
     * Created in initSerialPort and used by sendData, so sendData only works after onCreate; it is
     * closed in onDestroy.
     */
    private SerialPortManager mSerialPortManager;
    /**
     * Counts consecutive replies that fail the frame check; any valid frame sets it back to zero.
     */
    private int errCount;

    /**
     * The command strings are hex text that sendData turns into bytes through Utl_HexByte before
     * writing them to the port.
     */
    public static final String SERIAL_COMMAND_MCU = "A01000000100000000000000000000000000000000A5";//关机命令
    public static final String SERIAL_COMMAND_PEAK = "A01008000000000000000000000000000000000000A5";//清除峰值命令
    public static final String SERIAL_COMMAND_NOTI = "A01000000000000000000000000000000000000000A5";//通知MCU返回电量和MCU版本号
    /**
     * A shorter status query, sent only on builds whose android_version contains "10".
     */
    public static final String SERIAL_COMMAND_NOTI_10 = "00000000A0000000A5";

    /**
     * MSG_ACTION_NOTI drives the two-hour cycle and MSG_ACTION_SEND_NOTI drives the one-second
     * query loop.
     */
    private final int MSG_ACTION_NOTI = 0;
    private final int MSG_ACTION_SEND_NOTI = 1;
    /**
     * 1000 * 60 * 60 * 2 = 7,200,000 ms, which is two hours.
     */
    private final int NOTI_TIME = 1000 * 60 * 60 * 2;//每隔2小时发送一次命令


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSerialPort();
        initReceiver();
        Log.i("main","openSerialPort: McuDataService onCreate");
        // The first query is sent 200 ms after creation, and from then on MSG_ACTION_NOTI
        // schedules itself again.
        mHandler.sendEmptyMessageDelayed(MSG_ACTION_NOTI, 200);
    }

    private void initSerialPort() {
        mSerialPortManager = new SerialPortManager();
        mSerialPortManager.setOnOpenSerialPortListener(this);
        mSerialPortManager.setOnSerialPortDataListener(this);

        // A version string containing "10" selects /dev/ttyS3 at 9600 baud, and any other value,
        // including null, selects /dev/ttyS2 at 38400 baud.
        if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
            mSerialPortManager.openSerialPort(new File("/dev/ttyS3"), 9600, Utl_Common.SERIALPORT_DATA_TYPE_MCU);
        } else {
            mSerialPortManager.openSerialPort(new File("/dev/ttyS2"), 38400, Utl_Common.SERIALPORT_DATA_TYPE_MCU);
        }
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utl_Common.INTENT_ACTION_SHUTDOWN);
        intentFilter.addAction(Utl_Common.INTENT_ACTION_PEAK);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Converts the hex command to bytes and writes it to the port opened in initSerialPort.
     */
    public void sendData(String command) {
        mSerialPortManager.sendBytes(Utl_HexByte.hexStringToBytes(command));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed before the port is closed, so no query loop keeps writing
        // to a closed port.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(myBroadcastReceiver);
        mSerialPortManager.closeSerialPort();
    }

    @Override
    public void onSuccess(File device) {

    }

    @Override
    public void onFail(File device, OnOpenSerialPortListener.Status status) {

    }

    @Override
    public void onDataReceived(byte[] bytes) {
        if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
            // A valid short frame is at least 5 bytes long, starts with 0xA0 and has 0xA5 at index
            // 4.
            if (bytes.length >= 5 && bytes[0] == (byte) 0xA0 && bytes[4] == (byte) 0xA5) {
                // bytes[3] gives the level and bytes[2] == 1 makes it negative: bytes[2]=1 and
                // bytes[3]=50 give -50, while bytes[2]=0 gives 50.
                Utl_Common.BATTERY_CHANGED = bytes[3] * (bytes[2] == 1 ? -1 : 1);
                errCount = 0;
            } else {
                errCount++;
                // The value 101 is set only after 11 bad frames in a row, because errCount must
                // exceed 10, so a single bad reply leaves the last reading in place.
                if (errCount > 10) {//如果连续10次接收有误，则显示有线充电
                    Utl_Common.BATTERY_CHANGED = 101;
                }
            }
        } else {
            // A reply longer than 20 bytes counts as valid here, with the battery value at index
            // 1, the device version at 15 and the MCU version at 16.
            if (bytes.length > 20) {
                Utl_Common.BATTERY_CHANGED = bytes[1];
                Utl_Common.MCU_VERSION_CHANGED = bytes[16];
                Utl_Common.DEVICE_VERSION_CHANGED = bytes[15];
                errCount = 0;
            } else {
                errCount++;
                if (errCount > 10) {//如果连续10次接收有误，则显示有线充电
                    Utl_Common.BATTERY_CHANGED = 101;
                }
            }
        }
    }

    @Override
    public void onDataSent(byte[] bytes) {
        Log.d("", "lxp,onDataSent:" + Arrays.toString(bytes));
    }

    /**
     * Handles shutdown, peak clearing and the screen on and off broadcasts registered in
     * initReceiver.
     */
    BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 关机处理
            if (intent.getAction().equals(Utl_Common.INTENT_ACTION_SHUTDOWN)) {
                try {
                    // On "10" builds the hardware line is pulsed through JNI as 1, 0, 1, 0 with
                    // 200 ms gaps and a 500 ms wait at the end, and then the system is powered
                    // off. Other builds send the serial shutdown frame instead.
                    if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
                        //关机
                        Utl_ControlFPGA.openHardDevJni(2, 3, 1);
                        ThreadSleep.getInstance().setSleepTime(200);
                        Utl_ControlFPGA.openHardDevJni(2, 3, 0);
                        ThreadSleep.getInstance().setSleepTime(200);
                        Utl_ControlFPGA.openHardDevJni(2, 3, 1);
                        ThreadSleep.getInstance().setSleepTime(200);
                        Utl_ControlFPGA.openHardDevJni(2, 3, 0);
                        ThreadSleep.getInstance().setSleepTime(500);
                        //l拉低主板电池脚电平，给MCU一个检测电平
                        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        // PowerManager.shutdown(boolean, String, boolean) is reached by reflection
                        // because it is not part of the public SDK, so any failure lands in the
                        // catch below.
                        Class<?> cl = manager.getClass();
                        @SuppressWarnings("rawtypes") Class[] c = new Class[3];
                        c[0] = boolean.class;
                        c[1] = String.class;
                        c[2] = boolean.class;
                        Method method = cl.getMethod("shutdown", c);
                        method.invoke(manager, false, "shutdown", false);
                    } else {
                        sendData(SERIAL_COMMAND_MCU);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals(Utl_Common.INTENT_ACTION_PEAK)) {////清除峰值
                // On "10" builds a peak clear is one 200 ms high pulse on the same line, and other
                // builds send the serial peak-clear frame.
                if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {/////dt56_new清除峰值拉高主板电池脚电平，给MCU一个检测电平
                    Utl_ControlFPGA.openHardDevJni(2, 3, 1);
                    ThreadSleep.getInstance().setSleepTime(200);
                    Utl_ControlFPGA.openHardDevJni(2, 3, 0);
                } else {
                    sendData(SERIAL_COMMAND_PEAK);
                }

            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Turning the screen on restarts the two-hour timer without sending a query at
                // once, and the next cycle fires NOTI_TIME later.
                if (mHandler.hasMessages(MSG_ACTION_NOTI)) {
                    mHandler.removeMessages(MSG_ACTION_NOTI);
                }
                mHandler.sendEmptyMessageDelayed(MSG_ACTION_NOTI, NOTI_TIME);////当前仅当屏幕亮才发送
                Log.i("main","lxp,send:亮屏");
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.i("main","lxp,send:灭屏");
                // Turning the screen off cancels only the pending two-hour message, and
                // MSG_ACTION_SEND_NOTI messages are not touched here.
                if (mHandler.hasMessages(MSG_ACTION_NOTI)) {
                    mHandler.removeMessages(MSG_ACTION_NOTI);
                }
            }
        }
    };

    /**
     * A Handler built with no Looper argument binds to the thread that creates the service, so
     * every message, and every port write it triggers, runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ACTION_NOTI:
                    // Sends one query now (replacing the running 1 s loop) and schedules the next
                    // cycle after NOTI_TIME.
                    mHandler.removeMessages(MSG_ACTION_SEND_NOTI);
                    mHandler.sendEmptyMessage(MSG_ACTION_SEND_NOTI);
                    mHandler.sendEmptyMessageDelayed(MSG_ACTION_NOTI, NOTI_TIME);
                    break;
                case MSG_ACTION_SEND_NOTI:
                    if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
                        sendData(SERIAL_COMMAND_NOTI_10);
                    } else {
                        sendData(SERIAL_COMMAND_NOTI);
                    }
                    // The query schedules itself again after 1000 ms, so it repeats every second
                    // until MSG_ACTION_NOTI removes it or onDestroy clears all messages.
                    mHandler.sendEmptyMessageDelayed(MSG_ACTION_SEND_NOTI, 1000);
                    break;
            }
        }
    };
}
