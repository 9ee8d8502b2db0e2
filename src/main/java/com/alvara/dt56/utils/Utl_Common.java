package com.alvara.dt56.utils;

import com.alvara.dt56.R;

/**
 * Holds values shared across the app. Most are String keys for shared preferences, which other
 * classes pass to Utl_SP. The rest are arrays of selectable values, command strings, and a few int
 * fields used as runtime state. Most of the String and int fields are not final, so any class can
 * reassign them. The arrays marked final still have elements that can be changed.
 */
public class Utl_Common {





    //屏幕亮度
    public static String Brightness = "Brightness";


    public static final int PILE_SET_STATE_ZHUANGDI = 0;  //0--庄地
    public static final int PILE_SET_STATE_QUEXIAN = 1;  //1--曲线
    public static String devNo = "devNo";//仪器编号
    public static String devType = "devType";//仪器型号
    public static String jianCeDanWei = "jianCeDanWei";//检测单位
    public static String shangGangHao = "shangGangHao";//上岗证号
    public static String jianDingHao = "jianDingHao";//检定证号
    /**
     * The stored value must parse as "yyyy-MM-dd HH:mm:ss" for Utl_CheckJianDingDate.
     */
    public static String jianDingData = "jianDingData";//检定日期
    /**
     * Stores an int index from 0 to 3 into checkWarn's month table {6, 12, 24, 36}.
     */
    public static String jianDingZhouQi = "jianDingZhouQi";//检定周期
    /**
     * Stores a string; only "1" turns on the check in checkWarn.
     */
    public static String jianDingWarn = "jianDingWarn";//检定提醒
    public static String version = "version";//版本
    public static String cheShiRen = "cheShiRen";//测试人
    //上传
    public static String NET_SERVER_IP = "NET_SERVER_IP";
    public static String NET_SERVER_PORT = "NET_SERVER_PORT";
    //数据线相关
    public static int BLUE_CONNECT_STATE;//数据线连接
    /**
     * This key and the password key below are read and written by AIDLService, which defaults to
     * "" when they are unset.
     */
    public static String NetWorkWiFiName = "NetWorkWiFiName";  //外网wifi
    public static String NetWorkWiFiPassWord = "NetWorkWiFiPassWord";

    /**
     * 动测
     */
    public static final int[] m_danDuoDaoModelList = {R.string.dandao, R.string.duodao};//多道单道模式
    public static final String[] m_chufaTongdaoList = {"CH1", "CH2", "自适应"};   //触发通道
    public static final String[] m_chufaTongdaoListJiLiang = {"CH1", "CH2"};  //计量专有触发通道
    public static final String[] m_collectionSizeList = {"3", "6", "9", "12", "15"};    //多道采样道数
    public static final String[] m_tongdengjiList = {"C15", "C20", "C25", "C30", "C35", "C40", "C45", "C50", "C55",
            "C60", "C65", "C70", "C75", "C80", "C85", "C90", "C95", "C100"};
    public static final String[] m_caiyangPinlvList = {"24", "36", "48", "72"};
    public static final String[] m_caiyangPinlvList_10 = {"6", "12", "24", "36", "48", "72"};
    /**
     * Four entries, the same count as m_nzhuangzhanbiList.
     */
    public static final String[] m_zhuangzhanbiList = {"10%", "20%", "30%", "40%(默认)"};
    public static final int[] m_nzhuangzhanbiList = {2, 4, 6, 8};
    public static final String[] m_caiyangLengthList = {"1024", "2048", "4096"};
    public static final String[] m_fangdaBeishuList = {"1", "2", "4", "8"};
    public static final String[] m_daoshuList = {"3", "2", "1"};
    /**
     * Two entries, the same count as serverNameSpace.
     */
    public static final String[] serverUrl = {"http://www.pile-server.example:10002/zjjc/services/webCallService",
            "http://203.0.113.82:8020/3hmisxc/vendor/services/webCallService"};
    public static final String[] serverNameSpace = {"http://ws.vendor.example", "http://ws.vendor.example"};
    public static final String[] m_yusheDiTongLvboList = {"0", "100", "200", "500", "1000", "1500", "2000", "2500",
            "3000", "3500", "5000", "8000"};
    public static final String[] m_yusheGaoTongLvboList = {"0", "100", "200", "500"};
    /**
     * Same twelve values as m_yusheDiTongLvboList, except that the first entry is "--" instead of
     * "0".
     */
    public static final String[] m_yusheDiTongLvboList1 = {"--", "100", "200", "500", "1000", "1500", "2000", "2500",
            "3000", "3500", "5000", "8000"};
    /**
     * Same four values as m_yusheGaoTongLvboList, except that the first entry is "--" instead of
     * "0".
     */
    public static final String[] m_yusheGaoTongLvboList1 = {"--", "100", "200", "500"};
    public static final String[] m_zhishuFangdaList = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    public static final String[] m_yanchiDianList = {"50", "100", "200"};
    /**
     * 曲线显示相关
     */
    public static int COMMON_CAIYANG_LENGTH = 4096;

    /**
     * 通用常量
     */
    public static final float FZERO_VALUE = 0.00001f;

    //曲线波形的颜色
    public static int[] waveColors = new int[]{-65536, -16754434, -16741632, -7129032, -16739271, -14737528,
            -5701888, -2992640, -16711732, -22016, -7477815, -9895682, -6507786, -2323573, -3571481, -65536};


    /**
     * From here on, keys for the upload settings in shared preferences.
     */
    public static String UPLOAD_Switch = "UPLOAD_Switch";
    public static String UPLOAD_SERVER = "server";
    public static String UPLOAD_SERVER_URL = "server_url";
    public static String UPLOAD_SERVER_NAMESPACE = "serverNameSpace";
    public static String UPLOAD_ACCOUNT = "account";
    public static String UPLOAD_LIUSHUI = "liushui";
    public static String UPLOAD_LONGITUDE = "longitude";
    public static String UPLOAD_LATITUDE = "latitude";
    public static String UPLOAD_UploadAddress = "UploadAddress";
    public static String UPLOAD_AppId = "AppId";
    public static String UPLOAD_Secret = "Secret";
    public static String UPLOAD_PASSWORD = "password";
    public static String UPLOAD_DEVICE_NO = "deviceNo";
    public static String UPLOAD_REMARKS = "remarks";
    public static String UPLOAD_ShangGangNo = "UPLOAD_ShangGangNo";
    public static String UPLOAD_File = "UPLOAD_File";


    //ROOT权限命令==================================
    public static final String ROOT_START_COMMAND_HEAD = "AA10120800";
    /**
     * Shares the end string below with the start head.
     */
    public static final String ROOT_STOP_COMMAND_HEAD = "AA20120800";
    public static final String ROOT_COMMAND_END = "00BB";


    /**
     * The nine COMMAND_ codes are named for a length in m_caiyangLengthList paired with 100, 200
     * or 500.
     */
    public static final String COMMAND_1024_100 = "93";
    public static final String COMMAND_1024_200 = "A3";
    public static final String COMMAND_1024_500 = "C3";

    public static final String COMMAND_2048_100 = "95";
    public static final String COMMAND_2048_200 = "A5";
    public static final String COMMAND_2048_500 = "C5";

    public static final String COMMAND_4096_100 = "99";
    public static final String COMMAND_4096_200 = "A9";
    public static final String COMMAND_4096_500 = "C9";

    //============================================================

    public static String Passward = "Passward";




    public static final String SP_KEY_WAVE_FANXIANG = "wave_fanxiang";


    /**
     * The two data types are told apart by the values 1 and 2.
     */
    public static int SERIALPORT_DATA_TYPE_WAVE = 1;
    public static int SERIALPORT_DATA_TYPE_MCU = 2;
    public static int BATTERY_CHANGED = 101;
    /**
     * Non-final fields that start at -1, like the device version below.
     */
    public static int MCU_VERSION_CHANGED = -1;
    public static int DEVICE_VERSION_CHANGED = -1;
    /**
     * Action strings for broadcast intents.
     */
    public static String INTENT_ACTION_SHUTDOWN = "action_shutdown";
    public static String INTENT_ACTION_PEAK = "action_peak";

    //连续采样模式
    public static String LianXuCaiYangModel = "LianXuCaiYangModel";


    //曲线的颜色/线宽
    public static String Color_Line1 = "Color_Line1";
    public static String Color_Line2 = "Color_Line2";
    public static String LineKuan = "LineKuan";
    //语音开关

    public static String VoiceFlag = "VoiceFlag";

    public static String mTogBtnHourTime = "mTogBtnHourTime"; //开机小时

}
