/*
 * Runs an Android service that names the local Bluetooth adapter, makes it discoverable and waits
 * on an RFCOMM server socket for one client at a time, parsing the framed packets it receives.
 * Adapter state broadcasts and the bound binder's open and close calls lead to initAdapter, which
 * starts a ConnectedThread that loops through accept, read and, after a failure, listening again.
 * Each read goes to readData, which joins packets split across reads in the readIndexData field,
 * checks the length and a check byte, and gives the payload text with a type code to every
 * registered ReadDataListener. Connection and adapter states reach ConnectionStateChangedListener
 * through one notify method. The listener lists and mState are static, so all service instances
 * share them.
 */
package com.alvara.dt56.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_HexByte;
import com.alvara.dt56.utils.Utl_SP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 用于监听本机蓝牙的服务端 service
 */
public class BlueService extends Service {

    /**
     * Type codes passed to ReadDataListener.onReadData; readData picks one from the command bytes
     * of a packet and, for channel packets, from byte 8.
     */
    public static final int DATA_TYPE_UPLOAD_START = 1;
    public static final int DATA_TYPE_UPLOAD_STOP = 2;
    public static final int DATA_TYPE_UPLOAD_CHANNEL = 3;
    public static final int DATA_TYPE_UPLOAD_LOC = 4;
    public static final int DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG = 5;
    public static final int DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG_YanHai = 6;
    /** 等待连接 */
    public static final int STATE_LISTEN = 202;
    /** 连接成功 */
    public static final int STATE_CONNECTED = 203;
    /**
     * Static, so the binder's connState and the reader loop see the same value; ConnectedThread's
     * inner read loop runs only while this is STATE_CONNECTED.
     */
    public static int mState = STATE_LISTEN;

    /**
     * Static lists shared by every instance; iteration and changes lock on the list itself.
     */
    private static final List<ConnectionStateChangedListener> mConnectionStateChangedListener = new ArrayList<>();
    private static final List<ReadDataListener> mReadDataListener = new ArrayList<>();


    public final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set once in onCreate and used by the receiver, initAdapter, the reader thread and the binder
     * getters.
     */
    BluetoothAdapter bluetoothAdapter;
    //开启客户端监听线程
    private ConnectedThread mConnectedThread;
    /**
     * Set by onBind and onDestroy; the delayed STATE_ON task checks it so it won't restart
     * listening after the service is destroyed.
     */
    private boolean isDestroy;
    /**
     * Set only by initAdapter and also applied to the adapter as its name.
     */
    public static String mBlueName;

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initReceiver();
        Log.i("*********************", "ConnectedThread   onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clears the destroyed flag so a later STATE_ON broadcast can start listening again.
        isDestroy = false;
        Log.i("*********************", "ConnectedThread   onBind = " + isDestroy);
        // Returns the shared static binder, now pointed at this instance.
        return BtManagerBinder.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Log.i("*********************", "ConnectedThread   onDestroy");
        // Set before teardown so a pending delayed initAdapter skips its work.
        isDestroy = true;
        super.onDestroy();
        //停止搜索
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        // finish stops both loops, and closing the sockets makes a blocked accept or read throw so
        // the thread can reach those checks and end.
        if (null != mConnectedThread) {
            mConnectedThread.finish();
            mConnectedThread.closeSocket();
            mConnectedThread = null;
        }
        // Matches the registration made in onCreate through initReceiver.
        unregisterReceiver(blueStateBroadcastReceiver);
        Log.d("", "lxp,service,onDestroy");
    }


    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(blueStateBroadcastReceiver, filter);
    }


    private void initAdapter() {
        // Makes the adapter discoverable through reflection before it is renamed and listening
        // starts.
        setDiscoverableTimeout(100);
        String appid = Utl_SP.getObject(this, Utl_Common.devNo,"");
        // The name is the stored device type plus the last four characters of the stored device
        // number; for example "HC-DT56" and "123456789" give "DT56-6789".
        if (!TextUtils.isEmpty(appid) && appid.length() > 4) {
            mBlueName = Utl_SP.getObject(this, Utl_Common.devType, "DT56").replace("HC-", "").replace("/", "_") + "-" + appid.substring(appid.length() - 4, appid.length());
        } else {
            // Used when the device number is empty or four characters or fewer; this branch
            // replaces "/" but keeps any "HC-" prefix, so "HC-DT56" gives "HC-DT56-0000".
            mBlueName = Utl_SP.getObject(this, Utl_Common.devType, "DT56").replace("/", "_") + "-" + "0000";
        }
        bluetoothAdapter.setName(mBlueName);

        Log.d("", "lxp,initAdapter,bluetoothAdapter.getName():" + bluetoothAdapter.getName());

        // Stops a running listener before the new one starts; its closeSocket sets STATE_LISTEN
        // and notifies observers.
        if (null != mConnectedThread) {
            if (mConnectedThread.isAlive()) {
                mConnectedThread.finish();
                mConnectedThread.closeSocket();

            }
        }
        // If the adapter is not yet enabled, the new thread's outer loop ends at once.
        mConnectedThread = new ConnectedThread();
        mConnectedThread.start();
    }

    BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is missing; that value matches no case below.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            // Every adapter state goes to the state listeners first, subject to the filter in
            // connectionStateChangedNotifyObserver.
            connectionStateChangedNotifyObserver(blueState);

            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d("", "lxp,blueState: 打开中");
                    break;

                case BluetoothAdapter.STATE_ON:
                    Log.d("", "lxp,blueState: 已打开");
                    // Waits one second after the adapter reports on before naming it and opening
                    // the server socket.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //此处运行在主线程
                            if (!isDestroy) {
                                initAdapter();
                            }
                        }
                    }, 1000);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d("", "lxp,blueState: 关闭中");
                    break;

                case BluetoothAdapter.STATE_OFF:
                    Log.d("", "lxp,blueState: 已关闭");
                    //关闭可被发现状态
                    closeDiscoverableTimeout();
                    break;
            }
        }
    };


    /**
     * Calls adapter methods that the public API does not expose, found by reflection; any failure,
     * such as a missing method, is printed and ignored, so the mode may stay unchanged.
     */
    public void setDiscoverableTimeout(int timeout) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);
            setDiscoverableTimeout.invoke(adapter, timeout);
            // The same timeout is passed both to setDiscoverableTimeout and as the scan mode
            // duration.
            setScanMode.invoke(adapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setDiscoverableTimeout but sets a timeout of 1 and the connectable-only scan mode.
     */
    public void closeDiscoverableTimeout() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);
            setDiscoverableTimeout.invoke(adapter, 1);
            setScanMode.invoke(adapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据
     */
    private void write(byte[] out) {
        try {
            // A missing thread raises NullPointerException here, which is caught;
            // ConnectedThread.write also throws it when no client has connected yet, because its
            // output stream is still null.
            mConnectedThread.write(out);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connection states (202, 203) and adapter states share one listener callback, so listeners
     * receive both kinds of value.
     */
    private void setState(int state) {
        Log.d("", "lxp,state:" + state);
        mState = state;
        connectionStateChangedNotifyObserver(state);
    }

    private void openBlue() {
        // enable() only starts the switch-on; observers are told STATE_ON at once, and initAdapter
        // runs now and again after the STATE_ON broadcast, which replaces this thread.
        bluetoothAdapter.enable();
        connectionStateChangedNotifyObserver(BluetoothAdapter.STATE_ON);
        initAdapter();
    }

    private void closeBlue() {
        // After STATE_OFF is recorded below, the notify filter drops every later state except
        // STATE_ON.
        bluetoothAdapter.disable();
        //关闭可被发现状态
        closeDiscoverableTimeout();
        connectionStateChangedNotifyObserver(BluetoothAdapter.STATE_OFF);
    }

    /**
     * The object returned from onBind; each public method does nothing, or returns a default,
     * while no service is attached.
     */
    public static class BtManagerBinder extends Binder {
        private static BtManagerBinder mBinder;
        private BlueService mService;

        private BtManagerBinder(BlueService mService) {
            this.mService = mService;
        }

        /**
         * The binder is static and created on the first call. Each call points it at the service
         * passed in.
         */
        public static BtManagerBinder getInstance(BlueService mService) {
            // Double-checked creation keeps one static binder for the process.
            if (mBinder == null) {
                synchronized (BtManagerBinder.class) {
                    if (mBinder == null) {
                        mBinder = new BtManagerBinder(mService);
                    }
                }
            }
            mBinder.mService = mService;
            return mBinder;
        }

        /**
         * 写入操作
         */
        public void write(byte[] out) {
            if (mService == null) {
                return;
            }
            mService.write(out);
        }

        /**
         * 打开蓝牙
         */
        public void openBlue() {
            if (mService == null) {
                return;
            }
            mService.openBlue();
        }


        /**
         * 关闭蓝牙
         */
        public void colseBlue() {
            if (mService == null) {
                return;
            }
            mService.closeBlue();
        }

        /**
         * 蓝牙名
         */
        public String getBlueName() {
            if (mService == null) {
                return "";
            }
            return mService.bluetoothAdapter.getName();
        }

        /**
         * 蓝牙是否开启
         */
        public boolean isBtEnabled() {
            if (mService == null) {
                return false;
            }
            return mService.bluetoothAdapter.isEnabled();
        }


        /**
         * 蓝牙连接状态
         */
        public int connState() {
            // Falls back to STATE_LISTEN with no service; otherwise returns the static mState.
            if (mService == null) {
                return STATE_LISTEN;
            }
            return mState;
        }

        /**
         * Delegates to the service, which ignores a listener that is already registered.
         */
        public void registerConnectStateChangedListener(ConnectionStateChangedListener l) {
            if (mService == null) {
                return;
            }
            mService.registerConnectionStateChangedListener(l);
        }

        /**
         * Removes a state listener; one that was never registered is ignored.
         */
        public void unRegisterCallStateChangedListener(ConnectionStateChangedListener l) {
            if (mService == null) {
                return;
            }
            mService.unRegisterConnectionStateChangedListener(l);
        }

        public void registerReadDataListener(ReadDataListener l) {
            if (mService == null) {
                return;
            }
            mService.registerReadDataListener(l);
        }

        public void unRegisterReadDataListener(ReadDataListener l) {
            if (mService == null) {
                return;
            }
            mService.unRegisterReadDataListener(l);
        }


    }


    /**
     * Records the last state in the shared Utl_Common field and notifies listeners in registration
     * order on the caller's thread, which may be the main thread or the reader thread.
     */
    private void connectionStateChangedNotifyObserver(int connectionState) {
        //初始为关闭状态，不触发手机蓝牙关闭，
        if (Utl_Common.BLUE_CONNECT_STATE == BluetoothAdapter.STATE_OFF && connectionState != BluetoothAdapter.STATE_ON)
            return;
        Utl_Common.BLUE_CONNECT_STATE = connectionState;
        // Holds the list lock while the callbacks run, so registering from inside a callback waits
        // on the same lock.
        synchronized (mConnectionStateChangedListener) {
            for (ConnectionStateChangedListener l : mConnectionStateChangedListener) {
                l.onConnectionStateChanged(connectionState);
            }
        }
    }


    /**
     * Runs the server loop: open a server socket, accept one client, read until it fails, then
     * start over while the adapter stays enabled and finish has not been called.
     */
    private class ConnectedThread extends Thread {
        private BluetoothServerSocket mmServerSocket;
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        /**
         * Cleared by finish; the loops test it only between blocking calls, so closeSocket is
         * needed to end a wait in accept or read.
         */
        private boolean isRuing = true;


        public ConnectedThread() {

        }

        @Override
        public void run() {
            try {
                Log.i("*********************", "ConnectedThread   isRuing =" + isRuing);
                //如果当前蓝牙是开启状态
                while (bluetoothAdapter.isEnabled() && isRuing) {

                    // A new server socket is opened on each pass; closeSocket closes the previous
                    // one.
                    mmServerSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("myServerSocket", MY_UUID);
                    Log.i("*********************", "ConnectedThread   等待连接");
                    if (mmServerSocket != null) {
                        // Blocks until a client connects or the socket is closed, which throws and
                        // ends the run through the outer catch.
                        mmSocket = mmServerSocket.accept();
                    }
                    Log.i("*********************", "ConnectedThread   已连接");
                    mmInStream = mmSocket.getInputStream();
                    mmOutStream = mmSocket.getOutputStream();

                    if (mmSocket != null && mmInStream != null && mmOutStream != null) {
                        Log.i("*********************", "ConnectedThread   连接成功");
                        // Sets mState to STATE_CONNECTED, which lets the read loop below run.
                        setState(STATE_CONNECTED);
                    }
                    // One 1024-byte buffer is reused for every read, so readData copies what it
                    // keeps.
                    byte[] temp = new byte[1024];
                    while (mState == STATE_CONNECTED && isRuing) {

                        try {
                            // Blocks for the next chunk; len is a byte count, or -1 at end of
                            // stream, which readData ignores.
                            int len = mmInStream.read(temp);
                            Log.d("*********************", "ConnectedThread   服务器返回长度:" + len);
                            readData(temp, len);
                        } catch (Exception e) {
                            Log.i("*********************", "ConnectedThread   已断开");
                            e.printStackTrace();
                            // closeSocket sets STATE_LISTEN, which ends this inner loop, and the
                            // outer loop then listens again.
                            closeSocket();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in listening or accepting ends the thread after the sockets are
                // closed; listening starts again only through initAdapter.
                e.printStackTrace();
                closeSocket();
            }
        }

        /**
         * Called from the binder's caller thread while run reads on this thread; a write failure
         * sets STATE_LISTEN, which also ends the read loop.
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
            } catch (IOException e) {
                setState(STATE_LISTEN);
                e.printStackTrace();
            }
        }

        /**
         * Only sets the flag; callers follow it with closeSocket.
         */
        public void finish() {
            Log.i("*********************", "ConnectedThread   finish");
            isRuing = false;
        }

        public void closeSocket() {
            setState(STATE_LISTEN);
            // Drops any partly received packet so bytes from a closed connection aren't joined
            // with the next one.
            readIndexData = null;
            try {
                Log.i("*********************", "ConnectedThread   closeSocket");
                // Exceptions from either close, including a null socket, are ignored.
                mmServerSocket.close();
                mmSocket.close();
            } catch (Exception e) {
            }
        }

    }

    private void readData(byte[] temp, int len) {
        // Parses one read of len bytes, keeping partial packets in readIndexData across calls on
        // the reader thread.
        String testStr = "";
        byte[] readLenByte = new byte[4];
        Log.i("main", "lxp,temp:" + Arrays.toString(temp));
        // A read that starts with the "HC" header begins a new packet; bytes kept from a packet
        // whose rest never came are dropped.
        if (readIndexData != null && len > 1 && temp[0] == 72 && temp[1] == 67) {
            readIndexData = null;
        }
        // For example, a 7-byte read whose length field says 20 is kept, and a following 13-byte
        // read is joined to it, giving 20 bytes that are parsed from the start.
        if (readIndexData != null && len > 0) {
            // Joins the bytes kept from earlier reads with this read, so that a packet split
            // across reads is parsed as one.
            byte[] joined = Arrays.copyOf(readIndexData, readIndexData.length + len);
            System.arraycopy(temp, 0, joined, readIndexData.length, len);
            temp = joined;
            len = joined.length;
            readIndexData = null;
        }
        if (readIndexData == null) {
            // Too few bytes for the length field; keep them until more arrive.
            if (len < 7) {
                if (len > 0) {
                    readIndexData = Arrays.copyOf(temp, len);
                }
                return;
            }
            //第 3~6 字节为包长度（十六进制）
            readLenByte[0] = temp[3];
            readLenByte[1] = temp[4];
            readLenByte[2] = temp[5];
            readLenByte[3] = temp[6];
            Log.i("main", "lxp,每个的长度:" + readLenByte[0] + "," + readLenByte[1] + "," + readLenByte[2] + "," + readLenByte[3]);
            // Stays 0 if parsing fails, and a zero-length buffer makes the copy loop below drop
            // the bytes at once.
            int readIndex = 0;
            try {
                // The four length bytes become a hex string parsed in base 16; for example, if the
                // helper gives "00000020", the packet length is 32.
                readIndex = Integer.parseInt(Utl_HexByte.byteArrayToHexStr(readLenByte), 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Lengths over 1024 drop the data, since the read buffer holds at most 1024 bytes.
            if (readIndex > 1024) {
                readIndexData = null;
                return;
            }
            readIndexData = new byte[readIndex];
            // Copies the packet; if the data is longer than the stated length, everything is
            // dropped, so only data no longer than the stated length moves on.
            for (int i = 0; i < len; i++) {
                if (i >= readIndexData.length) {
                    readIndexData = null;
                    return;
                }
                readIndexData[i] = temp[i];
            }
            // A shorter read keeps the bytes so far and waits for the rest of the packet.
            if (len < readIndexData.length) {
                readIndexData = Arrays.copyOf(readIndexData, len);
                return;
            }


            Log.i("main", "lxp,readIndexData:" + Arrays.toString(readIndexData) + ",readIndex:" + readIndex);
            // A full packet needs at least 13 bytes, since the check byte is at index 9 and the
            // payload starts at index 13.
            if (readIndexData.length < 13) {
                Log.i("main", "lxp,return....");
                readIndexData = null;
                return;
            }


            // The packet's check byte is compared with the first byte computed by
            // Utl_HexByte.getReadCRC; on a mismatch, the packet is dropped without notice.
            byte crCode = readIndexData[9];
            byte[] readCRCbyte = Utl_HexByte.getReadCRC(readIndexData);
            if (crCode == readCRCbyte[0]) {
                //包头为 "HC"，第 10、11 字节为命令标识
                if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 83) {
                    // Each payload byte from index 13 on becomes one char, so a multibyte text
                    // encoding is not decoded.
                    for (int i = 13; i < readIndexData.length; i++) {
                        testStr += (char) readIndexData[i];
                    }
                    readIndexData = null;
                    synchronized (mReadDataListener) {
                        for (ReadDataListener l : mReadDataListener) {
                            l.onReadData(testStr,DATA_TYPE_UPLOAD_START);
                        }
                    }

                } else if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 78) {
                    for (int i = 13; i < readIndexData.length; i++) {
                        testStr += (char) readIndexData[i];
                    }
                    readIndexData = null;
                    synchronized (mReadDataListener) {
                        for (ReadDataListener l : mReadDataListener) {
                            l.onReadData(testStr,DATA_TYPE_UPLOAD_STOP);
                        }
                    }

                } else if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 76) {
                    for (int i = 13; i < readIndexData.length; i++) {
                        testStr += (char) readIndexData[i];
                    }
                    readIndexData = null;
                    synchronized (mReadDataListener) {
                        for (ReadDataListener l : mReadDataListener) {
                            l.onReadData(testStr,DATA_TYPE_UPLOAD_LOC);
                        }
                    }

                } else if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 68) {
                    for (int i = 13; i < readIndexData.length; i++) {
                        testStr += (char) readIndexData[i];
                    }

                    Log.i("main", "lxp,readIndexData[8]--------------------------------------------:" + readIndexData[8]);
                    synchronized (mReadDataListener) {
                        for (ReadDataListener l : mReadDataListener) {
                            // Byte 8 picks among the three channel types; any other value reaches
                            // no listener.
                            if (readIndexData[8] == 0) {
                                l.onReadData(testStr,DATA_TYPE_UPLOAD_CHANNEL);
                            } else if (readIndexData[8] == 0x01) {
                                l.onReadData(testStr,DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG);
                            } else if (readIndexData[8] == 0x02) {
                                l.onReadData(testStr,DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG_YanHai);
                            }
                        }
                    }
                    readIndexData = null;
                }
            }
            // Every path that reaches here clears the buffer, including packets with an unknown
            // command.
            readIndexData = null;
        }


    }


    //--------------关于事件注册--------------------------------------------------------

    /**
     * 注册连接状态变化监听器
     */
    private void registerConnectionStateChangedListener(ConnectionStateChangedListener l) {
        // Duplicate registrations are ignored.
        if (mConnectionStateChangedListener.contains(l))
            return;

        synchronized (mConnectionStateChangedListener) {
            mConnectionStateChangedListener.add(l);
        }
    }

    /**
     * 解注册连接状态变化监听器
     */
    private void unRegisterConnectionStateChangedListener(ConnectionStateChangedListener l) {
        // Removing a listener that is not registered does nothing.
        if (mConnectionStateChangedListener.contains(l)) {
            synchronized (mConnectionStateChangedListener) {
                mConnectionStateChangedListener.remove(l);
            }
        }
    }



    /**
     * 连接状态变化监听器
     */
    public interface ConnectionStateChangedListener {
        /**
         * Receives both adapter states from BluetoothAdapter and this class's STATE_LISTEN and
         * STATE_CONNECTED.
         */
        void onConnectionStateChanged(int connectionState);
    }

    /**
     * 接收数据监听器
     */
    public interface ReadDataListener {
        /**
         * Gets the payload text from byte 13 on and one of the DATA_TYPE codes.
         */
        void onReadData(String data,int type);
    }


    /**
     * 注册 接收数据监听器
     */
    private void registerReadDataListener(ReadDataListener l) {
        if (mReadDataListener.contains(l))
            return;

        synchronized (mReadDataListener) {
            mReadDataListener.add(l);
        }
    }

    /**
     * 解注册 接收数据监听器
     */
    private void unRegisterReadDataListener(ReadDataListener l) {
        if (mReadDataListener.contains(l)) {
            synchronized (mReadDataListener) {
                mReadDataListener.remove(l);
            }
        }
    }

    /**
     * Holds a partly received packet between reads; null means nothing is pending. It is written
     * by readData and cleared by closeSocket.
     */
    byte[] readIndexData = null;


}
