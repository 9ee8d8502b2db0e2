/*
 * Carries every setting of one record as public fields and groups them into four sets, basic,
 * pile, advanced and sensor, that move in and out through their own setting beans. Each get method
 * builds a fresh bean from the current fields, and each set method copies a bean back field by
 * field. A new instance starts with Java zeros and nulls, and resetData fills all four groups with
 * fixed defaults. compareTo sorts records by the day in strTime, and the class is Serializable so
 * a whole record can be written out.
 */
package com.alvara.dt56.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Natural ordering compares strTime by day only. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding or removing a field changes it.
 */
public class Bean_JiLiangPile implements Comparable<Bean_JiLiangPile>, Serializable {
    //isSelect是否被选中
    public boolean bIsSelect = false;
    //base
    public String strProjName;
    /**
     * No method in this class assigns pileId or projectId, so they stay null unless written
     * through the public fields; toString is their only reader here.
     */
    public String pileId;
    public String projectId;
    /**
     * Together with strProjName, this field and fYushePileLenth through fL2 make up the ten-value
     * basic group that setJiBenInfo and getJiBenInfo move as a unit.
     */
    public String strPileNo;
    public float fYushePileLenth;
    public int fYusheWaveSpeed;
    public int iCollectionMethod;
    public int iChufaTongdao;
    public int iZongdaoshu;
    public boolean bUpload;
    public float fL1;
    public float fL2;
    /**
     * bWaveWidthShouSuo belongs to none of the four setting groups and resetData leaves it alone,
     * so it keeps whatever was last written directly.
     */
    public boolean bWaveWidthShouSuo;
    // 测桩信息
    public int iPileShape;//桩形状,0圆桩
    public int iTongdengji;//桶等级
    public int fZhuangjing;//桩径
    /**
     * fChang and fKuan have no accessor pair below; they travel only through setPileInfo,
     * getPileInfo and direct field access, and toString leaves them out.
     */
    public int fChang;//长
    public int fKuan;//宽
    public float fDianyuanju;//点源距
    public int iPileType;//桩类型 0灌注桩 1预应力管桩
    public String strNote;
    //高级设置  默认值
    public int iCaiyangPinlv; //   // 采样频率0为12kHz，1为6kHz，2为3kHz  ,3为1kHz
    public int iCaiyangLength;//采样长度 1为0.5K, 2为1K,3为2K,4为4K
    public int iFangdaBeishu;//增益（信号放大倍数：0-9分别为1，2，4，8，16，50，60，80,100） 默认0
    public int iChufaDianping;//触发电平，默认为0
    public int iHengzuobiao;//默认0 0m,1dm,2cm,3mm,4s,5无
    public int iDaoshu; //默认0,0个格,1两格,2四格,3八格
    public int iFuzhiXianshi;//默认0,即为0.1微秒，1为0.2微秒，2为0.5微秒，3为1微秒
    public int iYusheDitongLvbo; //  默认9,意思是1000Hz，0为0，1为50hz，2为100hz，3为200hz，4为300hz，5为400hz，6为500hz，7为600hz，8为700hz，9为1000hz
    public int iYusheGaotongLvbo; // 默认0 0为0，1为500hz，2为1000hz，3为2000hz，4为4000hz
    public int iYusheZhishuFangda;//  默认0 0为0，1为2，2为4，3为8，4为16，5为32,6为64,7为128
    public int iYusheFangdaQidian;// 默认70 0为0，1为10，2为20，3为30，4为40，5为50,6为60,7为70
    public int iYanchiDianshu;//默认2 0为0，1为512，2为1024
    public int iJieshouModel;//默认0 为正常模式，1为恒速模式
    public int iDiejiaModel;//默认0，为关闭叠加，1为打开叠加
    public boolean bAvgWave;//默认关闭
    // 采样设置
    public float fLingminduCH1;
    public float fLingminduCH2;
    public boolean bJifenCH1;
    public boolean bJifenCH2;
    /**
     * compareTo can only order this record when strTime reads as yyyy-MM-dd; if it is null or
     * fails that pattern, every comparison involving it returns 0. No group method and not
     * resetData touches it.
     */
    public String strTime;
    /**
     * fileIsUpload is a String, separate from the boolean bUpload, and no method in this class
     * reads or writes it.
     */
    public String fileIsUpload;

    /**
     * Overwrites all ten basic fields from the bean; a null bean throws NullPointerException on
     * the first getter, before any field changes.
     */
    public void setJiBenInfo(Bean_SettingJiBenInfo bean) {
        strProjName = bean.getStrProjName();
        strPileNo = bean.getStrPileNo();
        fYushePileLenth = bean.getfYushePileLenth();
        fYusheWaveSpeed = bean.getfYusheWaveSpeed();
        iCollectionMethod = bean.getiCollectionMethod();
        iChufaTongdao = bean.getiChufaTongdao();
        iZongdaoshu = bean.getiZongdaoshu();
        bUpload = bean.isbUpload();
        fL1 = bean.getfL1();
        fL2 = bean.getfL2();
    }

    /**
     * Copies every field that getPileInfo passes out, fChang and fKuan included.
     */
    public void setPileInfo(Bean_SettingPileInfo info) {
        // A null info throws on this first getter, so no pile field is changed.
        iPileShape = info.getiPileShape();
        iTongdengji = info.getiTongdengji();
        fZhuangjing = info.getfZhuangjing();
        fChang = info.getfChang();
        fKuan = info.getfKuan();
        fDianyuanju = info.getfDianyuanju();
        iPileType = info.getiPileType();
        strNote = info.getStrNote();
    }

    /**
     * Copies all fifteen advanced values as plain ints and one boolean without range checks, so
     * the code tables in the field comments are the only constraint on what gets stored.
     */
    public void setGaojiInfo(Bean_SettingGaojiSetInfo info) {
        iCaiyangPinlv = info.getiCaiyangPinlv();
        iCaiyangLength = info.getiCaiyangLength();
        iFangdaBeishu = info.getiFangdaBeishu();
        iChufaDianping = info.getiChufaDianping();
        iHengzuobiao = info.getiHengzuobiao();
        iDaoshu = info.getiDaoshu();
        iFuzhiXianshi = info.getiFuzhiXianshi();
        iYusheDitongLvbo = info.getiYusheDitongLvbo();
        iYusheGaotongLvbo = info.getiYusheGaotongLvbo();
        iYusheZhishuFangda = info.getiYusheZhishuFangda();
        iYusheFangdaQidian = info.getiYusheFangdaQidian();
        iYanchiDianshu = info.getiYanchiDianshu();
        iJieshouModel = info.getiJieshouModel();
        iDiejiaModel = info.getiDiejiaModel();
        bAvgWave = info.isbAvgWave();
    }

    /**
     * Copies the four sensor values; getSensorInfo builds them back in the same order, CH1 before
     * CH2.
     */
    public void setSensorInfo(Bean_SettingSensorSetInfo info) {
        fLingminduCH1 = info.getfLingminduCH1();
        fLingminduCH2 = info.getfLingminduCH2();
        bJifenCH1 = info.isbJifenCH1();
        bJifenCH2 = info.isbJifenCH2();
    }

    /**
     * Each call builds a new bean, so edits to it reach this record only when it is passed back
     * through setJiBenInfo. The arguments are positional, and fL1 and fL2, like the two Strings,
     * share a type, so swapping them would compile and silently exchange the values.
     */
    public Bean_SettingJiBenInfo getJiBenInfo() {
        return new Bean_SettingJiBenInfo(strProjName, strPileNo, fYushePileLenth, fYusheWaveSpeed,
                iCollectionMethod, iChufaTongdao, iZongdaoshu, bUpload, fL1, fL2);
    }

    /**
     * The argument order must match the constructor's. iPileShape through fKuan are five ints in a
     * row, so a reordering would pass the compiler unnoticed.
     */
    public Bean_SettingPileInfo getPileInfo() {
        return new Bean_SettingPileInfo(iPileShape, iTongdengji, fZhuangjing, fChang, fKuan,
                fDianyuanju, iPileType, strNote);
    }

    /**
     * Fourteen ints come before the boolean here, so a misordered advanced setting would go
     * undetected; keep this call aligned with the constructor and with setGaojiInfo.
     */
    public Bean_SettingGaojiSetInfo getGaojiInfo() {
        return new Bean_SettingGaojiSetInfo(iCaiyangPinlv, iCaiyangLength, iFangdaBeishu, iChufaDianping, iHengzuobiao,
                iDaoshu, iFuzhiXianshi, iYusheDitongLvbo, iYusheGaotongLvbo, iYusheZhishuFangda, iYusheFangdaQidian, iYanchiDianshu,
                iJieshouModel, iDiejiaModel, bAvgWave);
    }

    /**
     * Returns a new sensor bean, with the CH1 value first in each pair.
     */
    public Bean_SettingSensorSetInfo getSensorInfo() {
        return new Bean_SettingSensorSetInfo(fLingminduCH1, fLingminduCH2, bJifenCH1, bJifenCH2);
    }

    /**
     * Restores fixed defaults for all four groups, for example length 12.00, speed 3500,
     * iZongdaoshu 1, low-pass code 9, start code 70 and 100 on both channels. pileId, projectId,
     * strTime, fileIsUpload, bIsSelect and bWaveWidthShouSuo keep their current values.
     */
    public void resetData() {
        strProjName = "hcgk";
        strPileNo = "01";
        fYushePileLenth = 12.00F;
        fYusheWaveSpeed = 3500;
        iCollectionMethod = 0;
        iChufaTongdao = 0;
        iZongdaoshu = 1;
        bUpload = false;
        fL1 = 0F;
        fL2 = 0F;

        iPileShape = 0;//桩形状,0圆桩
        iTongdengji = 0;//桶等级
        fZhuangjing = 1000;//桩径
        fChang = 1000;
        fKuan = 1000;
        fDianyuanju = 0;//点源距
        iPileType = 0;//桩类型 0灌注桩 1预应力管桩
        // strNote resets to the empty string, not null, so readers of a reset record get a usable
        // String.
        strNote = "";

        //高级设置  默认值
        iCaiyangPinlv = 0; //   // 采样频率0为12kHz，1为6kHz，2为3kHz  ,3为1kHz
        iCaiyangLength = 2;//采样长度 1为0.5K, 2为1K,3为2K,4为4K
        iFangdaBeishu = 0;//增益（信号放大倍数：0-9分别为1，2，4，8，16，50，60，80,100） 默认0
        iChufaDianping = 0;//触发电平，默认为0
        iHengzuobiao = 0;//默认0 0m,1dm,2cm,3mm,4s,5无
        iDaoshu = 0; //默认0,0个格,1两格,2四格,3八格
        iFuzhiXianshi = 0;//默认0,即为0.1微秒，1为0.2微秒，2为0.5微秒，3为1微秒
        iYusheDitongLvbo = 9; //  默认9,意思是1000Hz，0为0，1为50hz，2为100hz，3为200hz，4为300hz，5为400hz，6为500hz，7为600hz，8为700hz，9为1000hz
        iYusheGaotongLvbo = 0; // 默认0 0为0，1为500hz，2为1000hz，3为2000hz，4为4000hz
        iYusheZhishuFangda = 0;//  默认0 0为0，1为2，2为4，3为8，4为16，5为32,6为64,7为128
        iYusheFangdaQidian = 70;// 默认70 0为0，1为10，2为20，3为30，4为40，5为50,6为60,7为70
        iYanchiDianshu = 2;//默认2 0为0，1为512，2为1024
        iJieshouModel = 0;//默认0 为正常模式，1为恒速模式
        iDiejiaModel = 0;//默认0，为关闭叠加，1为打开叠加
        bAvgWave = false;//默认关闭
        // 采样设置
        fLingminduCH1 = 100F;
        fLingminduCH2 = 100F;
        bJifenCH1 = true;
        bJifenCH2 = true;
    }

    /**
     * The accessors below add no validation, so writing a public field directly and calling its
     * setter have the same effect.
     */
    public String getStrProjName() {
        return strProjName;
    }

    public void setStrProjName(String strProjName) {
        this.strProjName = strProjName;
    }

    public String getStrPileNo() {
        return strPileNo;
    }

    public void setStrPileNo(String strPileNo) {
        this.strPileNo = strPileNo;
    }

    public float getfYushePileLenth() {
        return fYushePileLenth;
    }

    public void setfYushePileLenth(float fYushePileLenth) {
        this.fYushePileLenth = fYushePileLenth;
    }

    public int getfYusheWaveSpeed() {
        return fYusheWaveSpeed;
    }

    public void setfYusheWaveSpeed(int fYusheWaveSpeed) {
        this.fYusheWaveSpeed = fYusheWaveSpeed;
    }

    public int getiCollectionMethod() {
        return iCollectionMethod;
    }

    public void setiCollectionMethod(int iCollectionMethod) {
        this.iCollectionMethod = iCollectionMethod;
    }

    public int getiChufaTongdao() {
        return iChufaTongdao;
    }

    public void setiChufaTongdao(int iChufaTongdao) {
        this.iChufaTongdao = iChufaTongdao;
    }

    public int getiZongdaoshu() {
        return iZongdaoshu;
    }

    public void setiZongdaoshu(int iZongdaoshu) {
        this.iZongdaoshu = iZongdaoshu;
    }

    public boolean isbUpload() {
        return bUpload;
    }

    public void setbUpload(boolean bUpload) {
        this.bUpload = bUpload;
    }

    public float getfL1() {
        return fL1;
    }

    public void setfL1(float fL1) {
        this.fL1 = fL1;
    }

    public float getfL2() {
        return fL2;
    }

    public void setfL2(float fL2) {
        this.fL2 = fL2;
    }

    public int getiPileShape() {
        return iPileShape;
    }

    public void setiPileShape(int iPileShape) {
        this.iPileShape = iPileShape;
    }

    public int getiTongdengji() {
        return iTongdengji;
    }

    public void setiTongdengji(int iTongdengji) {
        this.iTongdengji = iTongdengji;
    }

    public int getfZhuangjing() {
        return fZhuangjing;
    }

    public void setfZhuangjing(int fZhuangjing) {
        this.fZhuangjing = fZhuangjing;
    }

    public float getfDianyuanju() {
        return fDianyuanju;
    }

    public void setfDianyuanju(float fDianyuanju) {
        this.fDianyuanju = fDianyuanju;
    }

    public int getiPileType() {
        return iPileType;
    }

    public void setiPileType(int iPileType) {
        this.iPileType = iPileType;
    }

    public String getStrNote() {
        return strNote;
    }

    public void setStrNote(String strNote) {
        this.strNote = strNote;
    }

    public int getiCaiyangPinlv() {
        return iCaiyangPinlv;
    }

    public void setiCaiyangPinlv(int iCaiyangPinlv) {
        this.iCaiyangPinlv = iCaiyangPinlv;
    }

    public int getiCaiyangLength() {
        return iCaiyangLength;
    }

    public void setiCaiyangLength(int iCaiyangLength) {
        this.iCaiyangLength = iCaiyangLength;
    }

    public int getiFangdaBeishu() {
        return iFangdaBeishu;
    }

    public void setiFangdaBeishu(int iFangdaBeishu) {
        this.iFangdaBeishu = iFangdaBeishu;
    }

    public int getiChufaDianping() {
        return iChufaDianping;
    }

    public void setiChufaDianping(int iChufaDianping) {
        this.iChufaDianping = iChufaDianping;
    }

    public int getiHengzuobiao() {
        return iHengzuobiao;
    }

    public void setiHengzuobiao(int iHengzuobiao) {
        this.iHengzuobiao = iHengzuobiao;
    }

    public int getiDaoshu() {
        return iDaoshu;
    }

    public void setiDaoshu(int iDaoshu) {
        this.iDaoshu = iDaoshu;
    }

    public int getiFuzhiXianshi() {
        return iFuzhiXianshi;
    }

    public void setiFuzhiXianshi(int iFuzhiXianshi) {
        this.iFuzhiXianshi = iFuzhiXianshi;
    }

    public int getiYusheDitongLvbo() {
        return iYusheDitongLvbo;
    }

    public void setiYusheDitongLvbo(int iYusheDitongLvbo) {
        this.iYusheDitongLvbo = iYusheDitongLvbo;
    }

    public int getiYusheGaotongLvbo() {
        return iYusheGaotongLvbo;
    }

    public void setiYusheGaotongLvbo(int iYusheGaotongLvbo) {
        this.iYusheGaotongLvbo = iYusheGaotongLvbo;
    }

    public int getiYusheZhishuFangda() {
        return iYusheZhishuFangda;
    }

    public void setiYusheZhishuFangda(int iYusheZhishuFangda) {
        this.iYusheZhishuFangda = iYusheZhishuFangda;
    }

    public int getiYusheFangdaQidian() {
        return iYusheFangdaQidian;
    }

    public void setiYusheFangdaQidian(int iYusheFangdaQidian) {
        this.iYusheFangdaQidian = iYusheFangdaQidian;
    }

    public int getiYanchiDianshu() {
        return iYanchiDianshu;
    }

    public void setiYanchiDianshu(int iYanchiDianshu) {
        this.iYanchiDianshu = iYanchiDianshu;
    }

    public int getiJieshouModel() {
        return iJieshouModel;
    }

    public void setiJieshouModel(int iJieshouModel) {
        this.iJieshouModel = iJieshouModel;
    }

    public int getiDiejiaModel() {
        return iDiejiaModel;
    }

    public void setiDiejiaModel(int iDiejiaModel) {
        this.iDiejiaModel = iDiejiaModel;
    }

    public boolean isbAvgWave() {
        return bAvgWave;
    }

    public void setbAvgWave(boolean bAvgWave) {
        this.bAvgWave = bAvgWave;
    }

    public float getfLingminduCH1() {
        return fLingminduCH1;
    }

    public void setfLingminduCH1(float fLingminduCH1) {
        this.fLingminduCH1 = fLingminduCH1;
    }

    public float getfLingminduCH2() {
        return fLingminduCH2;
    }

    public void setfLingminduCH2(float fLingminduCH2) {
        this.fLingminduCH2 = fLingminduCH2;
    }

    public boolean isbJifenCH1() {
        return bJifenCH1;
    }

    public void setbJifenCH1(boolean bJifenCH1) {
        this.bJifenCH1 = bJifenCH1;
    }

    public boolean isbJifenCH2() {
        return bJifenCH2;
    }

    public void setbJifenCH2(boolean bJifenCH2) {
        this.bJifenCH2 = bJifenCH2;
    }

    /**
     * The label reads Bean_Pile, and the text lists the four groups plus pileId and projectId.
     * fChang, fKuan, bIsSelect, bWaveWidthShouSuo, strTime and fileIsUpload are left out.
     */
    @Override
    public String toString() {
        return "Bean_Pile{" +
                "strProjName='" + strProjName + '\'' +
                ", pileId='" + pileId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", strPileNo='" + strPileNo + '\'' +
                ", fYushePileLenth=" + fYushePileLenth +
                ", fYusheWaveSpeed=" + fYusheWaveSpeed +
                ", iCollectionMethod=" + iCollectionMethod +
                ", iChufaTongdao=" + iChufaTongdao +
                ", iZongdaoshu=" + iZongdaoshu +
                ", bUpload=" + bUpload +
                ", fL1=" + fL1 +
                ", fL2=" + fL2 +
                ", iPileShape=" + iPileShape +
                ", iTongdengji=" + iTongdengji +
                ", fZhuangjing=" + fZhuangjing +
                ", fDianyuanju=" + fDianyuanju +
                ", iPileType=" + iPileType +
                ", strNote='" + strNote + '\'' +
                ", iCaiyangPinlv=" + iCaiyangPinlv +
                ", iCaiyangLength=" + iCaiyangLength +
                ", iFangdaBeishu=" + iFangdaBeishu +
                ", iChufaDianping=" + iChufaDianping +
                ", iHengzuobiao=" + iHengzuobiao +
                ", iDaoshu=" + iDaoshu +
                ", iFuzhiXianshi=" + iFuzhiXianshi +
                ", iYusheDitongLvbo=" + iYusheDitongLvbo +
                ", iYusheGaotongLvbo=" + iYusheGaotongLvbo +
                ", iYusheZhishuFangda=" + iYusheZhishuFangda +
                ", iYusheFangdaQidian=" + iYusheFangdaQidian +
                ", iYanchiDianshu=" + iYanchiDianshu +
                ", iJieshouModel=" + iJieshouModel +
                ", iDiejiaModel=" + iDiejiaModel +
                ", bAvgWave=" + bAvgWave +
                ", fLingminduCH1=" + fLingminduCH1 +
                ", fLingminduCH2=" + fLingminduCH2 +
                ", bJifenCH1=" + bJifenCH1 +
                ", bJifenCH2=" + bJifenCH2 +
                '}';
    }

    /**
     * Ascending sorts put the earliest day first. Both strTime values are parsed again on every
     * comparison, so a large sort parses each string many times.
     */
    @Override
    public int compareTo(Bean_JiLiangPile another) {
        try {
            // SimpleDateFormat keeps mutable parse state, and a new instance per call keeps it
            // from being shared across threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // parse(String) reads from the start and may stop early, so trailing text such as a
            // time of day is ignored and two records from the same day compare as 0. Parsing is
            // lenient by default, so a month value of 13 rolls into the next year instead of
            // failing.
            Date dt1 = sdf.parse(this.strTime);
            Date dt2 = sdf.parse(another.strTime);
            long t1 = dt1.getTime();
            long t2 = dt2.getTime();
            // Reducing the long difference to its sign avoids the overflow that casting it to int
            // could cause.
            long tempt = t1 - t2;
            // A later date gives 1, an earlier one gives -1, and two piles dated the same day
            // give 0.
            return tempt > 0 ? 1 : (tempt < 0 ? -1 : 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached after a failure; the pair is reported as equal, so a sort goes on instead
        // of throwing.
        return 0;
    }
}
