/*
 * Opens a serial port to a 4G module, sends it a token configuration AT command, and collects the
 * module's ASCII replies in a buffer. init first stores the port, baud rate and token and opens
 * the port. It then registers the reply listener before writing the command, so the listener is
 * already in place when the reply arrives. The shorter init overloads fill in the defaults from
 * Const_4G.
 */
package com.hc.hardware.dev.ecxxx_4g;

import android.util.Log;

import com.hc.hardware.uart.OnGetUartDataListener;
import com.hc.hardware.uart.UartX;

import java.io.UnsupportedEncodingException;

public class Dev_4GLoaction {
    private String TAG = "Dev_4GLoaction_Fei";
    private String devName = "";  //设备名字
    private String token;  //Token
    private int bound = 0;    //波特率
    /**
     * Reply text builds up here across reads until one of the recognised endings clears it.
     */
    private String cashData = ""; // 临时缓存数据
    private UartX uartX = new UartX();

    /**
     * 4g定位模组初始化 （默认波特率 9600  ）
     * @param token  设置Token
     */
    public void init(String token) {
        init(Const_4G.DEV, Const_4G.BAUDI, token);
    }

    public void init(String dev, String token) {
        init(dev, Const_4G.BAUDI, token);
    }

    /**
     * 4g定位模组初始化
     * @param dev   串口名字 （/dev/ttyS6）
     * @param bound 波特率
     * @param token  设置Token
     */
    public void init(String dev, int bound, String token) {
        if (uartX == null) {
            return;
        }
        devName = dev;
        this.token = token;
        this.bound = bound;
        uartX.onOpenDev(devName, this.bound);
        uartX.setOnDataListener(new OnGetUartDataListener() {
            @Override
            public void receiveData(byte[] data) {
                try {
                    String flagStr = new String(data, "ASCII");
                    // Data can arrive in chunks, so the checks run on the joined buffer rather
                    // than on the single chunk.
                    cashData = cashData + flagStr;
                    if (cashData.startsWith("OK")) {
                        Log.d(TAG, "设置指令  成功");
                        cashData = "";
                    } else if (cashData.startsWith("ERROR")) {
                        Log.d(TAG, "设置指令  失败");
                        cashData = "";
                    } else if (cashData.startsWith("+QLBSCFG")) {
                        if (cashData.contains("OK")) {
                            cashData = "";
                        }
                    } else if (cashData.startsWith("+QLBS")) {
                        if (cashData.contains("OK")) {
                            cashData = "";
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void jump(int mill) {

            }
        });

        //发送串口信息
        String cmdToken = "AT+QLBSCFG=\"token\",\"" + this.token + "\"\r\n";
        try {
            uartX.onWrite(cmdToken.getBytes("ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
