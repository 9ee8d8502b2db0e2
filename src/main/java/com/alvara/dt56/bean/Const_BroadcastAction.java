/*
 * Broadcast action strings, each "Action." followed by a name. The fields are public static but
 * not final, so any code can reassign one at runtime, and a sender and receiver only match while
 * both read the same value. Android intent filters compare actions exactly, and several strings
 * differ in case from their field names: Reload is "Action.reload", ParSelect is
 * "Action.parselect" and FinishFindHead is "Action.finishFindHead".
 */
package com.alvara.dt56.bean;

public class Const_BroadcastAction {

    /**
     * The value ends in "View" although the field name does not, so code that builds action names
     * from field names would not match it.
     */
    public static String RefreshSingleGraph = "Action.RefreshSingleGraphView";
    public static String RefreshMoveGraph = "Action.RefreshMoveGraph";
    public static String OpenFileFinish = "Action.OpenFileFinish";
    public static String FirstFindHead = "Action.FirstFindHead";
    public static String UpdateSingleGraph = "Action.UpdateSingleGraph";

    public static String StopCollect = "Action.StopCollect";   //停止采集
    public static String StartCollect = "Action.StartCollect"; //开始采集

    public static String Reload = "Action.reload";
    public static String ReloadLayout = "Action.ReloadLayout";
    public static String ParSelect = "Action.parselect";
    public static String ShowFindHead = "Action.ShowFindHead";
    public static String FinishFindHead = "Action.finishFindHead";
    public static String ClickDepth = "Action.ClickDepth";

    public static String SaveFileFinish = "Action.SaveFileFinish";
    public static String UpdataProgress = "Action.UpdataProgress";
    public static String CollectT0 = "Action.CollectT0";
    public static String SetOrientation = "Action.SetOrientation";

    public static String SendFuCheStart = "Action.SendFuCheStart";
    public static String SendFuCheStop = "Action.SendFuCheStop";
    public static String FinishActivity = "Action.FinishActivity";
    public static String ShowWifiCon = "Action.ShowWifiCon";

    public static String UnloadUsb = "Action.UnloadUsb";

    /**
     * As with every field here, the value is read when the intent or filter is built, so
     * reassigning it later does not affect receivers that are already registered.
     */
    public static String After0IsStopWarn = "Action.After0IsStopWarn";
    public static String MaxCollectLenth = "Action.MaxCollectLenth";
    public static String SetProgress = "Action.SetProgress";

    /**
     * 控制上传在后台进行的广播
     */
    public static String FinishUpload = "Action.FinishUpload";
    public static String UploadFail = "Action.UploadFail";
    public static String UploadStop = "Action.UploadStop";
    public static String UploadContinue = "Action.UploadContinue";
    public static String UploadTryAgain = "Action.UploadTryAgain";

    public static String SET_LIGHT_VALUE = "Action.SET_LIGHT_VALUE";

    // 控制界面隐藏和显示的广播
    public static String Upload_SetView = "Action.Upload_SetView";

    public static String  Hint_ProgressDialog ="Action.Hint_ProgressDialog";
}
