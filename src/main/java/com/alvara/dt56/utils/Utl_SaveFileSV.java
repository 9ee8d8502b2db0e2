/*
 * Packs one pile's test record and all its hammer waveforms into a fixed-offset binary image and
 * writes it as "<pile>_SV.dts" under the project folder. SavePileDataToFile prepares the folder
 * and file, then calls PackChuiTableFile. That method sizes a zero-filled buffer from the item
 * count, fills the header from the Bean_Pile and the stored system parameters, and writes one
 * block per hammer at a fixed stride of chuiSub bytes. Each block's waveform goes through DC
 * removal, velocity conversion, optional filtering and clipping before the pile top; svWave
 * repeats that chain for the second channel in two-channel mode. PackChuiTableFile also writes
 * inherited displayPoints values back into the items it reads.
 */
package com.alvara.dt56.utils;

import android.util.Log;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_QueXian;
import com.alvara.dt56.bean.Bean_SystemPar;
import com.alvara.dt56.bean.Model_GetSPData;
import com.alvara.dt56.math.Utl_SuanFa;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 保存波形数据
 * SV格式
 */
public class Utl_SaveFileSV {
    /*文件头部分-桩信息*/
    private static int iSize1 = 20;
    /**
     * Each size is derived from the one declared just before it, because static fields initialise
     * in text order: iSize2 = 1516 - 20 = 1496, iSize3 = 2689 - 1496 = 1193, iSize4 = 4348 - 1193
     * = 3155, iSize5 = 22908 - 3155 = 19753, iSize6 = 43120 - 19753 = 23367.
     */
    private static int iSize2 = 1516 - iSize1;
    private static int iSize3 = 2689 - iSize2;
    private static int iSize4 = 4348 - iSize3;
    private static int iSize5 = 22908 - iSize4;
    private static int iSize6 = 43120 - iSize5;
    /**
     * Every per-hammer offset in PackChuiTableFile is a base plus chuiSub times the hammer index,
     * so hammer index 1 stores its number at 3692 + 20216 = 23908.
     */
    private static int chuiSub = 20216; //一锤的所有数据大小
    /**
     * Any exception during creation, packing or writing is only printed. The file is created
     * before packing starts, so a packing failure, such as an empty items list, leaves an empty
     * file behind.
     */
    public static void SavePileDataToFile(Bean_Pile bean_projectInfo, List<Bean_ChuiWaveInfo> items)
    {

        //1、创建项目目录
        String strProjPath = Utl_File.PROJECT_PATH + "/" + bean_projectInfo.strProjName;
        // The result of mkdirs is not checked; a missing folder surfaces as an IOException from
        // createNewFile, which the catch below prints.
        File fdir = new File(strProjPath);
        if (!fdir.exists()) {
            fdir.mkdirs();
        }

        //2.1 桩文件路径
        // Slashes in the pile number are replaced, as in Utl_SaveFile, so they add no folder level.
        String strPilePath = strProjPath + "/" + bean_projectInfo.strPileNo.replace("/", "-") + "_SV.dts";
        File file = new File(strPilePath);
        FileOutputStream fos = null; //文件输出流
        BufferedOutputStream bufos = null; //缓存流
        try {
            //如果文件已经存在，则删除
            if (file.isFile()) {
                file.delete();  //删除这个文件，再新建
            }
            //3.重新保存这个文件
            file.createNewFile();
            byte[] bytsFileBuf = null;
            fos = new FileOutputStream(file);
            bufos = new BufferedOutputStream(fos);
            // The whole image is built in memory first, so the file receives all its bytes in a
            // single write call.
            bytsFileBuf = PackChuiTableFile(bean_projectInfo, items);
            bufos.write(bytsFileBuf);
            // The flush pushes the buffered bytes into fos before the finally block closes fos
            // ahead of bufos.
            bufos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufos != null) {
                try {
                    bufos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * 整体保存表格数据，SV
     */
    public static byte[] PackChuiTableFile(Bean_Pile bean_projectInfo, List<Bean_ChuiWaveInfo> items) {
        byte[] buff = null;
        int iLenth = 0;
        String strbuf = "";
        int ibuf = 0;
        int ibytsize = 0;
        // If the last item is flagged bAvgWave, the buffer gets one iSize5 block per item;
        // otherwise one extra block is reserved. For three items the total is 29231 + 3 × 19753 =
        // 88490 bytes with an average wave and 29231 + 4 × 19753 = 108243 without one. An empty
        // list throws here, before any byte is built.
        if(items.get(items.size() - 1).bAvgWave){
            ibytsize = iSize1 + iSize2 + iSize3 + iSize4 + iSize5 * (items.size()) + iSize6;
        }else {
            ibytsize = iSize1 + iSize2 + iSize3 + iSize4 + iSize5 * (items.size() + 1) + iSize6;
        }
        byte[] bytsFileBuf = new byte[ibytsize];
        // Bytes that no field writes, including the tails of short strings, stay zero.
        for (int i = 0; i < ibytsize; i++) {
            bytsFileBuf[i] = 0; //所有位置置0
        }
        //文件头：
        //块一 20个字节，存固定信息
        strbuf = "HC_DT";
        // The marker uses the platform default charset, unlike the GBK text fields below.
        buff = strbuf.getBytes();
        iLenth = buff.length;
        int iOffsetAddr = 0;
        System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);

        //波形个数 2字节
        iOffsetAddr = 12;
        bytsFileBuf[iOffsetAddr + 1] = (byte) (56 >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (56 & 0xff);
        //一锤的1点包含字节数 2字节
        iOffsetAddr = 16;
        bytsFileBuf[iOffsetAddr + 1] = (byte) (100 >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (100 & 0xff);

        //块二：项目名称
        iOffsetAddr = 120;
        String strProjName = bean_projectInfo.strProjName;
        //转换编码格式
        try {
            buff = strProjName.getBytes("GBK");
            iLenth = buff.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Setting the length to 0 stops the stale marker bytes still held in buff from being
            // copied as the name.
            iLenth = 0;
        }
        // The name is cut to 120 bytes, so it fills at most offsets 120 to 239.
        if (iLenth > 120) {
            iLenth = 120;
        }
        System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);

        Bean_SystemPar systemSet;

        try {
            // The system parameters are read from the app instance on every pack. An exception in
            // this block skips the fields that follow it but keeps those already copied. The catch
            // then swaps buff for an empty array, so the pile-name copy below writes nothing.
            systemSet = new Model_GetSPData().getSystemPar(BaseApp.getInstance());
            //检测单位 100字节
            buff = systemSet.getJianCeDanWei().getBytes("GBK");
            iLenth = buff.length;
            if (iLenth > 100) {
                iLenth = 100;
            }
            iOffsetAddr = 668;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);
            //文件创建时间
            strbuf = Utl_Time.time2Long(bean_projectInfo.strTime);
            buff = strbuf.getBytes();
            iLenth = buff.length;
            iOffsetAddr = 1264;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);
            //仪器设备编号     28字节
            buff = "HC-DT56".getBytes("GBK");
            iLenth = buff.length;
            if (iLenth > 28) {
                iLenth = 28;
            }
            iOffsetAddr = 1392;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);
            //检测编号        28字节
            buff = systemSet.getDevNo().getBytes("GBK");
            iLenth = buff.length;
            if (iLenth > 28) {
                iLenth = 28;
            }
            iOffsetAddr = 1420;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);
            //检测人  28字节
            buff = systemSet.getCheShiRen().getBytes("GBK");
            iLenth = buff.length;
            if (iLenth > 28) {
                iLenth = 28;
            }
            iOffsetAddr = 1448;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);
            //上岗证号    40字节
            buff = systemSet.getShangGangHao().getBytes("GBK");
            iLenth = buff.length;
            if (iLenth > 40) {
                iLenth = 40;
            }
            iOffsetAddr = 1476;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);
            //桩名    80字节
            strbuf = bean_projectInfo.strPileNo;
            // Only the encoding happens inside the try. The copy to 2516 comes after the try, so
            // it also runs on the empty array left by the catch.
            buff = strbuf.getBytes("GBK");

        } catch (Exception e) {
            e.printStackTrace();
            buff = new byte[0];
        }
        iLenth = buff.length;
        if (iLenth > 80) {
            iLenth = 80;
        }
        iOffsetAddr = 2516;
        System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);
        //块三
        //锤数量       2字节，直接写入锤的个数（平均波形不计入）
        iOffsetAddr = 2596;
        // The count excludes a trailing average wave: four items ending with an average store 3 as
        // 0x03, 0x00.
        if(items.get(items.size() - 1).bAvgWave){
            bytsFileBuf[iOffsetAddr + 1] = (byte) ((items.size() -1) >> 8);
            bytsFileBuf[iOffsetAddr + 0] = (byte) ((items.size() -1) & 0xff);
        }else {
            bytsFileBuf[iOffsetAddr + 1] = (byte) (items.size() >> 8);
            bytsFileBuf[iOffsetAddr + 0] = (byte) (items.size() & 0xff);
        }

        // Float fields such as this one are converted by BytesTransUtil and copied as exactly 4
        // bytes.
        int iOffsetAddr1 = iOffsetAddr + 20;//2616
        //电源距
        byte[] bytsbuf = BytesTransUtil.getInstance().getBytes(bean_projectInfo.getfDianyuanju());
        System.arraycopy(bytsbuf, 0, bytsFileBuf, iOffsetAddr1, 4);
        //桩身形状
        int i = iOffsetAddr + 5;//2601
        // The shape code is truncated to one byte. Shape 0 takes the diameter path; any other
        // value takes the length-and-width path.
        bytsFileBuf[i] = (byte) bean_projectInfo.getiPileShape();
        byte[] buftemp;
        if (bean_projectInfo.getiPileShape() == 0) {
            //圆形，桩径
            iOffsetAddr = iOffsetAddr + 12;//2608
            // These dimensions are integers written as two bytes, so only their low 16 bits
            // survive.
            bytsFileBuf[iOffsetAddr + 1] = (byte) (bean_projectInfo.fZhuangjing >> 8);
            bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.fZhuangjing & 0xff);
        } else {//长方形，长和宽
            iOffsetAddr = iOffsetAddr + 12;//2608
            bytsFileBuf[iOffsetAddr + 1] = (byte) (bean_projectInfo.fChang >> 8);
            bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.fChang & 0xff);
            iOffsetAddr = iOffsetAddr + 2;//2610
            bytsFileBuf[iOffsetAddr + 1] = (byte) (bean_projectInfo.fKuan >> 8);
            bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.fKuan & 0xff);
        }
        //桩同等级
        iOffsetAddr = 2602;
        // The grade is stored with an offset of 2, so an iTongdengji of 0 is written as 2.
        bytsFileBuf[iOffsetAddr] = (byte) (bean_projectInfo.iTongdengji+2);

        //预设桩长
        iOffsetAddr = iOffsetAddr1 + 4;//2620
        buftemp = BytesTransUtil.getInstance().getBytes(bean_projectInfo.getfYushePileLenth());
        System.arraycopy(buftemp, 0, bytsFileBuf, iOffsetAddr, 4);
        //预设波速
        iOffsetAddr = iOffsetAddr + 4;//2624
        // Wave speed takes four bytes, but only its low 16 bits are kept and the upper two bytes
        // are forced to zero; 4000 is written as 0xA0, 0x0F, 0x00, 0x00.
        int ibuf0 = bean_projectInfo.getfYusheWaveSpeed();
        bytsFileBuf[iOffsetAddr + 0] = (byte) (ibuf0 & 0xff);
        bytsFileBuf[iOffsetAddr + 1] = (byte) ((ibuf0 >> 8) & 0xff);
        bytsFileBuf[iOffsetAddr + 2] = 0;
        bytsFileBuf[iOffsetAddr + 3] = 0;
        // The jump of 8 leaves offsets 2628 to 2631 unwritten.
        iOffsetAddr = iOffsetAddr + 8;//2632，采集方式 0=单道，1=两道
        //采集方式
        bytsFileBuf[iOffsetAddr] = (byte) bean_projectInfo.iCollectionMethod;
        iOffsetAddr = iOffsetAddr + 4;//2636  传感器距离L1
        //传感器距离L1
        buftemp = BytesTransUtil.getInstance().getBytes(bean_projectInfo.getfL1());
        System.arraycopy(buftemp, 0, bytsFileBuf, iOffsetAddr, 4);


        iOffsetAddr = iOffsetAddr + 4;//2640  传感器距离L2
        //传感器距离L2
        buftemp = BytesTransUtil.getInstance().getBytes(bean_projectInfo.getfL2());
        System.arraycopy(buftemp, 0, bytsFileBuf, iOffsetAddr, 4);


        ////灵敏度系数  从2652-2659
        iOffsetAddr1 = iOffsetAddr + 12;//2652  传感器1灵敏度
        //灵敏度1
        buftemp = BytesTransUtil.getInstance().getBytes(bean_projectInfo.fLingminduCH1);
        System.arraycopy(buftemp, 0, bytsFileBuf, iOffsetAddr1, 4);

        iOffsetAddr = iOffsetAddr1 + 4;//2656 传感器2灵敏度
        //灵敏度2
        buftemp = BytesTransUtil.getInstance().getBytes(bean_projectInfo.fLingminduCH2);
        System.arraycopy(buftemp, 0, bytsFileBuf, iOffsetAddr, 4);

        iOffsetAddr1 = iOffsetAddr + 4;//2660//采点间隔 4字节
        // The interval is 1000 divided by the rate string selected by iCaiyangPinlv, so a rate of
        // "50" gives 20.0. A non-numeric entry throws NumberFormatException here, outside any
        // local catch; the pack then aborts and SavePileDataToFile only prints the exception.
        float cwinjg = (1.f / Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()])) * 1000;//采样间隔
        System.arraycopy(BytesTransUtil.getInstance().getBytes(cwinjg), 0, bytsFileBuf, iOffsetAddr1, 4);

        iOffsetAddr = iOffsetAddr1 + 4;//2664//采样长度 2字节
        // Sample length, delay points, gain and exponent gain store the number parsed from the
        // table entry picked by the index. The frequency at 2666, by contrast, stores the index
        // itself.
        bytsFileBuf[iOffsetAddr + 1] = (byte) (Integer.parseInt(Utl_Common.m_caiyangLengthList[bean_projectInfo.iCaiyangLength]) >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (Integer.parseInt(Utl_Common.m_caiyangLengthList[bean_projectInfo.iCaiyangLength]) & 0xff);

        iOffsetAddr = iOffsetAddr + 2;//2666//采样频率 2字节
        //采点频率
        bytsFileBuf[iOffsetAddr + 1] = (byte) (bean_projectInfo.iCaiyangPinlv >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.iCaiyangPinlv & 0xff);

        iOffsetAddr = iOffsetAddr + 2;//2668//延迟点数 从2668-2669 2字节
        //延迟点数
        bytsFileBuf[iOffsetAddr + 1] = (byte) (Integer.parseInt(Utl_Common.m_yanchiDianList[bean_projectInfo.iYanchiDianshu]) >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (Integer.parseInt(Utl_Common.m_yanchiDianList[bean_projectInfo.iYanchiDianshu]) & 0xff);

        iOffsetAddr = iOffsetAddr + 2;//2670//放大倍数 从2670-2671 2字节
        //放大倍率
        bytsFileBuf[iOffsetAddr + 1] = (byte) (Integer.parseInt(Utl_Common.m_fangdaBeishuList[bean_projectInfo.getiFangdaBeishu()]) >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (Integer.parseInt(Utl_Common.m_fangdaBeishuList[bean_projectInfo.getiFangdaBeishu()]) & 0xff);

        // Advancing by 4 instead of 2 leaves offsets 2672 and 2673 at zero.
        iOffsetAddr = iOffsetAddr + 4;//2674//指数放大
        //指数放大值
        bytsFileBuf[iOffsetAddr + 1] = (byte) (Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_projectInfo.getiYusheZhishuFangda()]) >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_projectInfo.getiYusheZhishuFangda()]) & 0xff);

        iOffsetAddr = iOffsetAddr + 2;//2676//放大起点
        //放大起点
        bytsFileBuf[iOffsetAddr + 1] = (byte) (bean_projectInfo.iYusheFangdaQidian >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.iYusheFangdaQidian & 0xff);



        iOffsetAddr = iOffsetAddr + 2;//2678//低通滤波
        //低通滤波值
        bytsFileBuf[iOffsetAddr + 1] = (byte) (bean_projectInfo.iYusheDitongLvbo >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.iYusheDitongLvbo & 0xff);

        iOffsetAddr = iOffsetAddr + 2;//2680//高通滤波
        //高通滤波值
        bytsFileBuf[iOffsetAddr + 1] = (byte) (bean_projectInfo.iYusheGaotongLvbo >> 8);
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.iYusheGaotongLvbo & 0xff);

        iOffsetAddr = iOffsetAddr + 2;//2682//触发电平
        //触发电平
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.iChufaDianping);

        //接收模式
        iOffsetAddr = 2685;
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.getiJieshouModel());

        //叠加模式
        iOffsetAddr = 2686;
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.getiDiejiaModel());

        //通道1积分 1 是  0 否
        iOffsetAddr = 2687;
        // Each boolean flag is written as the byte 1 or 0.
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.isbJifenCH1()?1:0);

        //通道2积分
        iOffsetAddr = 2688;
        bytsFileBuf[iOffsetAddr + 0] = (byte) (bean_projectInfo.isbJifenCH2()?1:0);

        // Carries the last positive displayPoints value forward across hammers. It starts at 0, so
        // leading hammers that have no value get 0.
        int displayPoints = 0;
        // The loop writes one block per item, including a trailing average wave, at base + chuiSub
        // × isb.
        for (int isb = 0; isb < items.size(); isb++) {
            //锤序号
            iOffsetAddr = 3692 + chuiSub * isb;
            byte[] bytsnum = new byte[2];
            // Hammer numbers are 1-based, so index 0 is written as 1.
            int chuiNo = isb + 1;
            bytsnum[0] = (byte) (chuiNo & 0xff);
            bytsnum[1] = (byte) ((chuiNo >> 8) & 0xff);
            System.arraycopy(bytsnum, 0, bytsFileBuf, iOffsetAddr, 2);

            //指数放大
            iOffsetAddr = 3702 + chuiSub * isb;
            ibuf = items.get(isb).iZhiShuFangDa;
            bytsFileBuf[iOffsetAddr + 0] = (byte) (ibuf & 0xff);
            bytsFileBuf[iOffsetAddr + 1] = (byte) ((ibuf >> 8) & 0xff);
            //放大起点
            iOffsetAddr = 3704 + chuiSub * isb;
            ibuf = items.get(isb).iFangDaQidian;
            bytsFileBuf[iOffsetAddr + 0] = (byte) (ibuf & 0xff);
            bytsFileBuf[iOffsetAddr + 1] = (byte) ((ibuf >> 8) & 0xff);

            //存储iLowFiger and iHighFiger
            //低通滤波
            iOffsetAddr = 3712 + chuiSub * isb;
            ibuf = items.get(isb).iLowFilter;
            bytsFileBuf[iOffsetAddr + 0] = (byte) (ibuf & 0xff);
            bytsFileBuf[iOffsetAddr + 1] = (byte) ((ibuf >> 8) & 0xff);
            bytsFileBuf[iOffsetAddr + 2] = 0;
            bytsFileBuf[iOffsetAddr + 3] = 0;

            //高通滤波
            iOffsetAddr = 3716 + chuiSub * isb;
            ibuf = items.get(isb).iHightFilter;
            bytsFileBuf[iOffsetAddr + 0] = (byte) (ibuf & 0xff);
            bytsFileBuf[iOffsetAddr + 1] = (byte) ((ibuf >> 8) & 0xff);
            bytsFileBuf[iOffsetAddr + 2] = 0;
            bytsFileBuf[iOffsetAddr + 3] = 0;

            //桩长计算--
            iOffsetAddr = 3740 + chuiSub * isb;
            buftemp = BytesTransUtil.getInstance().getBytes(items.get(isb).fPileLenth);
            System.arraycopy(buftemp, 0, bytsFileBuf, iOffsetAddr, 4);

            //波速
            iOffsetAddr = 3744 + chuiSub * isb;
            ibuf = items.get(isb).fWaveSpeed;
            bytsFileBuf[iOffsetAddr + 0] = (byte) (ibuf & 0xff);
            bytsFileBuf[iOffsetAddr + 1] = (byte) ((ibuf >> 8) & 0xff);
            bytsFileBuf[iOffsetAddr + 2] = 0;
            bytsFileBuf[iOffsetAddr + 3] = 0;
            //采点个数，未设置时沿用上一锤的值
            Log.i("main", "初始显示横坐标点数值 = "+items.get(isb).displayPoints);

            // A hammer with displayPoints ≤ 0 inherits the value last written, and that value is
            // also assigned back into the caller's item. For the inputs 800, 0, 1024, the blocks
            // get 800, 800 and 1024.
            if(items.get(isb).displayPoints > 0){
                iOffsetAddr = 3748 + chuiSub * isb;
                bytsFileBuf[iOffsetAddr + 1] = (byte) (items.get(isb).displayPoints >> 8);
                bytsFileBuf[iOffsetAddr + 0] = (byte) (items.get(isb).displayPoints & 0xff);
                displayPoints = items.get(isb).displayPoints;
            }else{
                items.get(isb).displayPoints = displayPoints;
                iOffsetAddr = 3748 + chuiSub * isb;
                bytsFileBuf[iOffsetAddr + 1] = (byte) (items.get(isb).displayPoints >> 8);
                bytsFileBuf[iOffsetAddr + 0] = (byte) (items.get(isb).displayPoints & 0xff);
            }

            //波速首屏到波尖
            iOffsetAddr = 4432 + chuiSub * isb;
            // t1 and t4 sit just ahead of the 4440 region; t2 and t3 at 13708 and 13712 sit just
            // ahead of the 13716 region.
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(isb).t1), 0, bytsFileBuf, iOffsetAddr, 4);
            //波速首屏到波底
            iOffsetAddr = 4436 + chuiSub * isb;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(isb).t4), 0, bytsFileBuf, iOffsetAddr, 4);
            //波速首屏到桩底
            iOffsetAddr = 13708 + chuiSub * isb;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(isb).t2), 0, bytsFileBuf, iOffsetAddr, 4);
            //波速首波到桩底
            iOffsetAddr = 13712 + chuiSub * isb;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(isb).t3), 0, bytsFileBuf, iOffsetAddr, 4);

            //缺陷存储
            int iOffsetAddrB;
            // Region A (iOffsetAddr) receives the trigger channel's samples and the defect tables.
            // In single mode, trigger channel 1 swaps the regions, putting A at 13716 and B at
            // 4440.
            if (bean_projectInfo.iCollectionMethod == 0) { //如果是单道
                if (bean_projectInfo.iChufaTongdao == 0) {
                    iOffsetAddr = 4440 + chuiSub * isb;//4440开始保存1道数据;
                    iOffsetAddrB= 13716 + chuiSub * isb;//从13716开始保存2道数据
                } else {
                    iOffsetAddr = 13716 + chuiSub * isb;//13716开始保存1道数据;
                    iOffsetAddrB= 4440 + chuiSub * isb;//从4440开始保存2道数据
                }
            } else {//如果是双道
                iOffsetAddr = 4440 + chuiSub * isb;//4440开始保存1道数据;
                iOffsetAddrB= 13716 + chuiSub * isb;//从13716开始保存2道数据
            }
            // The defect tables sit just before region A: the count byte at A − 84, severity bytes
            // from A − 80, type bytes from A − 68 and 4-byte positions from A − 56. With A = 4440,
            // these start at 4356, 4360, 4372 and 4384. The count is truncated to one byte.
            bytsFileBuf[iOffsetAddr - 4 * 21 + 0] = (byte) (items.get(isb).queXianList.size());
            int ix = 0;
            for (Bean_QueXian mx : items.get(isb).queXianList) {
                bytsFileBuf[iOffsetAddr - 4 * 20 + ix] = (byte) mx.chengduItem;
                ix++;
            }
            ix = 0;
            for (Bean_QueXian mx : items.get(isb).queXianList) {
                bytsFileBuf[iOffsetAddr - 4 * 17 + ix] = (byte) mx.typeItem;
                ix++;
            }
            int ip = 0;
            int iQuexianPosAddr = iOffsetAddr - 14 * 4;
            for (Bean_QueXian mx : items.get(isb).queXianList) {
                // Each defect position is a float taking 4 bytes, so the nth defect (0-based)
                // lands at A − 56 + 4n.
                System.arraycopy(BytesTransUtil.getInstance().getBytes(mx.position), 0, bytsFileBuf, iQuexianPosAddr + ip * 4, 4);
                ip++;
            }

            float[] m_fVbuf;
            // The trigger channel's samples are processed here. The loop below writes that wave
            // into both regions in single mode; in double mode the second region gets channel B.
            if(bean_projectInfo.getiChufaTongdao() == 0 ) {
                // Trigger channel 0 reads iADat; any other value reads iADatB.
                m_fVbuf = Utl_SuanFa.JiaSuDuRemoveDC(items.get(isb).iADat);
            }else
            {
                m_fVbuf = Utl_SuanFa.JiaSuDuRemoveDC(items.get(isb).iADatB);
            }

            //浮点滤波,转速度
            m_fVbuf = Utl_SuanFa.Va2V(m_fVbuf, m_fVbuf.length);
            // The pile-top position is found on the velocity wave before filtering, so the filter
            // settings do not move it.
            float[] arrbuf = Utl_SuanFa.wavePileTopPos(m_fVbuf);

            // A cutoff of 5 or less disables that filter. Both passes go through LowFilter, with
            // the cutoff in the second or third argument, and the sample rate passed is iSampHz
            // scaled by 1000.
            if (items.get(isb).iLowFilter > 5) {
                m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, items.get(isb).iLowFilter, 0.f, items.get(isb).iSampHz * 1000.0);
            }
            if (items.get(isb).iHightFilter > 5) {
                m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0.f, items.get(isb).iHightFilter, items.get(isb).iSampHz * 1000.0);
            }
            // Scanning backward from the pile top, the first sample above +5 starts the clipping.
            // From there down to index 0, every sample whose magnitude exceeds 5 becomes 1. For 0,
            // 8, -7, 2, 9 with the top at index 4, the 9 triggers it, and 9, -7 and 8 become 1
            // while 0 and 2 stay. If no sample up to the top exceeds +5, nothing changes.
            int iPileTopPosbuf = (int) arrbuf[0];
            //从桩顶位置往前找第一个大于5的点，之前幅值超过5的点都置为1
            for (i = iPileTopPosbuf;i>=0;i--) {
                if (m_fVbuf[i] > 5) {
                    for (int ik = i; ik >= 0; ik--) {
                        if(Math.abs(m_fVbuf[ik]) > 5){
                            m_fVbuf[ik] = 1;
                        }
                    }
                    break;
                }
            }

            // In single mode both regions get the same array, so region B duplicates region A.
            float[] m_fVbufB = m_fVbuf;
            if (bean_projectInfo.iCollectionMethod != 0) { //双道：第2道单独处理
                m_fVbufB = svWave(items.get(isb), items.get(isb).iADatB);
            }

            //依次数据到保存到iOffset之后iOffsetB之后
            for (int ipbuf = 0; ipbuf < m_fVbuf.length; ipbuf++) {

                //AD数据
                ibuf = (int) m_fVbuf[ipbuf] * -1;
                // The cast binds before the multiplication, so each sample is truncated toward
                // zero and then negated: 12.7 becomes -12, stored as 0xF4, 0xFF. Values outside
                // the 16-bit range keep only their low 16 bits.
                bytsFileBuf[iOffsetAddr + 1] = (byte) ((ibuf >> 8) & 0xff);
                bytsFileBuf[iOffsetAddr + 0] = (byte) (ibuf & 0xff);

                iOffsetAddr += 2;
                //另一组AD数据
                ibuf = (int) m_fVbufB[ipbuf] * -1;
                // The loop runs over m_fVbuf's length, so in two-channel mode m_fVbufB must be at
                // least as long.
                bytsFileBuf[iOffsetAddrB + 1] = (byte) ((ibuf >> 8) & 0xff);
                bytsFileBuf[iOffsetAddrB + 0] = (byte) (ibuf & 0xff);
                iOffsetAddrB += 2;
            }
        }
        return bytsFileBuf;
    }

    /**
     * 双道时第2道的波形，处理与触发道相同：去直流、转速度、滤波，桩顶之前幅值超过5的点置为1
     */
    private static float[] svWave(Bean_ChuiWaveInfo wave, int[] iADat) {
        // The pile top is found on this channel's own unfiltered velocity, so its clipping range
        // can differ from the trigger channel's.
        float[] m_fVbuf = Utl_SuanFa.JiaSuDuRemoveDC(iADat);
        m_fVbuf = Utl_SuanFa.Va2V(m_fVbuf, m_fVbuf.length);
        float[] arrbuf = Utl_SuanFa.wavePileTopPos(m_fVbuf);
        if (wave.iLowFilter > 5) {
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, wave.iLowFilter, 0.f, wave.iSampHz * 1000.0);
        }
        if (wave.iHightFilter > 5) {
            m_fVbuf = Utl_SuanFa.LowFilter(m_fVbuf, 0.f, wave.iHightFilter, wave.iSampHz * 1000.0);
        }
        // The clipping edits the filtered array in place, and that same array is returned.
        for (int i = (int) arrbuf[0]; i >= 0; i--) {
            if (m_fVbuf[i] > 5) {
                for (int ik = i; ik >= 0; ik--) {
                    if (Math.abs(m_fVbuf[ik]) > 5) {
                        m_fVbuf[ik] = 1;
                    }
                }
                break;
            }
        }
        return m_fVbuf;
    }
}
