/*
 * Runs a Bluetooth RFCOMM server that serves one client at a time, reads framed messages from it
 * and passes their text to registered listeners. Clients bind to get the shared BtManagerBinder,
 * which forwards adapter on and off, writes and listener registration to the live service. A
 * broadcast receiver follows adapter state: once the adapter is on, initAdapter makes it
 * discoverable, renames it and starts a ServerThread. An accepted client goes through connected to
 * a ConnectedThread whose reads feed readData. Connection state sits in the static mState, and
 * every move back to STATE_LISTEN restarts the ServerThread; adapter states and connection states
 * both reach the same state listeners.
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

public class BlueService_Old extends Service {
    public final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");  //蓝牙串口服务

    /**
     * Connection states kept in mState; their values differ from the BluetoothAdapter STATE_
     * values that reach the same listeners.
     */
    public static final int STATE_LISTEN = 202;
    public static final int STATE_CONNECTED = 203;

    /**
     * Static, so it is shared by every instance and read directly by the binder and by
     * ConnectedThread's loop, whose exit depends on it.
     */
    public static int mState = STATE_LISTEN;// by default
    public static String mBlueName;

    /**
     * Static lists, so listeners stay registered across service instances; each list is locked on
     * itself while changed or copied.
     */
    private static final List<ConnectionStateChangedListener> mConnectionStateChangedListener = new ArrayList<>();
    private static final List<ReadDataListener> mReadDataListener = new ArrayList<>();

    /**
     * Type codes passed with the text to onReadData; readData picks one from bytes 10 and 11 of a
     * frame, and for the "UD" command from byte 8.
     */
    public static final int DATA_TYPE_UPLOAD_START = 1;
    public static final int DATA_TYPE_UPLOAD_STOP = 2;
    public static final int DATA_TYPE_UPLOAD_CHANNEL = 3;
    public static final int DATA_TYPE_UPLOAD_LOC = 4;
    public static final int DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG = 5;
    public static final int DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG_YanHai = 6;

    private ConnectedThread mConnectedThread;
    ServerThread mServerThread;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Bytes of a frame not yet complete, kept between reads; null when nothing is pending.
     */
    byte[] readIndexData = null;
    /**
     * Set in onDestroy so the delayed initAdapter posted by the receiver does nothing afterwards.
     */
    private boolean isDestroy;

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initReceiver();
        Log.d("", "lxp,service.onCreate");
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(blueStateBroadcastReceiver, filter);
    }

    private void initAdapter() {
        setDiscoverableTimeout(100);
        String devId = Utl_SP.getObject(this, Utl_Common.devNo, "");
        // The stored device number gives the name suffix: "123456" yields "3456"; a value of four
        // characters or fewer, or none, gives the default suffix.
        if (!TextUtils.isEmpty(devId) && devId.length() > 4)
            mBlueName = "DT56-" + devId.substring(devId.length() - 4, devId.length());
        else
            mBlueName = "DT56-0000";
        // The name is applied on each call, so every return of the adapter to on re-applies it.
        bluetoothAdapter.setName(mBlueName);
        Log.d("", "lxp,initAdapter,bluetoothAdapter.getName():" + bluetoothAdapter.getName());
        // Only the first server thread is started here; setState replaces it on each return to
        // listening.
        if (mServerThread == null) {
            mServerThread = new ServerThread();
            mServerThread.start();
        }
    }

    //使蓝牙可见性
    public void setDiscoverableTimeout(int timeout) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Both methods are looked up by reflection on BluetoothAdapter; any failure, such as a
            // missing method or a refused call, is printed and ignored, leaving visibility
            // unchanged.
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);

            setDiscoverableTimeout.invoke(adapter, timeout);
            // Connectable and discoverable mode lets other devices find the adapter; the same
            // timeout is passed as the duration.
            setScanMode.invoke(adapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭蓝牙可见性
    public void closeDiscoverableTimeout() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);

            setDiscoverableTimeout.invoke(adapter, 1);
            // Keeps the adapter connectable but not discoverable, so a paired client can still
            // reach the server socket.
            setScanMode.invoke(adapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("", "lxp,service.onBind");
        // Every bind returns the one shared binder, repointed at this instance.
        return BtManagerBinder.getInstance(this);
    }

    /**
     * Synchronized on the service, the same lock ServerThread holds when it checks the state and
     * calls this.
     */
    public synchronized void connected(BluetoothSocket mSocket) {
        Log.d("", "lxp,connected");
        // Cancelling an old link runs setState(STATE_LISTEN), which also replaces the server
        // thread, before the state moves to connected.
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        setState(STATE_CONNECTED);
        // Drops any partial frame from an earlier link so it is not joined to the new link's
        // bytes.
        readIndexData = null;
        mConnectedThread = new ConnectedThread(mSocket);
        mConnectedThread.start();
    }

    @Override
    public void onDestroy() {
        // Set first so a delayed initAdapter still queued sees it and does nothing.
        isDestroy = true;
        super.onDestroy();
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        // The connection is cancelled before the server thread because its cancel goes through
        // setState(STATE_LISTEN), which starts a fresh server thread that the next block then
        // closes.
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        if (mServerThread != null) {
            mServerThread.cancel();
            mServerThread = null;
        }
        unregisterReceiver(blueStateBroadcastReceiver);
        Log.d("", "lxp,service,onDestroy");
    }

    private void write(byte[] bytes) {
        try {
            ConnectedThread r;
            // With no live connection mConnectedThread is null; the NullPointerException is caught
            // and the bytes are dropped.
            r = mConnectedThread;
            r.write(bytes);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setState(int state) {
        Log.d("", "lxp,state:" + state);
        mState = state;
        // Listeners hear the new value before the server thread is replaced.
        connectionStateChangedNotifyObserver(state);
        // Any drop to listening closes the old server socket and starts a new ServerThread, so the
        // service accepts the next client.
        if (mState == STATE_LISTEN) {
            if (mServerThread != null) {
                mServerThread.cancel();
                mServerThread = null;
            }
            mServerThread = new ServerThread();
            mServerThread.start();
        }
    }

    private void openBlue() {
        // enable() only starts switching on and the receiver's STATE_ON case finishes setup; an
        // adapter already on sends no such broadcast, so listeners are told and initAdapter runs
        // here.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        } else {
            connectionStateChangedNotifyObserver(BluetoothAdapter.STATE_ON);
            initAdapter();
        }
    }

    private void closeBlue() {
        // As with openBlue, a real switch-off is handled by the receiver's STATE_OFF case; when
        // already off the same steps run here and listeners get STATE_OFF.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        } else {
            closeDiscoverableTimeout();
            if (mServerThread != null) {
                mServerThread.cancel();
                mServerThread = null;
            }
            connectionStateChangedNotifyObserver(BluetoothAdapter.STATE_OFF);
        }
    }

    /**
     * Handle given to bound clients. Each method checks mService and returns a neutral value,
     * empty name, false or STATE_LISTEN, when it is null.
     */
    public static class BtManagerBinder extends Binder {
        private BlueService_Old mService;

        private BtManagerBinder(BlueService_Old service) {
            mService = service;
        }

        private static BtManagerBinder mBinder;

        /**
         * One binder is shared. Each call points it at the service passed in, so a recreated
         * service is used from then on.
         */
        public static BtManagerBinder getInstance(BlueService_Old service) {
            if (mBinder == null) {
                synchronized (BtManagerBinder.class) {
                    if (mBinder == null) {
                        mBinder = new BtManagerBinder(service);
                    }
                }
            }
            synchronized (BtManagerBinder.class) {
                mBinder.mService = service;
            }
            return mBinder;
        }

        public void write(byte[] bytes) {
            if (mService == null) return;
            mService.write(bytes);
        }

        public void openBlue() {
            if (mService == null) return;
            mService.openBlue();
        }

        public void colseBlue() {
            if (mService == null) return;
            mService.closeBlue();
        }

        public String getBlueName() {
            if (mService == null) return "";
            return mService.bluetoothAdapter.getName();
        }

        public boolean isBtEnabled() {
            if (mService == null) return false;
            return mService.bluetoothAdapter.isEnabled();
        }

        public int connState() {
            if (mService == null) return STATE_LISTEN;
            // Reads the static state, not a field of mService.
            return mState;
        }

        public void registerConnectStateChangedListener(ConnectionStateChangedListener listener) {
            if (mService == null) return;
            mService.registerConnectionStateChangedListener(listener);
        }

        public void unRegisterCallStateChangedListener(ConnectionStateChangedListener listener) {
            if (mService == null) return;
            mService.unRegisterConnectionStateChangedListener(listener);
        }

        public void registerReadDataListener(ReadDataListener listener) {
            if (mService == null) return;
            mService.registerReadDataListener(listener);
        }

        public void unRegisterReadDataListener(ReadDataListener listener) {
            if (mService == null) return;
            mService.unRegisterReadDataListener(listener);
        }
    }

    /**
     * Owns one accepted socket: run reads until mState leaves STATE_CONNECTED, and write sends on
     * the same socket.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // If a stream cannot be obtained it stays null; the first read then fails and the link
            // falls back to listening.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            // 缓存区
            byte[] temp = new byte[1024];
            // temp is reused for every read; readData copies any bytes it keeps, so the next read
            // cannot overwrite them.
            while (mState == STATE_CONNECTED) {
                try {
                    // 这样就读到了具体内容
                    int len = mmInStream.read(temp);
                    Log.d("main", "lxp,read:" + len);
                    // len may be -1 at end of stream; readData keeps nothing for a length below 1.
                    readData(temp, len);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a read on a closed socket, sets STATE_LISTEN, which
                    // ends this loop and restarts the server thread.
                    setState(STATE_LISTEN);
                }
            }
        }

        public void write(byte[] bytes) {
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) {
                // A failed write drops the link the same way a failed read does.
                setState(STATE_LISTEN);
                e.printStackTrace();
            }
        }

        public void cancel() {
            // State changes first so the read loop stops; closing the socket then makes a read
            // still waiting throw.
            setState(STATE_LISTEN);
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits for one client on the service record for MY_UUID, hands the socket to connected and
     * then ends; setState starts a fresh one on each return to listening.
     */
    private class ServerThread extends Thread {
        private final BluetoothServerSocket mmServerSocket;

        public ServerThread() {
            Log.d("", "lxp,ServerThread");
            BluetoothServerSocket tmp = null;
            try {
                // If the listening socket cannot be opened, the field stays null and run returns
                // without accepting.
                tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord("myServerSocket", MY_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmServerSocket = tmp;
        }

        //监听
        //accept方法用来接收客户端的请求
        //accept一直阻塞，直到收到连接请求才返回。如果返回不是空，
        //说明有客户端连接上了，这时就会退出监听。
        @Override
        public void run() {
            Log.d("", "lxp,run");
            BluetoothSocket socket = null;
            try {
                if (mmServerSocket != null) {
                    // Blocks until a client connects or cancel closes the socket; that close makes
                    // accept throw, leaving socket null.
                    socket = mmServerSocket.accept();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (socket != null) {
                // Locks the service as connected does, so the state check and the handover happen
                // together.
                synchronized (BlueService_Old.this) {
                    if (mState == STATE_LISTEN) {
                        connected(socket);
                    } else {
                        try {
                            // A client arriving while another is connected is closed at once.
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread for each adapter state change and forwards the state to listeners
     * before acting on it.
     */
    BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which is forwarded but matches no case.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            connectionStateChangedNotifyObserver(blueState);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d("", "lxp,blueState: 打开中");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.d("", "lxp,blueState: 已打开");
                    // Setup is posted one second later on this thread's Handler; the isDestroy
                    // check skips it if the service has gone by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
                    // Visibility is reset and the listening socket closed; nothing restarts it
                    // here, so listening resumes only after the next STATE_ON.
                    closeDiscoverableTimeout();
                    if (mServerThread != null) {
                        mServerThread.cancel();
                        mServerThread = null;
                    }
                    break;
            }
        }
    };

    private void connectionStateChangedNotifyObserver(int state) {
        // Stored globally before listeners run; the value may be a connection state or a
        // BluetoothAdapter state.
        Utl_Common.BLUE_CONNECT_STATE = state;
        List<ConnectionStateChangedListener> callbacks;
        synchronized (mConnectionStateChangedListener) {
            // Callbacks run on a copy taken under the lock, so a callback may register or
            // unregister listeners without disturbing the loop.
            callbacks = new ArrayList<>(mConnectionStateChangedListener);
        }
        for (ConnectionStateChangedListener callback : callbacks) {
            callback.onConnectionStateChanged(state);
        }
    }

    private void registerConnectionStateChangedListener(ConnectionStateChangedListener listener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (mConnectionStateChangedListener.contains(listener))
            return;
        synchronized (mConnectionStateChangedListener) {
            mConnectionStateChangedListener.add(listener);
        }
    }

    private void unRegisterConnectionStateChangedListener(ConnectionStateChangedListener listener) {
        if (mConnectionStateChangedListener.contains(listener)) {
            synchronized (mConnectionStateChangedListener) {
                mConnectionStateChangedListener.remove(listener);
            }
        }
    }

    public interface ConnectionStateChangedListener {
        void onConnectionStateChanged(int state);
    }

    /**
     * Receives the frame body as text, one char per byte from index 13, with a DATA_TYPE_ code.
     */
    public interface ReadDataListener {
        void onReadData(String data, int type);
    }

    /**
     * Reassembles frames: bytes 0 and 1 are "HC", bytes 3 to 6 the total length with header, byte
     * 8 a subtype, byte 9 a check byte, bytes 10 and 11 the command, the body from byte 13. A
     * complete, checked frame goes to read listeners; partial frames wait in readIndexData.
     */
    private void readData(byte[] t, int length) {
        int readIndex = 0;
        byte[] tt = new byte[4];
        String s = "";
        //读取的第1个返回数据
        Log.i("main", "lxp,temp:" + Arrays.toString(t));
        // A read that starts with the "HC" mark begins a new frame; bytes kept from a frame whose
        // rest never came are dropped. Any other read continues the kept frame.
        if (readIndexData != null && length > 1 && t[0] == 72 && t[1] == 67)
            readIndexData = null;
        if (readIndexData != null && length > 0) {
            // Example: 20 bytes kept from a frame declaring 30, then a read of 10 bytes without
            // the mark, gives 30 bytes that are parsed again from the header.
            byte[] joined = Arrays.copyOf(readIndexData, readIndexData.length + length);
            System.arraycopy(t, 0, joined, readIndexData.length, length);
            t = joined;
            length = joined.length;
            readIndexData = null;
        }

        //必须得保证readIndexData被清了！否则某条报文丢返回或乱，将导致自闭
        if (readIndexData == null) {
            // Too few bytes for the length field; they are kept until more arrive.
            if (length < 7) {
                // Example: a read of 4 bytes is kept here; a later read of 10 joins it to 14,
                // enough to parse the length.
                if (length > 0)
                    readIndexData = Arrays.copyOf(t, length);
                return;
            }
            // Bytes 3 to 6 carry the total frame length, header included.
            tt[0] = t[3];
            tt[1] = t[4];
            tt[2] = t[5];
            tt[3] = t[6];
            Log.i("main", "lxp,每个的长度:" + tt[0] + "," + tt[1] + "," + tt[2] + "," + tt[3]);
            //报文总长度， 4个字节
            try {
                String lenCache = Utl_HexByte.byteArrayToHexStr(tt);
                // The four bytes are read as one base-16 number from their hex text; a parse
                // failure leaves readIndex at 0, and the copy loop then drops the frame.
                readIndex = Integer.parseInt(lenCache, 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Declared lengths above 1024 drop every held byte.
            if (readIndex > 1024) {
                readIndexData = null;
                return;
            }

            readIndexData = new byte[readIndex];
            // Copies what the reads so far returned. More bytes than the declared length drops
            // the frame. Fewer bytes are kept until the rest arrives.
            for (int i = 0; ; i++) {
                if (i >= length)
                    break;
                if (i >= readIndexData.length) {
                    readIndexData = null;
                    return;
                }
                readIndexData[i] = t[i];
            }
            // Example: a frame declaring 30 bytes whose first read returned 20 keeps those 20 here
            // and waits.
            if (length < readIndexData.length) {
                readIndexData = Arrays.copyOf(readIndexData, length);
                return;
            }
            Log.i("main", "lxp,readIndexData:" + Arrays.toString(readIndexData) + ",readIndex:" + readIndex);
            if (readIndexData.length < 13/*该长度是正文之前的字节长度*/) {
                Log.i("main", "lxp,return....");
                readIndexData = null;
                return;
            }
            // Byte 9 must equal the first byte of getReadCRC over the frame; otherwise the frame
            // is discarded.
            if (readIndexData[9] != Utl_HexByte.getReadCRC(readIndexData)[0]) {
                readIndexData = null;
                return;
            }
            // Each branch matches "HC" and a two-letter command in bytes 10 and 11; a frame
            // matching none is dropped without notice.
            if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 83) {//"U"[85],"S"[83]
                // Each body byte becomes one char, with no charset decoding.
                for (int i = 13; i < readIndexData.length; i++) {
                    s += (char) readIndexData[i];
                }
                readIndexData = null;
                // Listeners are called on the reading thread while the list is locked.
                synchronized (mReadDataListener) {
                    for (ReadDataListener l : mReadDataListener) {
                        l.onReadData(s, DATA_TYPE_UPLOAD_START);
                    }
                }
            } else if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 78) {//"U"[85],"N"[78]
                for (int i = 13; i < readIndexData.length; i++) {
                    s += (char) readIndexData[i];
                }
                readIndexData = null;
                synchronized (mReadDataListener) {
                    for (ReadDataListener l : mReadDataListener) {
                        l.onReadData(s, DATA_TYPE_UPLOAD_STOP);
                    }
                }
            } else if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 76) {//"U"[85],"L"[76]
                for (int i = 13; i < readIndexData.length; i++) {
                    s += (char) readIndexData[i];
                }
                readIndexData = null;
                synchronized (mReadDataListener) {
                    for (ReadDataListener l : mReadDataListener) {
                        l.onReadData(s, DATA_TYPE_UPLOAD_LOC);
                    }
                }
            } else if (readIndexData[0] == 72 && readIndexData[1] == 67 && readIndexData[10] == 85 && readIndexData[11] == 68) {//"U"[85],"D"[68]
                for (int i = 13; i < readIndexData.length; i++) {
                    s += (char) readIndexData[i];
                }
                Log.i("main", "lxp,readIndexData[8]--------------------------------------------:" + readIndexData[8]);
                synchronized (mReadDataListener) {
                    for (ReadDataListener l : mReadDataListener) {
                        // Byte 8 picks the channel type: 0, 1 or 2; any other value calls no
                        // listener.
                        if (readIndexData[8] == 0)
                            l.onReadData(s, DATA_TYPE_UPLOAD_CHANNEL);
                        else if (readIndexData[8] == 1)
                            l.onReadData(s, DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG);
                        else if (readIndexData[8] == 2)
                            l.onReadData(s, DATA_TYPE_UPLOAD_CHANNEL_ZHEJIANG_YanHai);
                    }
                }
                readIndexData = null;
            }
            // Cleared on every path that reaches here, so the next read starts a fresh frame.
            readIndexData = null;
        }
    }

    private void registerReadDataListener(ReadDataListener listener) {
        // Same duplicate rule as the state listeners.
        if (mReadDataListener.contains(listener))
            return;
        synchronized (mReadDataListener) {
            mReadDataListener.add(listener);
        }
    }

    private void unRegisterReadDataListener(ReadDataListener listener) {
        if (mReadDataListener.contains(listener)) {
            synchronized (mReadDataListener) {
                mReadDataListener.remove(listener);
            }
        }
    }
}
