/*
 * Holds instrument and operator parameters, all as strings except the integer jianDingZhouQi. Only
 * the implicit no-argument constructor exists, so every string starts null and jianDingZhouQi
 * starts at 0 until a setter runs. Model_GetSPData fills this bean from stored values with
 * defaults and writes it back field by field.
 */
package com.alvara.dt56.bean;

public class Bean_SystemPar {

    private String devType;//设备型号
    private String devNo;//仪器编号
    private String cheShiRen;//测试人
    private String shangGangHao;//上岗号
    private String jianCeDanWei;//检测单位
    private String jianDingHao;//检定号
    /**
     * Kept as a plain String, so no date parsing or format check happens here.
     */
    private String jianDingData;//检定日期
    /**
     * An int that starts at 0; Model_GetSPData also uses 0 as its default when nothing is stored.
     */
    private int jianDingZhouQi;//检定周期
    /**
     * A String rather than a boolean; Model_GetSPData falls back to "0" when no value is stored.
     */
    private String jianDingWarn;//检定提醒

    public String getJianCeDanWei() {
        return jianCeDanWei;
    }

    public void setJianCeDanWei(String jianCeDanWei) {
        this.jianCeDanWei = jianCeDanWei;
    }

    public String getCheShiRen() {
        return cheShiRen;
    }

    public void setCheShiRen(String cheShiRen) {
        this.cheShiRen = cheShiRen;
    }

    public String getShangGangHao() {
        return shangGangHao;
    }

    public void setShangGangHao(String shangGangHao) {
        this.shangGangHao = shangGangHao;
    }

    public String getJianDingHao() {
        return jianDingHao;
    }

    public void setJianDingHao(String jianDingHao) {
        this.jianDingHao = jianDingHao;
    }

    public int getJianDingZhouQi() {
        return jianDingZhouQi;
    }

    public void setJianDingZhouQi(int jianDingZhouQi) {
        this.jianDingZhouQi = jianDingZhouQi;
    }

    public String getJianDingData() {
        return jianDingData;
    }

    public void setJianDingData(String jianDingData) {
        this.jianDingData = jianDingData;
    }

    public String getJianDingWarn() {
        return jianDingWarn;
    }

    public void setJianDingWarn(String jianDingWarn) {
        this.jianDingWarn = jianDingWarn;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevNo() {
        return devNo;
    }

    public void setDevNo(String devNo) {
        this.devNo = devNo;
    }
}
