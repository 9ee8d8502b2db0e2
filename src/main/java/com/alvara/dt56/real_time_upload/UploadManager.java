/*
 * Streams a pile's recorded waves to a server over the socket of an UploadThread, sending one wave
 * per server acknowledgement. setTempData must supply the base info id, the wave list and the pile
 * before the server asks for data, because the callbacks read those fields. A server start request
 * resets count and sends the first wave. Each confirmation advances count and sends the next wave,
 * or the end record once all are sent, after which a separate thread waits two seconds and stops
 * the upload. Every payload is JSON framed by getJsonToByte and written in slices of up to 2048
 * bytes.
 */
package com.alvara.dt56.real_time_upload;

import android.content.Context;
import android.util.Log;

import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.real_time_upload.listener.OnWifiConnectListener;
import com.alvara.dt56.server_net.Utl_Byte;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_HexByte;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Time;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {
    public UploadThread mUploadThread;
    private static Context mContext;
    private static UploadManager mInstance = null;
    private OnWifiConnectListener mOnDataListener;

    /**
     * Creates the single instance on the first call; every call, including later ones, replaces
     * the shared context that the next connection thread uses to find the server.
     */
    public static UploadManager getInstance(Context context){
        if (mInstance == null){
            mInstance = new UploadManager();
        }
        mContext = context;
        return mInstance;
    }

    public void startUpload() {
        startUploadThread();
    }

    /**
     * Cancels any pending reconnect, discards the timer and closes the connection. Afterwards
     * mUploadThread is null, so flush and sendBytes do nothing until startUpload runs again.
     */
    public synchronized void stopUpload() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (mUploadThread != null) {
            mUploadThread.release();
        }
        mUploadThread = null;
    }

    private void startUploadThread() {
        Log.d("", "lxp,startUploadThread:");
        // Each start builds a fresh thread whose callbacks drive the wave sequence; the listener
        // is told of every event before the sequence reacts.
        mUploadThread = new UploadThread(mContext) {
            @Override
            public void onDataReceived(byte[] data, int type) {
                if (mOnDataListener != null) {
                    mOnDataListener.onDataReceived(data, type);
                }
                // 2: 服务器请求开始发送波形, 3: 服务器确认收到一条波形
                if (type == 2) {
                    count = 0;
                    sendChuiData();
                } else if (type == 3) {
                    count++;
                    // With three waves, type 2 sends index 0 as CurNumber 1, confirmations raise
                    // count to 1 and 2 and send those waves, and the third confirmation makes
                    // count 3, equal to the size, so the end record goes out.
                    if (count < items.size()) {
                        sendChuiData();
                    } else {
                        sendEndData();
                    }
                    flush();
                }
            }

            @Override
            public void onConnectReceived(int state) {
                Log.d("", "lxp,onConnectReceived:" + state);
                // Disconnect handling sits inside the listener check, so with no listener set a
                // dropped connection neither stops the upload nor reconnects.
                if (mOnDataListener != null) {
                    mOnDataListener.onConnectReceived(state);
                    // 0: 连接断开
                    if (state == 0 && bAutoConnect) {
                        // Timer and task are dropped here so that releaseThread builds a new pair,
                        // because a cancelled Timer cannot schedule again.
                        if (task != null) {
                            task.cancel();
                            task = null;
                        }
                        if (timer != null) {
                            timer.purge();
                            timer.cancel();
                            timer = null;
                        }
                        releaseThread();
                    } else if (state == 0) {
                        stopUpload();
                    }
                }
            }
        };
        mUploadThread.start();
    }

    private boolean bAutoConnect = false;

    /**
     * Schedules a one-shot reconnect 2000 ms later on the timer thread, which releases the old
     * connection thread and starts a new one with the same context and wave fields.
     */
    public void releaseThread() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    if (mUploadThread != null) {
                        mUploadThread.release();
                    }
                    startUploadThread();
                }
            };
        }
        timer.schedule(task, 2 * 1000);
    }

    /**
     * Created when the manager is built, discarded by stopUpload and on auto-reconnect, and
     * created again lazily in releaseThread.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    String baseInfoId;
    List<Bean_ChuiWaveInfo> items;
    Bean_Pile bean_projectInfom;
    /**
     * Zero-based index of the wave being sent; the server sees it as CurNumber, one higher.
     */
    private int count;

    private void sendChuiData() {
        JSONObject jsonObjectChui = new JSONObject();
        try {
            jsonObjectChui.put("BaseInfoId", baseInfoId);
            // Takes the first 32 characters of the 36-character hyphenated form, so the four
            // hyphens stay and the last four hex digits are dropped.
            jsonObjectChui.put("uuid", UUID.randomUUID().toString().substring(0, 32));
            jsonObjectChui.put("CurNumber", count + 1);
            jsonObjectChui.put("SampleTime", Utl_Time.getNowTime());
            jsonObjectChui.put("nChnGain", items.get(count).iDevFangdaBeishu);
            jsonObjectChui.put("HighPass", items.get(count).iHightFilter);
            jsonObjectChui.put("LowPass", items.get(count).iLowFilter);
            jsonObjectChui.put("IntegralFlag", 0);
            jsonObjectChui.put("SensorType", 0);
            jsonObjectChui.put("SamplingInterval", 0);
            jsonObjectChui.put("Sensitivity", 100);
            jsonObjectChui.put("PileTop", 0);
            jsonObjectChui.put("PileBot", 0);
            jsonObjectChui.put("DelayPoints", bean_projectInfom.getiYanchiDianshu());
            jsonObjectChui.put("SamplePoints", items.get(count).iADat.length);
            // Uses the iADat samples unless the collection method is 0 and the trigger channel is
            // non-zero; only then are the iADatB samples sent.
            if (bean_projectInfom.iCollectionMethod != 0) {
                // Arrays.toString gives text like [1, -2, 3], and removing the brackets leaves 1,
                // -2, 3 as the wave text.
                jsonObjectChui.put("WaveData", Arrays.toString(items.get(count).iADat).replace("[", "").replace("]", ""));
            } else if (bean_projectInfom.iChufaTongdao == 0) {
                jsonObjectChui.put("WaveData", Arrays.toString(items.get(count).iADat).replace("[", "").replace("]", ""));
            } else {
                jsonObjectChui.put("WaveData", Arrays.toString(items.get(count).iADatB).replace("[", "").replace("]", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("", "lxp,aaaaaa:" + jsonObjectChui.toString());
        // The JSON text goes through the Utl_HexByte conversions to bytes and is framed with
        // command 1.
        sendData(Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObjectChui.toString())), 1);
    }

    private void sendEndData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BaseInfoId", baseInfoId);
            jsonObject.put("VendorID", "QT");
            jsonObject.put("MachineID", Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, ""));
            jsonObject.put("SerialNo", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));
            jsonObject.put("PileNo", bean_projectInfom.strPileNo);
            jsonObject.put("FileName", bean_projectInfom.strPileNo);
            jsonObject.put("StartTime", Utl_Time.time2Long(bean_projectInfom.strTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The end record is framed with command 2.
        sendData(Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString())), 2);

        // Runs on its own thread so the reading thread's callback does not block during the 2000
        // ms wait before the connection is flushed and closed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);
                    flush();
                    stopUpload();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送字节
     *
     * @param sendBytes 要发送的字节
     */
    public void sendBytes(byte[] sendBytes) {
        if (mUploadThread != null) {
            try {
                // Writes raw bytes with no frame header, unlike sendData.
                mUploadThread.out.write(sendBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送数据
     */
    public void sendData(byte[] bData, int CMD) {
        try {
            byte[] arrSend = UploadManager.getJsonToByte(bData, CMD);
            int nSend = 0;
            int nSlice = 2048;
            // Writes in slices of up to 2048 bytes; a 5000-byte frame goes out as 2048, 2048 and
            // 904 bytes, and the stream is then flushed.
            while (nSend < arrSend.length) {
                if (nSend + nSlice < arrSend.length) {
                    mUploadThread.out.write(arrSend, nSend, nSlice);
                    nSend += nSlice;
                } else {
                    mUploadThread.out.write(arrSend, nSend, arrSend.length - nSend);
                    nSend += arrSend.length - nSend;
                }
            }
            flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空缓冲区
     */
    public void flush() {
        if (mUploadThread != null) {
            try {
                mUploadThread.out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置数据和连接状态监听
     */
    public UploadManager setOnDataListener(OnWifiConnectListener listener) {
        mOnDataListener = listener;
        return this;
    }

    /**
     * 发送数据格式转换
     */
    public static byte[] getJsonToByte(byte[] bData, int Operate) {
        byte[] arrSendData = null;
        try {
            // The frame is a 17-byte header followed by the payload; bytes 3 to 6 are placeholders
            // filled with the length once the payload is copied in.
            arrSendData = new byte[17 + bData.length];
            arrSendData[0] = (byte) 0x48;
            arrSendData[1] = (byte) 0x43;
            arrSendData[2] = (byte) 0x41;
            arrSendData[3] = (byte) 0x00;
            arrSendData[4] = (byte) 0x00;
            arrSendData[5] = (byte) 0x00;
            arrSendData[6] = (byte) 0x00;
            arrSendData[7] = (byte) 0x55;
            arrSendData[8] = (byte) 0x39;
            arrSendData[9] = (byte) 0x58;
            arrSendData[10] = (byte) 0x58;
            arrSendData[11] = (byte) 0x58;
            arrSendData[12] = (byte) 0x01;
            arrSendData[13] = (byte) 0x00;
            // Command 0 writes 01 00, command 1 writes 01 01 and command 2 writes 01 09 into bytes
            // 14 and 15; any other value leaves both zero.
            switch (Operate) {
                case 0:
                    arrSendData[14] = (byte) 0x01;
                    arrSendData[15] = (byte) 0x00;
                    break;
                case 1:
                    arrSendData[14] = (byte) 0x01;
                    arrSendData[15] = (byte) 0x01;
                    break;
                case 2:
                    arrSendData[14] = (byte) 0x01;
                    arrSendData[15] = (byte) 0x09;
                    break;
            }
            arrSendData[16] = (byte) 0;
            //第17个字节开始是数据
            System.arraycopy(bData, 0, arrSendData, 17, bData.length);
            // The length is that of the whole frame, header included: a 100-byte payload gives
            // 117. Bytes 3 to 6 take the four returned bytes in reverse order.
            byte[] arrLenth = Utl_Byte.getBytes(arrSendData.length);
            arrSendData[3] = arrLenth[3];
            arrSendData[4] = arrLenth[2];
            arrSendData[5] = arrLenth[1];
            arrSendData[6] = arrLenth[0];
        } catch (Exception e) {

        }
        // Returns null when bData is null, because the allocation throws and the exception is
        // swallowed; sendData then fails on the length check and only logs it.
        return arrSendData;
    }

    /**
     * Stores references, not copies; the list must keep at least count + 1 entries while
     * confirmations arrive, since count indexes it.
     */
    public void setTempData(String baseInfoId, List<Bean_ChuiWaveInfo> items, Bean_Pile bean_projectInfom) {
        this.baseInfoId = baseInfoId;
        this.items = items;
        this.bean_projectInfom = bean_projectInfom;
    }
}
