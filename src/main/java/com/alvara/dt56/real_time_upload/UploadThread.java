/*
 * Owns one TCP connection to the server and reads its replies on its own thread, turning them into
 * connection-state and data callbacks that a subclass implements. run reports connecting,
 * connects, then loops reading up to 1024 bytes at a time and sorts each read by fixed header
 * bytes. release interrupts the loop and closes the socket and streams, while the owning manager
 * writes to out directly.
 */
package com.alvara.dt56.real_time_upload;

import android.content.Context;
import android.util.Log;

import com.alvara.dt56.utils.Utl_WiFi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public abstract class UploadThread extends Thread {
    Socket socket = null;
    OutputStream out;
    InputStream in;
    /**
     * Reused for every read, so each read overwrites the previous reply.
     */
    private byte[] mReadBuffer;

    Context mContext;

    public UploadThread(Context context) {
        mContext = context;
        mReadBuffer = new byte[1024];
    }

    /**
     * 发送数据
     */
    public void sendData(byte[] data) {
    }

    /**
     * 接收到数据
     *
     * @param data 接收缓冲区
     * @param type 数据类型：2 请求开始发送，3 确认收到波形
     */
    public abstract void onDataReceived(byte[] data, int type);

    /**
     * wifi连接状态
     *
     * @param state 0 断开，1 已连接，2 正在连接
     */
    public abstract void onConnectReceived(int state);

    @Override
    public void run() {
        //开始连接服务端，开始连接
        onConnectReceived(2);
        // The server address comes from the current Wi-Fi state, and the port is fixed.
        int port = 4545;
        Utl_WiFi wiFi = new Utl_WiFi(mContext);
        String strServiceIP = wiFi.getServerIp();
        try {
            //建立能和服务器通信的连接
            socket = new Socket(strServiceIP, port);
            out = socket.getOutputStream();
            in = socket.getInputStream();
            //设备连接成功
            onConnectReceived(1);
            Log.d("", "lxp,socket:UploadThreadUploadThreadUploadThread");
        } catch (IOException e) {
            //连接失败
            onConnectReceived(0);
            e.printStackTrace();
        }
        // Runs until release interrupts the thread, the server closes the stream, or a read
        // reports zero bytes.
        while (!isInterrupted()) {
            int size = 0;
            try {
                //读取服务器返回的数据
                if (in != null) {
                    size = in.read(mReadBuffer);
                } else {
                    // Reached when the connection failed or release has set in to null, so the
                    // thread ends without another state callback.
                    return;
                }
                Log.d("", "lxp,read.size----:" + size);
                // -1 if the end of the stream is reached.
                if (-1 != size) {
                    if (size <= 0) {
                        onConnectReceived(0);
                        break;
                    }
                    Log.d("", "lxp,size:" + size + ",mReadBuffer[13]:" + mReadBuffer[13] + ",14:" + mReadBuffer[14]+",15:" + mReadBuffer[15]);
                    // A reply is used only when more than 13 bytes arrived and byte 13 is 2 and
                    // byte 10 is 1; byte 11 then picks the type, 0 for a start request and 1 for a
                    // wave confirmation, and any other reply is ignored.
                    if (size > 13 && mReadBuffer[13] == 2 && mReadBuffer[10] == 1 && mReadBuffer[11] == 0) {
                        // The whole 1024-byte buffer is passed, not size, so bytes beyond this
                        // read can still hold data from an earlier one.
                        onDataReceived(mReadBuffer, 2);
                    } else if (size > 13 && mReadBuffer[13] == 2 && mReadBuffer[10] == 1 && mReadBuffer[11] == 1) {
                        onDataReceived(mReadBuffer, 3);
                    }
                } else {
                    //服务器停止
                    onConnectReceived(0);
                    break;
                }

            } catch (IOException e) {
                e.printStackTrace();
                //服务器端连接异常
                Log.d("", "lxp,IOException:" + (e instanceof SocketException));
                // Only a SocketException ends the loop, through the interrupt in release. Other
                // IOExceptions keep reading. A socket the app released itself (release interrupts
                // first) ends the loop without reporting a failed connection.
                if (e instanceof SocketException && !isInterrupted()) {
                    release();
                    onConnectReceived(0);
                }
            }
        }
    }

    /**
     * Interrupting first lets the read loop's exception handler tell a close made by the app from
     * a server failure, and closing the socket ends a read that is blocked.
     */
    public void release() {
        interrupt();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                out.close();
                out = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (in != null) {
            try {
                in.close();
                in = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
