/*
 * Uploads pile-test data over the Bluetooth link as JSON split into numbered packets, each
 * prefixed with WR_GET_CMD_DT50. sendStartBt sends upload settings from Utl_SP, together with pile
 * parameters looked up in Utl_Common tables, as "US" packets. updateChannelBt sends one blow's
 * samples as a comma-separated string in "UD" packets, followed by a closing "OK" packet. Each
 * packet holds a tag, a sequence index and a chunk of at most 900 bytes, and gets a CRC at byte
 * 13. A packet is dropped when Act_PileDetection.mBtManagerBinder is null.
 */
package com.alvara.dt56.utils;

import android.util.Log;

import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_Pile;

import org.json.JSONException;
import org.json.JSONObject;

public class Utl_UploadZhaoQing {

    public static byte[] WR_GET_ZY_CMD_DT50 = new byte[] {'H', 'C', 'A', 'D', 'T', '5', '0', 'X', 0x02};
    /**
     * Header that both methods in this class put in front of every packet.
     */
    public static byte[] WR_GET_CMD_DT50 = new byte[] {'H', 'C', 'A', 'D', 'T', '5', '6', 'X', 0x00};

    public static void showToast(final String str) {
    }

    /**
     * Unlike updateChannelBt, this method sends no closing packet, and its packet index is the
     * decimal text of j rather than a raw byte.
     */
    public static void sendStartBt(Bean_Pile pile) {
        byte[] WR_GET_CMD = WR_GET_CMD_DT50;
        byte[] WR_CMD = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("US"));
        byte[] WR_START=null;

        byte[] WR_INDEX=new byte[1];
        WR_INDEX[0]=0;

        JSONObject jsonObject = new JSONObject();

        try {
            // Connection settings come from Utl_SP and fall back to empty strings when unset.
            jsonObject.put("strServerUrl", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_URL, ""));
            jsonObject.put("strNameSpace", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_NAMESPACE, ""));
            jsonObject.put("strAccount", Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, ""));
            jsonObject.put("strPwd", Utl_SP.getData(Utl_Common.UPLOAD_PASSWORD, ""));

            jsonObject.put("strSheBeiShangFlag", "hc");
            jsonObject.put("strYiqiNum", Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, ""));
            jsonObject.put("strLiushuiNum", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));

            jsonObject.put("strShiZhuangNum", pile.strPileNo);
            jsonObject.put("nCurChuiNum",0);
            // getiZongdaoshu indexes m_collectionSizeList, and the same count fills
            // nCaiYangShuLiang below.
            jsonObject.put("nAllChuiNum",Utl_Common.m_collectionSizeList[pile.getiZongdaoshu()]);
            jsonObject.put("strTestDate", Utl_Time.getNowTime());
            jsonObject.put("strProjName", pile.strProjName);
            // The project name fills strFileName as well.
            jsonObject.put("strFileName", pile.strProjName);
            jsonObject.put("nFileType",0);

            jsonObject.put("fYuShePileLenth",pile.getfYushePileLenth());
            jsonObject.put("nZhuangJing",pile.fZhuangjing);
            jsonObject.put("nYuSheWaveSpeed", pile.getfYusheWaveSpeed());
            jsonObject.put("nHighFilter", 0);
            // Table entries are parsed with Integer.parseInt. A non-numeric entry throws
            // NumberFormatException, which escapes the JSONException handler, so nothing is sent.
            jsonObject.put("nLowFilter", Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[pile.getiYusheDitongLvbo()]));
            jsonObject.put("nIsJiFen", 0);
            jsonObject.put("nTanTouType", 0);
            jsonObject.put("nEZhiShu", Integer.parseInt(Utl_Common.m_zhishuFangdaList[pile.getiYusheZhishuFangda()]));
            // The interval is 1000 / rate, so a rate entry of "20" gives 50.0.
            jsonObject.put("fCaiYangJianGe",
                    1.0f / Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[pile
                            .getiCaiyangPinlv()]) * 1000.0f);
            jsonObject.put("fEZhiShuFangDaPos",0.0);
            jsonObject.put("lZhuangTou",0);
            jsonObject.put("nEZhuangDi",0);
            jsonObject.put("nQueXianPos",0);
            jsonObject.put("nCaiYangJianGeIsAutoCalcu",1);
            jsonObject.put("fTanTouXiShu",pile.fLingminduCH1);
            jsonObject.put("nCaiYangShuLiang",Utl_Common.m_collectionSizeList[pile.getiZongdaoshu()]);
            jsonObject.put("nCaiYangDianShu",Utl_Common.m_caiyangLengthList[pile.getiCaiyangLength()]);

            jsonObject.put("fLongitude", Utl_SP.getData(Utl_Common.UPLOAD_LONGITUDE, ""));
            jsonObject.put("fLatitude",Utl_SP.getData(Utl_Common.UPLOAD_LATITUDE, ""));
            jsonObject.put("strNode", Utl_SP.getData(Utl_Common.UPLOAD_REMARKS, ""));
            jsonObject.put("nDianYuanJu", pile.fDianyuanju);

        } catch (JSONException e) {
            // After a JSONException the partly filled object is still serialised and sent.
            e.printStackTrace();
        }

        byte[] DATA;

        int i = 0;
        // packet sequence number
        int j = 0;
        // The chunking matches the other uploads: 1900 bytes go out as 900, 900 and 100 with j =
        // 0, 1, 2, and a remainder of exactly 900 takes the else branch.
        byte[] jsonData = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString()));
        while (i < jsonData.length) {

            Log.d("", "lxp,jsonData.length:" + jsonData.length + ",i:" + i);

            // The index is j as decimal text through the hex helpers, and its byte length follows
            // that conversion.
            WR_INDEX = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(String.valueOf(j)));

            // The body is laid out as tag, then index, then chunk, and the buffer is sized for
            // exactly those parts.
            if(jsonData.length-i <900){
                WR_START = new byte[WR_CMD.length + jsonData.length-i + WR_INDEX.length];
            }else{
                WR_START = new byte[WR_CMD.length + 900 + WR_INDEX.length];
            }

            System.arraycopy(WR_CMD, 0, WR_START, 0, WR_CMD.length);
            System.arraycopy(WR_INDEX, 0, WR_START, WR_CMD.length, WR_INDEX.length);

            if(jsonData.length-i <900){
                Log.d("", "lxp,jsonData.length:" + jsonData.length + ",count:" + (jsonData.length - i));
                System.arraycopy(jsonData, i, WR_START, WR_CMD.length + WR_INDEX.length, jsonData.length-i);
                i+=(jsonData.length-i);
            }else{
                Log.d("", "lxp,jsonData.length:" + jsonData.length + ",count:" + 900);
                System.arraycopy(jsonData, i, WR_START, WR_CMD.length + WR_INDEX.length, 900);
                i+=900;
            }
            j++;

            DATA = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_START);

            // The CRC is computed over the assembled packet, so it must follow the copy; it
            // overwrites index 13.
            DATA[13] = Utl_HcApp.getCRC(DATA);

            // With no binder the packet is silently dropped, while the loop continues.
            if (Act_PileDetection.mBtManagerBinder != null) {
                Act_PileDetection.mBtManagerBinder.write(DATA);
            }
        }

    }

    /**
     * nCurChui is sent as currentChui + 1, so a zero-based blow index of 0 goes out as 1. m_fVbuf
     * must not be null.
     */
    public static void updateChannelBt(String strProName,String strPileNo, int currentChui,int allChui,int[] m_fVbuf) {
        byte[] WR_GET_CMD = WR_GET_CMD_DT50;
        byte[] WR_CMD = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("UD"));



        byte[] DATA;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("strServerUrl", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_URL, ""));
            jsonObject.put("strNameSpace", Utl_SP.getData(Utl_Common.UPLOAD_SERVER_NAMESPACE, ""));
            jsonObject.put("strAccount", Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, ""));
            jsonObject.put("strPwd", Utl_SP.getData(Utl_Common.UPLOAD_PASSWORD, ""));

            jsonObject.put("strSheBeiShangFlag", "hc");
            jsonObject.put("strYiqiNum", Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, ""));
            jsonObject.put("strLiushuiNum", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));
            jsonObject.put("strFileName",strProName);
            jsonObject.put("strShiZhuangNum", strPileNo);
            jsonObject.put("nCurChui",currentChui+1);
            jsonObject.put("nTotalChui",allChui);

            jsonObject.put("strTestDate", Utl_Time.getNowTime());
            // Samples are joined with commas and no trailing comma: {3, -1, 7} gives "3,-1,7", and
            // an empty array gives "".
            String listStr="";
            for(int i=0;i<m_fVbuf.length;i++){
                if(i==(m_fVbuf.length-1)){
                    listStr+=m_fVbuf[i];
                    break;
                }

                listStr+=m_fVbuf[i]+",";
            }
            jsonObject.put("strValue", listStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        int i = 0;
        // packet sequence number
        int j = 0;
        byte[] jsonData = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString()));
        while (i < jsonData.length) {

            Log.d("", "lxp,jsonData.length:" + jsonData.length + ",i:" + i);

            // Here the index is a single raw byte holding the low 8 bits of j.
            byte[] WR_INDEX = new byte[1];
            WR_INDEX[0]=(byte)j;
            byte[] WR_START=null;

            if(jsonData.length-i <900){
                WR_START = new byte[WR_CMD.length + jsonData.length-i + WR_INDEX.length];
            }else{
                WR_START = new byte[WR_CMD.length + 900 + WR_INDEX.length];
            }

            System.arraycopy(WR_CMD, 0, WR_START, 0, WR_CMD.length);
            System.arraycopy(WR_INDEX, 0, WR_START, WR_CMD.length, WR_INDEX.length);

            if(jsonData.length-i <900){
                Log.d("", "lxp,jsonData.length:" + jsonData.length + ",count:" + (jsonData.length - i));
                System.arraycopy(jsonData, i, WR_START, WR_CMD.length + WR_INDEX.length, jsonData.length-i);
                i+=(jsonData.length-i);
            }else{
                Log.d("", "lxp,jsonData.length:" + jsonData.length + ",count:" + 900);
                System.arraycopy(jsonData, i, WR_START, WR_CMD.length + WR_INDEX.length, 900);
                i+=900;
            }
            j++;

            DATA = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_START);
            DATA[13] = Utl_HcApp.getCRC(DATA);

            if (Act_PileDetection.mBtManagerBinder != null) {
                Act_PileDetection.mBtManagerBinder.write(DATA);
            }
        }


        // A closing packet carries the tag, then the next index j, then the bytes of "OK". It is
        // sent even when no data packet went out, and then its index is 0.
        byte[] WR_INDEX = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("OK"));
        byte[] WR_INDEX2 = new byte[1];
        WR_INDEX2[0]=(byte)j;
        Log.d("", "lxp,WR_INDEX:"+WR_INDEX2[0]);
        byte[] WR_START = new byte[WR_CMD.length + WR_INDEX.length + WR_INDEX2.length];

        System.arraycopy(WR_CMD, 0, WR_START, 0, WR_CMD.length);
        System.arraycopy(WR_INDEX2, 0, WR_START, WR_CMD.length, WR_INDEX2.length);
        System.arraycopy(WR_INDEX, 0, WR_START, WR_CMD.length+WR_INDEX2.length, WR_INDEX.length);

        DATA = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_START);
        // The CRC is written last, after the closing packet is fully assembled.
        DATA[13] = Utl_HcApp.getCRC(DATA);

        if (Act_PileDetection.mBtManagerBinder != null) {
            Act_PileDetection.mBtManagerBinder.write(DATA);
        }

    }
}
