/*
 * Public fields with defaults: strInfo starts as "1.00", the other strings start empty and
 * bFindNewVersionFlag starts false.
 */
package com.alvara.dt56.bean;

/**
 * 解析版本升级信息和Apk名称
 */
public class Bean_UpdateAppInfo {
    public String mstrUpdateInfoVersion="";   // xml 版本号
    public String mstrVersion = "";           // 软件的版本号
    public String mstrUpdateApkName = "";     // 升级Apk 包名,不是文件路径
    public String strFileSize = "";
    public String strInfo = "1.00";
    public boolean bFindNewVersionFlag = false;
}
