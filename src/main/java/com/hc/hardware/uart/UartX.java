/*
 * Opens a serial device through A133HardWare and wraps its descriptor in input and output streams.
 * A background thread polls the input stream every delayTime milliseconds and sends each chunk to
 * the listener, then calls jump on every cycle. onCloseDev and a new onOpenDev end that thread by
 * changing mFd, which the loop compares against the descriptor it captured.
 */
package com.hc.hardware.uart;

import com.hc.A133HardWare;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class UartX {
	/**
	 * Volatile because the read thread checks this field on every cycle while other threads may
	 * replace or clear it.
	 */
	private volatile FileDescriptor mFd = null;
    private int fdID = -1;
    private FileInputStream mFileInputStream = null;
    private FileOutputStream mFileOutputStream = null;
    /**
     * Polling interval for the read thread, in milliseconds; it is also the value passed to jump.
     */
    private int delayTime = 100;
    private OnGetUartDataListener onGetUartDataListener;

    public UartX(){}
    public UartX(int delayTime){
    	this.delayTime = delayTime;
    }
    
    
    /**
     * 打开串口
     * @param uartDev	设备节点 例: /dev/ttyS1
     * @param baud		波特率
     */
    public void onOpenDev(String uartDev,int baud) {
    	// Reopening first closes the current device, and that close also stops the old read
    	// thread.
    	if (mFd != null) {
    		onCloseDev();
    	}
    	if (mFd == null) {
            mFd = A133HardWare.openPath(uartDev, baud);
            if (mFd == null) {
                return;
            }
            // This id, and not mFd, is what onCloseDev passes to A133HardWare.close.
            fdID = A133HardWare.getFdId();
            mFileInputStream = new FileInputStream(mFd);
            mFileOutputStream = new FileOutputStream(mFd);
            startReadThread();
        }
    }
    
    /**
     * 关闭串口
     */
    public void onCloseDev() {
        // mFd is cleared before the streams close, so the read loop's condition fails on its next
        // check.
        mFd = null;
        try {
            if (mFileInputStream != null) {
                mFileInputStream.close();
                mFileInputStream = null;
            }
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
                mFileOutputStream = null;
            }
            
            if(fdID!=-1) { A133HardWare.close(fdID); fdID = -1; }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 串口发送字节数组
     * @param data
     */
    public void onWrite(byte[] data){
    	
        if(mFileOutputStream!=null){
            try {
                mFileOutputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 启动一个串口接收线程
     */
    private void startReadThread() {
        // The descriptor for this open is captured so the loop can tell when mFd has been cleared
        // or replaced by a later open.
        final FileDescriptor fd = mFd;
        final FileInputStream in = mFileInputStream;
        Thread readThread = new Thread() {
            @Override
            public void run() {
                // Runs until onCloseDev clears or replaces mFd, so each open starts one polling loop.
                while (mFd == fd) {
                    if (in != null) {
                        int ret = 0;
                        try {
                            ret = in.available();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (ret > 0) {
                            // The buffer is sized to the bytes available at this moment, so each
                            // callback gets at most one poll's worth of data.
                            byte[] receviceDate = new byte[ret];
                            int n = -1;
                            try {
                                n = in.read(receviceDate);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (n > 0 && onGetUartDataListener != null) {
                            	// A short read is trimmed; for example, 8 bytes available but 5
                            	// read gives a 5-byte copy.
                            	onGetUartDataListener.receiveData(n == ret ? receviceDate : Arrays.copyOf(receviceDate, n));
                            }
                        }
                    }

                    try {
                        sleep(delayTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    if (onGetUartDataListener != null) {
                    	// jump runs on every cycle, including cycles where no data arrived.
                    	onGetUartDataListener.jump(delayTime);
                    }
                }
            }
        };
        readThread.start();
    }
    
    public void setOnDataListener(OnGetUartDataListener gdl){
    	this.onGetUartDataListener = gdl;
    }
}
