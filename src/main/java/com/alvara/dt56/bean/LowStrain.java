/*
 * Base information record for one test: identifiers, pile number, file name, start time, pile
 * diameter, length, velocity, sample count, and a nested CustomParamBean holding two strings. Only
 * getters and setters exist, with no validation, and every field starts null or 0. LowStrainData
 * carries a BaseInfoId field of the same name and type.
 */
package com.alvara.dt56.bean;

public class LowStrain {

    private String BaseInfoId;
    private String VendorID;
    private String MachineID;
    private String SerialNo;
    private String PileNo;
    private String FileName;
    /**
     * Kept as a plain String, so no time format is checked here.
     */
    private String StartTime;
    /**
     * An int, while PileLength is a float, so a fractional diameter is truncated by any caller
     * that casts into this setter.
     */
    private int PileDiameter;
    private float PileLength;
    private int Velocity;
    private int SampleNumber;
    /**
     * Starts null, so getCustomParam returns null until setCustomParam runs, and callers must
     * check before reading para1 or para2.
     */
    private CustomParamBean CustomParam;

    public String getBaseInfoId() {
        return BaseInfoId;
    }

    public void setBaseInfoId(String BaseInfoId) {
        this.BaseInfoId = BaseInfoId;
    }

    public String getVendorID() {
        return VendorID;
    }

    public void setVendorID(String VendorID) {
        this.VendorID = VendorID;
    }

    public String getMachineID() {
        return MachineID;
    }

    public void setMachineID(String MachineID) {
        this.MachineID = MachineID;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String SerialNo) {
        this.SerialNo = SerialNo;
    }

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String PileNo) {
        this.PileNo = PileNo;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int PileDiameter) {
        this.PileDiameter = PileDiameter;
    }

    public float getPileLength() {
        return PileLength;
    }

    public void setPileLength(float PileLength) {
        this.PileLength = PileLength;
    }

    public int getVelocity() {
        return Velocity;
    }

    public void setVelocity(int Velocity) {
        this.Velocity = Velocity;
    }

    public int getSampleNumber() {
        return SampleNumber;
    }

    public void setSampleNumber(int SampleNumber) {
        this.SampleNumber = SampleNumber;
    }

    public CustomParamBean getCustomParam() {
        return CustomParam;
    }

    public void setCustomParam(CustomParamBean CustomParam) {
        this.CustomParam = CustomParam;
    }

    /**
     * Static nested class, so an instance can be created without any LowStrain instance and
     * attached later through setCustomParam.
     */
    public static class CustomParamBean {

        private String para1;
        private String para2;

        public String getPara1() {
            return para1;
        }

        public void setPara1(String para1) {
            this.para1 = para1;
        }

        public String getPara2() {
            return para2;
        }

        public void setPara2(String para2) {
            this.para2 = para2;
        }
    }
}
