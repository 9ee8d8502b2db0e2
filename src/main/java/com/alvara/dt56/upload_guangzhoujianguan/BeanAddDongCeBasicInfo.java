/*
 * Holds the basic record of one pile test as plain string fields, each with a getter and a setter.
 * Numeric values such as length, diameter, area and density are also kept as text, so no parsing
 * or unit conversion happens here. The setters store whatever they are given, including null or an
 * empty string, with no checks.
 */
package com.alvara.dt56.upload_guangzhoujianguan;

/**
 * Fields left unset stay null, except IsHighStrainTest, which starts as "0".
 */
public class BeanAddDongCeBasicInfo {

    /**
     * The first four fields identify the record by serial number, pile and test time.
     */
    private String  SerialNo ;
    private String  PileNo;
    private String  TestTime;
    private String  PileLength;
    private String  PileDiameter;
    private String  PileVelocity;
    private String  ConcreteStrength;
    /**
     * The GPS validity flag and the coordinates are independent strings, and nothing here keeps
     * them consistent with each other.
     */
    private String  GpsIsValid;
    private String  GpsLongitude;
    private String  GpsLatitude;
    private String  ShangGangZheng;
    /**
     * Defaults to "0", so getIsHighStrainTest returns "0" rather than null until the setter is
     * called.
     */
    private String IsHighStrainTest = "0";
    /**
     * The fields from LengthUnderSensor down to Vs are stored as given, whatever the value of
     * IsHighStrainTest.
     */
    private String  LengthUnderSensor;
    private String  HammerWeight;
    /**
     * The field name is spelled HanmerDropHeight, and its getter and setter use the same spelling.
     */
    private String  HanmerDropHeight;
    private String  SectionArea;
    private String  BottomArea;
    private String  Density;
    private String  SectionCircum;
    private String  Jc;
    private String  DepthIn;
    private String  Vs;

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        PileNo = pileNo;
    }

    public String getTestTime() {
        return TestTime;
    }

    public void setTestTime(String testTime) {
        TestTime = testTime;
    }

    public String getPileLength() {
        return PileLength;
    }

    public void setPileLength(String pileLength) {
        PileLength = pileLength;
    }

    public String getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(String pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getPileVelocity() {
        return PileVelocity;
    }

    public void setPileVelocity(String pileVelocity) {
        PileVelocity = pileVelocity;
    }

    public String getConcreteStrength() {
        return ConcreteStrength;
    }

    public void setConcreteStrength(String concreteStrength) {
        ConcreteStrength = concreteStrength;
    }

    public String getGpsIsValid() {
        return GpsIsValid;
    }

    public void setGpsIsValid(String gpsIsValid) {
        GpsIsValid = gpsIsValid;
    }

    public String getGpsLongitude() {
        return GpsLongitude;
    }

    public void setGpsLongitude(String gpsLongitude) {
        GpsLongitude = gpsLongitude;
    }

    public String getGpsLatitude() {
        return GpsLatitude;
    }

    public void setGpsLatitude(String gpsLatitude) {
        GpsLatitude = gpsLatitude;
    }

    public String getShangGangZheng() {
        return ShangGangZheng;
    }

    public void setShangGangZheng(String shangGangZheng) {
        ShangGangZheng = shangGangZheng;
    }

    /**
     * Returns the stored text as is, with "0" until changed, and no conversion to a boolean.
     */
    public String getIsHighStrainTest() {
        return IsHighStrainTest;
    }

    /**
     * Accepts any string, including null, which then replaces the "0" default.
     */
    public void setIsHighStrainTest(String isHighStrainTest) {
        IsHighStrainTest = isHighStrainTest;
    }

    public String getLengthUnderSensor() {
        return LengthUnderSensor;
    }

    public void setLengthUnderSensor(String lengthUnderSensor) {
        LengthUnderSensor = lengthUnderSensor;
    }

    public String getHammerWeight() {
        return HammerWeight;
    }

    public void setHammerWeight(String hammerWeight) {
        HammerWeight = hammerWeight;
    }

    public String getHanmerDropHeight() {
        return HanmerDropHeight;
    }

    public void setHanmerDropHeight(String hanmerDropHeight) {
        HanmerDropHeight = hanmerDropHeight;
    }

    public String getSectionArea() {
        return SectionArea;
    }

    public void setSectionArea(String sectionArea) {
        SectionArea = sectionArea;
    }

    public String getBottomArea() {
        return BottomArea;
    }

    public void setBottomArea(String bottomArea) {
        BottomArea = bottomArea;
    }

    public String getDensity() {
        return Density;
    }

    public void setDensity(String density) {
        Density = density;
    }

    public String getSectionCircum() {
        return SectionCircum;
    }

    public void setSectionCircum(String sectionCircum) {
        SectionCircum = sectionCircum;
    }

    public String getJc() {
        return Jc;
    }

    public void setJc(String jc) {
        Jc = jc;
    }

    public String getDepthIn() {
        return DepthIn;
    }

    public void setDepthIn(String depthIn) {
        DepthIn = depthIn;
    }

    public String getVs() {
        return Vs;
    }

    public void setVs(String vs) {
        Vs = vs;
    }

}
