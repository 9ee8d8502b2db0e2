/*
 * Builds the messages that drive a pile test and hands them to three outputs: an upload manager,
 * the Bluetooth binder held statically by Act_PileDetection, and a serial port. Settings come from
 * Bean_Pile fields, from Utl_Common tables indexed by the pile's stored indices, and from
 * preference values read through Utl_SP. The two Bluetooth senders turn a JSON object into bytes
 * and split it into chunks of at most 900 bytes. Each chunk gets a two-letter tag and a chunk
 * index, is wrapped with a fixed header, and has byte 13 set to a checksum. The class also saves
 * finished pile data to files and judges whether a sampled wave holds enough signal.
 */
package com.alvara.dt56.presenter;

import android.content.Context;
import android.util.Log;

import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.real_time_upload.UploadManager;
import com.alvara.dt56.serialport.SerialPortManager;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_HcApp;
import com.alvara.dt56.utils.Utl_HexByte;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_SaveFile;
import com.alvara.dt56.utils.Utl_SaveFileSV;
import com.alvara.dt56.utils.Utl_Time;
import com.alvara.dt56.view.PileDetectionView;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PileDetectionPresenter extends Base_Presenter<PileDetectionView> {

    private Context mContext;

    private static String TAG = "************** SerialPort_ReadThread";
    public PileDetectionPresenter(PileDetectionView view, Context context) {
        super(view);
        mContext = context;
    }

    /**
     * Sends the pile's base record as a JSON header to the upload manager, then stores the sample
     * list under the same BaseInfoId through setTempData so later data can be tied to it. With a
     * null manager nothing is sent or stored. A JSONException ends the build and is only printed.
     */
    public void uploadTKY(UploadManager mUploadManage, Bean_Pile bean_projectInfom, List<Bean_ChuiWaveInfo> items) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A random UUID string is 36 characters with four hyphens, so its first 32 characters
            // keep all four hyphens and only 8 of the last group's 12 digits.
            jsonObject.put("BaseInfoId", UUID.randomUUID().toString().substring(0, 32));
            jsonObject.put("VendorID", "QT");
            String strDigitNo = Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, "");
            jsonObject.put("MachineID", strDigitNo);
            String strSerialNo = Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, "");
            jsonObject.put("SerialNo", strSerialNo);
            jsonObject.put("PileNo", bean_projectInfom.strPileNo);
            jsonObject.put("FileName", bean_projectInfom.strPileNo);
            jsonObject.put("StartTime", Utl_Time.time2Long(bean_projectInfom.strTime));
            jsonObject.put("PileDiameter", bean_projectInfom.getfZhuangjing());
            jsonObject.put("PileLength", bean_projectInfom.fYushePileLenth);
            jsonObject.put("Velocity", bean_projectInfom.fYusheWaveSpeed);
            // SampleNumber is the size of the item list, so an empty list sends 0.
            jsonObject.put("SampleNumber", items.size());
            jsonObject.put("CustomParam", "");

            if (mUploadManage != null) {
                // The JSON text becomes bytes through Utl_HexByte.str2HexStr and then
                // hexIndexToByte, the same pair used for every JSON payload and tag in this class.
                mUploadManage.sendData(Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString())), 0);
                mUploadManage.setTempData(jsonObject.getString("BaseInfoId"), items, bean_projectInfom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nine-byte header that both Bluetooth senders place in front of every frame through
     * Utl_HcApp.copyByteArray.
     */
    byte[] WR_GET_CMD_DT50 = new byte[]{0x48, 0x43, 0x41, 0x44, 0x54, 0x35, 0x36, 0x58, 0x00};
    byte[] WR_GET_ZJ_CMD_DT50 = new byte[]{0x48, 0x43, 0x41, 0x44, 0x54, 0x35, 0x36, 0x58, 0x01};

    /**
     * Sends the test setup for a pile over Bluetooth under the tag "US". The setup carries server
     * settings and device and serial numbers from preferences, plus pile parameters looked up from
     * its index fields. The JSON is then chunked and written one frame per chunk.
     */
    public void sendStartBt(Bean_Pile bean_pile){
        byte[] WR_GET_CMD = WR_GET_CMD_DT50;
        byte[] WR_CMD = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("US"));
        int WR_INDEX = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("strServerUrl", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_URL, ""));
            jsonObject.put("strNameSpace", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_NAMESPACE, ""));
            jsonObject.put("strAccount", Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, ""));
            jsonObject.put("strPwd", Utl_SP.getData(Utl_Common.UPLOAD_PASSWORD, ""));
            jsonObject.put("strSheBeiShangFlag", "hc");

            jsonObject.put("strYiqiNum", Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, ""));
            jsonObject.put("strLiushuiNum", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));
            jsonObject.put("strShiZhuangNum", bean_pile.strPileNo);
            jsonObject.put("nCurChuiNum", 0);
            // Both nAllChuiNum and nCaiYangShuLiang read m_collectionSizeList at getiZongdaoshu().
            // An index past the end of the table throws ArrayIndexOutOfBoundsException, which the
            // JSONException catch does not handle.
            jsonObject.put("nAllChuiNum", Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]);
            jsonObject.put("strTestDate", Utl_Time.getNowTime());
            jsonObject.put("strProjName", bean_pile.strProjName);
            jsonObject.put("strFileName", bean_pile.strProjName);
            jsonObject.put("nFileType", 0);


            jsonObject.put("fYuShePileLenth", bean_pile.getfYushePileLenth());
            jsonObject.put("nZhuangJing", bean_pile.fZhuangjing);
            jsonObject.put("nYuSheWaveSpeed", bean_pile.getfYusheWaveSpeed());
            jsonObject.put("nHighFilter", 0);
            // Integer.parseInt throws NumberFormatException on non-numeric table text, and that
            // exception also escapes the JSONException catch.
            jsonObject.put("nLowFilter", Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[bean_pile.getiYusheDitongLvbo()]));
            jsonObject.put("nIsJiFen", 0);

            jsonObject.put("nTanTouType", 0);
            jsonObject.put("nEZhiShu", Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_pile.getiYusheZhishuFangda()]));
            // The interval is 1 divided by the rate-table entry, times 1000. The float cast keeps
            // this from being integer division, so an entry of "20000" gives 0.05 rather than 0.
            jsonObject.put("fCaiYangJianGe", (float)1 / (Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_pile.getiCaiyangPinlv()])) * 1000);
            jsonObject.put("fEZhiShuFangDaPos", 0.0);
            jsonObject.put("lZhuangTou", 0);

            jsonObject.put("nEZhuangDi", 0);
            jsonObject.put("nQueXianPos", 0);
            jsonObject.put("nCaiYangJianGeIsAutoCalcu", 1);
            jsonObject.put("fTanTouXiShu", bean_pile.fLingminduCH1);
            jsonObject.put("nCaiYangShuLiang", Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]);

            jsonObject.put("nCaiYangDianShu", Utl_Common.m_caiyangLengthList[bean_pile.getiCaiyangLength()]);
            jsonObject.put("fLongitude", Utl_SP.getData(Utl_Common.UPLOAD_LONGITUDE, ""));
            jsonObject.put("fLatitude", Utl_SP.getData(Utl_Common.UPLOAD_LATITUDE, ""));
            jsonObject.put("strNode", Utl_SP.getData(Utl_Common.UPLOAD_REMARKS, ""));
            jsonObject.put("nDianYuanJu", bean_pile.fDianyuanju);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the JSON build stops partway, the loop below still sends whatever fields were already
        // added.
        Log.d("", "lxp,jsonObject fields:" + jsonObject.length());
        byte[] jsonData = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString()));
        for (int i = 0; i < jsonData.length; ) {
            Log.d("", "lxp,jsonData.length:" + jsonData.length + ",i:" + i);
            // The chunk index is encoded from its decimal string, unlike updateChannelBt, which
            // stores it as one raw byte.
            byte[] WR_INDEX_NEW = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(String.valueOf(WR_INDEX)));
            // Each chunk is the remaining length capped at 900. A 2000-byte payload goes out as
            // chunks of 900, 900 and 200 bytes with indices 0, 1 and 2.
            int count = jsonData.length - i < 900 ? jsonData.length - i : 900;
            // Each vector is laid out as tag, then index, then the payload chunk.
            byte[] WR_VECTOR = new byte[WR_CMD.length + count + WR_INDEX_NEW.length];
            System.arraycopy(WR_CMD, 0, WR_VECTOR, 0, WR_CMD.length);
            System.arraycopy(WR_INDEX_NEW, 0, WR_VECTOR, WR_CMD.length, WR_INDEX_NEW.length);
            Log.d("", "lxp,jsonData.length:" + jsonData.length + ",count:" + count);
            System.arraycopy(jsonData, i, WR_VECTOR, WR_CMD.length + WR_INDEX_NEW.length, count);
            i += count;
            WR_INDEX++;
            //assemble data
            byte[] WR_CMDS = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_VECTOR);
            // Byte 13 is overwritten with Utl_HcApp.getCRC over the fully assembled frame, so this
            // step must come after every other byte is in place.
            WR_CMDS[13] = Utl_HcApp.getCRC(WR_CMDS);
            // While the static binder is null, frames are dropped without notice, but the loop
            // still walks every chunk.
            if (Act_PileDetection.mBtManagerBinder != null)
                Act_PileDetection.mBtManagerBinder.write(WR_CMDS);
        }
    }

    /**
     * Sends one set of sampled values for a pile over Bluetooth under the tag "UD", then a closing
     * frame carrying "OK". curChui goes out plus one, so 0 is sent as 1.
     */
    public void updateChannelBt(String projectName,String pileNo,int curChui,int allChui,int[] m_fVbuf) {
        byte[] WR_GET_CMD = WR_GET_CMD_DT50;
        byte[] WR_CMD = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("UD"));
        // The index here is a single raw byte, so after 127 chunks it wraps around to -128.
        byte WR_INDEX = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("strServerUrl", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_URL, ""));
            jsonObject.put("strNameSpace", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_NAMESPACE, ""));
            jsonObject.put("strAccount", Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, ""));
            jsonObject.put("strPwd", Utl_SP.getData(Utl_Common.UPLOAD_PASSWORD, ""));
            jsonObject.put("strSheBeiShangFlag", "hc");

            jsonObject.put("strYiqiNum", Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, ""));
            jsonObject.put("strLiushuiNum", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));
            jsonObject.put("strFileName", projectName);
            jsonObject.put("strShiZhuangNum", pileNo);
            jsonObject.put("nCurChui", curChui + 1);
            jsonObject.put("nTotalChui", allChui);
            jsonObject.put("strTestDate", Utl_Time.getNowTime());

            // Values are joined with commas and no trailing comma, so {3, -1, 7} becomes "3,-1,7"
            // and an empty array becomes an empty string.
            String strvalues = "";
            for (int j = 0; j < m_fVbuf.length; j++) {
                if (j == m_fVbuf.length - 1) {
                    strvalues += m_fVbuf[j] + "";
                } else {
                    strvalues += m_fVbuf[j] + ",";
                }
            }
            jsonObject.put("strValue", strvalues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("", "lxp,jsonObject fields:" + jsonObject.length());
        byte[] jsonData = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString()));
        for (int i = 0; i < jsonData.length; ) {
            Log.d("", "lxp,jsonData.length:" + jsonData.length + ",i:" + i);
            int count = jsonData.length - i < 900 ? jsonData.length - i : 900;
            byte[] WR_VECTOR = new byte[WR_CMD.length + count + 1];
            System.arraycopy(WR_CMD, 0, WR_VECTOR, 0, WR_CMD.length);
            WR_VECTOR[WR_CMD.length] = WR_INDEX;
            Log.d("", "lxp,jsonData.length:" + jsonData.length + ",count:" + count);
            System.arraycopy(jsonData, i, WR_VECTOR, WR_CMD.length + 1, count);
            i += count;
            WR_INDEX++;

            byte[] WR_CMDS = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_VECTOR);
            WR_CMDS[13] = Utl_HcApp.getCRC(WR_CMDS);
            if (Act_PileDetection.mBtManagerBinder != null)
                Act_PileDetection.mBtManagerBinder.write(WR_CMDS);
        }
        // The closing frame uses the index that follows the last chunk, which equals the number of
        // chunks sent; two chunks end with index 2.
        byte[] WR_CMD_OK = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("OK"));
        Log.d("", "lxp,WR_INDEX:" + WR_INDEX);
        byte[] WR_VECTOR = new byte[WR_CMD_OK.length + WR_CMD.length + 1];
        System.arraycopy(WR_CMD, 0, WR_VECTOR, 0, WR_CMD.length);
        WR_VECTOR[WR_CMD.length] = WR_INDEX;
        System.arraycopy(WR_CMD_OK, 0, WR_VECTOR, WR_CMD.length + 1, WR_CMD_OK.length);
        byte[] WR_CMDS = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_VECTOR);
        WR_CMDS[13] = Utl_HcApp.getCRC(WR_CMDS);
        if (Act_PileDetection.mBtManagerBinder != null)
            Act_PileDetection.mBtManagerBinder.write(WR_CMDS);
    }

    /**
     * Builds a hex command string by appending fixed fragments chosen from the settings, then
     * sends its bytes on the serial port. isJiFen picks one of two prefixes, and the last fragment
     * always ends in BB.
     */
    public void sendCommand(boolean isJiFen, int iCaiyangLength,int iYanchiDianshu,SerialPortManager mSerialPortManager,int iChufaDianping,int iFangdabeishu,int m_dSampleHz) {
        String dataLength = "";
        if (isJiFen) {
            dataLength = "AA10120800";
        } else {
            dataLength = "AA20120800";
        }
        // Gain values 1, 2 and 3 each map to their own fragment; any other value, including 0,
        // falls back to 40.
        if (iFangdabeishu == 1) {
            dataLength += "44";
        } else if (iFangdabeishu == 2) {
            dataLength += "42";
        } else if (iFangdabeishu == 3) {
            dataLength += "46";
        } else {
            dataLength += "40";
        }

        // The sample-rate code depends on whether the Android version string contains "10". On
        // that branch indices 0 to 5 each have a code; otherwise only 1 to 3 differ and everything
        // else gives 00. For example, m_dSampleHz 0 gives 10 on the first branch and 00 on the
        // second.
        if (BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10")) {
            if (m_dSampleHz == 0) {
                dataLength += "10";
            } else if (m_dSampleHz == 1) {
                dataLength += "20";
            } else if (m_dSampleHz == 2) {
                dataLength += "00";
            } else if (m_dSampleHz == 3) {
                dataLength += "01";
            } else if (m_dSampleHz == 4) {
                dataLength += "02";
            } else if (m_dSampleHz == 5) {
                dataLength += "03";
            } else {
                dataLength += "00";
            }
        } else {
            if (m_dSampleHz == 1) {
                dataLength += "01";
            }else if (m_dSampleHz == 2) {
                dataLength += "02";
            }else if (m_dSampleHz == 3) {
                dataLength += "03";
            }else{
                dataLength += "00";
            }
        }

        // The trigger level is stored hex text with a default per level. Levels 0 and 2 have their
        // own keys and any other value uses the middle key, so the appended length depends on what
        // was stored.
        if(iChufaDianping == 0){
            dataLength += Utl_SP.getData("CHUFA_DIANPING_DI", "00B4");
        }else if(iChufaDianping == 2){
            dataLength += Utl_SP.getData("CHUFA_DIANPING_GAO", "0384");
        }else{
            dataLength += Utl_SP.getData("CHUFA_DIANPING_ZHONG", "0168");
        }

        // Stores the length index in the shared Utl_Common.COMMON_CAIYANG_LENGTH, and falls back
        // to 1 when the index is not below the table length.
        if(Utl_Common.m_caiyangLengthList.length > iCaiyangLength && Utl_Common.m_caiyangLengthList.length > 0){
            Utl_Common.COMMON_CAIYANG_LENGTH = iCaiyangLength;
        }else{
            Utl_Common.COMMON_CAIYANG_LENGTH = 1;
        }
        // The last fragment pairs length index 0 to 2 with delay index 0 to 2. Any other pair,
        // such as length 3, gets the same fragment as length 0 with delay 1.
        if(iCaiyangLength == 0 && iYanchiDianshu == 0){
            dataLength += "9300BB";
        }else if(iCaiyangLength == 1 && iYanchiDianshu == 0){
            dataLength += "9500BB";
        }else if(iCaiyangLength == 2 && iYanchiDianshu == 0){
            dataLength += "9900BB";
        }else if(iCaiyangLength == 0 && iYanchiDianshu == 1){
            dataLength += "A300BB";
        }else if(iCaiyangLength == 1 && iYanchiDianshu == 1){
            dataLength += "A500BB";
        }else if(iCaiyangLength == 2 && iYanchiDianshu == 1){
            dataLength += "A900BB";
        }else if(iCaiyangLength == 0 && iYanchiDianshu == 2){
            dataLength += "C300BB";
        }else if(iCaiyangLength == 1 && iYanchiDianshu == 2){
            dataLength += "C500BB";
        }else if(iCaiyangLength == 2 && iYanchiDianshu == 2){
            dataLength += "C900BB";
        }else {
            dataLength += "A300BB";
        }

        Log.i(TAG, "lxp,dataLength CMD= " + dataLength);
        mSerialPortManager.sendBytes(Utl_HexByte.hexStringToBytes(dataLength));
    }

    /**
     * Always writes through Utl_SaveFile. It also writes through Utl_SaveFileSV when the stored
     * upload server value is 4; with the default of 0 only the first write happens.
     */
    public void SavePileDataToFile(Bean_Pile bean_projectInfo,List<Bean_ChuiWaveInfo> items){
        Utl_SaveFile.SavePileDataToFile(bean_projectInfo,items);

        if(Utl_SP.getData(Utl_Common.UPLOAD_SERVER,0) == 4){
            Utl_SaveFileSV.SavePileDataToFile(bean_projectInfo,items);
        }
    }

    /**
     * 若检测到当前波形质量太差，则视为无效波形
     */
    public boolean isWaveValid(byte[] bData)
    {
        // Counts samples whose magnitude is above 10 and stops once the count passes 20. The wave
        // counts as valid at 20 or more such samples, so an empty array is invalid.
        int nSum = 0;
        for (int n = 0; n < bData.length; n++) {
            if (bData[n] > 10 || bData[n] < -10) {
                nSum++;
            }

            if (nSum > 20) {
                break;
            }
        }

        Log.i("main", "*************************nSum = " + nSum);

        return nSum > 19;
    }
}
