/*
 * Reads NMEA text from a GPS receiver over a serial port and keeps the latest latitude and
 * longitude in decimal degrees. getInstance hands out one shared object. init opens the port and
 * registers a listener that buffers incoming text until both a GGA and a GSA sentence are present,
 * then passes the GGA fields to makeUnPack, which updates the public coordinate fields. The
 * getters copy those fields into new arrays. released closes the port.
 */
package com.hc.hardware.dev.gps_gnss;

import com.hc.hardware.uart.OnGetUartDataListener;
import com.hc.hardware.uart.UartX;

public class DevGps {

    private String devName = "";  //设备名字
    private int bound = 0;    //波特率
    private UartX uartX = new UartX();
    public double weidu; // 纬度
    public double jingdu; // 经度
    public double weiduBaidu; // 百度纬度
    public double jingduBaidu; // 百度经度

    /**
     * Holds partial serial text between reads and is cleared once a GGA and GSA pair has been
     * found.
     */
    private String resData = "";


    private DevGps() {
    }

    private static DevGps mInstance = null;

    public static DevGps getInstance() {
        if (mInstance == null) {
            mInstance = new DevGps();
        }
        return mInstance;
    }

    public void init() {
        init(Const_Gps.DEV, Const_Gps.BAUDI);
    }

    public void init(String dev) {
        init(dev, Const_Gps.BAUDI);
    }

    public void init(String dev, int baud) {
        if (uartX == null) {
            return;
        }
        devName = dev;
        bound = baud;
        uartX.onOpenDev(devName, bound);
        uartX.setOnDataListener(new OnGetUartDataListener() {
            @Override
            public void receiveData(byte[] data) {

                String res = new String(data);
                resData = resData + res;
                if (resData == null) {
                    return;
                }

                if (resData.contains("GGA") && resData.contains("GSA")) {
                    // Element 1 is the text between the first GGA and any second GGA. The buffer
                    // is emptied here whether or not that text parses.
                    String[] resLS = resData.split("GGA");

                    resData = "";
                    if (resLS == null || resLS.length <= 1)
                        return;

                    if (!resLS[1].contains("GSA")) {
                        return;
                    } else {
                        resLS = resLS[1].split("GSA");
                        // Fewer than four characters between GGA and GSA cannot hold the fields,
                        // so the frame is dropped.
                        if (resLS == null || resLS[0].length() <= 0 || resLS[0].length() < 4) {
                            return;
                        } else {
                            makeUnPack(resLS[0]);
                        }
                    }
                }


            }

            @Override
            public void jump(int mill) {

            }
        });
    }

    //拆包  纬度和经度
    private void makeUnPack(String res) {

        // For $GPGGA,123519,4807.038,N,01131.000,E the input starts with the comma, so
        // [2]=4807.038, [3]=N, [4]=01131.000 and [5]=E. Latitude is then 48 + 7.038/60 = 48.1173
        // and longitude is 11 + 31.000/60 = 11.5167.
        String[] resLS = null;
        try {
            resLS = res.split(",");


            if (resLS[2] == null || resLS[3] == null) {
                weidu = 0.0;
            } else {

                // An empty field, as when the receiver has no fix, gives 0.0 instead of being
                // parsed.
                if (resLS[2].length() > 2) {
                    int weiDuI = Integer.parseInt(resLS[2].substring(0, 2));
                    double weiDuD = Double.parseDouble(resLS[2].substring(2));
                    weidu = weiDuI + weiDuD / 60;
                    if (resLS[3].equals("S")) {
                        weidu *= -1;
                    }
                } else {
                    weidu = 0.0;
                }


            }

            if (resLS[4] == null || resLS[5] == null) {
                jingdu = 0.0;
            } else {
                if (resLS[4].length() > 2) {
                    // Longitude takes three degree digits and latitude two, matching the NMEA
                    // ddmm.mmmm and dddmm.mmmm layouts.
                    int jingDuI = Integer.parseInt(resLS[4].substring(0, 3));
                    double jingDuD = Double.parseDouble(resLS[4].substring(3));
                    jingdu = jingDuI + jingDuD / 60;

                    if (resLS[5].equals("W")) {
                        jingdu *= -1;
                    }

                } else {
                    jingdu = 0.0;
                }

            }
        } catch (Exception e) {
            // 数据不完整或格式错误时忽略本帧
        }

    }

    /**
     * 返回 GPS的经纬度数据  [0]纬度,[1]经度
     */
    public double[] getJingWeiDu() {
        // Each call returns a new array, so callers cannot change the stored fields through it.
        double[] data = new double[2];
        data[0] = weidu;
        data[1] = jingdu;
        return data;
    }

    /**
     * 返回 GPS的百度经纬度数据  [0]纬度,[1]经度
     */
    public double[] getJingWeiDuBaiDu() {
        double[] data = new double[2];
        data[0] = weiduBaidu;
        data[1] = jingduBaidu;
        return data;
    }

    /**
     * 释放资源
     */
    public void released() {
        if (uartX != null) {
            uartX.onCloseDev();
            // With uartX set to null, any later init returns at once, so this shared instance
            // cannot reopen the port.
            uartX = null;
        }
    }

}
