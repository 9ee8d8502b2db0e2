/*
 * Uploads a pile's saved .dts data file as Base64 inside a JSON POST, then reports the outcome to
 * a Handler. run() waits two seconds, reads the file and sends the request asynchronously with
 * OkHttp. It then polls the volatile flags that the OkHttp callback sets, for at most 300
 * one-second waits. The finally block always sends a message with what = 1 and arg1 set to 1 for
 * success or 2 otherwise, so a missing file or a timeout ends as failure.
 */
package com.alvara.dt56.upload_lushuhu;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.utils.Utl_File;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadLuShuHuThread extends Thread {
    public String strUrlHead = "http://upload.example/UtManage/receive";//图片和数据上传地址

    /**
     * Written on OkHttp's callback thread and read by this thread's polling loop, hence volatile;
     * bIsCallback ends the wait and isSuccess decides the result.
     */
    public volatile boolean bIsCallback = false;
    public volatile boolean isSuccess = false;

    public String serialNo;
    public String InstrumentNo;
    public Bean_Pile pile;
    /**
     * Must not be null, because the finally block sends to it without a check.
     */
    public Handler handler;

    public UploadLuShuHuThread(String serialNo, String InstrumentNo, Bean_Pile pile, Handler handler) {
        this.serialNo = serialNo;
        this.InstrumentNo = InstrumentNo;
        this.pile = pile;
        this.handler = handler;
    }

    public void run() {
        try {

            //开始前等待2秒
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.i("main", "UploadLuShuHuThread    开始  地址 = " + strUrlHead);
            //实例化gson
            Gson gson = new Gson();
            String strBinStream;
            isSuccess = false;
            //*****************通过桩桩号得到.dts路径******************
            String strPilePath = Utl_File.PROJECT_PATH + "/" + pile.strProjName + "/" + pile.strPileNo.replace("/", "-") + "_SV" + ".dts";
            File df = new File(strPilePath);    //桩头文件对象
            //***********************************************************
            FileInputStream is = new FileInputStream(df);   //读取数据流
            //读取binStream数据流
            byte b[] = new byte[is.available()];
            is.read(b);
            is.close();
            //以二进制的形式读入并以Base64字符串格式编码
            strBinStream = Base64.encodeToString(b, Base64.DEFAULT);


            //******************* 数据图片上传(包含和图片数据上传) **************************
            //proType写2，stakeNo为桩号，binStream为.dts文件的Base64编码
            JSONObject json = new JSONObject();                 //json对象实例化
            json.put("serialNo", serialNo);                     //将序列号写入json
            json.put("InstrumentNo", InstrumentNo);             //将仪器编号写入json
            json.put("proType", "2");                           //将类型写入json
            json.put("stakeNo", pile.strPileNo);                //将桩号写入json
            json.put("binStream", strBinStream);                //将二进制流写入json
            json.put("imgUrls", "");                            //将图片地址写入json 如果没有写空
            String strJson = json.toString();                   //获取json为字符串
            Log.i("main", "UploadLuShuHuThread   上传数据    json " + strJson);

            //获取okhttp客户端对象，设置超时时间
            OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true) //网络异常，连接断开时自动连接
                    .connectTimeout(80, TimeUnit.SECONDS) //设置连接超时时间
                    .readTimeout(80, TimeUnit.SECONDS)    //设置读取数据超时时间
                    .writeTimeout(80, TimeUnit.SECONDS)   //设置写入数据超时时间
                    .build();                       //创建okhttpClient对象
            //定义requestbody，携带数据 json
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);

            //定义Request                                       地址
            Request request = new Request.Builder().url(strUrlHead)
                    //携带定义的requestbody
                    .post(requestBody).build();                 //创建request

            // enqueue returns at once; the result arrives later on an OkHttp thread through this
            // callback.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.i("main", "UploadLuShuHuThread   上传数据    onFailure " + e.getLocalizedMessage());
                    // Only the wait flag is set here, so isSuccess stays false.
                    bIsCallback = true;
                }

                @Override
                public void onResponse(Call call, final Response res) throws IOException {
                    String strRes = res.body().string();
                    Log.i("main", "UploadLuShuHuThread   上传数据    onResponse " + strRes);
                    // Only a body containing "write success" counts as success; any other reply,
                    // including an error status, ends the wait as failure.
                    if (strRes.contains("write success"))//返回包含write success表示上传成功
                        isSuccess = true;
                    bIsCallback = true;
                }
            });


            // Stops as soon as a callback fires. If none arrives within 300 seconds, isSuccess is
            // still false and failure is reported, even if the request completes later.
            for (int j = 0; j < 300 && bIsCallback == false; j++) {//最多等待5分钟
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Message msg;
            msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = isSuccess ? 1 : 2;
            handler.sendMessage(msg);
            Log.i("main", "UploadLuShuHuThread   结束");
        }
    }
}
