/*
 * Polls an InputStream in a loop and handles each chunk by the data type fixed at construction.
 * MCU data passes each chunk on as a copy trimmed to its read length. Wave data works differently:
 * start and stop command replies are broadcast as intents, and frame chunks are gathered into a
 * buffer sized by the sampling setting. The abstract onDataReceived is called on this thread once
 * that buffer is full. Subclasses supply onDataReceived, and release interrupts the loop and
 * closes the stream.
 */
package com.alvara.dt56.serialport.thread;

import android.content.Intent;
import android.util.Log;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.upload_lushuhu.ThreadSleep;
import com.alvara.dt56.utils.Utl_Common;

import java.io.IOException;
import java.io.InputStream;

public abstract class SerialPortReadThread extends Thread {
    private static String TAG = "************** SerialPort_ReadThread";
    private InputStream mInputStream = null;
    /**
     * Reused by every read, so at most 1024 bytes arrive per read.
     */
    private byte[] mReadBuffer;

    private int dataType ;
    private int dataLength;
    private byte[] mReadWaveBuffer;
    private final int DATA_HEAD_LEN = 22;
    /**
     * Wave-frame bytes collected so far; 0 means no frame is in progress.
     */
    private int indexReadByte = 0;

    public SerialPortReadThread(InputStream inputStream, int type) {
        mInputStream = inputStream;
        mReadBuffer = new byte[1024];
        indexReadByte = 0;
        dataType = type;
    }

    @Override
    public void run() {
        super.run();
        int nReadNullTime = 0;
        try {
            while (!isInterrupted()){
                if (mInputStream == null) return;
                int size;
                if(mInputStream.available()==0) {
                    // 没有数据
                    ThreadSleep.getInstance().setSleepTime(100);

                    // Counts consecutive empty polls; a partial frame is dropped after 10 in a
                    // row, and any data resets the count.
                    nReadNullTime++;
                    // 长时间无数据时丢弃未接收完整的波形帧
                    if (indexReadByte > 0 && indexReadByte < dataLength) {
                        if (nReadNullTime >= 10 ) {
                            indexReadByte = 0;
                        }
                    }
                    continue;
                }
                else{
                    nReadNullTime = 0;
                }

                size = mInputStream.read(mReadBuffer);
                // End of stream (-1) or an empty read ends the thread.
                if (-1 == size || size <= 0)  return;

                if(dataType == Utl_Common.SERIALPORT_DATA_TYPE_WAVE){
                    if (Utl_Common.COMMON_CAIYANG_LENGTH == 0) {//低采样
                        // Frame length is the 22-byte header plus two bytes per sample plus 2
                        // trailing bytes, e.g. low 4120, medium 22 + 4096*2 + 2 = 8216, high
                        // 16408.
                        dataLength = DATA_HEAD_LEN + 2048 * 2 + 2;
                    } else if (Utl_Common.COMMON_CAIYANG_LENGTH == 1) {//中采样
                        dataLength = DATA_HEAD_LEN + 4096 * 2 + 2;
                    } else if (Utl_Common.COMMON_CAIYANG_LENGTH == 2) {//高采样
                        dataLength = DATA_HEAD_LEN + 8192 * 2 + 2;
                    } else {
                        //默认中采样
                        Utl_Common.COMMON_CAIYANG_LENGTH = 1;
                        dataLength = DATA_HEAD_LEN + 4096 * 2 + 2;
                    }
                    // Command replies are matched only at the start of a chunk and checked before
                    // frame assembly, so a matching chunk is broadcast and never appended to a
                    // frame in progress.
                    if (mReadBuffer[0] == (byte) -86 && mReadBuffer[11] == (byte) -69 && mReadBuffer[1] == (byte)16) {
                        Log.i(TAG,"dev,接收到开始指令");
                        Intent msg = new Intent("com.msg.response.start.command");
                        BaseApp.getInstance().sendBroadcast(msg);

                    } else if (mReadBuffer[0] == (byte) -86 && mReadBuffer[11] == (byte) -69 && mReadBuffer[1] == (byte)32) {

                        Log.i(TAG,"dev,接收到停止指令");
                        Intent msg = new Intent("com.msg.response.check_port.command");
                        BaseApp.getInstance().sendBroadcast(msg);
                    }else if(indexReadByte == 0 && mReadBuffer[0] == (byte) -86 && mReadBuffer[11] == (byte) -69
                            && mReadBuffer[5] == (byte)51 && mReadBuffer[6] == (byte)68 && mReadBuffer[7] == (byte)85){
                            // 查找数据帧头
                            int idx = 0;
                            // The enclosing condition already matched these bytes at offset 0, so
                            // this search stops at idx 0.
                            while (!(mReadBuffer[idx] == (byte) -86 && mReadBuffer[idx+11] == (byte) -69
                                    && mReadBuffer[idx+5] == (byte)51 && mReadBuffer[idx+6] == (byte)68 && mReadBuffer[idx+7] == (byte)85)){
                                idx++;
                            }
                            // A fresh buffer per frame keeps the array handed to onDataReceived
                            // from being overwritten by the next frame.
                            mReadWaveBuffer = new byte[dataLength];
                            System.arraycopy(mReadBuffer, idx , mReadWaveBuffer, 0, size - idx);
                            indexReadByte += size;
                    }else{
                        // Chunks that neither match a header nor follow one are dropped.
                        if(indexReadByte > 0){
                            if (indexReadByte + size <= dataLength) {
                                System.arraycopy(mReadBuffer, 0, mReadWaveBuffer, indexReadByte, size);
                                indexReadByte += size;
                            } else {
                                // Bytes past the frame length are discarded, e.g. with 8000 of
                                // 8216 collected and a 1024-byte read, only 216 are copied.
                                System.arraycopy(mReadBuffer, 0, mReadWaveBuffer, indexReadByte, dataLength - indexReadByte);
                                indexReadByte = dataLength;
                            }
                        }
                    }
                    Log.i(TAG,"dev,dataLength = " + dataLength + "  /  all = " + indexReadByte);
                    Log.i(TAG,"                         "  );
                    if (indexReadByte == dataLength) {
                        Log.i(TAG,"更新数据 onDataReceived");
                        // Reset before the callback so the next header can start a new frame.
                        indexReadByte = 0;
                        onDataReceived(mReadWaveBuffer);
                    }
                }else if(dataType == Utl_Common.SERIALPORT_DATA_TYPE_MCU){
                    // Only the bytes of this read are passed on.
                    onDataReceived(java.util.Arrays.copyOf(mReadBuffer, size));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hex-encodes the first retSize bytes as two lowercase digits each, e.g. {0x0A, 0xFF} gives
     * "0aff"; returns null for a null or empty array.
     */
    public String bytesToHexString(byte[] src,int retSize) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < retSize; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    /**
     * Called on this reader thread with one complete wave frame or one MCU chunk.
     */
    public abstract void onDataReceived(byte[] buffer);

    public void release() {
        // The interrupt stops the loop at its next check, and the nulled stream makes run return
        // if it is still looping.
        interrupt();
        if (mInputStream != null) {
            try {
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
