/*
 * Moves a pile's settings in and out as four separate setting beans, and resetData overwrites all
 * four groups at once with fixed defaults. pileId, projectId, allChuiNum, fileIsUpload, strTime
 * and the two display flags belong to no group, so the copy methods and resetData never read or
 * write them. Callers may also use the public fields or the plain accessors directly, and the new
 * group beans from get*Info share no state with this object.
 */
package com.alvara.dt56.bean;

import java.io.Serializable;

/**
 * Serializable holder for one pile's settings, grouped as basic info, pile attributes, advanced
 * settings and sensors. Each group has a set*Info method to copy it in and a get*Info method to
 * build a separate bean from it. compareTo orders piles by the time in strTime.
 */
public class Bean_Pile implements Comparable<Bean_Pile>, Serializable {
    //桩基信息
    public int allChuiNum;
    public String strProjName;//工程名
    public String projectId;//工程ID
    /**
     * pileId and projectId sit outside the basic-info group: setJiBenInfo, getJiBenInfo and
     * resetData leave them as they are, and toString is the only method here that reads them.
     */
    public String pileId;
    public String strPileNo;//桩编号
    public float fYushePileLenth;//桩长
    public int fYusheWaveSpeed;//波速
    public int iCollectionMethod;//采集方式
    public int iChufaTongdao;//触发通道
    /**
     * Separate from bUpload. Only bUpload moves through the basic-info group and resetData, and no
     * method in this class reads or writes fileIsUpload.
     */
    public boolean fileIsUpload;
    public int iZongdaoshu;// 总道数
    public boolean bUpload;//是否上传
    public float fL1;
    public float fL2;

    //桩属性
    public int iPileShape;//桩截面形状
    public int iTongdengji;//砼等级
    public int fZhuangjing;//桩径，桩直径
    /**
     * fChang and fKuan are written only by setPileInfo, resetData or direct field access, since
     * they have getters but no setters, and toString does not print them.
     */
    public int fChang;//桩长
    public int fKuan;//桩宽
    public float fDianyuanju;//点源距
    public int iPileType;//桩类型
    public String strNote;

    //高级设置
    public int iCaiyangPinlv;// 采样频率
    public int iCaiyangLength; // 采样长度
    public int iFangdaBeishu; // 放大倍数
    public int iChufaDianping; // 触发电平
    public int iHengzuobiao; // 横坐标
    public int iDaoshu;// 导数
    public int iFuzhiXianshi; // 幅值显示
    public int iYusheDitongLvbo;// 低通滤波
    public int iYusheGaotongLvbo;// 高通滤波
    public int iYusheZhishuFangda;// 指数放大
    public int iYusheFangdaQidian;// 放大起点
    public int iYanchiDianshu;// 延迟点数
    public int iJieshouModel;// 接收模式
    public int iDiejiaModel;// 叠加模式
    public boolean bAvgWave;//平均波

    //传感器
    public float fLingminduCH1;//灵敏度
    public float fLingminduCH2;
    public boolean bJifenCH1;
    public boolean bJifenCH2;


    /**
     * These two flags are in none of the groups, so copying settings in or out, or calling
     * resetData, keeps their current values; a new pile starts with true and false.
     */
    public boolean bWaveWidthShouSuo = true;//伸缩波形
    public boolean bIsSelect = false;//重命名删除菜单

    //时间，便于根据时间来排序
    public String strTime;//时间

    /**
     * Every field except the two initialized flags keeps its Java default (0, false or null) until
     * resetData or the set*Info methods fill it in.
     */
    public Bean_Pile() {

    }

    /**
     * Reads all ten basic-info values from jibenInfo; a null argument throws NullPointerException
     * at the first getter call, before any field has changed.
     */
    public void setJiBenInfo(Bean_SettingJiBenInfo jibenInfo) {
        //基本信息
        this.strProjName = jibenInfo.getStrProjName();
        this.strPileNo = jibenInfo.getStrPileNo();
        this.fYushePileLenth = jibenInfo.getfYushePileLenth();
        this.fYusheWaveSpeed = jibenInfo.getfYusheWaveSpeed();
        this.iCollectionMethod = jibenInfo.getiCollectionMethod();
        this.iChufaTongdao = jibenInfo.getiChufaTongdao();
        this.iZongdaoshu = jibenInfo.getiZongdaoshu();
        this.bUpload = jibenInfo.isbUpload();
        this.fL1 = jibenInfo.getfL1();
        this.fL2 = jibenInfo.getfL2();
    }

    /**
     * Copies all eight pile-attribute values, including fChang and fKuan, the only way besides
     * resetData and direct field access to set those two.
     */
    public void setPileInfo(Bean_SettingPileInfo pileInfo) {
        //桩信息
        this.iPileShape = pileInfo.getiPileShape();
        this.iTongdengji = pileInfo.getiTongdengji();
        this.fZhuangjing = pileInfo.getfZhuangjing();
        this.fDianyuanju = pileInfo.getfDianyuanju();
        this.iPileType = pileInfo.getiPileType();
        this.strNote = pileInfo.getStrNote();
        this.fChang = pileInfo.getfChang();
        this.fKuan = pileInfo.getfKuan();
    }

    /**
     * Copies the fifteen advanced settings. Passing in the result of getGaojiInfo leaves every
     * field unchanged, because that bean is built from exactly these fields.
     */
    public void setGaojiInfo(Bean_SettingGaojiSetInfo gaojiInfo) {
        //高级设置
        this.iCaiyangPinlv = gaojiInfo.getiCaiyangPinlv();
        this.iCaiyangLength = gaojiInfo.getiCaiyangLength();
        this.iFangdaBeishu = gaojiInfo.getiFangdaBeishu();
        this.iChufaDianping = gaojiInfo.getiChufaDianping();
        this.iHengzuobiao = gaojiInfo.getiHengzuobiao();
        this.iDaoshu = gaojiInfo.getiDaoshu();
        this.iFuzhiXianshi = gaojiInfo.getiFuzhiXianshi();
        this.iYusheDitongLvbo = gaojiInfo.getiYusheDitongLvbo();
        this.iYusheGaotongLvbo = gaojiInfo.getiYusheGaotongLvbo();
        this.iYusheZhishuFangda = gaojiInfo.getiYusheZhishuFangda();
        this.iYusheFangdaQidian = gaojiInfo.getiYusheFangdaQidian();
        this.iYanchiDianshu = gaojiInfo.getiYanchiDianshu();
        this.iJieshouModel = gaojiInfo.getiJieshouModel();
        this.iDiejiaModel = gaojiInfo.getiDiejiaModel();
        this.bAvgWave = gaojiInfo.isbAvgWave();
    }

    /**
     * Copies both channel sensitivities and both bJifen flags, CH1 and CH2.
     */
    public void setSensorInfo(Bean_SettingSensorSetInfo sensorInfo) {
        //传感器设置
        this.fLingminduCH1 = sensorInfo.getfLingminduCH1();
        this.fLingminduCH2 = sensorInfo.getfLingminduCH2();
        this.bJifenCH1 = sensorInfo.isbJifenCH1();
        this.bJifenCH2 = sensorInfo.isbJifenCH2();
    }

    //取出基本信息
    public Bean_SettingJiBenInfo getJiBenInfo() {
        // Arguments follow the same order in which setJiBenInfo reads them. The result is a new
        // object, so editing it changes this pile only once it is passed back to setJiBenInfo.
        Bean_SettingJiBenInfo result = new Bean_SettingJiBenInfo(strProjName, strPileNo, fYushePileLenth, fYusheWaveSpeed, iCollectionMethod,
                iChufaTongdao, iZongdaoshu, bUpload, fL1, fL2);
        return result;
    }

    //取出桩信息
    public Bean_SettingPileInfo getPileInfo() {
        // Argument order must follow the Bean_SettingPileInfo constructor, not the order in which
        // setPileInfo reads fields; here fChang and fKuan come right after fZhuangjing.
        return new Bean_SettingPileInfo(iPileShape, iTongdengji, fZhuangjing, fChang, fKuan, fDianyuanju, iPileType, strNote);
    }

    //取出高级设置
    public Bean_SettingGaojiSetInfo getGaojiInfo() {
        // The order matches the shown Bean_SettingGaojiSetInfo constructor parameter by parameter.
        // Fourteen of the fifteen values are int, so two swapped values would still compile.
        return new Bean_SettingGaojiSetInfo(iCaiyangPinlv, iCaiyangLength, iFangdaBeishu, iChufaDianping, iHengzuobiao, iDaoshu, iFuzhiXianshi,
                iYusheDitongLvbo, iYusheGaotongLvbo, iYusheZhishuFangda, iYusheFangdaQidian, iYanchiDianshu, iJieshouModel, iDiejiaModel, bAvgWave);
    }

    //取出传感器信息
    public Bean_SettingSensorSetInfo getSensorInfo() {
        // Builds a new sensor bean from CH1's and CH2's sensitivity and bJifen flag.
        return new Bean_SettingSensorSetInfo(fLingminduCH1, fLingminduCH2, bJifenCH1, bJifenCH2);
    }

    /**
     * Assigns fixed defaults to every grouped field in one pass, so a pile can be reset without
     * building the four setting beans first.
     */
    public void resetData() {
        //基本信息
        this.strProjName = "hcgk";
        this.strPileNo = "01";
        this.fYushePileLenth = 12.0F;
        this.fYusheWaveSpeed = 3500;
        this.iCollectionMethod = 0;
        this.iChufaTongdao = 0;
        this.iZongdaoshu = 1;
        this.bUpload = false;
        this.fL1 = 0.5F;
        this.fL2 = 1.0F;

        //桩信息
        this.iPileShape = 0;
        this.iTongdengji = 0;
        // Diameter, width and length all reset to 1000, so after a reset getPileInfo reports the
        // same value for each.
        this.fZhuangjing = 1000;
        this.fKuan = 1000;
        this.fChang = 1000;
        this.fDianyuanju = 0.0F;
        this.iPileType = 0;
        this.strNote = "";

        //高级设置
        this.iCaiyangPinlv = 2;
        this.iCaiyangLength = 1;
        this.iFangdaBeishu = 0;
        this.iChufaDianping = 0;
        this.iHengzuobiao = 1;
        this.iDaoshu = 0;
        this.iFuzhiXianshi = 0;
        this.iYusheDitongLvbo = 9;
        this.iYusheGaotongLvbo = 0;
        this.iYusheZhishuFangda = 0;
        this.iYusheFangdaQidian = 70;
        this.iYanchiDianshu = 2;
        this.iJieshouModel = 0;
        this.iDiejiaModel = 0;
        this.bAvgWave = false;


        //传感器
        this.fLingminduCH1 = 100.0F;
        this.fLingminduCH2 = 100.0F;
        this.bJifenCH1 = true;
        this.bJifenCH2 = true;
    }

    /**
     * The accessors from here on only read or write a single public field, with no range checks or
     * conversions.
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

    /**
     * fChang and fKuan have getters but no setters; write them through setPileInfo, resetData or
     * the fields.
     */
    public int getfChang() {
        return fChang;
    }

    public int getfKuan() {
        return fKuan;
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

    @Override
    public String toString() {
        // Prints the identity fields and most grouped fields for logging. fChang, fKuan,
        // allChuiNum, fileIsUpload, strTime and the two display flags are not printed, so two
        // piles that differ only in those print the same text.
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

    //比较是根据 桩的时间
    @Override
    public int compareTo(Bean_Pile info) {
        // Times are compared as numbers, not as strings. For strTime "5" against "12",
        // Long.compare(5, 12) gives -1, while a string comparison would put "12" first.
        try{
            // strTime holds epoch milliseconds. Any exception here, including a null strTime or a
            // null argument, is caught and the pair compares as 0.
            long a = Long.parseLong(this.strTime);
            long b = Long.parseLong(info.strTime);
            // Long.compare instead of casting the difference to int, so large gaps do not
            // overflow; the earlier strTime sorts first.
            return Long.compare(a, b);
        }catch (Exception e){
            // A strTime that is null or not a whole number makes this pair compare as equal,
            // whatever the other pile's time is.
            return 0;
        }

    }
}
