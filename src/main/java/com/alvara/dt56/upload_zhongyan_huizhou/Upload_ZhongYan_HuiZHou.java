/*
 * Uploads one pile's test record and its wave channels to a SOAP web service in two stages, on its
 * own thread. run first posts the pile's basic information, built by getSendDongCeBasicInfo, and
 * reads a basicInfoId out of the response text. Only if that id is non-empty does
 * getSendDcDetailsData post each wave item, tagged with the id, as a separate request. Each item's
 * samples go through Utl_SuanFa processing, are windowed, scaled, packed two bytes per sample and
 * Base64-encoded. The outcome goes to the Handler given to setHandler; if none is set when run
 * ends, the outcome is dropped.
 */
package com.alvara.dt56.upload_zhongyan_huizhou;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.netcloud.ByteUtil;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Upload_ZhongYan_HuiZHou extends Thread
{
    /**
     * The same endpoint serves both stages; the SOAP operation name inside the body selects
     * sendDcBasicInfo or sendDcDetailsData.
     */
    private String mStrServerUrl = "http://203.0.113.10:10002/zjjc/services?wsdl";
    /**
     * Sent as userId in the basic-info JSON.
     */
    private String userId = "YOUR_USER_ID";
    /**
     * Sent as pwd in the basic-info JSON; the logged copy of that JSON has this key removed.
     */
    private String pwd = "YOUR_PASSWORD";

    private String mStrNameSpace = "http://ws.service.example/";

    /**
     * Supplies the pile number, test time and pile parameters for the basic info, and the trigger
     * channel and time for every detail request.
     */
    private Bean_Pile pile;
    /**
     * Each element becomes one detail request, and its list position plus one is sent as
     * channelNo.
     */
    List<Bean_ChuiWaveInfo> items;

    public Upload_ZhongYan_HuiZHou(Bean_Pile pile,List<Bean_ChuiWaveInfo> items)
    {
        this.pile = pile;
        this.items = items;
    }

    // 发送成功
    public static final int SUCCESS = 1;
    // 发送失败
    public static final int FAILURE = 0;
    // 正在发送
    public static final int RUNING = -1;

    private   Handler handler;

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Posts a message only after both stages finish. what is always SUCCESS, and arg1 is 1 when
     * every item was accepted, else 2. An empty basicInfoId leaves nResult at 0, so the details
     * stage is skipped and arg1 is 2.
     */
    public void run()
    {
        int nResult = 0;
        String basicinfoid = sendDongCeBasicInfo();

        if (basicinfoid.length() > 0)
        {
            nResult = getSendDcDetailsData(basicinfoid,items);
        }

        if (handler != null)
        {
            Message message = Message.obtain();
            message.what = SUCCESS;
            message.arg1 =  (nResult == 1)?1:2;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns the basicInfoId parsed from the reply, or an empty string when the request throws or
     * the reply lacks either marker. run relies on that empty string to skip the details stage.
     */
    public String sendDongCeBasicInfo()
    {
        HttpURLConnection con = null;
        InputStream inStream = null;
        String basicinfoid = "";
        String json = getSendDongCeBasicInfo();

        try
        {
            //创建soap报文，有话时间可以根据情况对soap报文理解一下。
            String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:jcj=\"http://ws.service.example/\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<jcj:sendDcBasicInfo>" +
                    "<json>"+TextUtils.htmlEncode(json)+"</json>" +
                    "</jcj:sendDcBasicInfo>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";

            // 日志中不输出密码
            String logJson = "";
            // If the JSON cannot be parsed, logJson stays empty, so the log line still never
            // carries the password.
            try
            {
                JSONObject logObject = new JSONObject(json);
                logObject.remove("pwd");
                logJson = logObject.toString();
            }catch(Exception ignored) {
            }
            Log.i("kby", "Upload_ZhongYan_HuiZHou 基本信息：json = "+logJson);

            // 创建url对象
            URL url = new URL(mStrServerUrl);
            // 创建HttpURLConnection连接(不是HttpsURLConnection)
            con = (HttpURLConnection) url.openConnection();
            // The body is encoded once, so Content-Length below counts UTF-8 bytes, not
            // characters; Chinese text in the JSON takes several bytes per character.
            byte[] bytes = soap.getBytes("utf-8");

            // 这个属性一定要设置为true
            con.setDoInput(true);
            //设置为true后才能写入参数(即setOutputStream);
            con.setDoOutput(true);
            // post请求不能使用缓存；
            con.setUseCaches(false);
            con.setConnectTimeout(6000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setRequestProperty("SOAPAction", "");
            con.setRequestProperty("Content-Length", "" + bytes.length);

            // 获取连接的输出流
            OutputStream outStream = con.getOutputStream();
            // 输出请求文本
            outStream.write(bytes);
            // 刷新
            outStream.flush();
            outStream.close();
            // 获取服务器输入流
            inStream = con.getInputStream();
            // 响应xml字符串
            String Values = inputStreamtovaluelist(inStream);
            Log.i("fei","************** sendDongCeBasicInfo 返回"+Values);

            // 取出 basicInfoId":" 之后到下一个引号之间的值
            if (Values.contains("成功") && Values.contains("basicInfoId"))
            {
                // The outer loop does not break on a match, so if the key occurs more than once,
                // the value after the last occurrence wins.
                for (int i=0; i<Values.length()-11; i++)
                {
                    if (Values.charAt(i) == 'b'
                            && Values.charAt(i+1) == 'a'
                            && Values.charAt(i+2) == 's'
                            && Values.charAt(i+3) == 'i'
                            && Values.charAt(i+4) == 'c'
                            && Values.charAt(i+5) == 'I'
                            && Values.charAt(i+6) == 'n'
                            && Values.charAt(i+7) == 'f'
                            && Values.charAt(i+8) == 'o'
                            && Values.charAt(i+9) == 'I'
                            && Values.charAt(i+10) == 'd')
                    {
                        // i+14 skips the 11-character key and the three characters after it. In
                        // {"basicInfoId":"42"}, i points at b, i+11..i+13 is ":" and i+14 is '4';
                        // the scan stops at the next quote, giving "42". If no quote follows,
                        // nSize stays i+14 and the id is empty.
                        int nSize = i+14;
                        for(int n=i+14; n<Values.length(); n++)
                        {
                            if (Values.charAt(n) == '"')
                            {
                                nSize = n;
                                break;
                            }
                        }
                        basicinfoid = Values.substring(i+14,nSize);
                    }
                }
            }

            Log.i("fei","************** sendDongCeBasicInfo basicinfoid = "+basicinfoid);


        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            if (inStream != null)
            {
                try { inStream.close(); } catch(IOException ignored) { }
            }
            if (con != null)
            {
                con.disconnect();
            }
        }

        return basicinfoid;
    }

    //生成动测基本信息的json
    public String getSendDongCeBasicInfo()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userId",userId);
            jsonObject.put("pwd",pwd);
            jsonObject.put("machineId", Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, "123"));
            jsonObject.put("serialNo", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));
            jsonObject.put("pileNo",pile.strPileNo);
            // pile.strTime is read as epoch milliseconds and formatted in the device's time zone;
            // a non-numeric value throws here and ends the JSON before pileLength.
            jsonObject.put("testTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(pile.strTime))));
            jsonObject.put("pileLength",pile.fYushePileLenth);
            jsonObject.put("pileDiameter",pile.fZhuangjing);
            jsonObject.put("pileVelocity",pile.fYusheWaveSpeed);
            jsonObject.put("concreteStrength",pile.iTongdengji);
            jsonObject.put("gpsIsValid","0");
            jsonObject.put("gpsLongitude","0");
            jsonObject.put("gpsLatitude","0");
            jsonObject.put("shangGangZheng",Utl_SP.getData(Utl_Common.shangGangHao,""));
            jsonObject.put("isHighStrainTest","0");
            jsonObject.put("lengthUnderSensor","0");
            jsonObject.put("hammerWeight","0");
            jsonObject.put("hammerDropHeight","0");
            jsonObject.put("sectionArea","0");
            jsonObject.put("bottomArea","0");
            jsonObject.put("density","0");
            jsonObject.put("sectionCircum","0");
            jsonObject.put("jc","0");
            jsonObject.put("depthIn","0");
            jsonObject.put("vs","0");
        }catch(Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    //发送采集数据
    public int getSendDcDetailsData(String basicinfoid,List<Bean_ChuiWaveInfo> items)
    {
        HttpURLConnection con = null;
        InputStream inStream = null;

        for(int i=0; i<items.size();i++)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("basicInfoId", basicinfoid);
                jsonObject.put("signalType", 1);
                // Derived from iSampHz as 1000 / iSampHz; for example, iSampHz 20 gives 50.
                jsonObject.put("sampleInterval", (1.0f/items.get(i).iSampHz)*1000.0f);
                jsonObject.put("sampleGain", items.get(i).iDevFangdaBeishu);
                jsonObject.put("sensorSensitive", 100);
                jsonObject.put("filterFrequency", 0);
                jsonObject.put("channelNo", i + 1);
                jsonObject.put("sampleTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(pile.strTime))));

                // The trigger channel of the pile picks the source array: 0 uses iADat, any other
                // value uses iADatB.
                float[] m_fVbuf = Utl_SuanFa.JiaSuDuRemoveDC((pile.getiChufaTongdao() == 0)?items.get(i).iADat:items.get(i).iADatB);
                m_fVbuf = Utl_SuanFa.Va2V(m_fVbuf , m_fVbuf.length);
                // arr[0] is taken as the pile-top index and arr[1] as its value. Both, and the
                // window st, are computed here, before the filters, so they come from the
                // unfiltered curve.
                float arr[] = Utl_SuanFa.wavePileTopPos(m_fVbuf);
                int[] st = Utl_SuanFa.waveDrawStartAndStop(m_fVbuf , 858 , (int)arr[0], items.get(i));

                // iLowFilter 低通  iHightFilter 高通
                if(items.get(i).iLowFilter > 5)
                {
                    // Cutoffs of 5 or less skip filtering. The low-pass call passes zero as the
                    // second cutoff, and the high-pass call below passes zero as the first,
                    // reusing the same routine.
                    m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, (float)items.get(i).iLowFilter, 0, 1000.0 * items.get(i).iSampHz);
                }
                if(items.get(i).iHightFilter > 5)
                {
                    m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0, (float)items.get(i).iHightFilter, 1000.0 * items.get(i).iSampHz);
                }

                float fPileTopValuebuf = Math.abs(arr[1]);
                int iPileTopPosbuf = (int)arr[0];

                // 从桩顶位置向前找到第一个大于5的点，把它及之前绝对值大于5的点都置为1
                for(int k=iPileTopPosbuf;k>=0;k--)
                {
                    // The search test is signed (> 5) while the clearing test uses the absolute
                    // value, so negative samples before k are also set to 1. If no sample up to
                    // the pile top exceeds 5, nothing changes.
                    if(m_fVbuf[k] > 5)
                    {
                        for(int idx=k;idx>=0;idx--)
                        {
                            if (Math.abs(m_fVbuf[idx]) > 5)
                            {
                                m_fVbuf[idx] = 1;
                            }
                        }
                        break;
                    }
                }

                // The sent window is st[0] inclusive to st[1] exclusive; with st = {100, 1124},
                // 1024 samples are sent, becoming 2048 bytes after toLH.
                int m_nVbuf[] = new int[st[1] - st[0]];
                jsonObject.put("sampleLength", m_nVbuf.length);

                Log.i("**********","sampleLength = "+m_nVbuf.length);


                // The ratio is used only when the pile-top magnitude is at least 28000. For
                // example, a peak of 56000 gives 0.5, so every sample is halved; a peak of 9000
                // keeps a ratio of 1.
                float suoFangBiLi = (float)(28000.0/fPileTopValuebuf);
                if(fPileTopValuebuf < 28000)
                {
                    suoFangBiLi = 1.0f;
                }

                for (int j = 0 ; j < m_nVbuf.length ; j++)
                {
                    // The float-to-int cast truncates toward zero, and toLH later keeps only the
                    // low 16 bits of each value.
                    m_nVbuf[j] =  (int)(m_fVbuf[st[0]+j] * suoFangBiLi);
                }
                jsonObject.put("channelData", Base64.encodeToString(toLH(m_nVbuf),Base64.NO_WRAP));

                String json = jsonObject.toString();
                //创建soap报文，有话时间可以根据情况对soap报文理解一下。
                String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:jcj=\"http://ws.service.example/\">" +
                        "<soapenv:Header/>" +
                        "<soapenv:Body>" +
                        "<jcj:sendDcDetailsData>" +
                        "<json>"+json+"</json>" +
                        "</jcj:sendDcDetailsData>" +
                        "</soapenv:Body>" +
                        "</soapenv:Envelope>";
                Log.i("kby", "Upload_ZhongYan_HuiZHou 基本信息：json = "+json);

                // 创建url对象
                URL url = new URL(mStrServerUrl);
                // 创建HttpURLConnection连接(不是HttpsURLConnection)
                con = (HttpURLConnection) url.openConnection();
                byte[] bytes = soap.getBytes("utf-8");

                // 这个属性一定要设置为true
                con.setDoInput(true);
                //设置为true后才能写入参数(即setOutputStream);
                con.setDoOutput(true);
                // post请求不能使用缓存；
                con.setUseCaches(false);
                con.setConnectTimeout(6000);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                con.setRequestProperty("SOAPAction", "");
                con.setRequestProperty("Content-Length", "" + bytes.length);

                // 获取连接的输出流
                OutputStream outStream = con.getOutputStream();
                // 输出请求文本
                outStream.write(bytes);
                // 刷新
                outStream.flush();
                outStream.close();
                // 获取服务器输入流
                inStream = con.getInputStream();
                // 响应xml字符串
                String Values = inputStreamtovaluelist(inStream);
                Log.i("fei","************** sendDongCeBasicInfo 返回"+Values);

                // Any reply without 成功 counts as a rejection; the return still runs the finally
                // block, so the connection is closed.
                if(!Values.contains("成功"))
                {
                    return 0;
                }


            }catch(Exception e) {
                e.printStackTrace();
                return 0;
            }finally {
                if (inStream != null)
                {
                    try { inStream.close(); } catch(IOException ignored) { }
                    // Nulling both fields stops a later iteration's finally block from closing a
                    // stream or connection a second time when that iteration fails before opening
                    // its own.
                    inStream = null;
                }
                if (con != null)
                {
                    con.disconnect();
                    con = null;
                }
            }

        }
        return 1;
    }


    // 将输入流转换成字符串
    public String inputStreamtovaluelist(InputStream in) throws IOException
    {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096000];
        int n;
        while ((n = in.read(b)) != -1)
        {
            String s1 = new String(b , 0 , n);
            out.append(s1);
        }

        return out.toString();
    }

    /**
     * data数据 转换成 低位在前 高位在后 个数是原来2倍.
     */
    private static byte[] toLH(int[] data)
    {

        // Each value takes two bytes, so the output is twice the input length, and index nNidx
        // advances by 2 per value; an empty array gives an empty result.
        byte[] b = new byte[data.length * 2];
        int nNidx = 0;
        for (int i = 0; i < data.length; i++)
        {
            // The short cast keeps only the low 16 bits, so values outside -32768..32767 wrap
            // around.
            System.arraycopy(ByteUtil.getBytes((short)data[i]), 0, b, nNidx, 2);
            nNidx += 2;
        }
        return b;
    }

}
