/*
 * Sends pile-test data over the Bluetooth link as one JSON document split into numbered packets.
 * sendZhejiang2StartBt serialises upload settings read through Utl_SP. updateZheJiang2ChannelBt
 * adds pile fields from a Bean_Pile and one processed, Base64-encoded waveform per
 * Bean_ChuiWaveInfo. Both methods turn the JSON text into bytes with Utl_HexByte and cut it into
 * chunks of at most 900 bytes. Each chunk is wrapped with a command tag and a sequence index,
 * prefixed with WR_GET_ZY_CMD_DT50, given a CRC at byte 13 and written to
 * Act_PileDetection.mBtManagerBinder. Only the channel upload ends with an extra "OK" packet.
 */
package com.alvara.dt56.utils;

import android.util.Base64;
import android.util.Log;

import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.netcloud.ByteUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utl_UploadYanHai {

    /**
     * Header that both methods put in front of every packet; it is a public mutable array, so
     * changing its contents changes every later packet.
     */
    public static byte[] WR_GET_ZY_CMD_DT50 = new byte[] {'H', 'C', 'A', 'D', 'T', '5', '0', 'X', 0x02};

    public static void showToast(final String str) {
    }

    public static void sendZhejiang2StartBt() {
        byte[] WR_GET_CMD = WR_GET_ZY_CMD_DT50;
        // Tag "US" marks the start packets; the channel upload uses "UD" instead.
        byte[] WR_CMD = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("US"));
        byte[] WR_INDEX=new byte[1];
        WR_INDEX[0]=0;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("AppId", Utl_SP.getData(Utl_Common.UPLOAD_AppId, ""));
            jsonObject.put("AppSecret", Utl_SP.getData(Utl_Common.UPLOAD_Secret, ""));
            jsonObject.put("AccountId", Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, ""));
            jsonObject.put("AccountSecret", Utl_SP.getData(Utl_Common.UPLOAD_PASSWORD, ""));
            // Timestamp and Token are always sent as 0 and as an empty string.
            jsonObject.put("Timestamp", 0);
            jsonObject.put("Token", "");
            jsonObject.put("url", Utl_SP.getData(Utl_Common.UPLOAD_UploadAddress, ""));

        } catch (JSONException e) {
            // After a JSONException the partly filled object is still serialised and sent below.
            e.printStackTrace();
        }

        Log.i("main","AppId = " + Utl_SP.getData(Utl_Common.UPLOAD_AppId, ""));
        Log.i("main","AccountId = " + Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, ""));
        Log.i("main","url = " + Utl_SP.getData(Utl_Common.UPLOAD_UploadAddress, ""));

        byte[] DATA;

        int i = 0;
        // packet sequence number
        int j = 0;
        // The chunking loop below works on this byte array, not on the JSON string itself.
        byte[] jsonData = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString()));
        // Cursor i walks jsonData and j counts packets from 0. Each pass takes the smaller of 900
        // and the remaining bytes, so 2000 bytes go out as 900, 900 and 200 with j = 0, 1, 2. A
        // remainder of exactly 900 falls into the else branch and still copies 900. Empty data
        // sends no packet.
        while (i < jsonData.length) {

            // Here the index is j as decimal text, passed through the hex helpers. Its byte length
            // follows that conversion, and the chunk is always placed right after it.
            WR_INDEX = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(String.valueOf(j)));

            byte[] WR_START=null;
            // The body is laid out as command tag, then index, then chunk, and the buffer is sized
            // for exactly these three parts.
            if(jsonData.length-i <900){
                WR_START = new byte[WR_CMD.length + jsonData.length-i + WR_INDEX.length];
            }else{
                WR_START = new byte[WR_CMD.length + 900 + WR_INDEX.length];
            }

            System.arraycopy(WR_CMD, 0, WR_START, 0, WR_CMD.length);
            System.arraycopy(WR_INDEX, 0, WR_START, WR_CMD.length, WR_INDEX.length);

            if(jsonData.length-i <900){
                System.arraycopy(jsonData, i, WR_START, WR_CMD.length + WR_INDEX.length, jsonData.length-i);
                i+=(jsonData.length-i);
            }else{
                System.arraycopy(jsonData, i, WR_START, WR_CMD.length + WR_INDEX.length, 900);
                i+=900;
            }
            j++;

            DATA = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_START);
            // getCRC reads the fully assembled packet, so it must run after the copy; its result
            // overwrites index 13.
            DATA[13] = Utl_HcApp.getCRC(DATA);

            // With no binder the packet is dropped without notice, and the loop still builds the
            // remaining packets.
            if (Act_PileDetection.mBtManagerBinder != null) {
             Act_PileDetection.mBtManagerBinder.write(DATA);
            }
        }
    }

    /**
     * The value of ChufaTongdao picks the samples for every wave: 0 selects iADat and any other
     * value selects iADatB.
     */
    public static void updateZheJiang2ChannelBt(Bean_Pile m_pileinfo, List<Bean_ChuiWaveInfo> m_chuiWaveInfoList,int ChufaTongdao) {
        byte[] WR_GET_CMD = WR_GET_ZY_CMD_DT50;
        byte[] WR_CMD = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("UD"));

        byte[] DATA;

        JSONObject jsonObject = new JSONObject();

        try {

            // Every call, and every channel inside it, gets a fresh random UUID as its BaseInfoId.
            jsonObject.put("BaseInfoId", UUID.randomUUID().toString());
            jsonObject.put("PileNo", m_pileinfo.strPileNo);
            jsonObject.put("TestTime", Utl_Time.getNowTime());
            jsonObject.put("PileLength", m_pileinfo.fYushePileLenth);
            jsonObject.put("PileDiameter", m_pileinfo.fZhuangjing);
            jsonObject.put("PileVelocity", m_pileinfo.fYusheWaveSpeed);
            // iTongdengji indexes m_tongdengjiList directly, so it must lie within that list's
            // bounds.
            jsonObject.put("ConcreteStrength", Utl_Common.m_tongdengjiList[m_pileinfo.iTongdengji]);



            jsonObject.put("ShangGangZheng", Utl_SP.getData(Utl_Common.UPLOAD_ShangGangNo, "--"));
            jsonObject.put("MachineId", Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, ""));
            jsonObject.put("SerialNo", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));

            // GpsIsValid is always 1, even when the stored coordinates fall back to "0".
            jsonObject.put("GpsIsValid", 1);

            // 经度
            jsonObject.put("GpsLongitude", Utl_SP.getData(Utl_Common.UPLOAD_LONGITUDE, "0"));
            // 纬度
            jsonObject.put("GpsLatitude", Utl_SP.getData(Utl_Common.UPLOAD_LATITUDE, "0"));



                JSONArray ChannelArray = new JSONArray();
                JSONObject jsonObjectChannel;

                for (int i = 0; i < m_chuiWaveInfoList.size(); i++) {

                    jsonObjectChannel = new JSONObject();
                    jsonObjectChannel.put("BaseInfoId", UUID.randomUUID().toString());
                    jsonObjectChannel.put("SignalType", 1);
                    // The interval is 1000 / iSampHz, so iSampHz 20 gives 50. An iSampHz of 0
                    // gives Infinity, which JSONObject rejects with a JSONException.
                    jsonObjectChannel.put("SampleInterval", 1F / (m_chuiWaveInfoList.get(i).iSampHz) * 1000f);
                    jsonObjectChannel.put("SampleGain", m_chuiWaveInfoList.get(i).iDevFangdaBeishu);
                    jsonObjectChannel.put("SensorSensitive", 100);
                    jsonObjectChannel.put("FilterFrequency", 0);
                    jsonObjectChannel.put("SampleTime", Utl_Time.getNowTime());
                    jsonObjectChannel.put("DataVersion", 1);

                    int[] m_VATable=(ChufaTongdao==0)?m_chuiWaveInfoList.get(i).iADat:m_chuiWaveInfoList.get(i).iADatB;
                    // The waveform goes through DC removal, then Va2V, then wavePileTopPos. Below,
                    // f[0] is used as the pile-top sample index and f[1] as the amplitude for
                    // scaling.
                    float[] m_fVbuf = Utl_SuanFa.JiaSuDuRemoveDC(m_VATable);
                    m_fVbuf = Utl_SuanFa.Va2V(m_fVbuf, m_fVbuf.length);
                    float[] f = Utl_SuanFa.wavePileTopPos(m_fVbuf);
                    // The start and stop indices come from the buffer before filtering, so the
                    // filters below do not move the exported window.
                    int[] ZXDpos = Utl_SuanFa.waveDrawStartAndStop(m_fVbuf, 858, (int) f[0],
                            m_chuiWaveInfoList.get(i));

                    // Each filter runs only when its setting exceeds 5. The low setting goes in
                    // the first frequency slot of LowFilter and the high setting in the second,
                    // with a sample rate of 1000 × iSampHz.
                    if (m_chuiWaveInfoList.get(i).iLowFilter > 5) {
                        m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf,
                                (float) m_chuiWaveInfoList.get(i).iLowFilter,
                                0.0f,
                                1000.0 * m_chuiWaveInfoList.get(i).iSampHz);
                    }

                    if (m_chuiWaveInfoList.get(i).iHightFilter > 5) {
                        m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf,
                                0.0f,
                                (float) m_chuiWaveInfoList.get(i).iHightFilter,
                                1000.0 * m_chuiWaveInfoList.get(i).iSampHz);
                    }

                    int iPileTopPosbuf = (int) f[0];
                    float fVbuf2 = Math.abs(f[1]);

                    // This scans backward from the pile top for the first sample above +5.0. From
                    // that sample down to index 0, every sample whose magnitude exceeds 5.0
                    // becomes 1.0. Because of the break, only the first hit acts; with no hit the
                    // buffer is left unchanged. For example, with the top at 40 and a sample of 7
                    // at 38, samples 0..38 that lie beyond ±5 become 1.0.
                    for (int k = iPileTopPosbuf; k >= 0; k--) {
                        if (m_fVbuf[k] > 5.0f) {
                            for (int p = k; p >= 0; p--) {
                                if (Math.abs(m_fVbuf[p]) > 5.0f) {
                                    m_fVbuf[p] = 1.0f;
                                }
                            }
                            break;
                        }
                    }

                    float suofangbili = 1.0f;
                    // ZXDpos[1] must not be below ZXDpos[0]. Otherwise this allocation throws
                    // NegativeArraySizeException, which the JSONException handler does not catch.
                    int[] tempbuf = new int[ZXDpos[1] - ZXDpos[0]];
                    jsonObjectChannel.put("SampleLength", tempbuf.length);
                    Log.i("**********", "SampleLength = " + tempbuf.length);

                    // Samples are scaled to stay within ±28000, which is inside the 16-bit range
                    // that toLH truncates to. An amplitude of 35000 gives a factor of 0.8; below
                    // 28000 the factor stays 1.
                    if (fVbuf2 >= 28000) {
                        suofangbili = (float) (28000.0 / fVbuf2);
                    }
                    for (int k = 0; k < tempbuf.length; k++) {
                        tempbuf[k] = (int) (m_fVbuf[ZXDpos[0] + k] * suofangbili);
                    }
                    // toLH turns the samples into two bytes each, and Base64.DEFAULT then inserts
                    // line breaks into long output.
                    jsonObjectChannel.put("ChannelData", Base64.encodeToString(toLH(tempbuf), Base64.DEFAULT));

                    ChannelArray.put(jsonObjectChannel);
                }
                jsonObject.put("Channels", ChannelArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        int i = 0;
        // packet sequence number
        int j = 0;
        // Chunking works as in sendZhejiang2StartBt, except that the index is the raw byte (byte)
        // j, which keeps only the low 8 bits of j.
        byte[] jsonData = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr(jsonObject.toString()));
        while (i < jsonData.length) {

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
                System.arraycopy(jsonData, i, WR_START, WR_CMD.length + WR_INDEX.length, jsonData.length-i);
                i+=(jsonData.length-i);
            }else{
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

        // A closing packet carries the tag, then the next index j, then the bytes of "OK"; after
        // three data packets its index is 3. It is sent even when the data was empty, and then its
        // index is 0.
        byte[] WR_INDEX = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("OK"));
        byte[] WR_INDEX2 = new byte[1];
        WR_INDEX2[0]=(byte)j;
        Log.i("main","lxp,WR_INDEX:"+WR_INDEX2[0]);
        byte[] WR_START = new byte[WR_CMD.length + WR_INDEX.length + WR_INDEX2.length];

        System.arraycopy(WR_CMD, 0, WR_START, 0, WR_CMD.length);
        System.arraycopy(WR_INDEX2, 0, WR_START, WR_CMD.length, WR_INDEX2.length);
        System.arraycopy(WR_INDEX, 0, WR_START, WR_CMD.length+WR_INDEX2.length, WR_INDEX.length);

        DATA = Utl_HcApp.copyByteArray(WR_GET_CMD, WR_START);
        DATA[13] = Utl_HcApp.getCRC(DATA);

        Log.i("main","lxp,WR_INDEX:"+WR_INDEX2[0]);

        if (Act_PileDetection.mBtManagerBinder != null) {
            Act_PileDetection.mBtManagerBinder.write(DATA);
        }

    }

    /**
     * Each int is cast to short, keeping its low 16 bits, and the first two bytes from
     * ByteUtil.getBytes are copied, in the order that method returns. The output is twice as long
     * as n.
     */
    private static byte[] toLH(int[] n) {
        byte[] b = new byte[n.length*2];
        int nNidx = 0;
        for (int i = 0; i < n.length; i++) {
            System.arraycopy(ByteUtil.getBytes((short) n[i]),0, b, nNidx, 2);
            nNidx += 2;
        }
        return b;
    }

}
