package com.hc.hardware.dev._24hz;

public interface OnDev24HZActionListener {
    /**
     * jiLuPianYi is the signed 24-bit value; isWireless is true only for 0x10 frames.
     */
    void receiveData(int jiLuPianYi, boolean isWireless, int jiLuPower);
    void actionConBack(int actionIndex);//连接时返回消息 1：连接开始成功 2连接开始失败 3掉线 4连接成功
}
