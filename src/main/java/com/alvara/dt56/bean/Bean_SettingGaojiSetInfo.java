/*
 * Carries the advanced acquisition settings of a pile as private fields, filled by the all-field
 * constructor or by resetData and then read or changed through plain accessors.
 * Bean_Pile.getGaojiInfo builds one of these from its own fields and Bean_Pile.setGaojiInfo copies
 * one back, so the fifteen fields here match that group one for one. An instance is not linked to
 * the pile it came from.
 */
package com.alvara.dt56.bean;

/**
 * There is no no-argument constructor, so each instance starts from explicit values; resetData can
 * then overwrite them with the defaults.
 */
public class Bean_SettingGaojiSetInfo {
    //采样频率
    private int iCaiyangPinlv;
    //采样长度
    private int iCaiyangLength;
    //放大倍数
    private int iFangdaBeishu;
    //触发电平
    private int iChufaDianping;
    //横坐标
    private int iHengzuobiao;
    //导数
    private int iDaoshu;
    //幅值显示
    private int iFuzhiXianshi;
    //预设低通滤波
    private int iYusheDitongLvbo;
    //预设高通滤波
    private int iYusheGaotongLvbo;
    //预设指数放大
    private int iYusheZhishuFangda;
    //预设放大起点
    private int iYusheFangdaQidian;
    //延迟点数
    private int iYanchiDianshu;
    //接收模式
    private int iJieshouModel;
    //叠加模式
    private int iDiejiaModel;
    //平均波
    private boolean bAvgWave;

    /**
     * Assigns the same defaults as the advanced-settings part of Bean_Pile.resetData, so the two
     * lists must be changed together to keep a reset pile and a reset settings bean equal.
     */
    public void resetData() {
        this.iCaiyangPinlv = 2;
        this.iCaiyangLength = 1;
        this.iFangdaBeishu = 0;
        this.iChufaDianping = 0;
        this.iHengzuobiao = 1;
        this.iDaoshu = 0;
        this.iFuzhiXianshi = 0;
        // Only iCaiyangPinlv (2), iYusheDitongLvbo (9), iYusheFangdaQidian (70) and iYanchiDianshu
        // (2) reset to values other than 0 or 1.
        this.iYusheDitongLvbo = 9;
        this.iYusheGaotongLvbo = 0;
        this.iYusheZhishuFangda = 0;
        this.iYusheFangdaQidian = 70;
        this.iYanchiDianshu = 2;
        this.iJieshouModel = 0;
        this.iDiejiaModel = 0;
        this.bAvgWave = false;
    }

    /**
     * Parameters are stored in declaration order. Fourteen of them are int, so a caller that swaps
     * two gets no compile error; Bean_Pile.getGaojiInfo passes them in this exact order.
     */
    public Bean_SettingGaojiSetInfo(int iCaiyangPinlv,
                                    int iCaiyangLength,
                                    int iFangdaBeishu,
                                    int iChufaDianping,
                                    int iHengzuobiao,
                                    int iDaoshu,
                                    int iFuzhiXianshi,
                                    int iYusheDitongLvbo,
                                    int iYusheGaotongLvbo,
                                    int iYusheZhishuFangda,
                                    int iYusheFangdaQidian,
                                    int iYanchiDianshu,
                                    int iJieshouModel,
                                    int iDiejiaModel,
                                    boolean bAvgWave) {
        this.iCaiyangPinlv = iCaiyangPinlv;
        this.iCaiyangLength = iCaiyangLength;
        this.iFangdaBeishu = iFangdaBeishu;
        this.iChufaDianping = iChufaDianping;
        this.iHengzuobiao = iHengzuobiao;
        this.iDaoshu = iDaoshu;
        this.iFuzhiXianshi = iFuzhiXianshi;
        this.iYusheDitongLvbo = iYusheDitongLvbo;
        this.iYusheGaotongLvbo = iYusheGaotongLvbo;
        this.iYusheZhishuFangda = iYusheZhishuFangda;
        this.iYusheFangdaQidian = iYusheFangdaQidian;
        this.iYanchiDianshu = iYanchiDianshu;
        this.iJieshouModel = iJieshouModel;
        this.iDiejiaModel = iDiejiaModel;
        this.bAvgWave = bAvgWave;
    }

    /**
     * The accessors below read or write one field each with no range checks, so any int is
     * accepted and stored as given.
     */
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

    /**
     * The isb form of this boolean getter is the name Bean_Pile.setGaojiInfo calls, so renaming it
     * means changing that call too.
     */
    public boolean isbAvgWave() {
        return bAvgWave;
    }

    public void setbAvgWave(boolean bAvgWave) {
        this.bAvgWave = bAvgWave;
    }

    @Override
    public String toString() {
        // Prints all fifteen fields in declaration order, in the same layout Bean_Pile.toString
        // uses.
        return "Bean_SettingGaojiSetInfo{" +
                "iCaiyangPinlv=" + iCaiyangPinlv +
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
                '}';
    }
}
