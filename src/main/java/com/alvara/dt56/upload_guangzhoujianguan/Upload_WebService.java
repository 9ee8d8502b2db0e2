/*
 * Calls one SOAP 1.1 operation in .NET style. Each map entry becomes a named request property, the
 * request is posted to the given URL, and the first property of the response body comes back as a
 * string. Any failure, including an empty response, yields an empty string instead of an
 * exception.
 */
package com.alvara.dt56.upload_guangzhoujianguan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 上传到广州的web服务
 */

public class Upload_WebService {

    //调用广兽WebService方法，返回结果字符串
    public static String getGuangShouUpLoadPicAndData(String strServerUrl, String nameSpace, String methodName, HashMap<String, String> map) {
        SoapObject object = new SoapObject(nameSpace, methodName);//构建soapobject
        if (map != null) {//填写方法参数
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Properties are added in HashMap iteration order, not in the order the caller put
                // them.
                object.addProperty((String) entry.getKey(), entry.getValue());
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
        envelope.dotNet = true;//面向.net方式
        envelope.encodingStyle = "UTF-8";//字符编码格式
        envelope.setOutputSoapObject(object);//设置请求参数


        SoapObject res = null;
        try {
            HttpTransportSE httpTransportSE = new HttpTransportSE(strServerUrl);//使用HttpTransportSE访问WebService
            httpTransportSE.debug = false;//是否调试
            httpTransportSE.call(null, envelope);//调用WebService
            //获取返回的数据
            if (envelope.getResponse() != null) {
                res = (SoapObject) envelope.bodyIn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (res != null) {
                String msg = res.getProperty(0).toString();
                return msg == null ? "" : msg;
            } else {
                return "";
            }
        }
    }

}
