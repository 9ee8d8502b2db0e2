/*
 * Handler message codes for collection, analysis, file and dialog events. Values are not in order,
 * 18 and 19 sit apart from the other collection codes, and 4 and 5 are unused here. Upload_SetView
 * is 13 here but 50 in Const_HandlerWhat_Upload, so the two are not interchangeable.
 */
package com.alvara.dt56.bean;

public class Const_HandlerWhat {

    public final static int JS_BLUE_TRUE = 14;
    public final static int JS_BLUE_FALSE = 15;
    public final static int AIDL = 16;
    public final static int OPEN_FILE_SELECT = 17;

    /**
     * 更新UI
     */
    public final static int Ui_Collect_RefreshView = 0;
    public final static int Ui_Collect_SaveFile = 1;
    public final static int Ui_Collect_CheckReady = 2;
    public final static int Ui_Collect_ClearView = 3;
    public final static int Ui_Collect_SaveFileFailed = 19;

    /**
     * 关闭对话框
     */
    public final static int CLOSE_DLG = 18;

    public final static int AnalyseMoveDown = 6;
    public final static int AnalyseMoveUp = 7;
    public final static int FirstFindHead = 8;
    public final static int Set_Start_Depth = 9;

    public final static int ShowPM = 10;
    public final static int CollectParSet = 11;
    public final static int SendOpenFileAction = 12;

    public final static int Upload_SetView = 13;
}
