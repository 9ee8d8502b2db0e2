/*
 * Holds per-channel settings for two channels: a float fLingmindu value and a bJifen flag for CH1
 * and for CH2. resetData sets both floats to 100 and both flags to true.
 */
package com.alvara.dt56.bean;

public class Bean_SettingSensorSetInfo {
    private float fLingminduCH1;//"灵敏度";
    private float fLingminduCH2;//"灵敏度";
    private boolean bJifenCH1 ;//是否积分
    private boolean bJifenCH2 ;//是否积分


    public void resetData() {
        fLingminduCH1 = 100F;
        fLingminduCH2 = 100F;
        bJifenCH1 = true;
        bJifenCH2 = true;
    }



    /**
     * Both float arguments share a type, as do both boolean arguments, so passing CH2 before CH1
     * compiles without error and silently swaps the channels.
     */
    public Bean_SettingSensorSetInfo(float fLingminduCH1, float fLingminduCH2, boolean bJifenCH1, boolean bJifenCH2) {
        this.fLingminduCH1 = fLingminduCH1;
        this.fLingminduCH2 = fLingminduCH2;
        this.bJifenCH1 = bJifenCH1;
        this.bJifenCH2 = bJifenCH2;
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

}
