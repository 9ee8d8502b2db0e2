/*
 * Holds one marked point on a waveform: its position, plus integer choices for defect type and
 * degree.
 */
package com.alvara.dt56.bean;

import java.io.Serializable;

public class Bean_QueXian implements Serializable{
    //该界面下，表示在波形上的位置
    public float position;
    //该界面下，表示 缺陷类型
    public int typeItem;
    //该界面下，表示 缺陷程度
    public int chengduItem;

    public Bean_QueXian() {
    }

    public Bean_QueXian(float position, int typeItem, int chengduItem) {
        this.position = position;
        this.typeItem = typeItem;
        this.chengduItem = chengduItem;
    }
}
