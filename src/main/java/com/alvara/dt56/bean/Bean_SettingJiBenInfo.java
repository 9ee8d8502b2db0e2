/*
 * Holds the basic acquisition settings for one test: the strings strProjName and strPileNo, preset
 * pile length and wave speed, several integer mode and channel values, an upload flag, and the
 * floats fL1 and fL2. Callers either supply every value through the constructor or call resetData
 * to load defaults. All other methods are plain getters and setters that store values without any
 * range checks.
 */
package com.alvara.dt56.bean;

public class Bean_SettingJiBenInfo {

    private String strProjName  ;//"工程名称";
    private String strPileNo  ;//"桩号";
    private float fYushePileLenth  ;//"预设桩长";
    /**
     * Despite its f prefix this field is an int, and its getter and setter also use int, so
     * fractional wave speeds are not kept.
     */
    private int fYusheWaveSpeed  ;//"预设波速";
    private int iCollectionMethod  ;//"采集方式";
    private int iChufaTongdao  ;//"触发通道";
    private int iZongdaoshu  ;//"总道数";
    private boolean bUpload  ;//上传模式
    private float fL1  ;
    private float fL2  ;

    /**
     * Loads the defaults: pile length 12.0, wave speed 3500, iCollectionMethod and iChufaTongdao
     * 0, iZongdaoshu 1, upload off, fL1 0.5 and fL2 1.0. strProjName and strPileNo are not
     * touched, so a reset keeps whatever project and pile identifiers were already there.
     */
    public void resetData() {
        fYushePileLenth = 12.0f;
        fYusheWaveSpeed = 3500;
        iCollectionMethod = 0;
        iChufaTongdao = 0;
        iZongdaoshu = 1;
        bUpload = false;
        fL1 = 0.5f;
        fL2 = 1.0f;
    }

    /**
     * Stores each argument exactly as given; a zero or negative iZongdaoshu or a null name passes
     * through unchanged.
     */
    public Bean_SettingJiBenInfo(String strProjName, String strPileNo, float fYushePileLenth, int fYusheWaveSpeed,
                                 int iCollectionMethod, int iChufaTongdao, int iZongdaoshu, boolean bUpload,
                                 float fL1, float fL2) {
        this.strProjName = strProjName;
        this.strPileNo = strPileNo;
        this.fYushePileLenth = fYushePileLenth;
        this.fYusheWaveSpeed = fYusheWaveSpeed;
        this.iCollectionMethod = iCollectionMethod;
        this.iChufaTongdao = iChufaTongdao;
        this.iZongdaoshu = iZongdaoshu;
        this.bUpload = bUpload;
        this.fL1 = fL1;
        this.fL2 = fL2;
    }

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
}
