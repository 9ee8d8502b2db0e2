/*
 * Drives a radio module on a serial port that talks to a remote measuring unit: received bytes are
 * reframed into 10-byte packets, checksum-checked and decoded into a signed displacement and a
 * power value for the listener. makeConnect pairs in two stages on a background thread. Each stage
 * pulls GPIO d12 low to send AT text commands to the module, then sends pairing frames until the
 * matching reply arrives. Commands from the public setters wait in a single pending slot and are
 * only written when the next valid frame comes in, while the UART's jump tick marks the link lost
 * after about a second without data. Call init before anything else and released when done.
 */
package com.hc.hardware.dev._24hz;

import android.content.Context;
import android.util.Log;

import com.hc.A133HardWare;
import com.hc.hardware.uart.OnGetUartDataListener;
import com.hc.hardware.uart.UartX;
import com.hc.hardware.util.Util_Tools;

import java.util.ArrayList;
import java.util.List;

public class Dev24Hz {
    private Context context;
    private UartX uartX;
    private OnDev24HZActionListener onDev24HZActionListener;

    public Dev24Hz(Context con){
        this.context = con;
        uartX = new UartX(10);
    }

    public void init(){
        init(Const_24hz.DEV,Const_24hz.BAUDI);
    }

    public void init(String devName){
        init(devName,Const_24hz.BAUDI);
    }

    /**
     * Set by the receive callback while in set mode; setGHPara clears it before each AT command
     * and waitReceiver polls it, so setBackStr holds only the latest reply text.
     */
    private boolean isGetSetBack = false;
    private String setBackStr = "";
    /**
     * Routes incoming bytes: true treats each chunk as AT reply text, false feeds the frame
     * parser; only entrySetModle changes it, together with GPIO d12.
     */
    private boolean isSetModle = false;
    private String devName = "";
    private int bound;
    /**
     * Extra attempts per AT setting after a first failure, so each setting is tried at most six
     * times.
     */
    private int MAXSETTIMES = 5;
    /**
     * Kept across receive callbacks so a frame split over several chunks can be reassembled.
     */
    private List<Byte> recDataList = new ArrayList<>();
    /**
     * Completion flags polled by the pairing thread: the first is set by a 0x20 reply, the second
     * by a 0x30 reply or by any data frame.
     */
    private boolean isGetJiShenSet21Back = false;
    private boolean isGetJiShenSet31Back = false;
    /**
     * Set by makeConnect, then overwritten from bytes 5 and 6 of the 0x20 reply; used in 0x21 and
     * 0x31 frames and in the second-stage module setup.
     */
    private byte pinDuan;
    private byte zuWang;
    private byte jiShId;
    /**
     * Read once in init; written as byte 1 of every outgoing frame and compared with byte 1 of
     * incoming ones.
     */
    private byte selfId;
    private byte jiShInfo;
    private int dataLength = 10;
    /**
     * Reused for every extracted frame, so onUnPackage must finish with it before the next frame
     * is copied in.
     */
    private byte resData[] = new byte[dataLength];
    public boolean isConnected = false;

    /**
     * Time of the last periodic 0x41 resend; zero until the first 0x10 frame arrives.
     */
    private long getJiShenDataCount = 0;

    /**
     * Set by closeJiShen so 0x41 frames carry zero bytes 4 to 6 and incoming data no longer
     * re-marks the link as connected; cleared by makeConnect.
     */
    private boolean isPowerOffJiShen = false;

    /**
     * Byte 7 of the 0x41 frame, taken from setWarn.
     */
    private byte isbFast = 0;

    private int ceShenSeit = 0;
    private int jiShenPower = 0;

    /**
     * Heartbeat pair: each accepted data frame sets judgeIsConnect, and each jump tick either
     * consumes it and resets the count or adds one missed tick.
     */
    private boolean judgeIsConnect = false;
    private int judgeConCount = 0;

    public void init(String devName,int bound){
        this.devName = devName;
        this.bound = bound;
        selfId = Util_Tools.getSelfID(context);
        uartX.onOpenDev(this.devName,this.bound);
        uartX.setOnDataListener(new OnGetUartDataListener() {
            @Override
            public void receiveData(byte[] data) {
                if(data != null && data.length > 0){
                    // In set mode the module answers AT commands with text, so the chunk is kept
                    // whole for setGHPara instead of being parsed as frames.
                    if(isSetModle){
                        isGetSetBack = true;
                        setBackStr = new String(data);
                    }else{
                        for(int i = 0;i < data.length;i++){
                            recDataList.add(data[i]);
                        }

                        // Drop bytes until the buffer starts at a 0xA0 header, e.g. 11 22 A0 ...
                        // leaves A0 ...
                        while (recDataList.size() > 0){
                            if(recDataList.get(0) != (byte)0xA0){
                                recDataList.remove(0);
                            }else{
                                break;
                            }
                        }

                        // A full-length window that starts with 0xA0 but lacks 0xA5 in its tenth
                        // byte is a false header, so it is dropped and the next loop resyncs on
                        // the following 0xA0.
                        if(recDataList.size() >= dataLength){
                            if(recDataList.get(0) == (byte)0xA0 && recDataList.get(dataLength - 1) != (byte)0xA5){
                                recDataList.remove(0);
                            }
                        }

                        while (recDataList.size() > 0){
                            if(recDataList.get(0) != (byte)0xA0){
                                recDataList.remove(0);
                            }else{
                                break;
                            }
                        }

                        // Extracts every complete frame now buffered; a trailing partial frame
                        // waits for the next chunk.
                        while (recDataList.size() >= dataLength && recDataList.get(dataLength - 1) == (byte) 0xA5 && recDataList.get(0) == (byte) 0xA0){
                            for(int i = 0;i < dataLength;i++){
                                resData[i] = recDataList.get(0);
                                recDataList.remove(0);
                            }
                            onUnPackage(resData);
                        }
                    }
                }
            }

            @Override
            public void jump(int mill) {
                // Only a connected link is watched. With mill = 10 the link is declared lost
                // (listener code 3) after 101 silent ticks in a row, just over 1000 ms, and
                // clearing isConnected stops it firing again.
                if(isConnected){
                    if(judgeIsConnect){
                        judgeIsConnect = false;
                        judgeConCount = 0;
                    }else{
                        judgeConCount += 1;
                        if(judgeConCount * mill > 1000){
                            isConnected = false;
                            if(onDev24HZActionListener != null){
                                onDev24HZActionListener.actionConBack(3);
                            }
                        }
                    }
                }
            }
        });
    }

    private void onUnPackage(byte[] resData) {//0xA0,src,dst,cmd,PH,PM,PL,Info,SUM,0xA5
        if(resData[0] == (byte)0xA0 && resData[dataLength - 1] == (byte)0xA5){
            // Checksum is the byte-wrapping sum of the first eight bytes, e.g.
            // A0+01+02+10+00+01+00+05 = 0xB9 must equal byte 8; a mismatch drops the frame.
            byte mSum = 0;
            for(int i = 0;i < dataLength - 2;i++){
                mSum += resData[i];
            }
            if(mSum != resData[dataLength - 2]){
                return;
            }

            // A frame is discarded only if byte 1 differs from selfId and the command is not 0x12,
            // so 0x12 frames are accepted from any source.
            if(resData[1] != selfId && resData[3] != (byte)0x12){
                return;
            }

            // A valid frame is the cue to flush the pending command: it is taken and cleared under
            // the lock so it goes out once, then written outside the lock.
            byte[] queued = null;
            synchronized (this){
                if(sendData != null){
                    if(uartX != null){
                        queued = sendData;
                        sendData = null;
                    }
                }
            }
            if(queued != null){
                writeData(queued, 2);
            }

            switch (resData[3]){//指令类型;
                case (byte)0x20://仅复位，寻找和匹配设备
                    // Pairing reply: stores the unit id from byte 2 and the values reused by
                    // makeParatArr(2) and 0x31 frames, then releases the first pairing loop.
                    jiShId = resData[2];
                    pinDuan = resData[5];
                    zuWang = resData[6];
                    jiShInfo = resData[7];
                    isGetJiShenSet21Back = true;
                    break;
                case (byte)0x30://向设备发送全匹配+发送实时测试指令
                    isGetJiShenSet31Back = true;
                    break;
                case (byte)0x10://接收设备信息
                    // Every 120000 ms of incoming 0x10 data a 0x41 command is queued again; the
                    // first 0x10 frame only starts the timer.
                    if(getJiShenDataCount == 0){
                        getJiShenDataCount = System.currentTimeMillis();
                    }
                    if((System.currentTimeMillis() - getJiShenDataCount) >= 120000){
                        getJiShenDataCount = System.currentTimeMillis();
                        writeData(makeCmdData((byte) 0x41));
                    }
                    uPairGetSeitData(resData[3],resData);
                    break;
                case (byte)0x12://接收设备信息
                    uPairGetSeitData(resData[3],resData);
                    break;
                default:
                    break;
            }
        }
    }

    private void uPairGetSeitData(byte isWrieless,byte[] data){
        // The first data frame after makeConnect, and not after closeJiShen, marks the link up,
        // reports code 4 and also ends the 0x31 retry loop.
        if(!isConnected && !isPowerOffJiShen){
            jiShId = resData[2];
            isConnected = true;
            isGetJiShenSet31Back = true;

            if(onDev24HZActionListener != null){
                Log.d("fei","连接成功");
                onDev24HZActionListener.actionConBack(4);
            }
        }
        judgeIsConnect = true;

        // Bytes 4 to 6 form a 24-bit value with the top bit of byte 4 as sign: 00 01 00 gives 256,
        // while FF FF FE gives -(0x7FFFFF - 0x7FFFFE) = -1.
        if(data[4] < 0){
            ceShenSeit = (0x7fffff - ((( data[4] & 0x7f) << 16) + ((data[5] & 0xff) << 8) + (data[6] & 0xff))) * (-1);
        }else{
            ceShenSeit = ((data[4] & 0x7f) << 16) + ((data[5] & 0xff) << 8) + (data[6] & 0xff);
        }
        jiShenPower = data[7] & 0xff;

        Log.d("fei","位移: " + ceShenSeit);

        if(onDev24HZActionListener != null){
            // isWireless is true for 0x10 frames and false for 0x12.
            onDev24HZActionListener.receiveData(ceShenSeit,isWrieless == 0x10 ? true : false,jiShenPower);
        }
    }

    public void setOnDev24HZActionListener(OnDev24HZActionListener onDev24HZActionListener) {
        this.onDev24HZActionListener = onDev24HZActionListener;
    }

    private byte[] setSeitValueArr = new byte[3];

    /**
     * Needs at least three bytes; they become bytes 4 to 6 of a 0x11 frame, which is queued rather
     * than sent at once.
     */
    public void setSeitValue(byte[] seitArr){
        setSeitValueArr[0] = seitArr[0];
        setSeitValueArr[1] = seitArr[1];
        setSeitValueArr[2] = seitArr[2];

        writeData(makeCmdData((byte) 0x11));
    }

    public void setWarn(int isWarn){
        // Only the low eight bits of isWarn are kept; the resulting 0x41 frame is queued.
        isbFast = (byte) isWarn;

        writeData(makeCmdData((byte) 0x41));
    }

    /**
     * Single-slot outbox: a newer queued command replaces one not yet sent.
     */
    private byte[] sendData = null;

    public void writeData(byte[] date){
        writeData(date,1);
    }

    /**
     * Type 1 only queues the command for the next valid incoming frame; any other type writes
     * straight to the UART, or does nothing after released.
     */
    private void writeData(byte[] date,int type){
        if(type == 1){
            synchronized (this){
                sendData = date;
            }
        }else{
            if(uartX == null){
                return;
            }
            uartX.onWrite(date);
        }
    }

    /**
     * GPIO d12 low puts the module in set mode for AT commands and high returns it to data mode;
     * the flag changes with the pin so the receive callback parses replies the right way.
     */
    private void entrySetModle(final boolean isEntry){
        if(isEntry){
            A133HardWare.writeGpio("d12","0");
            isSetModle = true;
        }else{
            A133HardWare.writeGpio("d12","1");
            isSetModle = false;
        }
    }

    public void makeConnect(final byte pinDuanValue,final byte zuWangValue){
        pinDuan = pinDuanValue;
        zuWang = zuWangValue;

        // Resets link state so an old connection or an earlier closeJiShen does not block the new
        // connect report.
        isConnected = false;
        isPowerOffJiShen = false;
        judgeIsConnect = false;
        judgeConCount = 0;

        if(onDev24HZActionListener != null){
            onDev24HZActionListener.actionConBack(1);
        }

        // Pairing blocks on sleeps and replies, so it runs off the caller's thread; every failure
        // path reports listener code 2.
        new Thread(new Runnable() {
            @Override
            public void run() {

                entrySetModle(true);
                // Stage one configures the module from Const_24hz; makeReconfig leaves set mode on
                // return, so the 0x20 reply is parsed as a frame.
                if(makeReconfig(makeParatArr(1))){

                    isGetJiShenSet21Back = false;

                    int averageErrTimes = 0;
                    // 0x21 is written directly because queued commands only go out after an
                    // incoming frame; after 21 sends 500 ms apart, about 10.5 s, it gives up.
                    while (!isGetJiShenSet21Back){
                        writeData(makeCmdData((byte) 0x21),2);
                        Util_Tools.SetSleepTime(500);
                        averageErrTimes++;
                        if(averageErrTimes > 20){//设置失败
                            if(onDev24HZActionListener != null){
                                onDev24HZActionListener.actionConBack(2);
                            }

                            return;
                        }
                    }

                    // Stage two reprograms the module with the values learned from the 0x20 reply.
                    entrySetModle(true);
                    if(makeReconfig(makeParatArr(2))){
                        isGetJiShenSet31Back = false;

                        averageErrTimes = 0;
                        // Up to five 0x31 sends 100 ms apart; a 0x30 reply or any data frame ends
                        // the loop.
                        while (!isGetJiShenSet31Back){
                            writeData(makeCmdData((byte) 0x31),2);
                            Util_Tools.SetSleepTime(100);
                            averageErrTimes++;
                            if(averageErrTimes > 4){//设置失败
                                if(onDev24HZActionListener != null){
                                    onDev24HZActionListener.actionConBack(2);
                                }
                                return;
                            }
                        }
                    }else{
                        if(onDev24HZActionListener != null){
                            onDev24HZActionListener.actionConBack(2);
                        }
                    }
                }else{
                    if(onDev24HZActionListener != null){
                        onDev24HZActionListener.actionConBack(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a 10-byte frame for the command byte passed in; command bytes not listed leave bytes
     * 1, 2 and 4 to 7 at zero, and byte 8 is then summed the same wrapping way onUnPackage checks
     * it.
     */
    private byte[] makeCmdData(byte length){
        byte[] result = new byte[dataLength];
        result[0] = (byte)0xA0;
        result[3] = length;
        result[8] = 0x00;
        result[9] = (byte)0xA5;
        switch (length){
            case (byte)0x31://向设备发送全匹配+发送实时测试指令
                result[1] = selfId;
                result[2] = jiShId;
                result[4] = (byte) 0x20;
                result[5] = pinDuan;
                result[6] = zuWang;
                result[7] = (byte) 0x04;
                break;
            case (byte)0x11://设置参数
                result[1] = selfId;
                result[2] = jiShId;
                result[4] = setSeitValueArr[0];
                result[5] = setSeitValueArr[1];
                result[6] = setSeitValueArr[2];
                result[7] = (byte)0x00;
                break;
            case (byte)0x41://开始/结束一次测量
                result[1] = selfId;
                result[2] = jiShId;
                if(isPowerOffJiShen){
                    result[4] = 0x00;
                    result[5] = 0x00;
                    result[6] = 0x00;
                }else{
                    result[4] = 0x12;
                    result[5] = 0x4f;
                    result[6] = (byte) 0x80;
                }
                result[7] = isbFast;
                break;
            case (byte)0x21://仅复位，寻找和匹配设备
                result[1] = selfId;
                result[2] = (byte) 0x00;
                result[4] = 0x20;
                result[5] = pinDuan;
                result[6] = zuWang;
                result[7] = (byte) 0x04;
                break;
            default:
                break;
        }

        for(int i = 0;i < dataLength - 2;i++){
            result[8] += result[i];
        }
        Log.i("fei","生成的指令：" + Util_Tools.bytes2HexStr(result));
        return result;
    }

    /**
     * Five bytes read by makeReconfig: [0] holds the POWER value in its low nibble and the BAUD
     * value in its high nibble (0x20 gives power 0, baud 2), [1] is FREQ, [2] and [3] are the high
     * and low id bytes, and [4] is not read there. Any other index returns zeros.
     */
    private  byte[] makeParatArr(int index){
        byte[] resultArr = new byte[5];
        if(index == 1){
            resultArr[0] = (byte) 0x20;
            resultArr[1] = Const_24hz.RFEQ;
            resultArr[2] = Const_24hz.IDH;
            resultArr[3] = Const_24hz.IDL;
            resultArr[4] = Const_24hz.BAUD;
        }else if(index == 2){
            resultArr[0] = (byte) 0x20;
            resultArr[1] = pinDuan;
            resultArr[2] = zuWang;
            // Taken from the 0x20 reply.
            resultArr[3] = jiShInfo;
            resultArr[4] = (byte) 0x04;
        }
        return resultArr;
    }

    private boolean makeReconfig(byte[] paraArr){
        // If init used another rate, the port is reopened at 9600 before the AT commands are sent.
        if(bound != 9600){
            UartX uart = uartX;
            if(uart == null){
                entrySetModle(false);
                return false;
            }
            uart.onOpenDev(devName,9600);
            Util_Tools.SetSleepTime(10);
        }
        //依次设置 TID、RID、频点、功率（paraArr[0]低半字节）、波特率（paraArr[0]高半字节）

            if(!setGHPara(0,paraArr[2],paraArr[3])){
                // errCount reaches MAXSETTIMES only when all retries fail; a break leaves it
                // lower, and a failed setting aborts the rest after leaving set mode.
                int errCount = 0;
                while(errCount < MAXSETTIMES){
                    if(setGHPara(0,paraArr[2],paraArr[3])){
                        break;
                    }
                    errCount++;
                }

                if(errCount == MAXSETTIMES){
                    entrySetModle(false);
                    Util_Tools.SetSleepTime(10);
                    return false;
                }
            }

        if(!setGHPara(1,paraArr[2],paraArr[3])){
                int errCount = 0;
                while(errCount < MAXSETTIMES){
                    if(setGHPara(1,paraArr[2],paraArr[3])){
                        break;
                    }
                    errCount++;
                }

                if(errCount == MAXSETTIMES){
                    entrySetModle(false);
                    Util_Tools.SetSleepTime(10);
                    return false;
                }
            }

        if(!setGHPara(3,(byte)0,paraArr[1])){
                int errCount = 0;
                while(errCount < MAXSETTIMES){
                    if(setGHPara(3,(byte)0,paraArr[1])){
                        break;
                    }
                    errCount++;
                }

                if(errCount == MAXSETTIMES){
                    entrySetModle(false);
                    Util_Tools.SetSleepTime(10);
                    return false;
                }
            }

        if(!setGHPara(6,(byte)0,(byte)(paraArr[0] & 0x0F))){
                int errCount = 0;
                while(errCount < MAXSETTIMES){
                    if(setGHPara(6,(byte)0,(byte)(paraArr[0] & 0x0F))){
                        break;
                    }
                    errCount++;
                }

                if(errCount == MAXSETTIMES){
                    entrySetModle(false);
                    Util_Tools.SetSleepTime(10);
                    return false;
                }
            }

            if(!setGHPara(2,(byte)0,(byte)(paraArr[0] >> 4))){
                int errCount = 0;
                while(errCount < MAXSETTIMES){
                    if(setGHPara(2,(byte)0,(byte)(paraArr[0] >> 4))){
                        break;
                    }
                    errCount++;
                }

                if(errCount == MAXSETTIMES){
                    entrySetModle(false);
                    Util_Tools.SetSleepTime(10);
                    return false;
                }
            }

        entrySetModle(false);
        Util_Tools.SetSleepTime(10);
        return true;
    }

    /**
     * Formats one AT command, sends it directly and returns true only when a reply arrives in time
     * and its text starts with "Y". With IDH and IDL of 0x88, mode 0 gives AT+TID=0000008888
     * (%010X pads to ten hex digits); mode 3 with 0x6A gives AT+FREQ=6A. Unknown modes return
     * false without sending.
     */
    private boolean setGHPara(int modle,byte paraValueH,byte paraValueL){
        String sendTemStr = null;
        switch (modle){
            case 0://AT+TID=0000FFAA55
                sendTemStr = String.format("AT+TID=%010X", ((paraValueH & 0xFF) << 8) | (paraValueL & 0xFF));
                break;
            case 1://RID
                sendTemStr = String.format("AT+RID=%010X", ((paraValueH & 0xFF) << 8) | (paraValueL & 0xFF));
                break;
            case 2://BAUD
                sendTemStr = String.format("AT+BAUD=%d", paraValueL);
                break;
            case 3://FREQ
                sendTemStr = String.format("AT+FREQ=%02X", paraValueL);
                break;
            case 4:
                sendTemStr = String.format("AT+RETRY=%02X", paraValueL);
                break;
            case 5:
                sendTemStr = String.format("AT+BACK=%d", paraValueL);
                break;
            case 6:
                sendTemStr = String.format("AT+POWER=%02X", paraValueL);
                break;
            default:
                return false;
        }

        // Cleared before sending so an earlier reply cannot be taken as this command's answer.
        isGetSetBack = false;
        if(sendTemStr != null){
            Log.i("fei","发送的内容：" + sendTemStr);
            writeData(sendTemStr.getBytes(), 2);
            if(waitReceiver()){
                if(setBackStr.startsWith("Y")){
                    isGetSetBack = false;
                    return true;
                }else{
                    isGetSetBack = false;
                    return false;
                }
            }else{
                isGetSetBack = false;
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Polls the reply flag with 1 ms sleeps and gives up after 200 polls, roughly 200 ms plus
     * sleep overhead; on success it clears the flag.
     */
    private boolean waitReceiver(){
        int count = 0;
        while (!isGetSetBack){
            Util_Tools.SetSleepTime(1);
            count++;
            if(count > 200){
                return false;
            }
        }
        isGetSetBack = false;

        return true;
    }

    public void closeJiShen(){
        // Set before the 0x41 frame is built so its bytes 4 to 6 are zero; the frame is queued and
        // goes out with the next received frame.
        isPowerOffJiShen = true;
        isConnected = false;
        writeData(makeCmdData((byte) 0x41));
    }

    public void released(){
        // Afterwards direct writes are skipped and queued commands are not flushed, since both
        // check uartX.
        if(uartX != null){
            uartX.onCloseDev();
            uartX = null;
        }
    }
}
