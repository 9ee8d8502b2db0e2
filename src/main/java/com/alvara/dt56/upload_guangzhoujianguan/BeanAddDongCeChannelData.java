/*
 * Holds one sampled channel of a test, with its sampling settings and its data kept as strings,
 * except SampleLength, which is an int. Each field has one plain getter and setter with no checks,
 * so the string fields default to null and SampleLength defaults to 0.
 */
package com.alvara.dt56.upload_guangzhoujianguan;

public class BeanAddDongCeChannelData {
    private String  SignalType;
    private String  SampleInterval;
    private String  SampleGain;
    /**
     * The only numeric field, starting at 0 until it is set, and nothing checks it against the
     * length of ChannelData.
     */
    private int SampleLength;
    private String  SensorSensitive;
    private String  FilterFrequency;
    private String  SampleTime;
    /**
     * The channel samples are kept as a single string exactly as set, with no splitting or
     * encoding done here.
     */
    private String  ChannelData;

    public String getSignalType() {
        return SignalType;
    }

    public void setSignalType(String signalType) {
        SignalType = signalType;
    }

    public String getSampleInterval() {
        return SampleInterval;
    }

    public void setSampleInterval(String sampleInterval) {
        SampleInterval = sampleInterval;
    }

    public String getSampleGain() {
        return SampleGain;
    }

    public void setSampleGain(String sampleGain) {
        SampleGain = sampleGain;
    }

    /**
     * Returns 0 if setSampleLength has never been called.
     */
    public int getSampleLength() {
        return SampleLength;
    }

    public void setSampleLength(int sampleLength) {
        SampleLength = sampleLength;
    }

    public String getSensorSensitive() {
        return SensorSensitive;
    }

    public void setSensorSensitive(String sensorSensitive) {
        SensorSensitive = sensorSensitive;
    }

    public String getFilterFrequency() {
        return FilterFrequency;
    }

    public void setFilterFrequency(String filterFrequency) {
        FilterFrequency = filterFrequency;
    }

    public String getSampleTime() {
        return SampleTime;
    }

    public void setSampleTime(String sampleTime) {
        SampleTime = sampleTime;
    }

    /**
     * Returns null until setChannelData has been called.
     */
    public String getChannelData() {
        return ChannelData;
    }

    public void setChannelData(String channelData) {
        ChannelData = channelData;
    }
}
