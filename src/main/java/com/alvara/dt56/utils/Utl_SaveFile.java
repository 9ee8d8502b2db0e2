package com.alvara.dt56.utils;

import android.util.Log;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_QueXian;
import com.alvara.dt56.bean.Bean_SystemPar;
import com.alvara.dt56.bean.Model_GetSPData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class Utl_SaveFile {
    private static int iSize1 = 20;
    /**
     * Each size is a running offset minus the previous size: 20, 1496, 1193, 3155, 19753 and
     * 23367. The fixed parts sum to 5864 + 23367 bytes, and each wave adds 19753.
     */
    private static int iSize2 = 1516-iSize1;
    private static int iSize3 = 2689-iSize2;
    private static int iSize4 = 4348-iSize3;
    private static int iSize5 = 22908-iSize4;
    private static int iSize6 = 		43120-iSize5;
    /**
     * Stride between per-wave blocks. Wave i's fields sit at a base offset + i*20216, e.g. wave
     * 1's index is at 3692 + 20216 = 23908.
     */
    private static int chuiSub = 20216;

    //保存桩数据到文件
    public static void SavePileDataToFile(Bean_Pile pile, List<Bean_ChuiWaveInfo> items) {
        // Slashes in the pile number are replaced so the pile number cannot add directory levels
        // under the project folder.
        String strProjPath = Utl_File.PROJECT_PATH + "/" + pile.strProjName;//创建此路径对应的目录
        File projPath = new File(strProjPath);
        if(!projPath.exists()){
            projPath.mkdirs();
        }

        //以桩号创建文件
        String strPilePath = strProjPath + "/" + pile.strPileNo.replace("/", "-")+ ".dts";
        File pilePath = new File(strPilePath);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        // Any failure here is only printed, so the caller is not told and the file may be left
        // empty or partly written.
        try {
            //删除已存在的同名文件
            if(pilePath.isFile()){
                pilePath.delete();
            }
            pilePath.createNewFile();

            fos = new FileOutputStream(pilePath);
            bos = new BufferedOutputStream(fos);

            byte[] bytsFileBuf = PackChuiTableFile(pile, items);//将桩基信息、捶的信息打包并创建文件数据包

            bos.write(bytsFileBuf);
            bos.flush();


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
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //将桩基信息、捶的信息打包
    public static byte[] PackChuiTableFile(Bean_Pile pile, List<Bean_ChuiWaveInfo> items ){
        //文件内容缓冲区
        byte[] bytsFileBuf;
        int i,iLenth,ibuf;
        int iOffsetAddr;

        //因为捶的信息大小不定，所以要根据捶数量来计算文件大小
        int ibytsize;

        //判断最后一锤是否是平均值，如果是，则总锤数不加1
        if(items.get(items.size()-1).bAvgWave) {
            ibytsize = iSize1 + iSize2 + iSize3 + iSize4 + iSize5*items.size() + iSize6;
        } else {
            ibytsize = iSize1 + iSize2 + iSize3 + iSize4 + iSize5*(items.size()+1) + iSize6;
        }
        bytsFileBuf = new byte[ibytsize];

        //先填充为0
        for(i = 0; i< bytsFileBuf.length; i++)
            bytsFileBuf[i] = 0;


        //头信息部分
        String strbuf = "HC_DT";
        byte[] buff = strbuf.getBytes();
        iLenth = buff.length;
        iOffsetAddr = 0;
        System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);//HC_DT
        // 16-bit fields are little-endian: low byte at the offset, high byte at offset+1.
        iOffsetAddr = 12;
        bytsFileBuf[iOffsetAddr+1] = 0;
        bytsFileBuf[iOffsetAddr] = 0x38; //文件头长度
        iOffsetAddr = 16;
        // The version is 101 when the android_version string contains "10", otherwise 100.
        bytsFileBuf[iOffsetAddr+1] = (byte)((BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10") ? 101 : 100) >> 8);
        bytsFileBuf[iOffsetAddr] = (byte)((BaseApp.getInstance().android_version != null && BaseApp.getInstance().android_version.contains("10") ? 101 : 100) & 0xFF);    //版本号



        //项目名称
        String strProjName = pile.strProjName;
        try {
            buff = strProjName.getBytes("GBK");
            iLenth = buff.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // With a zero length the following arraycopy copies nothing.
            iLenth = 0;
        }
        // Fields are cut to their fixed width in bytes, not characters.
        if(iLenth > 120) iLenth = 120;
        iOffsetAddr = 120;
        System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);


        /**系统设置**/
        try {
            Bean_SystemPar systemSet = new Model_GetSPData().getSystemPar(BaseApp.getInstance());
            //检测单位
            buff = systemSet.getJianCeDanWei().getBytes("GBK");
            iLenth = buff.length;
            if(iLenth > 100) iLenth = 100;
            iOffsetAddr = 668;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);

            //测试时间
            strbuf = Utl_Time.time2Long(pile.strTime);
            // The time string uses the default charset and has no length cap.
            buff = strbuf.getBytes();
            iLenth = buff.length;
            iOffsetAddr = 1264;
            System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);

            //设备类型
            buff = Utl_SP.getObject(BaseApp.getInstance(), Utl_Common.devType, "HC-DT56").getBytes("GBK");
            iLenth = buff.length;
            if(iLenth > 28) iLenth = 28;
            iOffsetAddr = 1392;
            System.arraycopy(buff, 0, bytsFileBuf,iOffsetAddr,iLenth);

            //设备编号
            buff = systemSet.getDevNo().getBytes("GBK");
            iLenth = buff.length;
            if(iLenth > 28) iLenth = 28;
            iOffsetAddr = 1420;
            System.arraycopy(buff, 0, bytsFileBuf,iOffsetAddr,iLenth);


            //测试人
            buff = systemSet.getCheShiRen().getBytes("GBK");
            iLenth = buff.length;
            if(iLenth > 28) iLenth = 28;
            iOffsetAddr = 1448;
            System.arraycopy(buff, 0, bytsFileBuf,iOffsetAddr,iLenth);

            //上岗号
            buff = systemSet.getShangGangHao().getBytes("GBK");
            iLenth = buff.length;
            if(iLenth > 40) iLenth = 40;
            iOffsetAddr = 1476;
            System.arraycopy(buff, 0, bytsFileBuf,iOffsetAddr,iLenth);


        } catch (Exception e) {
            e.printStackTrace();
        }
        //测试信息部分
        //桩号
        strbuf = pile.strPileNo;
        try {
            buff = strbuf.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            buff = new byte[0];
        }
        iLenth = buff.length;
        if(iLenth > 80) iLenth = 80;
        iOffsetAddr = 2516;
        System.arraycopy(buff, 0, bytsFileBuf, iOffsetAddr, iLenth);


        //锤击数
        iOffsetAddr = 2596;

        //判断最后一锤是否是平均值
        if(items.get(items.size()-1).bAvgWave) {
            // The count excludes a trailing average wave, so it can be one less than items.size().
            bytsFileBuf[iOffsetAddr+1] = (byte)((items.size()-1)>>8);
            bytsFileBuf[iOffsetAddr] = (byte)((items.size()-1)&0xFF);
        }else{
            bytsFileBuf[iOffsetAddr+1] = (byte)((items.size())>>8);
            bytsFileBuf[iOffsetAddr] = (byte)((items.size())&0xFF);
        }

        //电源距
        iOffsetAddr = 2616;
        System.arraycopy(BytesTransUtil.getInstance().getBytes(pile.getfDianyuanju()), 0, bytsFileBuf, iOffsetAddr, 4);

        //桩形状
        iOffsetAddr = 2601;
        bytsFileBuf[iOffsetAddr] = (byte)pile.getiPileShape();
        if(pile.getiPileShape() == 0){
            iOffsetAddr = 2608;
            // For shape 0 only the diameter is stored. Any other shape stores length at 2608 and
            // width at 2610.
            bytsFileBuf[iOffsetAddr+1] = (byte)(pile.fZhuangjing>>8);
            bytsFileBuf[iOffsetAddr] = (byte)(pile.fZhuangjing&0xFF);
        }else{
            iOffsetAddr = 2608;
            bytsFileBuf[iOffsetAddr+1] = (byte)(pile.fChang>>8);
            bytsFileBuf[iOffsetAddr] = (byte)(pile.fChang&0xFF);

            iOffsetAddr = 2610;
            bytsFileBuf[iOffsetAddr+1] = (byte)(pile.fKuan>>8);
            bytsFileBuf[iOffsetAddr] = (byte)(pile.fKuan&0xFF);
        }

        //同灯级
        iOffsetAddr = 2602;
        // The stored value is iTongdengji plus 2.
        bytsFileBuf[iOffsetAddr] = (byte)(pile.iTongdengji + 2);

        //预设桩长L
        iOffsetAddr = 2620;
        System.arraycopy(BytesTransUtil.getInstance().getBytes(pile.getfYushePileLenth()), 0, bytsFileBuf, iOffsetAddr, 4);

        //预设波速
        iOffsetAddr = 2624;
        ibuf = pile.getfYusheWaveSpeed();
        bytsFileBuf[iOffsetAddr] = (byte)(ibuf&0xFF);
        // Only the low 16 bits are kept. The upper two bytes of this 4-byte field are always zero.
        bytsFileBuf[iOffsetAddr+1] = (byte)((ibuf>>8)&0xFF);
        bytsFileBuf[iOffsetAddr+2] = 0;
        bytsFileBuf[iOffsetAddr+3] = 0;

        // 采集方式
        iOffsetAddr = 2632;
        bytsFileBuf[iOffsetAddr] = (byte)(pile.iCollectionMethod);

        //预设L1
        iOffsetAddr = 2636;
        System.arraycopy(BytesTransUtil.getInstance().getBytes(pile.getfL1()), 0, bytsFileBuf, iOffsetAddr, 4);

        //预设L2
        iOffsetAddr = 2640;
        System.arraycopy(BytesTransUtil.getInstance().getBytes(pile.getfL2()), 0, bytsFileBuf, iOffsetAddr, 4);

        //通道1灵敏度
        iOffsetAddr = 2652;
        System.arraycopy(BytesTransUtil.getInstance().getBytes(pile.fLingminduCH1), 0, bytsFileBuf, iOffsetAddr, 4);

        //通道2灵敏度
        iOffsetAddr = 2656;
        System.arraycopy(BytesTransUtil.getInstance().getBytes(pile.fLingminduCH2), 0, bytsFileBuf, iOffsetAddr, 4);


        //采样间隔
        iOffsetAddr = 2660;
        // The stored interval is 1000 divided by the frequency entry, e.g. an entry of "20000"
        // gives 0.05. The field at 2666 stores the list index, not the frequency.
        System.arraycopy(BytesTransUtil.getInstance().getBytes(1.0f/Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[pile.getiCaiyangPinlv()])*1000.0f), 0, bytsFileBuf, iOffsetAddr,4);


        //采样长度
        iOffsetAddr = 2664;
        // These list-backed fields store the parsed value of the selected entry, not the index.
        bytsFileBuf[iOffsetAddr+1] = (byte)(Integer.parseInt(Utl_Common.m_caiyangLengthList[pile.iCaiyangLength])>>8);
        bytsFileBuf[iOffsetAddr] = (byte)(Integer.parseInt((Utl_Common.m_caiyangLengthList[pile.iCaiyangLength]))&0xFF);


        //采样频率
        iOffsetAddr = 2666;
        bytsFileBuf[iOffsetAddr+1] = (byte)(pile.iCaiyangPinlv>>8);
        bytsFileBuf[iOffsetAddr] = (byte)(pile.iCaiyangPinlv&0xFF);

        //延迟点数
        iOffsetAddr = 2668;
        bytsFileBuf[iOffsetAddr+1] = (byte)(Integer.parseInt(Utl_Common.m_yanchiDianList[pile.iYanchiDianshu])>>8);
        bytsFileBuf[iOffsetAddr] = (byte)((Integer.parseInt(Utl_Common.m_yanchiDianList[pile.iYanchiDianshu]))&0xFF);


        //预设放大倍数
        iOffsetAddr = 2670;
        bytsFileBuf[iOffsetAddr+1] = (byte)(Integer.parseInt(Utl_Common.m_fangdaBeishuList[pile.getiFangdaBeishu()])>>8);
        bytsFileBuf[iOffsetAddr] = (byte)((Integer.parseInt(Utl_Common.m_fangdaBeishuList[pile.getiFangdaBeishu()]))&0xFF);

        //预设指数放大
        iOffsetAddr = 2674;
        bytsFileBuf[iOffsetAddr+1] = (byte)(Integer.parseInt(Utl_Common.m_zhishuFangdaList[pile.getiYusheZhishuFangda()])>>8);
        bytsFileBuf[iOffsetAddr] = (byte)((Integer.parseInt(Utl_Common.m_zhishuFangdaList[pile.getiYusheZhishuFangda()]))&0xFF);

        //预设放大起点
        iOffsetAddr = 2676;
        bytsFileBuf[iOffsetAddr+1] = (byte)(pile.iYusheFangdaQidian>>8);
        bytsFileBuf[iOffsetAddr] = (byte)(pile.iYusheFangdaQidian&0xFF);

        //预设低通滤波
        iOffsetAddr = 2678;
        bytsFileBuf[iOffsetAddr+1] = (byte)(pile.iYusheDitongLvbo>>8);
        bytsFileBuf[iOffsetAddr] = (byte)(pile.iYusheDitongLvbo&0xFF);

        //预设高通滤波
        iOffsetAddr = 2680;
        bytsFileBuf[iOffsetAddr+1] = (byte)(pile.iYusheGaotongLvbo>>8);
        bytsFileBuf[iOffsetAddr] = (byte)(pile.iYusheGaotongLvbo&0xFF);

        //触发电平
        iOffsetAddr = 2682;
        bytsFileBuf[iOffsetAddr] = (byte)(pile.iChufaDianping);

        //接收模式
        iOffsetAddr = 2685;
        bytsFileBuf[iOffsetAddr] = (byte)(pile.getiJieshouModel());

        //叠加模式
        iOffsetAddr = 2686;
        bytsFileBuf[iOffsetAddr] = (byte) (pile.getiDiejiaModel());

        //通道1积分
        iOffsetAddr = 2687;
        bytsFileBuf[iOffsetAddr] = (byte) (pile.isbJifenCH1() ? 1 : 0);

        //通道2积分
        iOffsetAddr = 2688;
        bytsFileBuf[iOffsetAddr] = (byte) (pile.isbJifenCH2() ? 1 : 0);

        //桩的类型
        iOffsetAddr = 2701;
        bytsFileBuf[iOffsetAddr] = (byte) (pile.getiPileType());

        //具体波形
        int displayPoints=0;//当前画线波形显示的点数，默认不画
        for(i = 0; i< items.size(); i++){
            //波形序号，从1开始
            iOffsetAddr = 3692 + i*chuiSub;
            bytsFileBuf[iOffsetAddr+1] = (byte)((i+1)>>8);
            bytsFileBuf[iOffsetAddr] = (byte)((i+1)&0xFF);

            //指数放大
            iOffsetAddr = 3702 + i*chuiSub;
            bytsFileBuf[iOffsetAddr+1] = (byte)(items.get(i).iZhiShuFangDa>>8);
            bytsFileBuf[iOffsetAddr] = (byte)((items.get(i).iZhiShuFangDa)&0xFF);

            //指数放大起点
            iOffsetAddr = 3704 + i*chuiSub;
            bytsFileBuf[iOffsetAddr+1] = (byte)(items.get(i).iFangDaQidian>>8);
            bytsFileBuf[iOffsetAddr] = (byte)((items.get(i).iFangDaQidian)&0xFF);

            //低通滤波
            iOffsetAddr = 3712 + i*chuiSub;
            ibuf = items.get(i).iLowFilter;
            bytsFileBuf[iOffsetAddr] = (byte)(ibuf&0xFF);
            bytsFileBuf[iOffsetAddr+1] = (byte)((ibuf>>8)&0xFF);
            bytsFileBuf[iOffsetAddr+2] = 0;
            bytsFileBuf[iOffsetAddr+3] = 0;

            //高通滤波
            iOffsetAddr = 3716 + i*chuiSub;
            ibuf = items.get(i).iHightFilter;
            bytsFileBuf[iOffsetAddr] = (byte)(ibuf&0xFF);
            bytsFileBuf[iOffsetAddr+1] = (byte)((ibuf>>8)&0xFF);
            bytsFileBuf[iOffsetAddr+2] = 0;
            bytsFileBuf[iOffsetAddr+3] = 0;

            //桩基长度
            iOffsetAddr = 3740 + i*chuiSub;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(i).fPileLenth), 0, bytsFileBuf, iOffsetAddr, 4);

            //波速
            iOffsetAddr = 3744 + i*chuiSub;
            ibuf = items.get(i).fWaveSpeed;
            bytsFileBuf[iOffsetAddr] = (byte)(ibuf&0xFF);
            bytsFileBuf[iOffsetAddr+1] = (byte)((ibuf>>8)&0xFF);
            bytsFileBuf[iOffsetAddr+2] = 0;
            bytsFileBuf[iOffsetAddr+3] = 0;

            //显示横坐标点数
            Log.i("main","初始显示横坐标点数值 = "+items.get(i).displayPoints);
            // A wave without display points inherits the last nonzero value seen, or 0 if none
            // came before. The inherited value is also written back into the caller's item.
            if (items.get(i).displayPoints > 0) {
                iOffsetAddr = 3748 + i*chuiSub;
                bytsFileBuf[iOffsetAddr+1] = (byte)(items.get(i).displayPoints >> 8);
                bytsFileBuf[iOffsetAddr] = (byte)((items.get(i).displayPoints)&0xFF);
                displayPoints = items.get(i).displayPoints;
            }
            else {
                //未设置点数时沿用上一锤的点数
                items.get(i).displayPoints = displayPoints;
                iOffsetAddr = 3748 + i*chuiSub;
                bytsFileBuf[iOffsetAddr+1] = (byte)(items.get(i).displayPoints >> 8);
                bytsFileBuf[iOffsetAddr] = (byte)((items.get(i).displayPoints)&0xFF);
            }


            //初始上升沿位置
            iOffsetAddr = 4432 + i*chuiSub;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(i).t1), 0, bytsFileBuf, iOffsetAddr, 4);

            //初始起始点1位置
            iOffsetAddr = 4436 + i*chuiSub;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(i).t4), 0, bytsFileBuf, iOffsetAddr, 4);

            //拾取点2 CH2
            iOffsetAddr = 13708 + i*chuiSub;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(i).t2), 0, bytsFileBuf, iOffsetAddr, 4);

            //拾取点3 CH3
            iOffsetAddr = 13712 + i*chuiSub;
            System.arraycopy(BytesTransUtil.getInstance().getBytes(items.get(i).t3), 0, bytsFileBuf, iOffsetAddr, 4);

            int iOffsetAddrA, iOffsetAddrB;

            //测试方式、采集方法等
            if(pile.iCollectionMethod == 0){	//单波识别
                if(pile.iChufaTongdao == 0){	//通道1
                    iOffsetAddrA = 4440 + i*chuiSub;
                    iOffsetAddrB = 13716 + i*chuiSub;
                }else{							//通道2
                    iOffsetAddrA = 13716 + i*chuiSub;
                    iOffsetAddrB = 4440 + i*chuiSub;
                }
            }else{								//双波识别
                iOffsetAddrA = 4440 + i*chuiSub;
                iOffsetAddrB = 13716 + i*chuiSub;
            }

            // The defect count is a single byte placed 84 bytes before A.
            bytsFileBuf[iOffsetAddrA - 84] = (byte) items.get(i).queXianList.size();//缺陷数量
            int quexianIndex = 0;

            for (Bean_QueXian queXian : items.get(i).queXianList) {
                // Degrees occupy and types, 12 one-byte slots each, in
                // list order.
                bytsFileBuf[iOffsetAddrA - 80 + quexianIndex] = (byte) queXian.chengduItem;//缺陷程度
                quexianIndex++;
            }

            quexianIndex = 0;
            for (Bean_QueXian queXian : items.get(i).queXianList) {
                bytsFileBuf[iOffsetAddrA - 68+ quexianIndex] = (byte) queXian.typeItem;	//缺陷形式
                quexianIndex++;
            }

            quexianIndex = 0;
            for (Bean_QueXian queXian : items.get(i).queXianList) {
                // Positions are 4-byte values from A-56, so 14 of them fit before A.
                System.arraycopy(BytesTransUtil.getInstance().getBytes(queXian.position), 0, bytsFileBuf, iOffsetAddrA-56+quexianIndex,4);//缺陷位置
                quexianIndex += 4;

            }


            // iADatB is indexed with the same j, so it must be at least as long as iADat.
            for(int j = 0; j< items.get(i).iADat.length; j++){		//将AD对应的数据写入到文件中
                ibuf = items.get(i).iADat[j];	//第j个点
                // Samples are negated before storage and written as 16-bit little-endian two's
                // complement, e.g. 300 becomes -300, bytes 0xD4 0xFE.
                ibuf = ibuf * -1;
                bytsFileBuf[iOffsetAddrA+1] = (byte) ((ibuf>>8)&0xFF);
                bytsFileBuf[iOffsetAddrA] = (byte) (ibuf&0xFF);

                iOffsetAddrA += 2;
                ibuf = items.get(i).iADatB[j];	//第j个点
                ibuf = ibuf * -1;
                bytsFileBuf[iOffsetAddrB+1] = (byte) ((ibuf>>8)&0xFF);
                bytsFileBuf[iOffsetAddrB] = (byte) (ibuf&0xFF);

                iOffsetAddrB += 2;
            }
        }

        return bytsFileBuf;
    }
}
