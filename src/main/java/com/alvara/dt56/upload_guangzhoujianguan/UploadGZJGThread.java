/*
 * Uploads one pile's test record and its waveform channels to a SOAP web service, then reports the
 * outcome through an optional Handler. upload() runs either directly or through run(). It first
 * sends the pile's basic info, built by getAddDongCeBasicInfo, and keeps the BasicInfoId the
 * server returns. It then sends one channel-data request per wave item; getAddDongCeChannelData
 * selects, filters, trims and scales each item's samples, and byteArrForBase64String packs them.
 * Both steps share upLoadMap and basicinfoid, so channel data goes out only after the basic-info
 * step succeeds, and the whole sequence is tried up to three times.
 */
package com.alvara.dt56.upload_guangzhoujianguan;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.server_net.Utl_Byte;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import java.util.HashMap;
import java.util.List;

public class UploadGZJGThread extends Thread {
    /**
     * Status codes for callers; the Handler message uses SUCCESS for success and the value 2 for
     * failure.
     */
    public final static int RUNING = -1;
    public final static int FAILURE = 0;
    public final static int SUCCESS = 1;

    private Handler handler;

    private boolean m_bUploadResult;

    private String mStrServerUrl = "http://service.example:9011/qdm-external-testing/services/QdmXCJCServiceController";
    private String mStrNameSpace = "http://tempuri.org/";
    private String user = "YOUR_USER_ID", pwd = "YOUR_PASSWORD";

    /**
     * Reused for every request: it is cleared and refilled before each web-service call, so it
     * holds only the parameters of the call in progress.
     */
    private HashMap<String, String> upLoadMap = new HashMap<>();//用于保存需要上传的数据

    /**
     * Set only when a basic-info call succeeds; channel data is sent only while it is non-empty.
     */
    private String basicinfoid = "";
    private String basicinfoidKey = "";

    private Bean_Pile pile;
    private List<Bean_ChuiWaveInfo> items;
    private Gson gson = new Gson();

    private int erro = 0;

    /**
     * Both values are read from stored preferences once, when the thread object is created, so
     * later changes to the settings do not affect this upload.
     */
    private String MachineId = Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, "");//广兽仪器Id
    private String SerialNo = Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, "");//广兽流水号

    public UploadGZJGThread(Bean_Pile pile, List<Bean_ChuiWaveInfo> items) {
        this.pile = pile;
        this.items = items;
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    @Override
    public void run() {
        upload();
    }

    /**
     * Runs on the calling thread and returns 1 when both steps succeed, otherwise 0; an exception
     * stops all retries and counts as failure. Whatever the outcome, a message with what = 1 is
     * sent if a Handler was set.
     */
    public int upload() {
        int nResult = -1;

        try {
            erro = 0;
            // Each attempt repeats both steps from the start, so a failed channel upload creates
            // the basic-info record again before all channels are resent.
            while (erro < 3) {//重传三次
                //添加记录 返回 BasicInfoId
                nResult = addDongCeBasicInfo();
                if (basicinfoid.length() > 0 && nResult == 1) {
                    //上传通道数据
                    nResult = addDongCeChannelData();
                }
                if (nResult == 1) {
                    break;
                }
                erro++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            nResult = 0;
        } finally {
            if (handler != null) {
                Message msg;
                msg = Message.obtain();
                msg.what = 1;
                // arg1 is 1 on success and 2 on any failure.
                msg.arg1 = nResult == 1 ? SUCCESS : 2;
                handler.sendMessage(msg);
            }
        }

        return nResult;
    }

    private int addDongCeBasicInfo() {
        int nResult = 0;
        String methodName = "addDongCeBasicInfo";//方法名
        String json = getAddDongCeBasicInfo();
        //上传桩信息
        Log.i("fei", "数据：" + json);
        upLoadMap.clear();
        upLoadMap.put("pUserId", user);
        upLoadMap.put("pPwd", pwd);
        upLoadMap.put("MachineId", MachineId);
        upLoadMap.put("Json", json);

        String jsonReturn = Upload_WebService.getGuangShouUpLoadPicAndData(mStrServerUrl, mStrNameSpace, methodName, upLoadMap);
        Log.i("fei", "************** " + methodName + " 返回" + jsonReturn);
        // Success needs MsgNum "0" and a non-empty BasicInfoId in the reply; any other reply
        // leaves the result at 0 and basicinfoid unchanged.
        BeanUploadResult beab = gson.fromJson(jsonReturn, BeanUploadResult.class);
        if (beab != null) {
            if (beab.getMsgNum().equals("0")) {
                if (beab.getBasicInfoId().length() > 0) {
                    nResult = 1;
                    basicinfoid = beab.getBasicInfoId();//返回 BasicInfoId
                }
            }
        }
        return nResult;
    }

    private int addDongCeChannelData() {
        int nResult = 1;
        String methodName = "addDongCeChannelData";//方法名
        // An empty list sends nothing and counts as success.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            String json = getAddDongCeChannelData(items.get(i));
            upLoadMap.clear();
            upLoadMap.put("pUserId", user);
            upLoadMap.put("pPwd", pwd);
            upLoadMap.put("MachineId", MachineId);
            upLoadMap.put("BasicInfoId  ", basicinfoid);
            upLoadMap.put("Json", json);
            String jsonReturn = Upload_WebService.getGuangShouUpLoadPicAndData(mStrServerUrl, mStrNameSpace, methodName, upLoadMap);
            Log.i("fei", "************** " + methodName + " 返回" + jsonReturn);
            BeanUploadResult beab = gson.fromJson(jsonReturn, BeanUploadResult.class);
            //任一条失败即返回失败
            if (beab == null || !beab.getMsgNum().equals("0") || beab.getBasicInfoId().length() <= 0) {
                nResult = 0;
                break;
            }
        }
        return nResult;
    }

    private String getAddDongCeBasicInfo() {
        BeanAddDongCeBasicInfo bean = new BeanAddDongCeBasicInfo();
        //流水号
        bean.setSerialNo(SerialNo);
        //桩号
        bean.setPileNo(pile.strPileNo);
        //测试时间
        bean.setTestTime(pile.strTime);
        //桩长
        bean.setPileLength("" + pile.getfYushePileLenth());
        //桩径
        bean.setPileDiameter("" + pile.fZhuangjing);
        //桩波速
        bean.setPileVelocity("" + pile.fYusheWaveSpeed);//预设波速
        //混凝土强度
        bean.setConcreteStrength("0");
        //gps有效
        bean.setGpsIsValid("0");
        //上岗证
        bean.setShangGangZheng(Utl_SP.getObject(BaseApp.getInstance(), Utl_Common.shangGangHao, ""));

        return gson.toJson(bean);
    }

    private String getAddDongCeChannelData(Bean_ChuiWaveInfo bean_pile) {
        BeanAddDongCeChannelData bean = null;

        // Channel A data is used when iChufaTongdao is 0 and channel B otherwise; the DC offset is
        // removed before anything else.
        float[] buf = bean_pile.iChufaTongdao == 0 ? Utl_SuanFa.JiaSuDuRemoveDC(bean_pile.iADat) : Utl_SuanFa.JiaSuDuRemoveDC(bean_pile.iADatB);

        float[] buf2 = Utl_SuanFa.Va2V(buf, buf.length);
        // fSS[0] is the pile-top sample index and fSS[1] its amplitude; both are found on the
        // unfiltered signal, and the draw window is also computed before filtering.
        float[] fSS = Utl_SuanFa.wavePileTopPos(buf2);
        //------------------找波形起始点----------------------------------
        int[] iDrawStartAndStop = Utl_SuanFa.waveDrawStartAndStop(buf2, 858, (int) fSS[0], bean_pile);
        //对波形---------------------\
        if (bean_pile.iLowFilter > 5)//低通滤波
        {
            buf2 = Utl_SuanFa.LowFilter(buf2, bean_pile.iLowFilter, 0, 1000.0 *  bean_pile.iSampHz);
        }
        if (bean_pile.iHightFilter > 5)//高通滤波
        {
            buf2 = Utl_SuanFa.LowFilter(buf2, 0, bean_pile.iHightFilter, 1000.0 *  bean_pile.iSampHz);
        }
        //桩顶信号
        int iPileTopPosbuf = (int) fSS[0];
        float fPileTopValuebuf = Math.abs(fSS[1]);
        // Scanning back from the pile top, the first sample above 5 triggers a pass that sets to 1
        // every sample at or before it whose magnitude exceeds 5, flattening the filtered signal
        // ahead of the pile-top peak.
        for (int i = iPileTopPosbuf; i >= 0; i--) {
            if (buf2[i] > 5.0) {
                //将此点及之前幅值大于5的点置为1
                for (int n = i; n >= 0; n--) {
                    if (Math.abs(buf2[n]) > 5) {
                        buf2[n] = 1;
                    }
                }
                break;
            }
        }

        //处理返回数据
        int[] buf3;
        // Only the window from iDrawStartAndStop[0] inclusive to iDrawStartAndStop[1] exclusive is
        // uploaded.
        buf3 = new int[iDrawStartAndStop[1] - iDrawStartAndStop[0]];
        //最大为2.8万
        float fScale = (float) (28000.0 / fPileTopValuebuf);
        if (fPileTopValuebuf < 28000) fScale = 1;
        for (int i = 0; i < buf3.length; i++) {
            buf3[i] = (int) (buf2[i + iDrawStartAndStop[0]] *fScale);
        }
        //构建上传数据
        bean = new BeanAddDongCeChannelData();
        bean.setSignalType("1");
        //采样间隔
        bean.setSampleInterval("" + (1.0F / bean_pile.iSampHz) * 1000.0F);
        //放大倍数
        bean.setSampleGain("" + bean_pile.iDevFangdaBeishu);
        bean.setSampleLength(buf3.length);
        //传感器灵敏度
        bean.setSensorSensitive("100");
        //滤波频率 设置为 "0" 不做 滤波
        bean.setFilterFrequency("0");
        //采样时间
        bean.setSampleTime(pile.strTime);
        // The whole of buf3 is encoded, since its length was stored as SampleLength.
        bean.setChannelData(byteArrForBase64String(buf3, bean.getSampleLength()));//数据根据上传的长度获取

        return gson.toJson(bean);
    }

    /**
     * 将data的前uploadLenth个值按short转换为字节数组，再编码为Base64字符串。
     *
     * @param data
     * @param uploadLenth
     * @return
     */
    public static String byteArrForBase64String(int[] data, int uploadLenth) {

        int nNidx;
        // Two bytes per value, so uploadLenth must not exceed data.length. Each int is cast to
        // short, keeping only its low 16 bits, and the bytes are stored in the order
        // Utl_Byte.getBytes returns them.
        byte[] buf = new byte[uploadLenth * 2];

        nNidx = 0;
        for (int j = 0; j < uploadLenth; j++) {
            byte[] bb = Utl_Byte.getBytes((short) data[j]);

            buf[nNidx + 0] = bb[0];
            buf[nNidx + 1] = bb[1];

            nNidx += 2;
        }
        // NO_WRAP keeps the Base64 text on one line for the JSON field.
        return Base64.encodeToString(buf, Base64.NO_WRAP);
    }
}
