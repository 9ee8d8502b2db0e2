/*
 * Drives a self-update dialog that shows the installed version, fetches an update manifest and APK
 * over Wi-Fi through AIDLService, then requests installation; a second button opens Dlg_UpdateForU
 * when a secondary storage volume holds files under HC_APP. The Wi-Fi button calls upload, which
 * starts UpdateAppThread. That worker downloads UpdateInfo.txt, asks the handler to parse it,
 * downloads the named APK if the parsed version differs, and requests installation. The worker
 * changes the UI only by posting HANDLE_/HANDEL_ codes to the handler, so it touches no views
 * itself. mAppInfos slot 0 holds the installed and offered versions for both threads, and
 * isDestroy plus the thread's bIsRuning flag stop polling and message handling after the dialog
 * leaves its window.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_UpdateAppInfo;
import com.alvara.dt56.install.Utl_InstallApk;
import com.alvara.dt56.netcloud.FilePathInfo;
import com.alvara.dt56.netcloud.clasNetConfig;
import com.alvara.dt56.utils.AIDLService;
import com.alvara.dt56.utils.NetManager;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.utils.Utl_NetWorkInfo;
import com.alvara.dt56.utils.Utl_SP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 软件更新类
 */
public class Dlg_UpdateApp extends Dialog {

    /**
     * Message codes for handler. arg1 carries the item index for HANDLE_PARSE_FILE,
     * HANDEL_INITPROESS and HANDLE_APK, and the percentage for HANDLE_LOADING.
     */
    public static final int HANDLE_PARSE_FILE = 0;
    public static final int HANDLE_LOADING = 1;
    public static final int HANDEL_ERROR = 2;
    public static final int HANDEL_INITPROESS = 3;
    public static final int HANDLE_APK = 4;
    public static final int HANDEL_BEGIN = 5;
    public static final int HANDEL_SUCCESS = 6;
    public static final int HANDEL_Finish = 7;
    public static final int HANDEL_Connecting = 8;

    /**
     * Posted when the worker ends without downloading an APK; it shows the up-to-date text and
     * re-enables the Wi-Fi button.
     */
    public static final int HANDEL_DonNeedUpload = 9;


    /**
     * mCbIsShowInfo expands or collapses mTvInfo, the change notes text; InitItemView dereferences
     * both without null checks.
     */
    public CheckBox mCbIsShowInfo;
    public TextView mTvName;
    public TextView mTvInfo;
    public ProgressBar mProgressBar;
    private Context mContext;

    /**
     * UiDialog creates a new alert only when none is currently showing, so repeated clicks do not
     * stack alerts.
     */
    Dlg_Comm_MsgAlert10 m_UIAlertDialog;

    /**
     * Kept so a second click on the storage button does not open another Dlg_UpdateForU while one
     * is showing.
     */
    Dlg_UpdateForU forU;


    /**
     * Set by the worker after the APK download returns a nonzero result; once true, upload skips
     * downloading and only requests installation of the file already in APK_PATH.
     */
    boolean bIsUploadeSuccess = false;

    /**
     * Indexed like mAppInfos, but only read for the log line in ReadTxtFileInfo2DispInfo.
     */
    String[] strApppackage = {
            "com.hc.start",
    };

    /**
     * upload replaces this only when it is null or has finished, so at most one worker runs;
     * onDetachedFromWindow asks it to stop.
     */
    UpdateAppThread mUpdateThread = null;

    //应用信息 用于记录当前应用及服务器上的更新信息
    List<Bean_UpdateAppInfo> mAppInfos = new ArrayList<>();

    public Dlg_UpdateApp(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or Android throws; the flags make
        // the dialog full screen without dimming the activity behind it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_update_app);
        // Binding must follow setContentView because it looks up views in the inflated layout.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        InitView();
        // Slot 0 must exist before ReadTxtFileInfo2DispInfo, which indexes mAppInfos directly;
        // every index this class passes is 0.
        mAppInfos.add(new Bean_UpdateAppInfo());
        // Shows the installed version with bIsUpdateInfo false; a manifest left on disk from an
        // earlier download still fills in the flag and notes, but the new-version details stay
        // hidden until a fresh download is parsed.
        ReadTxtFileInfo2DispInfo(0, false);
        mCbIsShowInfo.setEnabled(false);
        mTvInfo.setVisibility(View.INVISIBLE);

    }

    private void InitView() {
        // Device type comes from shared preferences with "DT56" as fallback; any stored value
        // containing "DT58" selects the other title string.
        String devType = Utl_SP.getObject(mContext, Utl_Common.devType, "DT56");
        if (devType.contains("DT58")) {
            mTvName.setText(mContext.getString(R.string.app_dt56s));
        } else {
            mTvName.setText(mContext.getString(R.string.app_dt56));
        }
    }

    /**
     * 各个按钮事件 用于接收 各个 按钮 点击事件
     */
    @OnClick({R.id.btn_check_update_towifi, R.id.btn_return, R.id.btn_check_update_toU})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                dismiss();
                break;
            case R.id.btn_check_update_towifi:
                // An empty Wi-Fi name is taken as no connected network, so only a hint is shown
                // and no download starts.
                if (Utl_NetWorkInfo.getNetWifiName().equals("")) {

                    UiDialog(mContext.getResources().getString(R.string.upload_hint13));

                } else {
                    upload();
                }
                break;
            case R.id.btn_check_update_toU:

                // checkUAppPath returns 0 when fewer than two storage paths exist and -1 when
                // HC_APP is missing or empty; only 1 reaches the dialog below.
                int isChk = checkUAppPath();

                if (isChk == -1) {
                    UiDialog(getContext().getResources().getString(R.string.file_hint1));
                    return;
                }
                if (isChk == 0) {
                    UiDialog(getContext().getResources().getString(R.string.file_no_u));
                    return;
                }
                if (forU != null && forU.isShowing()) {

                } else {
                    forU = new Dlg_UpdateForU(mContext);
                    forU.show();
                }

            default:
                break;
        }
    }

    /**
     * 已下载成功则安装 否则重新设置wifi参数并开始下载
     */
    public void upload() {

        // The current Wi-Fi name and password are copied into the shared BaseApp record before
        // AIDLService is configured from it.
        BaseApp.getInstance().m_WifiInfo.mStrWifiName = Utl_NetWorkInfo.getNetWifiName();
        BaseApp.getInstance().m_WifiInfo.mStrWiFiPassWord = Utl_NetWorkInfo.getNetWifiPass();

        try {
            if (!bIsUploadeSuccess) {
                // When NetManager reports a status of 1 or less, the service is disconnected and
                // reconfigured with the current credentials before the worker starts.
                if (NetManager.getInstance().getWifiStatus() <= 1) {
                    AIDLService service = new AIDLService();
                    service.disconnectWifi();
                    service.SetWifiPara(BaseApp.getInstance().m_WifiInfo.mStrWifiName, BaseApp.getInstance().m_WifiInfo.mStrWiFiPassWord);


                }
                // Prevents a second concurrent download when the button is pressed again while the
                // worker is alive.
                if (mUpdateThread == null || !mUpdateThread.isAlive()) {
                    mUpdateThread = new UpdateAppThread();
                    mUpdateThread.start();
                }
            } else
                markApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDestroy = false;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once set, handler drops all later messages and the worker's loops end at their next
        // check.
        isDestroy = true;

        // setFinish clears the thread's field; UpdateApk's loop reads its own parameter copy, so
        // there only isDestroy ends polling.
        if (mUpdateThread != null)
            mUpdateThread.setFinish();


        ;
    }

    /**
     * 显示下载中状态
     **/
    public void IntentWifiSoftUpdate() {
        // Shares the net_start label with setConState and HANDEL_Connecting.
        TextView mTvApkVersion = (TextView) findViewById(R.id.net_start);
        mTvApkVersion.setText(getContext().getResources().getString(R.string.downloading));
    }

    /**
     * 设置是否可点击
     **/
    public void setBtnCheckUpadteEnable(boolean _b) {
        // Disabled while a download runs so upload is not re-entered from the UI; success, error,
        // finish and up-to-date messages re-enable it.
        View mUpdateFromWiFi = findViewById(R.id.btn_check_update_towifi);
        mUpdateFromWiFi.setEnabled(_b);
    }

    public void setConState(final String str) {
        TextView mConnectStart = (TextView) findViewById(R.id.net_start);
        mConnectStart.setText(str);
    }

    private TextView mPercent;

    /**
     * Only i is used; f and f2 are ignored. mPercent is null until initProgressBar runs, so
     * earlier calls update at most the bar.
     */
    public void setProgress(int i, float f, float f2) {

        if (mPercent != null) {
            mPercent.setText(i + " %");
        }
        if (mProgressBar != null) {
            mProgressBar.setProgress(i);
        }


    }

    ;

    /**
     * Returning -1 when the bar is absent lets any HANDLE_LOADING value pass the handler's
     * no-going-backwards check.
     */
    public int getProgress() {

        if (mProgressBar == null) {
            return -1;
        } else {
            return mProgressBar.getProgress();
        }
    }

    ;

    /**
     * The index argument is unused; the bar is reset to 0 of 100 each time an APK download starts.
     */
    public void initProgressBar(int nAppNidx) {
        mProgressBar = (ProgressBar) findViewById(R.id.check_update_progressBar);
        mPercent = (TextView) findViewById(R.id.check_update_textPercent);
        mProgressBar.setVisibility(View.VISIBLE);
        mPercent.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mPercent.setText("0 %");
    }

    ;

    /**
     * @param nApkNidx              更新项
     * @param bIsUpdateInfo         是否显示更新清单中的信息
     **/
    public void ReadTxtFileInfo2DispInfo(int nApkNidx, boolean bIsUpdateInfo) {

        // The manifest's first line holds version/apkName/size separated by slashes, and every
        // later line is change notes; e.g. "2.1/dt56_v21.apk/15" plus two note lines gives version
        // 2.1, APK name dt56_v21.apk, size 15 and the notes joined with CRLF.
        String strUpdateInfoPath = Utl_File.APK_PATH + "/UpdateInfo.txt";

        List<String> listStrInfo = new ArrayList<String>();
        listStrInfo.clear();

        // Cleared first so any failure below, such as a missing file, leaves it false and no APK
        // is downloaded or installed.
        mAppInfos.get(nApkNidx).bFindNewVersionFlag = false;
        mAppInfos.get(nApkNidx).mstrVersion = getVersions();
        Log.i("main", strApppackage[nApkNidx] + " = " + mAppInfos.get(nApkNidx).mstrVersion);
        String readLine = "";
        try {
            // The manifest is decoded as GBK.
            BufferedReader bufer = new BufferedReader(new InputStreamReader(new FileInputStream(strUpdateInfoPath), "gbk"));

            StringBuffer sb = new StringBuffer();
            String[] ResultSplit = "".split("/");
            if ((readLine = bufer.readLine()) != null) {
                ResultSplit = readLine.split("/");

            } else {
                // An empty manifest becomes a two-field line, which fails the three-field check
                // below.
                readLine = "test/test";
                ResultSplit = readLine.split("/");
            }
            // With fewer than three fields only the notes entry is added, so get(3) below throws
            // and the catch leaves the flag false; fields beyond the third are ignored.
            if (ResultSplit.length >= 3) {
                listStrInfo.add(ResultSplit[0]);
                listStrInfo.add(ResultSplit[1]);
                listStrInfo.add(ResultSplit[2]);
            }
            while ((readLine = bufer.readLine()) != null) {
                sb.append(readLine + "\r\n");
            }

            readLine = sb.toString();
            listStrInfo.add(readLine);

            mAppInfos.get(nApkNidx).strInfo = listStrInfo.get(3);
            mAppInfos.get(nApkNidx).strFileSize = listStrInfo.get(2);
            mAppInfos.get(nApkNidx).mstrUpdateApkName = listStrInfo.get(1);
            mAppInfos.get(nApkNidx).mstrUpdateInfoVersion = listStrInfo.get(0);

            // Any version string that differs from the installed versionName, ignoring case,
            // counts as new; no ordering is compared, so "1.9" against installed "2.0" also sets
            // it.
            mAppInfos.get(nApkNidx).bFindNewVersionFlag = mAppInfos.get(nApkNidx).mstrUpdateInfoVersion.equalsIgnoreCase(mAppInfos.get(nApkNidx).mstrVersion) ? false : true;
            // The APK name is later joined to APK_PATH for the download target and install path,
            // so names with separators or dot entries cancel the update.
            if (!isPlainFileName(mAppInfos.get(nApkNidx).mstrUpdateApkName)) {
                mAppInfos.get(nApkNidx).bFindNewVersionFlag = false;
            }

        } catch (Exception e) {

        } finally {
            // Runs on success and failure alike, so the view shows either the installed or the
            // offered version.
            InitItemView(nApkNidx, mAppInfos.get(nApkNidx), mAppInfos.get(nApkNidx).bFindNewVersionFlag, bIsUpdateInfo);
        }


    }

    ;

    /**
     * Accepts a single path component: not null or empty, not "." or "..", no slash or backslash,
     * and unchanged by File.getName; e.g. "app.apk" passes, "../app.apk" and "sub/app.apk" fail.
     */
    private static boolean isPlainFileName(String strName) {
        return strName != null && !strName.isEmpty()
                && !strName.equals(".") && !strName.equals("..")
                && strName.indexOf('/') < 0 && strName.indexOf('\\') < 0
                && new File(strName).getName().equals(strName);
    }

    /**
     * 初始化性信息
     *
     * @param bIsNewApp     是否有新版本
     * @param bIsUpdateInfo 是否要更新信息数据
     **/
    public void InitItemView(int nApkNidx, Bean_UpdateAppInfo appInfo, boolean bIsNewApp, boolean bIsUpdateInfo) {
        // With bIsUpdateInfo it shows the manifest version and size in megabytes and enables the
        // notes toggle; otherwise it shows the installed versionName.
        TextView mTvApkVersion = (TextView) findViewById(R.id.cur_version_no);

        // Replaces the listener on every call; the arrow suffix follows the expanded or collapsed
        // state.
        mCbIsShowInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    mCbIsShowInfo.setText(getContext().getResources().getString(R.string.version_content) + "  ▼");
                    mTvInfo.setVisibility(View.VISIBLE);
                } else {
                    mCbIsShowInfo.setText(getContext().getResources().getString(R.string.version_content) + "  ▲");
                    mTvInfo.setVisibility(View.GONE);
                }
            }
        });


        if (bIsUpdateInfo) {
            mCbIsShowInfo.setEnabled(true);
            mCbIsShowInfo.setTextColor(Color.parseColor("#4A90E2"));
            mTvApkVersion.setText(getContext().getResources().getString(R.string.new_version) + "V" + appInfo.mstrUpdateInfoVersion + "        大小: " + appInfo.strFileSize + "M");
        } else {
            mCbIsShowInfo.setEnabled(false);
            mCbIsShowInfo.setTextColor(Color.parseColor("#808080"));
            mTvApkVersion.setText(getContext().getResources().getString(R.string.new_version) + "V" + appInfo.mstrVersion);
        }


        // strInfo is set only when parsing reaches get(3), so otherwise the notes come from
        // whatever the record already held.
        mTvInfo.setText(appInfo.strInfo);
    }

    /**
     * Posts rather than installing directly, so installation starts on the handler's thread even
     * when the worker calls this.
     */
    public void markApp() {

        if (mAppInfos.get(0).bFindNewVersionFlag) {
            Message msg = Message.obtain();
            msg.what = HANDLE_APK;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }


    }

    ;


    /**
     * The no-argument constructor binds it to the looper of the thread that built the dialog; the
     * worker only posts messages here.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages still queued after detachment are dropped so views of a removed window are
            // not updated.
            if (isDestroy) {
                return;
            }
            ;
            switch (msg.what) {

                case HANDLE_PARSE_FILE:
                    ReadTxtFileInfo2DispInfo(msg.arg1, true);
                    break;
                case HANDLE_LOADING:
                    int nProgress = msg.arg1;
                    // Progress never moves backwards, and values above 100 are clamped, e.g. arg1
                    // 120 shows 100 %.
                    if (nProgress < getProgress()) {
                        return;
                    }
                    if (nProgress > 100) nProgress = 100;
                    setProgress(nProgress, 1, 2);
                    break;

                case HANDEL_ERROR:
                    setBtnCheckUpadteEnable(true);
                    setConState(getContext().getResources().getString(R.string.update_check_net));
                    break;

                case HANDEL_INITPROESS:
                    initProgressBar(msg.arg1);
                    break;

                case HANDLE_APK:
                    // Installs the APK named in the manifest from APK_PATH; that name passed
                    // isPlainFileName when the flag was set.
                    Utl_InstallApk.installApl(mContext, Utl_File.APK_PATH + "/" + mAppInfos.get(msg.arg1).mstrUpdateApkName);
                    break;

                case HANDEL_BEGIN:
                    IntentWifiSoftUpdate();
                    setBtnCheckUpadteEnable(false);
                    break;

                case HANDEL_SUCCESS:
                    setConState(getContext().getResources().getString(R.string.download_finish));
                    setBtnCheckUpadteEnable(true);
                    break;

                case HANDEL_Finish:
                    setBtnCheckUpadteEnable(true);
                    break;

                case HANDEL_Connecting:
                    setBtnCheckUpadteEnable(false);
                    TextView mTvApkVersion = (TextView) findViewById(R.id.net_start);
                    mTvApkVersion.setText(getContext().getResources().getString(R.string.downloading));
                    break;
                case HANDEL_DonNeedUpload:
                    setConState(getContext().getResources().getString(R.string.已是最新版本));
                    setBtnCheckUpadteEnable(true);
                    break;
            }
        }
    };


    /**
     * 检查U盘中的更新文件
     *
     * @return 0 无U盘, -1 无更新文件, 1 有更新文件
     */
    public int checkUAppPath() {

        // Index 1 is taken as the removable volume; fewer than two entries mean none is found.
        String[] path = Utl_File.getSecondaryStoragePath();

        if (path.length < 2) {
            // -0 equals 0, the no-storage result.
            return -0;
        } else {
            File f = new File(path[1] + File.separator + "HC_APP");
            if (!f.exists()) {
                return -1;
            }
            String[] appNameList = Utl_File.getInstance().getUAppFileName(f);

            // A null or empty listing counts the same as a missing folder.
            if (appNameList == null || appNameList.length == 0)
                return -1;
            else
                return 1;

        }
    }

    /**
     * Returns this package's versionName, or "-.--" if the lookup throws.
     */
    public String getVersions() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "-.--";
        }
    }

    protected void UiDialog(String strPro) {
        // While an alert is showing, further messages are dropped rather than queued.
        if (m_UIAlertDialog != null && m_UIAlertDialog.isShowing()) {
        } else {
            m_UIAlertDialog = new Dlg_Comm_MsgAlert10(mContext, getContext().getResources().getString(R.string.dialog_hint_info), strPro, false);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            m_UIAlertDialog.SetButtonYes(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    m_UIAlertDialog.dismiss();
                }
            });
        }
    }

    // 后台更新线程
    class UpdateAppThread extends Thread {
        /**
         * Cleared by setFinish; checked between download steps so a detached dialog stops the
         * worker before its next request.
         */
        public boolean bIsRuning = true;


        public UpdateAppThread() {
        }

        ;

        public void setFinish() {
            bIsRuning = false;
        }

        /**
         * Each thread holds its own AIDLService, separate from the one upload uses to reconfigure
         * Wi-Fi.
         */
        AIDLService service = new AIDLService();

        @Override
        public void run() {
            UpdateInfo();
        }

        void UpdateInfo() {
            Log.i("main", "********************更新开始");
            clasNetConfig netCfg = new clasNetConfig();
            try {
                // Host and port come from a fresh clasNetConfig.
                service.setService(netCfg.strServerIp, netCfg.nServerPort);

                // The connecting state is posted first so the button is disabled through the 4 s
                // wait.
                handler.sendEmptyMessage(HANDEL_Connecting);
                Thread.sleep(4000);

                int nResult = 0;
                int progress = 10;
                Message Handle_ms = Message.obtain();
                Handle_ms.what = HANDLE_LOADING;
                Handle_ms.arg1 = progress;
                handler.sendMessage(Handle_ms);

                // Created on demand because both the manifest and the APK are written there.
                File f = new File(Utl_File.APK_PATH);
                if (!f.exists()) {
                    f.mkdirs();
                }


                //得到 更新清单 并解析
                FilePathInfo pathInfo = new FilePathInfo();

                // Server paths use backslash separators, while client paths use slashes.
                pathInfo.strServerPath = "UpdateFile\\PhoneUpdate\\HCDT56\\UpdateInfo.txt";
                pathInfo.strClientFilePath = Utl_File.APK_PATH + "/UpdateInfo.txt";

                pathInfo.strDevID = "YOUR_DEVICE_ID";
                pathInfo.strDevVer = "1.00";
                Log.i("main", "********************下载 更新清单");
                if (!isDestroy && bIsRuning) {
                    int nCnt = 0;
                    service.DownloadFile(pathInfo);
                    Thread.sleep(2000);
                    // Polls every 500 ms for at most 100 tries, about 50 s after the initial 2 s
                    // wait; status 1 is success, 0 failure, and any other value keeps waiting.
                    while (!isDestroy && bIsRuning && nCnt < 100) {
                        Thread.sleep(500);
                        nCnt++;
                        nResult = service.getDownloadStatus();
                        Log.i("main", "nResult0 = " + nResult);
                        if (nResult == 1) {
                            break;
                        }
                        if (nResult == 0) {
                            break;
                        }
                    }
                    Log.i("main", "********************下载 结果返回 = " + nResult);
                    // -1 is treated as failure; a timeout with any other status matches neither
                    // branch and falls through to the checks below.
                    if (nResult == -1) {
                        nResult = 0;
                    }
                    if (nResult == 1) {
                        if (!isDestroy && bIsRuning) {
                            // Parsing is posted rather than done here, so bFindNewVersionFlag is
                            // written on the handler's thread.
                            handler.sendEmptyMessage(HANDEL_BEGIN);
                            Message msg = Message.obtain();
                            msg.what = HANDLE_PARSE_FILE;
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
                        }
                    } else if (nResult == 0) {
                        if (!isDestroy && bIsRuning) {
                            String strErrInfo = service.getDownloadErrInfo();
                            handler.sendEmptyMessage(HANDEL_ERROR);
                            return;
                        }
                    } else {

                    }
                }

                // The short pause lets the queued HANDLE_PARSE_FILE run before the flag is read
                // below; the read depends on that ordering.
                Thread.sleep(100);
                if (nResult == 0) {
                    Log.i("main", "HANDEL_ERROR_3");
                    handler.sendEmptyMessage(HANDEL_ERROR);
                    // Clearing bIsRuning skips the APK download, so control reaches the else
                    // branch.
                    bIsRuning = false;
                }
                // Downloads only when the parsed manifest offered a different version and the
                // dialog is still attached.
                if (mAppInfos.get(0).bFindNewVersionFlag && !isDestroy && bIsRuning) {
                    Log.i("main", "********************下载 最新APK");
                    Message msg = Message.obtain();
                    msg.arg1 = 0;
                    msg.what = HANDEL_INITPROESS;
                    handler.sendMessage(msg);
                    Thread.sleep(500);
                    // Passes the current bIsRuning value, which UpdateApk checks instead of the
                    // field.
                    nResult = UpdateApk(0, bIsRuning);
                    Log.i("main", "********************下载 结果返回 = " + nResult);
                    // The early return still reaches finally, which posts HANDEL_Finish.
                    if (nResult == 0) {
                        handler.sendEmptyMessage(HANDEL_ERROR);
                        return;
                    }
                    if (nResult == 0) {
                        bIsRuning = false;
                    } else {
                        // Any nonzero result is reported as success and lets markApp post the
                        // install request.
                        handler.sendEmptyMessage(HANDEL_SUCCESS);
                        bIsUploadeSuccess = true;
                    }
                    markApp();

                } else {
                    Message msg = Message.obtain();
                    msg.what = HANDEL_DonNeedUpload;
                    handler.sendMessage(msg);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Re-enables the Wi-Fi button on every exit path, including exceptions.
                handler.sendEmptyMessage(HANDEL_Finish);
            }
        }

        /**
         * 更新Apk
         * <p>
         * nApkNidx 更新的第几个文件
         **/
        int UpdateApk(int nApkNidx, boolean bIsRuning) {

            // Returns 1 on success and 0 on failure or a -1 status; after a timeout it returns the
            // last polled status.
            int nResult = 0;
            int nProgress = 0;
            //更新主程序

            FilePathInfo pathInfo = new FilePathInfo();
            pathInfo.strDevID = "YOUR_DEVICE_ID";
            pathInfo.strDevVer = "1.00";

            pathInfo.strServerPath = "UpdateFile\\PhoneUpdate\\HCDT56\\" + mAppInfos.get(nApkNidx).mstrUpdateApkName;
            pathInfo.strClientFilePath = Utl_File.APK_PATH + "/" + mAppInfos.get(nApkNidx).mstrUpdateApkName;


            if (!isDestroy && bIsRuning) {
                try {

                    service.DownloadFile(pathInfo);


                    int nCnt = 0;
                    // Every poll forwards the current progress to the handler as HANDLE_LOADING.
                    while (!isDestroy && bIsRuning && nCnt < 100) {
                        Thread.sleep(500);
                        nCnt++;
                        nResult = service.getDownloadStatus();
                        Message Handle_ms = Message.obtain();
                        Handle_ms.what = HANDLE_LOADING;
                        // 进度有变化时重新计时
                        if (nProgress != service.getDownloadProgress()) nCnt = 0;
                        Handle_ms.arg1 = service.getDownloadProgress();
                        nProgress = Handle_ms.arg1;


                        handler.sendMessage(Handle_ms);
                        if (nResult == 1) {
                            break;
                        }
                        if (nResult == 0) {
                            break;
                        }

                    }
                    if (nResult == -1) {
                        nResult = 0;
                    }
                    if (nResult == 1) {
                        Log.i("main", "onSuccess");
                    } else if (nResult == 0) {
                        String strErrInfo = service.getDownloadErrInfo();
                        Log.i("main", "onFailure = " + strErrInfo);
                    } else {

                    }
                } catch (Exception e) {
                    // Exceptions are swallowed, so an interrupted download returns the last status
                    // read, or 0 if none.
                    e.printStackTrace();
                }
            }
            return nResult;

        }
    }
}
