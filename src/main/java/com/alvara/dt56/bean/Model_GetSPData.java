/*
 * Reads and writes Bean_SystemPar through Utl_SP, using the key constants in Utl_Common.
 * getSystemPar builds a new bean on each call, with defaults when a key has no value: a fixed
 * model string for devType, "0" for jianDingWarn, 0 for jianDingZhouQi and empty strings for the
 * rest. setSystemPar writes all nine fields back, one key per field.
 */
package com.alvara.dt56.bean;

import android.content.Context;

import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

/** 仪器自身参数
 */
public class Model_GetSPData {
    //仪器自身参数
    public Bean_SystemPar getSystemPar(Context context) {
        // A new bean on every call, so changes to a returned bean are not stored until it is
        // passed to setSystemPar.
        Bean_SystemPar mBean_SystemPar = new Bean_SystemPar();
        mBean_SystemPar.setCheShiRen(Utl_SP.getObject(context, Utl_Common.cheShiRen, ""));
        mBean_SystemPar.setDevNo(Utl_SP.getObject(context, Utl_Common.devNo, ""));
        mBean_SystemPar.setDevType(Utl_SP.getObject(context,Utl_Common.devType, "HC-DT56"));
        mBean_SystemPar.setJianCeDanWei(Utl_SP.getObject(context,Utl_Common.jianCeDanWei, ""));
        mBean_SystemPar.setJianDingData(Utl_SP.getObject(context,Utl_Common.jianDingData, ""));
        mBean_SystemPar.setJianDingHao(Utl_SP.getObject(context,Utl_Common.jianDingHao, ""));
        mBean_SystemPar.setJianDingWarn(Utl_SP.getObject(context,Utl_Common.jianDingWarn, "0"));
        mBean_SystemPar.setJianDingZhouQi(Utl_SP.getObject(context,Utl_Common.jianDingZhouQi, 0));
        mBean_SystemPar.setShangGangHao(Utl_SP.getObject(context,Utl_Common.shangGangHao, ""));
        return mBean_SystemPar;
    }

    //设置仪器自身参数
    public void setSystemPar(Context context, Bean_SystemPar systemPar) {
        // Writes each getter result as is, so a field left null in the bean is passed to Utl_SP as
        // null.
        Utl_SP.setObject(context, Utl_Common.cheShiRen, systemPar.getCheShiRen());
        Utl_SP.setObject(context, Utl_Common.devNo, systemPar.getDevNo());
        Utl_SP.setObject(context, Utl_Common.devType, systemPar.getDevType());
        Utl_SP.setObject(context, Utl_Common.jianCeDanWei, systemPar.getJianCeDanWei());
        Utl_SP.setObject(context, Utl_Common.jianDingData, systemPar.getJianDingData());
        Utl_SP.setObject(context, Utl_Common.jianDingHao, systemPar.getJianDingHao());
        Utl_SP.setObject(context, Utl_Common.jianDingWarn, systemPar.getJianDingWarn());
        Utl_SP.setObject(context, Utl_Common.jianDingZhouQi, systemPar.getJianDingZhouQi());
        Utl_SP.setObject(context, Utl_Common.shangGangHao, systemPar.getShangGangHao());
    }
}
