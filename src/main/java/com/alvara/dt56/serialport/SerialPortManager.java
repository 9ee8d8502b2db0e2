package com.alvara.dt56.serialport;

import android.util.Log;

import com.alvara.dt56.serialport.listener.OnOpenSerialPortListener;
import com.alvara.dt56.serialport.listener.OnSerialPortDataListener;
import com.alvara.dt56.serialport.thread.SerialPortReadThread;
import com.hc.A133HardWare;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens a serial node through A133HardWare (as UartX does) and runs a SerialPortReadThread on it.
 * getInstance() is the instance the acquisition screens share; McuDataService builds its own.
 * A failed open only returns false: onFail is never called from inside openSerialPort, because
 * the screens re-open from onFail.
 */
public class SerialPortManager {
    private static final String TAG = SerialPortManager.class.getSimpleName();
    private static SerialPortManager instance;

    private FileDescriptor mFd;
    private int fdID = -1;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    private SerialPortReadThread mSerialPortReadThread;

    private OnOpenSerialPortListener mOnOpenSerialPortListener;
    private OnSerialPortDataListener mOnSerialPortDataListener;

    public SerialPortManager() {
    }

    public static synchronized SerialPortManager getInstance() {
        if (instance == null) {
            instance = new SerialPortManager();
        }
        return instance;
    }

    public SerialPortManager setOnOpenSerialPortListener(OnOpenSerialPortListener listener) {
        mOnOpenSerialPortListener = listener;
        return this;
    }

    public SerialPortManager setOnSerialPortDataListener(OnSerialPortDataListener listener) {
        mOnSerialPortDataListener = listener;
        return this;
    }

    /**
     * Closes any open port, then opens device at baudRate and starts reading frames of dataType
     * (Utl_Common.SERIALPORT_DATA_TYPE_WAVE or _MCU). Returns false when the node cannot be opened.
     */
    public synchronized boolean openSerialPort(File device, int baudRate, int dataType) {
        closePort();
        Log.i(TAG, "openSerialPort: " + device.getAbsolutePath() + " @" + baudRate);
        mFd = A133HardWare.openPath(device.getAbsolutePath(), baudRate);
        if (mFd == null) {
            Log.e(TAG, "openSerialPort: open failed " + device.getAbsolutePath());
            return false;
        }
        // Taken right after openPath; closePort uses it to close the native descriptor.
        fdID = A133HardWare.getFdId();
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
        startReadThread(dataType);
        if (mOnOpenSerialPortListener != null) {
            mOnOpenSerialPortListener.onSuccess(device);
        }
        return true;
    }

    private void startReadThread(int dataType) {
        mSerialPortReadThread = new SerialPortReadThread(mFileInputStream, dataType) {
            @Override
            public void onDataReceived(byte[] bytes) {
                if (mOnSerialPortDataListener != null) {
                    mOnSerialPortDataListener.onDataReceived(bytes);
                }
            }
        };
        mSerialPortReadThread.start();
    }

    /**
     * Writes the bytes and reports them through onDataSent. Does nothing and returns false while
     * no port is open.
     */
    public boolean sendBytes(byte[] sendBytes) {
        FileOutputStream out = mFileOutputStream;
        if (mFd == null || out == null || sendBytes == null) {
            return false;
        }
        try {
            out.write(sendBytes);
            out.flush();
            if (mOnSerialPortDataListener != null) {
                mOnSerialPortDataListener.onDataSent(sendBytes);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the descriptor and stops the read thread; the listeners stay set for the next open.
     */
    public synchronized void closePort() {
        if (mSerialPortReadThread != null) {
            // release closes the input stream too.
            mSerialPortReadThread.release();
            mSerialPortReadThread = null;
            mFileInputStream = null;
        }
        try {
            if (mFileInputStream != null) {
                mFileInputStream.close();
                mFileInputStream = null;
            }
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
                mFileOutputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mFd != null && fdID != -1) {
            A133HardWare.close(fdID);
        }
        fdID = -1;
        mFd = null;
    }

    /**
     * Closes the port and drops both listeners.
     */
    public synchronized void closeSerialPort() {
        closePort();
        mOnOpenSerialPortListener = null;
        mOnSerialPortDataListener = null;
    }
}
