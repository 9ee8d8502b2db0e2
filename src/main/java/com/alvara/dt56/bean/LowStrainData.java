/*
 * Record for one sampled waveform: uuid and BaseInfoId, sequence number CurNumber, sample time,
 * channel gain, high-pass and low-pass values, integral flag, sensor type, sampling interval,
 * sensitivity, PileTop and PileBot, delay and sample point counts, and the wave data as one
 * String. Only getters and setters exist, and none checks a value.
 */
package com.alvara.dt56.bean;

public class LowStrainData {

    private String uuid;
    private String BaseInfoId;
    private int CurNumber;
    private String SampleTime;
    /**
     * The getter is getNChnGain, and under the JavaBeans rule a property name whose first two
     * letters are capitals keeps its case, so bean-based tools see "NChnGain", not "nChnGain".
     */
    private short nChnGain;
    private int HighPass;
    private int LowPass;
    /**
     * An int rather than a boolean, unlike the bJifen flags in Bean_SettingSensorSetInfo, so
     * copying between them needs an explicit conversion.
     */
    private int IntegralFlag;
    private int SensorType;
    private float SamplingInterval;
    private float Sensitivity;
    private float PileTop;
    private float PileBot;
    /**
     * A short, so setDelayPoints needs a cast from int, and values above 32767 wrap: (short) 40000
     * becomes -25536.
     */
    private short DelayPoints;
    private int SamplePoints;
    /**
     * The whole waveform is held as one String; nothing here checks that its content agrees with
     * SamplePoints.
     */
    private String WaveData;

    public String getBaseInfoId() {
        return BaseInfoId;
    }

    public void setBaseInfoId(String BaseInfoId) {
        this.BaseInfoId = BaseInfoId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCurNumber() {
        return CurNumber;
    }

    public void setCurNumber(int CurNumber) {
        this.CurNumber = CurNumber;
    }

    public String getSampleTime() {
        return SampleTime;
    }

    public void setSampleTime(String SampleTime) {
        this.SampleTime = SampleTime;
    }

    public short getNChnGain() {
        return nChnGain;
    }

    public void setNChnGain(short nChnGain) {
        this.nChnGain = nChnGain;
    }

    public int getHighPass() {
        return HighPass;
    }

    public void setHighPass(int HighPass) {
        this.HighPass = HighPass;
    }

    public int getLowPass() {
        return LowPass;
    }

    public void setLowPass(int lowPass) {
        this.LowPass = lowPass;
    }

    public int getIntegralFlag() {
        return IntegralFlag;
    }

    public void setIntegralFlag(int IntegralFlag) {
        this.IntegralFlag = IntegralFlag;
    }

    public int getSensorType() {
        return SensorType;
    }

    public void setSensorType(int SensorType) {
        this.SensorType = SensorType;
    }

    public float getSamplingInterval() {
        return SamplingInterval;
    }

    public void setSamplingInterval(float SamplingInterval) {
        this.SamplingInterval = SamplingInterval;
    }

    public float getSensitivity() {
        return Sensitivity;
    }

    public void setSensitivity(float Sensitivity) {
        this.Sensitivity = Sensitivity;
    }

    public float getPileTop() {
        return PileTop;
    }

    public void setPileTop(float PileTop) {
        this.PileTop = PileTop;
    }

    public float getPileBot() {
        return PileBot;
    }

    public void setPileBot(float PileBot) {
        this.PileBot = PileBot;
    }

    public short getDelayPoints() {
        return DelayPoints;
    }

    public void setDelayPoints(short DelayPoints) {
        this.DelayPoints = DelayPoints;
    }

    public int getSamplePoints() {
        return SamplePoints;
    }

    public void setSamplePoints(int SamplePoints) {
        this.SamplePoints = SamplePoints;
    }

    public String getWaveData() {
        return WaveData;
    }

    public void setWaveData(String WaveData) {
        this.WaveData = WaveData;
    }
}
