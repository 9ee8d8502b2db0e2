package com.alvara.dt56.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_FragmentActivity;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.db.DB_ChuiManager;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.dialog.Dlg_Alert;
import com.alvara.dt56.dialog.Dlg_NewProject;
import com.alvara.dt56.dialog.Dlg_WaveFilter;
import com.alvara.dt56.fragment.Frag_DanDao;
import com.alvara.dt56.fragment.Frag_DuoDao;
import com.alvara.dt56.listener.OnPopupWindowOnclick;
import com.alvara.dt56.presenter.PileDetectionPresenter;
import com.alvara.dt56.real_time_upload.UploadManager;
import com.alvara.dt56.real_time_upload.listener.OnWifiConnectListener;
import com.alvara.dt56.serialport.SerialPortManager;
import com.alvara.dt56.serialport.listener.OnOpenSerialPortListener;
import com.alvara.dt56.serialport.listener.OnSerialPortDataListener;
import com.alvara.dt56.service.BlueService;
import com.alvara.dt56.upload_guangzhoujianguan.UploadGZJGThread;
import com.alvara.dt56.upload_lushuhu.ThreadSleep;
import com.alvara.dt56.upload_lushuhu.UploadLuShuHuThread;
import com.alvara.dt56.upload_zhongyan_huizhou.Upload_ZhongYan_HuiZHou;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_ControlFPGA;
import com.alvara.dt56.utils.Utl_Name;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.utils.Utl_UploadYanHai;
import com.alvara.dt56.utils.Utl_UploadZhaoQing;
import com.alvara.dt56.view.PileDetectionView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own listener for serial open and data events, as the presenter's view, as the
 * fragments' popup handler and as the BlueService connection and read callback; these
 * registrations happen in initSerialPort, showFragment and mConn.
 */
public class Act_PileDetection extends Base_FragmentActivity<PileDetectionView, PileDetectionPresenter>
        implements OnOpenSerialPortListener, OnSerialPortDataListener,
        PileDetectionView, OnPopupWindowOnclick, BlueService.ConnectionStateChangedListener, BlueService.ReadDataListener {
    //数据
    private int iModelIndex = 0;
    /**
     * The two tags are compared with equals and persisted under the preference key "INDEX_TAG", so
     * the fragment last shown comes back on the next start.
     */
    public final String INDEX_DANDAO = "index_dandao";
    public final String INDEX_DUODAO = "index_duodao";
    /**
     * Tag of the visible fragment; showFragment is the place that sets and saves it, and most list
     * operations branch on it to reach the right fragment.
     */
    public String INDEX_TAG;
    /**
     * Waves of the current pile in display order. When bean_projectInfo.isbAvgWave() is on, the
     * last element may be a synthetic average (bAvgWave true) that updateWave and onDeleteClick
     * remove before changing the list and then rebuild with setAvgData.
     */
    private List<Bean_ChuiWaveInfo> items;
    /**
     * Settings of the pile being captured; replaced wholesale by piles returned from other screens
     * and by entries of lastPiles, so references to the old object keep the old values.
     */
    private Bean_Pile bean_projectInfo;

    private int DIALOG_YSE_TYPE;
    /**
     * Request codes used only to tell the three results apart in onActivityResult.
     */
    private int REQUESTCODE_PARAMETERSET = 0;
    private int REQUESTCODE_ANALYSIS = 1;
    private int REQUESTCODE_FILE = 2;
    private final int MODE_CAIYANG_DANCAI = 0;
    private final int MODE_CAIYANG_LIANCAI = 1;
    private final int MODE_CAIYANG_DIECAI = 2;
    /**
     * Chosen by whichever capture button starts capture; chuiDataPara uses it to decide between
     * averaging frames and building a fresh wave, and updateWave and bLianCaiStop use it to decide
     * where a wave goes and when capture stops.
     */
    private int MODE_CAIYANG;
    /**
     * Selection saved before switching fragments and handed to the new fragment by showFragment,
     * so the selected slot survives the switch.
     */
    public int clickPosition;
    /**
     * Both positions are passed to Act_FileSelect and read back from its result; gjPosition also
     * becomes pileCount after the file and analysis screens return.
     */
    private int proPosition = 0;
    private int gjPosition = 0;
    /**
     * Index into lastPiles (sorted, then reversed) that updateProjectPile loads; lastPile advances
     * it and wraps to 0 past the end.
     */
    private int pileCount;  //pile到了第几桩
    /**
     * Caps resends of the start command at three per start, counted by the MSG_SEND_OPEN_COMMADN
     * handler.
     */
    private int sendStartCommandCount;
    /**
     * Counts port probes sent by MSG_SEND_CHECK_OpenPort; onFail resets it to 0 before reopening
     * the port.
     */
    private int sendEndCommandCount;
    /**
     * Message codes for mHandler; each case in handleMessage matches one of them.
     */
    private final int MSG_SEND_OPEN_COMMADN = 1;
    private final int MSG_SEND_CLOSE_COMMADN = 2;
    private final int MSG_SEND_CHECK_OpenPort = 3;
    private final int MSG_SEND_SAVE_PILE = 4;
    private final int MSG_SEND_Aut_New_PILE = 5;
    /**
     * True from sendStartCommand until the start response broadcast arrives; while true and under
     * the resend cap, the start command is repeated every 500 ms.
     */
    private boolean bSendStart;
    /**
     * Set by updateWave and by onDeleteClick when waves remain; it makes finish, file, new pile
     * and previous pile ask to save first, and makes setProInfoData draw a marker next to the pile
     * number.
     */
    private boolean isDataChange;
    /**
     * True while a capture mode is running; onFrame drops every frame while it is false, and the
     * button update methods read it to choose between starting and stopping.
     */
    public boolean bCollectionState;
    /**
     * Piles of the current project loaded from the database, sorted and then reversed; the
     * previous pile button walks it through pileCount.
     */
    private List<Bean_Pile> lastPiles;
    /**
     * Set before the upload thread starts for servers 0, 1, 3, 5, 6 and 7. A new upload for those
     * servers is skipped while it is true.
     */
    private boolean bUploading, isPortOk;
    /**
     * Number n of the /dev/ttyUSBn device opened next; openSerialPort increments it after each
     * attempt and onFail wraps it back to 0.
     */
    private int ttyUSBCount;
    /**
     * onReadData ignores BlueService data while the screen is paused instead of queuing it.
     */
    private boolean isResume = false;
    /**
     * Set once per initSerialPort from the system version string and device type, then used by
     * every openSerialPort.
     */
    private int baudRate;
    ProgressDialog pDialog;

    /**
     * Per-frame decoded arrays used only in DIECAI mode; a new set is allocated for each frame and
     * stored into the wave's frame maps, so they never hold an earlier frame.
     */
    public int[] iADatData;
    public int[] iADatDataB;
    public int[] iVDatData;
    public int[] iVDatDataB;

    //控件
    TextView mTvProName;
    TextView mTvZhishuFangda, mTvFangdaQidian, mTvPileLength, mTvZhuangHao, mTvBoSu;
    TextView mTvGaotongLvbo, mTvDitongLvbo, mTvDandaoDuodaoModel;
    LinearLayout mLinCaijiModel;
    Button mBtnCircle1;
    Button mBtnCircle2;

    Button mBtnParameter;
    Button mBtnDancai;
    Button mBtnLianCai;
    Button mBtnDiecai;
    Button mBtnAnalysis;
    Button mBtnFile;
    Button mBtnNewPile;
    Button mBtnLastPile;
    Button mBtnSave;
    Button mBtnFinish;
    /**
     * isFastDoubleClick moves it forward only when a click is accepted.
     */
    private long sLastClickTime;   //上次按钮点击时间

    //对话框
    Dlg_NewProject mNewProjectDialog;
    /**
     * Created once by setWaveFilter and reused; onFrame discards frames while it is showing.
     */
    Dlg_WaveFilter mWaveFilterDialog;

    //Fragment
    private Frag_DanDao dandaoFragment;
    /**
     * Both fragments are created lazily by showFragment and kept for the activity's lifetime, so
     * switching back reuses the same instance.
     */
    private Frag_DuoDao duodaoFragment;

    /**
     * The serial manager is a singleton; this activity installs itself as its open and data
     * listener in initSerialPort.
     */
    private SerialPortManager mSerialPortManager;
    private UploadManager mUploadManager;
    private CommandStatusReceiver mCommandStatusReceiver;
    private ScreenStatusReceiver mScreenStatusReceiver;


    /**
     * Listens for screen on and off so the port and FPGA can be closed and reopened; onDestroy
     * unregisters it.
     */
    private void registSreenStatusReceiver() {
        mScreenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenStatusReceiver, screenStatusIF);
    }

    @Override
    public void onConnectionStateChanged(int state) {

    }

    /**
     * BlueService results arrive here and are posted to the UI thread because they touch views and
     * the database. Type 1 only changes the title text; for types 3, 5 and 6 a "2" also sets
     * fileIsUpload on the current pile and writes it through DB_PileManager, while "3" shows a red
     * hint. Other types and other strings are ignored.
     */
    @Override
    public void onReadData(String str, int type) {
        // Data that arrives while paused is dropped, not kept for later.
        if (!isResume) return;
        Log.d("***********采集界面", "lxp,10str:" + str + ",type:" + type);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        if (str.equals("2")) {
                            setTitleInfo(R.string.upload_hint1, Color.BLUE);
                        } else if (str.equals("3")) {
                            setTitleInfo(R.string.upload_hint6, Color.RED);
                        }
                        break;
                    case 3:
                        if (str.equals("2")) {
                            setTitleInfo(R.string.upload_hint3, Color.BLUE);
                            Utl_Toast.showToast(getString(R.string.upload_hint3));
                            bean_projectInfo.fileIsUpload = true;
                            DB_PileManager.getInstence(mContext).dbUpdatePileUpload(bean_projectInfo);
                        } else if (str.equals("3")) {
                            setTitleInfo(R.string.upload_hint4, Color.RED);
                        }
                        break;
                    case 5:
                        if (str.equals("2")) {
                            setTitleInfo(R.string.upload_hint3, Color.BLUE);
                            Utl_Toast.showToast(getString(R.string.upload_hint3));
                            bean_projectInfo.fileIsUpload = true;
                            DB_PileManager.getInstence(mContext).dbUpdatePileUpload(bean_projectInfo);
                        } else if (str.equals("3")) {
                            setTitleInfo(R.string.upload_hint4, Color.RED);
                        }
                        break;
                    case 6:
                        if (str.equals("2")) {
                            setTitleInfo(R.string.upload_hint3, Color.BLUE);
                            Utl_Toast.showToast(getString(R.string.upload_hint3));
                            bean_projectInfo.fileIsUpload = true;
                            DB_PileManager.getInstence(mContext).dbUpdatePileUpload(bean_projectInfo);
                        } else if (str.equals("3")) {
                            setTitleInfo(R.string.upload_hint4, Color.RED);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers see and cause changes in what the fragments
     * show.
     */
    public List<Bean_ChuiWaveInfo> getItems() {
        return items;
    }

    public Bean_Pile getBean_projectInfo() {
        return bean_projectInfo;
    }

    /**
     * id 0 is the value lastPile passes to UiDialog: the current pile is saved, appended to
     * lastPiles and then the pile at pileCount is loaded.
     */
    @Override
    protected void dialogButtonYes(int id) {
        Log.d("", "lxp,id:" + id + ",DIALOG_YSE_TYPE:" + DIALOG_YSE_TYPE);

        if (id == 0) {
            savePileChui();
            lastPiles.add(bean_projectInfo);
            updateProjectPile();
        }
    }

    /**
     * Returns without doing anything when there is no pile, no wave or the upload switch is off.
     * The server index from preferences picks the path: 4, 8 and 9 start a thread that reports
     * through mUploadHandler under a progress dialog; 0, 1, 3, 5, 6 and 7 run their own thread
     * guarded by bUploading; 2 restarts UploadManager, whose connect callback in initUpload sends
     * the data.
     */
    private void dataUpload() {
        if (bean_projectInfo == null || items.size() <= 0 || !Utl_SP.getData(Utl_Common.UPLOAD_Switch, false))
            return;
        switch (Utl_SP.getData(Utl_Common.UPLOAD_SERVER, 0)) {
            // This target also needs the serial number and device number stored in preferences;
            // empty strings are passed when they were never set.
            case 4: {
                showProgressDialog();
                String serialNo = Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, "");
                String InstrumentNo = Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, "");
                UploadLuShuHuThread thread = new UploadLuShuHuThread(serialNo, InstrumentNo, bean_projectInfo, mUploadHandler);
                thread.start();

            }
            break;
            case 9: {
                showProgressDialog();
                Upload_ZhongYan_HuiZHou thread = new Upload_ZhongYan_HuiZHou(bean_projectInfo, items);
                thread.setHandler(mUploadHandler);
                thread.start();
            }
            break;
            case 8: {
                showProgressDialog();
                UploadGZJGThread thread = new UploadGZJGThread(bean_projectInfo, items);
                thread.setHandler(mUploadHandler);
                thread.start();
            }
            break;
            // The list is copied so the UI thread can clear or refill items while this thread
            // walks its own list; the wave objects themselves are shared. A start packet goes
            // first, then one packet per wave with a 1 s pause after each, so three waves take
            // about 4 s.
            case 0:
            case 1: {
                if (bUploading) return;
                bUploading = true;
                final List<Bean_ChuiWaveInfo> waves = new ArrayList<Bean_ChuiWaveInfo>(items);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Utl_UploadZhaoQing.sendStartBt(bean_projectInfo);

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Trigger channel 0 sends channel A samples; any other trigger channel
                        // sends channel B.
                        if (bean_projectInfo.getiChufaTongdao() == 0) {
                            for (int n = 0; n < waves.size(); n++) {
                                if (presenter != null)
                                    Utl_UploadZhaoQing.updateChannelBt(bean_projectInfo.strProjName, bean_projectInfo.strPileNo, n, waves.size(), waves.get(n).iADat);

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            for (int n = 0; n < waves.size(); n++) {
                                Utl_UploadZhaoQing.updateChannelBt(bean_projectInfo.strProjName, bean_projectInfo.strPileNo, n, waves.size(), waves.get(n).iADatB);

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reset only at the end of the run, so a second save during these seconds
                        // skips the upload rather than starting a parallel one.
                        bUploading = false;
                    }
                }).start();
            }
            break;
            // Stopping before starting forces a fresh connection; the data itself is sent by
            // onConnectReceived when the new connection reports state 1.
            case 2:
                mUploadManager.stopUpload();
                mUploadManager.startUpload();
                break;
            // These targets get a start packet, a 2 s pause and then every wave in one call for
            // the trigger channel; the data call is skipped when the activity is finishing by
            // then.
            case 3:
            case 5:
            case 6:
            case 7: {
                if (bUploading) return;
                bUploading = true;
                final List<Bean_ChuiWaveInfo> waves = new ArrayList<Bean_ChuiWaveInfo>(items);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Utl_UploadYanHai.sendZhejiang2StartBt();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!isFinishing())
                            Utl_UploadYanHai.updateZheJiang2ChannelBt(bean_projectInfo, waves, bean_projectInfo.getiChufaTongdao());
                        bUploading = false;
                    }
                }).start();
            }
            break;
        }
    }

    /**
     * Created in a field initializer, so it uses the main looper; the threads for servers 4, 8 and
     * 9 are handed it, and arg1 equal to 1 means success, any other value failure.
     */
    Handler mUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hintProgressDialog();
            Utl_Toast.showToast(msg.arg1 == 1 ? "上传成功" : "上传失败请检测网络及配置");

        }
    };

    /**
     * Does nothing while a dialog is already showing, so repeated saves do not stack dialogs.
     */
    public void showProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) return;
        pDialog = new ProgressDialog(this);

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("数据正在实时上传");
        pDialog.setProgress(100);
        pDialog.setIndeterminate(false);
        pDialog.show();
    }

    /**
     * Safe to call when no dialog was ever shown; it only dismisses one that is showing.
     */
    public void hintProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Only dialog type 1 reacts to cancel, by loading the pile at pileCount without saving.
     */
    @Override
    protected void dialogButtonCancel(int id) {
        if (DIALOG_YSE_TYPE == 1) {
            updateProjectPile();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pile_detection;
    }

    /**
     * The save button label tells whether saving also uploads, since btn_save calls dataUpload
     * after saving. The model label is greyed when collection method is 1, because the model
     * switch returns early in that case.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mBtnSave.setText(getString(Utl_SP.getData(Utl_Common.UPLOAD_Switch, false) ? R.string.pf_save_upload : R.string.pf_save));

        isResume = true;
        setProInfoData();

        mTvDandaoDuodaoModel.setTextColor(Color.parseColor(bean_projectInfo.getiCollectionMethod() == 1 ? "#aaaaaa" : "#ffffff"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Single click dispatcher for the screen's buttons; only the three capture buttons are guarded
     * against clicks less than 500 ms apart.
     */
    public void onClick(View view) {
        //采集按钮防止快速连击
        if ((view.getId() == R.id.btn_dancai || view.getId() == R.id.btn_liancai || view.getId() == R.id.btn_diecai)
                && isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            // With unsaved waves a dialog offers save-then-close or close-without-saving;
            // otherwise the screen closes at once.
            case R.id.btn_finish: {
                if (isDataChange) {
                    Dlg_Alert.showDlg(Act_PileDetection.this, getResources().getString(R.string.pile_hint4), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            savePileChui();
                            Dlg_Alert.closeDLg();
                            finish();
                        }
                    });
                    Dlg_Alert.setBtnCancleOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dlg_Alert.closeDLg();
                            finish();
                        }
                    });
                    Dlg_Alert.setButtonOk(getString(R.string.save));
                    Dlg_Alert.setButtonCancal(getString(R.string.finish));
                } else {
                    finish();
                }
            }
            break;
            // Starting is refused when DuoDao's selected slot holds the average wave or DanDao's
            // highlight is slot 15; stopping is always allowed because both checks require
            // bCollectionState to be false. The flag is toggled before updateDanCaiBtn so that
            // method sees the new state.
            case R.id.btn_dancai: {
                if (!isPortOk) return;
                if (!bCollectionState && (iModelIndex == 1 && items.size() > 0 &&
                        items.size() > duodaoFragment.getClickPosition() && items.get(duodaoFragment.getClickPosition()).bAvgWave)) {
                    Utl_Toast.showToast(getResources().getString(R.string.upload_hint21));
                    return;
                } else if (!bCollectionState && iModelIndex == 0 && dandaoFragment.getClickPosition() == 15) {
                    Utl_Toast.showToast(getResources().getString(R.string.upload_hint21));
                    return;
                }
                MODE_CAIYANG = MODE_CAIYANG_DANCAI;
                bCollectionState = !bCollectionState;
                updateDanCaiBtn();
            }
            break;

            // Same start guards as the single button, with DanDao checked for null first; toggling
            // here starts or stops LIANCAI capture.
            case R.id.btn_liancai: {
                if (!isPortOk) return;
                Log.d("", "lxp,iModelIndex:" + iModelIndex);
                if (!bCollectionState && (iModelIndex == 1 && items.size() > 0 &&
                        items.size() > duodaoFragment.getClickPosition() && items.get(duodaoFragment.getClickPosition()).bAvgWave)) {
                    Utl_Toast.showToast(getResources().getString(R.string.upload_hint21));
                    return;
                } else if (!bCollectionState && iModelIndex == 0 && dandaoFragment != null && dandaoFragment.getClickPosition() == 15) {
                    Utl_Toast.showToast(getResources().getString(R.string.upload_hint21));
                    return;
                }
                MODE_CAIYANG = MODE_CAIYANG_LIANCAI;
                bCollectionState = !bCollectionState;
                updateLianCaiBtn();
            }
            break;

            // Same start guards again; this button toggles DIECAI capture, where frames are
            // averaged into the selected slot.
            case R.id.btn_diecai: {
                if (!isPortOk) return;
                if (!bCollectionState && (iModelIndex == 1 && items.size() > 0 &&
                        items.size() > duodaoFragment.getClickPosition() && items.get(duodaoFragment.getClickPosition()).bAvgWave)) {
                    Utl_Toast.showToast(getResources().getString(R.string.upload_hint21));
                    return;
                } else if (!bCollectionState && iModelIndex == 0 && dandaoFragment.getClickPosition() == 15) {
                    Utl_Toast.showToast(getResources().getString(R.string.upload_hint21));
                    return;
                }
                MODE_CAIYANG = MODE_CAIYANG_DIECAI;
                bCollectionState = !bCollectionState;
                updateDieCaiBtn();
            }
            break;
            //单道多道切换
            case R.id.lin_caiji_model: {
                // Collection method 1 is fixed to DuoDao, so switching is blocked. The slot
                // selected in the old fragment is saved, then iModelIndex cycles through
                // m_danDuoDaoModelList; with two entries it goes 0, 1, 0.
                if (bean_projectInfo.getiCollectionMethod() == 1) return;
                //保存上次点击的
                if (INDEX_TAG.equals(INDEX_DUODAO))
                    clickPosition = duodaoFragment.getClickPosition();
                else if (INDEX_TAG.equals(INDEX_DANDAO))
                    clickPosition = dandaoFragment.getClickPosition();
                iModelIndex++;
                if (iModelIndex >= Utl_Common.m_danDuoDaoModelList.length) {
                    iModelIndex = 0;
                }
                updateDancaiBtn(iModelIndex);
                if (iModelIndex == 0) {
                    showFragment(INDEX_DANDAO);
                } else if (iModelIndex == 1) {
                    showFragment(INDEX_DUODAO);
                }
            }
            break;
            //波形分析
            case R.id.btn_analysis:
                // Nothing to analyse without waves. In DanDao a highlight on the average wave or
                // on the empty slot past the end also opens nothing.
                if (items.size() <= 0) {
                    return;
                }
                int pos = 0;
                if (INDEX_TAG.equals(INDEX_DUODAO)) {
                    pos = duodaoFragment.getClickPosition();
                } else if (INDEX_TAG.equals(INDEX_DANDAO)) {
                    pos = dandaoFragment.getClickPosition();
                    if (bean_projectInfo.isbAvgWave() && pos == items.size() - 1) {
                        return;
                    } else if (pos == items.size()) {
                        return;
                    }
                }
                // Clamps the position into the list, e.g. with 3 waves a position of 5 becomes 2
                // and a negative one becomes 0.
                if (pos >= items.size())
                    pos = items.size() - 1;
                if (pos < 0) pos = 0;

                Intent intentAnalysis;
                // Collection method 1 opens the two-sensor analysis screen. The waves go through
                // Utl_SP under "bean_chuiInfos" rather than the intent; only the pile and position
                // travel as extras.
                if (bean_projectInfo.getiCollectionMethod() == 1) {
                    intentAnalysis = new Intent(this, Act_DoubleWaveAnalysis.class);

                } else {
                    intentAnalysis = new Intent(this, Act_Analysis.class);
                }
                intentAnalysis.putExtra("bean_pileInfo", bean_projectInfo);
                Utl_SP.setObject(mContext, "bean_chuiInfos", items);
                intentAnalysis.putExtra("clickPosition", pos);
                startActivityForResult(intentAnalysis, REQUESTCODE_ANALYSIS);

                break;
            //参数设置
            case R.id.btn_parameter:
                Intent intent = new Intent(this, Act_ParameterSet.class);
                intent.putExtra("bean_projectInfo", bean_projectInfo);
                // Parameters can be edited only while the pile has no waves; the returned "bEdit"
                // flag decides in onActivityResult whether the waves are discarded.
                intent.putExtra("edit", items.size() <= 0 ? true : false);
                startActivityForResult(intent, REQUESTCODE_PARAMETERSET);
                break;
            //文件
            case R.id.btn_file:
                // Unsaved waves trigger a save prompt; its save button saves and then opens the
                // file picker, while its other button only closes the dialog and stays here.
                if (isDataChange) {
                    Dlg_Alert.showDlg(Act_PileDetection.this, getResources().getString(R.string.pile_hint4), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            savePileChui();
                            Dlg_Alert.closeDLg();
                            Act_PileDetection mActivity = Act_PileDetection.this;
                            Intent intent = new Intent(mActivity, Act_FileSelect.class);
                            intent.putExtra("proPosition", proPosition);
                            intent.putExtra("gjPosition", gjPosition);
                            startActivityForResult(intent, REQUESTCODE_FILE);
                        }
                    });
                    Dlg_Alert.setBtnCancleOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dlg_Alert.closeDLg();
                        }
                    });
                    Dlg_Alert.setButtonOk(getString(R.string.save));
                    Dlg_Alert.setButtonCancal(getString(R.string.file_return));
                } else {
                    Intent intent2 = new Intent(this, Act_FileSelect.class);
                    intent2.putExtra("proPosition", proPosition);
                    intent2.putExtra("gjPosition", gjPosition);
                    startActivityForResult(intent2, REQUESTCODE_FILE);
                }
                break;
            //新建桩
            case R.id.btn_new_pile:
                // Same save prompt before the new pile dialog; declining keeps the current pile
                // and its waves.
                if (isDataChange) {
                    Dlg_Alert.showDlg(Act_PileDetection.this, getResources().getString(R.string.pile_hint4), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            savePileChui();
                            Dlg_Alert.closeDLg();
                            showNewPileDlg();
                        }
                    });
                    Dlg_Alert.setBtnCancleOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dlg_Alert.closeDLg();
                        }
                    });
                    Dlg_Alert.setButtonOk(getString(R.string.save));
                    Dlg_Alert.setButtonCancal(getString(R.string.file_return));
                } else {
                    showNewPileDlg();
                }
                break;
            //上一桩
            case R.id.btn_last_pile:
                // Same save prompt before moving to the previous pile in the project list.
                if (isDataChange) {
                    Dlg_Alert.showDlg(Act_PileDetection.this, getResources().getString(R.string.pile_hint4), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            savePileChui();
                            Dlg_Alert.closeDLg();
                            lastPile();
                        }
                    });
                    Dlg_Alert.setBtnCancleOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dlg_Alert.closeDLg();
                        }
                    });
                    Dlg_Alert.setButtonOk(getString(R.string.save));
                    Dlg_Alert.setButtonCancal(getString(R.string.file_return));
                } else {
                    lastPile();
                }
                break;
            //保存
            case R.id.btn_save:
                // Saving first rebuilds items from the fragment, so the upload sends what was just
                // stored.
                savePileChui();
                dataUpload();
                break;
        }
    }


    /**
     * Reloads the project's piles on each call, orders them by their natural order reversed, steps
     * pileCount forward and loads that pile; e.g. with 4 piles a pileCount of 3 becomes 4 and
     * wraps to 0. Returns silently when the project is not in the database or has no piles.
     */
    private void lastPile() {
        Bean_Project proInfo = DB_ProManager.getInstence(this).dbReadProject(bean_projectInfo.strProjName);
        if (proInfo == null)
            return;
        lastPiles = DB_PileManager.getInstence(this).dbSelectPileTable(proInfo.projectId);
        if (lastPiles.size() <= 0)
            return;
        Collections.sort(lastPiles);
        Collections.reverse(lastPiles);
        if (lastPiles == null || lastPiles.size() <= 0) {
            if (items.size() > 0 && isDataChange) {
                UiDialog(getResources().getString(R.string.dialog_hint_3), getResources().getString(R.string.dialog_hint_info), true, 0);
                return;
            }
            for (int i = 0; i < lastPiles.size(); i++) {
                if (lastPiles.get(i).strPileNo.equals(bean_projectInfo.strPileNo)) {
                    pileCount = i - 1;
                    break;
                }
            }
            if (pileCount < 0)
                pileCount = lastPiles.size() - 1;
        } else {
            pileCount++;
            if (pileCount >= lastPiles.size())
                pileCount = 0;
        }
        updateProjectPile();
    }

    /**
     * A dialog already showing is reused; otherwise a new one is seeded with the current pile. Its
     * yes button applies the entered values through newPile, and cancel just dismisses.
     */
    private void showNewPileDlg() {
        if (mNewProjectDialog == null || !mNewProjectDialog.isShowing()) {
            mNewProjectDialog = new Dlg_NewProject(mContext, bean_projectInfo);
            mNewProjectDialog.show();
            //按钮点击事件监听
            mNewProjectDialog.setOnClickListener(new Dlg_NewProject.OnClickListener() {
                @Override
                public void onClickListener(int id, String proName, String pileNumber, float fYushePileLenth,
                                            int fYusheWaveSpeed, int nZhuangJing, int nPileShape, int nChang,
                                            int nKuan, int nTongDengJi) {
                    switch (id) {
                        case R.id.bt_cancel:
                            mNewProjectDialog.dismiss();
                            break;
                        case R.id.bt_yes:
                            newPile(proName, pileNumber, fYushePileLenth, fYusheWaveSpeed, nZhuangJing, nPileShape, nChang, nKuan, nTongDengJi);
                            mNewProjectDialog.dismiss();
                            break;
                    }
                }
            });
        } else {
            mNewProjectDialog.show();
        }
    }

    /**
     * 新桩*/
    public void newPile(String proName, String pileNumber, float fYushePileLenth, int fYusheWaveSpeed,
                        int nZhuangJing, int nPileShape, int nChang, int nKuan, int nTongDengJi) {

        // The values are written into the existing bean rather than a new one, so the new pile
        // keeps every other setting of the previous one.
        bean_projectInfo.strProjName = proName;
        bean_projectInfo.strPileNo = pileNumber;
        bean_projectInfo.fYushePileLenth = fYushePileLenth;
        bean_projectInfo.fYusheWaveSpeed = fYusheWaveSpeed;
        bean_projectInfo.fZhuangjing = nZhuangJing;
        bean_projectInfo.iPileShape = nPileShape;
        bean_projectInfo.fChang = nChang;
        bean_projectInfo.fKuan = nKuan;
        bean_projectInfo.iTongdengji = nTongDengJi;

        // Clearing items and handing the empty list to the visible fragment starts the pile with
        // no waves.
        items.clear();
        if (INDEX_TAG.equals(INDEX_DUODAO))
            duodaoFragment.setData(items);
        else if (INDEX_TAG.equals(INDEX_DANDAO))
            dandaoFragment.setData(items);
        setProInfoData();
        // Stored under "Bean_Pile" so initProjectInfo restores this pile's settings on the next
        // start.
        Utl_SP.setObjectToShare(this, bean_projectInfo, "Bean_Pile");

        setTitleInfo(R.string.empty);
        mBtnLastPile.setText(getString(R.string.last_pile));
        isDataChange = false;
        setProInfoData();
        isFirstPileSave = true;
    }

    /**
     * Called when capture stops with waves present; the save runs 100 ms later through
     * MSG_SEND_SAVE_PILE, and only when the "Save" preference is true, which is its default.
     */
    public void savePile() {
        if (Utl_SP.getObject(this, "Save", true)) {
            mHandler.sendEmptyMessageDelayed(MSG_SEND_SAVE_PILE, 100);
        }
    }

    /**
     * Static flag set true whenever a fresh or loaded pile becomes current and false by
     * fuGaiOldPileInfo.
     */
    public static boolean isFirstPileSave;

    /**
     * Saves only when there are waves. The project is found by name or created with a random UUID,
     * then the pile is looked up by project id and pile number: an existing pile is overwritten
     * through fuGaiOldPileInfo, otherwise it gets a new UUID and its row and waves are inserted.
     * Either way items is refilled from the fragment and written to file by the presenter.
     */
    private void savePileChui() {
        // The peak broadcast and the cleared unsaved flag happen even when there is nothing to
        // save.
        sendBroadcast(new Intent(Utl_Common.INTENT_ACTION_PEAK));
        isDataChange = false;
        setProInfoData();

        // With no waves only a hint is shown; no project or pile row is created.
        if (items.size() > 0) {
            Bean_Project proInfo = DB_ProManager.getInstence(this).dbReadProject(bean_projectInfo.strProjName);
            if (proInfo == null) {
                proInfo = new Bean_Project();
                proInfo.projectId = UUID.randomUUID().toString();
                proInfo.mFileProjectName = bean_projectInfo.strProjName;
                proInfo.mLastModifiedDate = String.valueOf(System.currentTimeMillis());
                DB_ProManager.getInstence(this).dbSaveProject(proInfo);
            }
            bean_projectInfo.projectId = proInfo.projectId;
            bean_projectInfo.strTime = String.valueOf(System.currentTimeMillis());
            // A non-empty id here means this project already holds a pile with the same number.
            bean_projectInfo.pileId = DB_PileManager.getInstence(this).dbReadPeojectIdPileNoExist(bean_projectInfo.projectId, bean_projectInfo.strPileNo);
            if (!TextUtils.isEmpty(bean_projectInfo.pileId)) {

                fuGaiOldPileInfo();
                Utl_Toast.showToast(getResources().getString(R.string.toase_3));
                return;
            } else {
                bean_projectInfo.pileId = UUID.randomUUID().toString();
                DB_PileManager.getInstence(this).dbSavePileInfo(bean_projectInfo, items.size());
                DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_projectInfo.pileId, items);

                Utl_Toast.showToast(getResources().getString(R.string.toase_3));

                // items is refilled from the visible fragment's own list, so what is written to
                // file matches what that fragment holds after the save.
                items.clear();
                List<Bean_ChuiWaveInfo> waves = INDEX_TAG.equals(INDEX_DANDAO) ? dandaoFragment.getWaveInfos() : duodaoFragment.getWaveInfos();
                for (Bean_ChuiWaveInfo bean_chuiWaveInfo : waves)
                    items.add(bean_chuiWaveInfo);

                presenter.SavePileDataToFile(bean_projectInfo, items);
            }

        } else {
            Utl_Toast.showToast(getResources().getString(R.string.upload_hint22));
        }
    }

    /**
     * Deleting the old rows and re-inserting them under the same pileId replaces the stored waves
     * with the current ones, whatever their count. It then refills items from the fragment and
     * writes the file, like the insert path of savePileChui.
     */
    public void fuGaiOldPileInfo() {
        isFirstPileSave = false;
        DB_PileManager.getInstence(this).dbDeletePile(bean_projectInfo.pileId);
        DB_ChuiManager.getInstence(this).dbDeletePile(bean_projectInfo.pileId);
        //重新保存老pileId
        DB_PileManager.getInstence(this).dbSavePileInfo(bean_projectInfo, items.size());
        DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_projectInfo.pileId, items);
        Utl_Toast.showToast(getResources().getString(R.string.toase_3));
        items.clear();
        List<Bean_ChuiWaveInfo> waves = INDEX_TAG.equals(INDEX_DANDAO) ? dandaoFragment.getWaveInfos() : duodaoFragment.getWaveInfos();
        for (Bean_ChuiWaveInfo bean_chuiWaveInfo : waves)
            items.add(bean_chuiWaveInfo);
        presenter.SavePileDataToFile(bean_projectInfo, items);
    }

    /**
     * 更新桩
     */
    private void updateProjectPile() {
        // Loads lastPiles[pileCount] and its waves from DB_ChuiManager; the label shows the
        // 1-based position, e.g. pileCount 0 of 5 piles reads "1/5". An out-of-range pileCount
        // returns and keeps the current pile, with only the unsaved flag cleared.
        isFirstPileSave = true;
        isDataChange = false;
        setProInfoData();

        if (pileCount >= lastPiles.size()) return;
        bean_projectInfo = lastPiles.get(pileCount);
        mBtnLastPile.setText(getString(R.string.last_pile) + "\n" + (pileCount + 1) + "/" + lastPiles.size());
        List<Bean_ChuiWaveInfo> chuiWaveInfos = DB_ChuiManager.getInstence(this).dbSelectChuiWaveInfo(bean_projectInfo.pileId);
        updatePileData(chuiWaveInfos);
        setProInfoData();
    }


    //更新单道采集按钮
    private void updateDanCaiBtn() {

        // Starting sends the start command (resent by mHandler), highlights this button and
        // disables every other control so settings and pile cannot change mid-capture. Stopping
        // sends the stop command, restores the controls and schedules a save if any wave was
        // captured. The active fragment is told the new state last.
        if (bCollectionState) {
            sendStartCommand();
            mBtnDancai.setBackgroundResource(R.drawable.yellow_gradient_button_bg);
            mBtnDancai.setTextColor(0xff000000);
            mBtnDancai.setText(getResources().getString(R.string.stop_detection));
            mBtnParameter.setEnabled(false);
            mLinCaijiModel.setEnabled(false);
            mBtnLianCai.setEnabled(false);
            mBtnDiecai.setEnabled(false);
            mBtnAnalysis.setEnabled(false);
            mBtnFile.setEnabled(false);
            mBtnSave.setEnabled(false);
            mBtnFinish.setEnabled(false);
            mBtnNewPile.setEnabled(false);
            mBtnLastPile.setEnabled(false);

        } else {
            // Sent through mHandler so any pending start resends are removed before the stop
            // command goes out.
            mHandler.sendEmptyMessage(MSG_SEND_CLOSE_COMMADN);

            mBtnDancai.setBackgroundResource(R.drawable.gradient_button_bg);
            mBtnDancai.setTextColor(0xffffffff);
            mBtnDancai.setText(getResources().getString(R.string.dancai));
            mBtnParameter.setEnabled(true);
            mLinCaijiModel.setEnabled(true);
            mBtnLianCai.setEnabled(true);
            mBtnDiecai.setEnabled(true);
            mBtnAnalysis.setEnabled(true);
            mBtnFile.setEnabled(true);
            mBtnSave.setEnabled(true);
            mBtnFinish.setEnabled(true);
            mBtnNewPile.setEnabled(true);
            mBtnLastPile.setEnabled(true);
            if (items.size() > 0) {
                savePile();
            }
        }
        if (iModelIndex == 0) {
            if (dandaoFragment != null)
                dandaoFragment.setbCollectionState(bCollectionState);
        } else {
            if (duodaoFragment != null)
                duodaoFragment.setbCollectionState(bCollectionState);
        }
    }

    /**
     * Resets the resend counter so each start gets up to three sends, 500 ms apart, until the
     * start response clears bSendStart.
     */
    private void sendStartCommand() {
        bSendStart = true;
        sendStartCommandCount = 0;
        mHandler.sendEmptyMessage(MSG_SEND_OPEN_COMMADN);
    }

    /**
     * Same start and stop sequence as updateDanCaiBtn, applied to the DIECAI button and disabling
     * the other two capture buttons.
     */
    private void updateDieCaiBtn() {
        if (bCollectionState) {
            sendStartCommand();
            mBtnDiecai.setBackgroundResource(R.drawable.yellow_gradient_button_bg);
            mBtnDiecai.setTextColor(0xff000000);
            mBtnDiecai.setText(getResources().getString(R.string.stop_detection));
            mBtnParameter.setEnabled(false);
            mLinCaijiModel.setEnabled(false);
            mBtnLianCai.setEnabled(false);
            mBtnDancai.setEnabled(false);
            mBtnAnalysis.setEnabled(false);
            mBtnFile.setEnabled(false);
            mBtnSave.setEnabled(false);
            mBtnFinish.setEnabled(false);
            mBtnNewPile.setEnabled(false);
            mBtnLastPile.setEnabled(false);
        } else {
            mHandler.sendEmptyMessage(MSG_SEND_CLOSE_COMMADN);
            mBtnDiecai.setBackgroundResource(R.drawable.gradient_button_bg);
            mBtnDiecai.setTextColor(0xffffffff);
            mBtnDiecai.setText(getResources().getString(R.string.diecai));
            mBtnParameter.setEnabled(true);
            mLinCaijiModel.setEnabled(true);
            mBtnLianCai.setEnabled(true);
            mBtnDancai.setEnabled(true);
            mBtnAnalysis.setEnabled(true);
            mBtnFile.setEnabled(true);
            mBtnSave.setEnabled(true);
            mBtnFinish.setEnabled(true);
            mBtnNewPile.setEnabled(true);
            mBtnLastPile.setEnabled(true);
            if (items.size() > 0) {
                savePile();
            }
        }
        if (iModelIndex == 0) {
            if (dandaoFragment != null)
                dandaoFragment.setbCollectionState(bCollectionState);
        } else {
            if (duodaoFragment != null)
                duodaoFragment.setbCollectionState(bCollectionState);
        }
    }

    /**
     * 更新连续采集按钮
     */
    private void updateLianCaiBtn() {
        // Same start and stop sequence for the LIANCAI button; here capture usually ends through
        // bLianCaiStop or a second click rather than after one wave.
        if (bCollectionState) {
            sendStartCommand();
            mBtnLianCai.setBackgroundResource(R.drawable.yellow_gradient_button_bg);
            mBtnLianCai.setTextColor(0xff000000);
            mBtnLianCai.setText(getResources().getString(R.string.stop_detection));
            mBtnParameter.setEnabled(false);
            mLinCaijiModel.setEnabled(false);
            mBtnDancai.setEnabled(false);
            mBtnDiecai.setEnabled(false);
            mBtnAnalysis.setEnabled(false);
            mBtnFile.setEnabled(false);
            mBtnSave.setEnabled(false);
            mBtnFinish.setEnabled(false);
            mBtnNewPile.setEnabled(false);
            mBtnLastPile.setEnabled(false);
        } else {
            mHandler.sendEmptyMessage(MSG_SEND_CLOSE_COMMADN);
            mBtnLianCai.setBackgroundResource(R.drawable.gradient_button_bg);
            mBtnLianCai.setTextColor(0xffffffff);
            mBtnLianCai.setText(getResources().getString(R.string.liancai));
            mBtnParameter.setEnabled(true);
            mLinCaijiModel.setEnabled(true);
            mBtnDancai.setEnabled(true);
            mBtnDiecai.setEnabled(true);
            mBtnAnalysis.setEnabled(true);
            mBtnFile.setEnabled(true);
            mBtnSave.setEnabled(true);
            mBtnFinish.setEnabled(true);
            mBtnNewPile.setEnabled(true);
            mBtnLastPile.setEnabled(true);
            if (items.size() > 0) {
                savePile();
            }
        }
        if (iModelIndex == 0) {
            if (dandaoFragment != null)
                dandaoFragment.setbCollectionState(bCollectionState);
        } else {
            if (duodaoFragment != null)
                duodaoFragment.setbCollectionState(bCollectionState);
        }
    }

    /**
     * Sets the model label from m_danDuoDaoModelList and enables the circle matching index 0 or 1;
     * other indices change only the label.
     */
    private void updateDancaiBtn(int iDancaiIndex) {
        mTvDandaoDuodaoModel.setText(getResources().getString(Utl_Common.m_danDuoDaoModelList[iDancaiIndex]));

        switch (iDancaiIndex) {
            case 0:
                mBtnCircle1.setEnabled(true);
                mBtnCircle2.setEnabled(false);
                break;
            case 1:
                mBtnCircle1.setEnabled(false);
                mBtnCircle2.setEnabled(true);
                break;
        }
    }

    /**
     * Does nothing before a pile exists. The marker drawable, bounded to 8 by 25 pixels, appears
     * next to the pile number only while there are unsaved waves.
     */
    private void setProInfoData() {
        if (bean_projectInfo == null) return;
        mTvProName.setText(bean_projectInfo.getStrProjName());
        mTvPileLength.setText(String.valueOf(bean_projectInfo.getfYushePileLenth()) + "m");
        mTvFangdaQidian.setText(String.valueOf(bean_projectInfo.getiYusheFangdaQidian()) + "%");
        mTvZhuangHao.setText(bean_projectInfo.getStrPileNo());
        if (isDataChange) {
            Drawable drawable = getResources().getDrawable(R.mipmap.nb2);
            drawable.setBounds(0, 0, 8, 25);
            mTvZhuangHao.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTvZhuangHao.setCompoundDrawables(null, null, null, null);
        }

        mTvBoSu.setText(String.valueOf(bean_projectInfo.getfYusheWaveSpeed()) + "m/s");
        // The preset index selects the text directly from Utl_Common's table.
        mTvZhishuFangda.setText(Utl_Common.m_zhishuFangdaList[bean_projectInfo.getiYusheZhishuFangda()]);

        // A filter index of 0 shows "--"; other indices look up the frequency table and add "Hz".
        mTvGaotongLvbo.setText(bean_projectInfo.getiYusheGaotongLvbo() == 0 ? "--" : Utl_Common.m_yusheGaoTongLvboList1[bean_projectInfo.getiYusheGaotongLvbo()] + "Hz");

        mTvDitongLvbo.setText(bean_projectInfo.getiYusheDitongLvbo() == 0 ? "--" : Utl_Common.m_yusheDiTongLvboList1[bean_projectInfo.getiYusheDitongLvbo()] + "Hz");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter screen returns a new pile object. With "bEdit" set the waves and pile
        // history are discarded and positions reset, and collection method 1 forces DuoDao;
        // without it the waves stay and only display-related fields are brought in line.
        if (requestCode == REQUESTCODE_PARAMETERSET) {
            if (data == null) return;
            bean_projectInfo = (Bean_Pile) data.getSerializableExtra("bean_projectInfo");
            boolean bEdit = data.getBooleanExtra("bEdit", false);
            if (bEdit) {
                proPosition = 0;
                gjPosition = 0;
                isFirstPileSave = true;
                items.clear();
                if (lastPiles != null)
                    lastPiles.clear();

                if (bean_projectInfo.iCollectionMethod == 1) {
                    iModelIndex = 1;
                    INDEX_TAG = INDEX_DUODAO;
                    Utl_SP.saveData("INDEX_TAG", INDEX_TAG);
                    showFragment(INDEX_TAG);
                } else {
                    showFragment(INDEX_TAG);
                }

                setTitleInfo(R.string.empty);
                mBtnLastPile.setText(getString(R.string.last_pile));
            } else {
                // The average wave is added or dropped so the list matches the new average
                // setting.
                if (bean_projectInfo.isbAvgWave() && !items.get(items.size() - 1).bAvgWave) {
                    setAvgData();
                } else if (!bean_projectInfo.isbAvgWave() && items.get(items.size() - 1).bAvgWave) {
                    items.remove(items.size() - 1);
                }
                // The first wave is the reference: if its iFuzhiXianshi differs, that field is
                // copied to every wave; only when it matches is iHengzuobiao compared and copied.
                if (items.size() >= 1 && bean_projectInfo.getiFuzhiXianshi() != items.get(0).iFuzhiXianshi) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).iFuzhiXianshi = bean_projectInfo.getiFuzhiXianshi();
                    }
                } else if (items.size() >= 1 && bean_projectInfo.iHengzuobiao != items.get(0).iHengzuobiao) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).iHengzuobiao = bean_projectInfo.iHengzuobiao;
                    }
                }
                showFragment(INDEX_TAG);
            }
            setProInfoData();
        } else if (requestCode == REQUESTCODE_FILE) {
            if (data == null) return;
            isDataChange = false;
            setProInfoData();
            if (lastPiles != null)
                lastPiles.clear();
            bean_projectInfo = (Bean_Pile) data.getSerializableExtra("bean_projectInfo");
            proPosition = data.getIntExtra("proPosition", 0);
            gjPosition = data.getIntExtra("gjPosition", 0);
            data.getIntExtra("gjNum", 0);
            pileCount = gjPosition;
            Log.d("", "lxp,proPosition:" + proPosition);
            String pileId = data.getStringExtra("pileId");
            List<Bean_ChuiWaveInfo> chuiWaveInfos = DB_ChuiManager.getInstence(this).dbSelectChuiWaveInfo(pileId);
            updatePileData(chuiWaveInfos);
            if (bean_projectInfo.iCollectionMethod == 1) {
                iModelIndex = 1;
                INDEX_TAG = INDEX_DUODAO;
                Utl_SP.saveData("INDEX_TAG", INDEX_TAG);
                showFragment(INDEX_TAG);
            } else {
                showFragment(INDEX_TAG);
            }

            // The first wave is highlighted after loading.
            if (iModelIndex == 0)
                dandaoFragment.setHighLightIndex(0);
            else
                duodaoFragment.setHighLightIndex(0);

            Bean_Project proInfo = DB_ProManager.getInstence(this).dbReadProject(bean_projectInfo.strProjName);
            if (proInfo == null)
                return;
            lastPiles = DB_PileManager.getInstence(this).dbSelectPileTable(proInfo.projectId);

            Collections.sort(lastPiles);
            Collections.reverse(lastPiles);
            if (lastPiles.size() > 0) {
                mBtnLastPile.setText(getString(R.string.last_pile) + "\n" + (pileCount + 1) + "/" + lastPiles.size());
            }
            setProInfoData();
        } else if (requestCode == REQUESTCODE_ANALYSIS) {
            if (data == null)
                return;
            if (data.getBooleanExtra("bSave", false)) {
                isDataChange = false;
                setProInfoData();
                if (lastPiles != null)
                    lastPiles.clear();
                bean_projectInfo = (Bean_Pile) data.getSerializableExtra("bean_pileInfo");
                pileCount = gjPosition;
                List<Bean_ChuiWaveInfo> chuiWaveInfos = DB_ChuiManager.getInstence(this).dbSelectChuiWaveInfo(bean_projectInfo.pileId);
                updatePileData(chuiWaveInfos);
                if (bean_projectInfo.iCollectionMethod == 1) {
                    iModelIndex = 1;
                    INDEX_TAG = INDEX_DUODAO;
                    Utl_SP.saveData("INDEX_TAG", INDEX_TAG);
                    showFragment(INDEX_TAG);
                } else {
                    showFragment(INDEX_TAG);
                }

                if (iModelIndex == 0)
                    dandaoFragment.setHighLightIndex(0);
                else
                    duodaoFragment.setHighLightIndex(0);

                Bean_Project proInfo = DB_ProManager.getInstence(this).dbReadProject(bean_projectInfo.strProjName);
                if (proInfo == null)
                    return;
                lastPiles = DB_PileManager.getInstence(this).dbSelectPileTable(proInfo.projectId);
                Collections.sort(lastPiles);
                Collections.reverse(lastPiles);
                if (lastPiles.size() > 0) {
                    mBtnLastPile.setText(getString(R.string.last_pile) + "\n" + (pileCount + 1) + "/" + lastPiles.size());
                }
                setProInfoData();
            }
        }
    }

    /**
     * Replaces items with waves read from the database and stamps the current pile's settings onto
     * each. An average wave is moved to the end whatever its stored position; if several are
     * stored, only the last one seen is kept. DanDao gets the list through switchModel with
     * position 0, DuoDao through setData.
     */
    private void updatePileData(List<Bean_ChuiWaveInfo> chuiWaveInfos) {
        items.clear();
        Bean_ChuiWaveInfo avgWaveInfo = null;
        for (Bean_ChuiWaveInfo bean_chuiWaveInfo : chuiWaveInfos) {
            bean_chuiWaveInfo.strProjName = bean_projectInfo.getStrProjName();
            bean_chuiWaveInfo.strPileNo = bean_projectInfo.getStrPileNo();
            bean_chuiWaveInfo.fPileLenth = bean_projectInfo.getfYushePileLenth();
            bean_chuiWaveInfo.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
            // The sample rate is a string table entry picked by iCaiyangPinlv and parsed as an
            // int.
            bean_chuiWaveInfo.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);
            bean_chuiWaveInfo.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1 ? true : false;
            bean_chuiWaveInfo.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            bean_chuiWaveInfo.iChufaTongdao = bean_projectInfo.iChufaTongdao;
            bean_chuiWaveInfo.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
            bean_chuiWaveInfo.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
            bean_chuiWaveInfo.l1 = bean_projectInfo.fL1;
            bean_chuiWaveInfo.l2 = bean_projectInfo.fL2;
            bean_chuiWaveInfo.iFuzhiXianshi = bean_projectInfo.iFuzhiXianshi;
            bean_chuiWaveInfo.iHengzuobiao = bean_projectInfo.iHengzuobiao;
            // Collection method 1 or trigger channel 0 uses the channel 1 display flag; any other
            // trigger channel uses channel 2.
            if (bean_projectInfo.iCollectionMethod == 1)
                bean_chuiWaveInfo.bDispModeV = bean_projectInfo.isbJifenCH1();
            else if (bean_projectInfo.getiChufaTongdao() == 0)
                bean_chuiWaveInfo.bDispModeV = bean_projectInfo.isbJifenCH1();
            else
                bean_chuiWaveInfo.bDispModeV = bean_projectInfo.isbJifenCH2();
            if (bean_chuiWaveInfo.bAvgWave) {
                avgWaveInfo = bean_chuiWaveInfo;
            } else {
                items.add(bean_chuiWaveInfo);
            }
        }
        if (avgWaveInfo != null)
            items.add(avgWaveInfo);

        // The title shows the uploaded hint only when the stored pile has fileIsUpload set.
        setTitleInfo(bean_projectInfo.fileIsUpload ? R.string.file_upload : R.string.empty, Color.BLUE);
        if (iModelIndex == 0) {
            dandaoFragment.switchModel(items, 0);
        } else {
            duodaoFragment.setData(items);
        }
    }

    @Override
    protected PileDetectionPresenter createPresenter() {
        return new PileDetectionPresenter(this, this);
    }

    @Override
    public void initViews() {
        initToolBar(R.string.pile_detection, 1);
    }

    @Override
    public void initVariables() {

    }

    /**
     * Order matters: the serial port is opened first so probing starts, items is created by
     * initList before the pile and fragment need it, and showFragment runs after initProjectInfo
     * because it reads bean_projectInfo. Collection method 0 restores the last fragment; any other
     * method forces DuoDao.
     */
    @Override
    public void loadData() {
        initSerialPort();
        initUpload();

        registSreenStatusReceiver();
        initList();
        initProjectInfo();
        if (bean_projectInfo.getiCollectionMethod() == 0) {     //单道多道
            showFragment(Utl_SP.getData("INDEX_TAG", INDEX_TAG));
        } else {   //双传感器
            INDEX_TAG = INDEX_DUODAO;
            Utl_SP.saveData("INDEX_TAG", INDEX_TAG);

            iModelIndex = 1;
            showFragment(INDEX_TAG);
        }

        // Binding lets mConn register this activity for BlueService connection and read callbacks.
        Intent intent = new Intent(this, BlueService.class);
        bindService(intent, mConn, Context.BIND_AUTO_CREATE);

        // The two responses end start resends and mark the port open; the receiver is unregistered
        // in onDestroy.
        IntentFilter commandIntentFilter = new IntentFilter();
        commandIntentFilter.addAction("com.msg.response.start.command");
        commandIntentFilter.addAction("com.msg.response.check_port.command");
        mCommandStatusReceiver = new CommandStatusReceiver();
        registerReceiver(mCommandStatusReceiver, commandIntentFilter);
    }

    /**
     * Connects UploadManager callbacks to the title: data state 0 shows a red failure hint and any
     * other state a blue success hint.
     */
    private void initUpload() {
        mUploadManager = UploadManager.getInstance(this);
        mUploadManager.setOnDataListener(new OnWifiConnectListener() {
            @Override
            public void onDataReceived(byte[] bytes, final int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == 0) {
                            setTitleInfo(R.string.upload_hint4, Color.RED);
                        } else {
                            setTitleInfo(R.string.upload_hint3, Color.BLUE);
                        }
                    }
                });
            }

            @Override
            public void onConnectReceived(final int state) {
                // Called on the socket thread: the header goes out here, before the thread reads
                // the server's start request (no network on the UI thread).
                if (state == 1) presenter.uploadTKY(mUploadManager, bean_projectInfo, items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == 0) {
                            setTitleInfo(R.string.upload_hint2, Color.RED);
                        } else if (state == 1) {
                            // State 1 means connected; the header was sent above.
                            setTitleInfo(R.string.upload_hint1, Color.BLUE);
                        } else if (state == 3) {
                            setTitleInfo(R.string.upload_hint5, Color.BLUE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Static binder set when BlueService connects and cleared on disconnect and in onDestroy.
     */
    public static BlueService.BtManagerBinder mBtManagerBinder;
    /**
     * On connect the activity registers for state and data callbacks; on disconnect it unregisters
     * them and drops the binder.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("", "lxp,onServiceDisconnected");
            mBtManagerBinder.unRegisterCallStateChangedListener(Act_PileDetection.this);
            mBtManagerBinder.unRegisterReadDataListener(Act_PileDetection.this);
            mBtManagerBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("", "lxp,onServiceConnected");

            mBtManagerBinder = (BlueService.BtManagerBinder) service;
            mBtManagerBinder.registerConnectStateChangedListener(Act_PileDetection.this);
            mBtManagerBinder.registerReadDataListener(Act_PileDetection.this);

        }
    };

    /**
     * Restores the pile saved under "Bean_Pile" or starts from defaults, then replaces the pile
     * number with the one Utl_Name.PileNoAdd1 derives from the project's pile number stored in the
     * database.
     */
    private void initProjectInfo() {
        bean_projectInfo = (Bean_Pile) Utl_SP.getObjectFromShare(this, "Bean_Pile");
        if (bean_projectInfo == null) {
            bean_projectInfo = new Bean_Pile();
            bean_projectInfo.resetData();
        }
        bean_projectInfo.setStrPileNo(Utl_Name.PileNoAdd1(bean_projectInfo.strProjName, DB_PileManager.getInstence(this).dbReadPeojectNameForPileno(bean_projectInfo.strProjName)));
        isFirstPileSave = true;
        setProInfoData();
    }

    /**
     * The stored fragment tag defaults to DuoDao, and iModelIndex follows it. items is created
     * here, so this must run before anything reads the list.
     */
    private void initList() {
        INDEX_TAG = Utl_SP.getData("INDEX_TAG", INDEX_DUODAO);
        if (INDEX_TAG.equals(INDEX_DANDAO))
            iModelIndex = 0;
        else
            iModelIndex = 1;

        updateDancaiBtn(iModelIndex);
        items = new ArrayList<Bean_ChuiWaveInfo>();

    }


    /**
     * The baud rate comes from the text after the first "V" of the system version with dots
     * removed: "V2.5" gives 25, below 26, so 115200; "V2.6" gives 26 and 921600. A device type
     * containing "DT58" forces 921600. ttyUSBCount is reset, so every call starts again at
     * /dev/ttyUSB0.
     */
    private void initSerialPort() {
        mSerialPortManager = SerialPortManager.getInstance();
        mSerialPortManager.setOnOpenSerialPortListener(this);
        mSerialPortManager.setOnSerialPortDataListener(this);
        ttyUSBCount = 0;

        baudRate = Integer.valueOf(BaseApp.getInstance().android_version.split("V")[1].replace(".", ""));
        baudRate = baudRate < 26 ? 115200 : 921600;

        String devType = Utl_SP.getObject(this, Utl_Common.devType, "DT56");
        if (devType.contains("DT58")) {
            baudRate = 921600;
        }
        Log.i("********", "android_version = " + BaseApp.getInstance().android_version);
        openSerialPort();
    }

    /**
     * The FPGA is switched on only while the screen is on. Any open port is closed before
     * /dev/ttyUSB<ttyUSBCount> is opened, the counter moves on, and a probe is scheduled 500 ms
     * later to confirm the port answers.
     */
    private void openSerialPort() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            boolean FPGA = Utl_ControlFPGA.openFPGAJni();
            Log.i("main", "**************************************************************openFPGAJni2");
            Log.d("****************", "lxp,FPGA:" + FPGA);
        }
        ThreadSleep.getInstance().setSleepTime(200);
        if (mSerialPortManager != null) {
            mSerialPortManager.closePort();
            mSerialPortManager.openSerialPort(new File("/dev/ttyUSB" + ttyUSBCount), baudRate, Utl_Common.SERIALPORT_DATA_TYPE_WAVE);
            ttyUSBCount++;
            mHandler.sendEmptyMessageDelayed(MSG_SEND_CHECK_OpenPort, 500);
        }
    }

    /**
     * Also called by mHandler with a null device after five unanswered probes. Retries cycle over
     * three devices: with opens at 0, 1 and 2, the counter reaches 3 and is wrapped to 0, so the
     * next attempt is /dev/ttyUSB0 again.
     */
    @Override
    public void onFail(File device, Status status) {
        Log.d("*****", "lxp,串口打开失败 : " + status);
        Utl_ControlFPGA.closeFPGAJni();
        ThreadSleep.getInstance().setSleepTime(200);
        if (ttyUSBCount < 3) {
            sendEndCommandCount = 0;
            openSerialPort();
        } else {
            ttyUSBCount = 0;
            sendEndCommandCount = 0;
            openSerialPort();
        }
    }

    /**
     * Runs on the main looper, so commands, probes and saves are serialized with frame handling,
     * which onDataReceived also posts to the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Each message reschedules itself and sends one start command while unanswered;
                // e.g. with no response, sends go out at 0, 500 and 1000 ms and the message at
                // 1500 ms sends nothing.
                case MSG_SEND_OPEN_COMMADN:
                    if (bSendStart && sendStartCommandCount < 3) {
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_OPEN_COMMADN, 500);
                        sendStartCommandCount++;
                        presenter.sendCommand(true, bean_projectInfo.getiCaiyangLength(), bean_projectInfo.getiYanchiDianshu(),
                                mSerialPortManager, bean_projectInfo.getiChufaDianping(), bean_projectInfo.getiFangdaBeishu(), bean_projectInfo.getiCaiyangPinlv());
                    }
                    break;
                // Pending start resends are removed so they cannot restart capture after the stop
                // command.
                case MSG_SEND_CLOSE_COMMADN:
                    if (mHandler.hasMessages(MSG_SEND_OPEN_COMMADN))
                        mHandler.removeMessages(MSG_SEND_OPEN_COMMADN);
                    presenter.sendCommand(false, bean_projectInfo.getiCaiyangLength(), bean_projectInfo.getiYanchiDianshu(),
                            mSerialPortManager, bean_projectInfo.getiChufaDianping(), bean_projectInfo.getiFangdaBeishu(), bean_projectInfo.getiCaiyangPinlv());
                    break;
                // Until the check_port broadcast sets isPortOk, a stop command is sent as a probe
                // and the check repeats every 700 ms. After five probes onFail reopens the port
                // and resets the counter; this message still falls through and sends one more
                // probe.
                case MSG_SEND_CHECK_OpenPort:
                    if (!isPortOk && sendEndCommandCount < 5) {
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_CHECK_OpenPort, 700);
                    } else if (!isPortOk && sendEndCommandCount >= 5) {
                        onFail(null, Status.OPEN_FAIL);
                    } else if (isPortOk) {
                        return;
                    }
                    Log.i("**************", "MSG_SEND_CHECK_OpenPort = " + sendEndCommandCount);
                    sendEndCommandCount++;
                    presenter.sendCommand(false, bean_projectInfo.getiCaiyangLength(), bean_projectInfo.getiYanchiDianshu(),
                            mSerialPortManager, bean_projectInfo.getiChufaDianping(), bean_projectInfo.getiFangdaBeishu(), bean_projectInfo.getiCaiyangPinlv());
                    break;
                // Deferred save posted by savePile.
                case MSG_SEND_SAVE_PILE:
                    savePileChui();
                    break;
                // Saves the pile, then opens a new one in the same project with the pile number
                // advanced by Utl_Name.PileNoAdd1 and the other settings copied. The finally block
                // sets capture back on even if saving throws, so LIANCAI capture continues into
                // the new pile; exceptions are discarded.
                case MSG_SEND_Aut_New_PILE:
                    try {
                        bCollectionState = false;
                        savePileChui();
                        newPile(bean_projectInfo.strProjName, Utl_Name.PileNoAdd1(bean_projectInfo.strProjName, bean_projectInfo.strPileNo),
                                bean_projectInfo.fYushePileLenth, bean_projectInfo.fYusheWaveSpeed, bean_projectInfo.fZhuangjing,
                                bean_projectInfo.iPileShape, bean_projectInfo.fChang, bean_projectInfo.fKuan, bean_projectInfo.iTongdengji);
                    } catch (Exception e) {

                    } finally {
                        bCollectionState = true;
                    }

                    break;
            }
        }
    };

    /**
     * Pending open, close and probe messages are removed so none fire after teardown; the FPGA,
     * serial port and upload manager are then shut down, both receivers unregistered and the
     * BlueService listeners detached before unbinding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler.hasMessages(MSG_SEND_OPEN_COMMADN))
            mHandler.removeMessages(MSG_SEND_OPEN_COMMADN);
        if (mHandler.hasMessages(MSG_SEND_CLOSE_COMMADN))
            mHandler.removeMessages(MSG_SEND_CLOSE_COMMADN);
        if (mHandler.hasMessages(MSG_SEND_CHECK_OpenPort))
            mHandler.removeMessages(MSG_SEND_CHECK_OpenPort);
        boolean isCloseFPGA = Utl_ControlFPGA.closeFPGAJni();
        mSerialPortManager.closeSerialPort();
        Log.d("", "lxp,FPGA:" + isCloseFPGA);
        mUploadManager.stopUpload();
        unregisterReceiver(mScreenStatusReceiver);
        unregisterReceiver(mCommandStatusReceiver);

        if (mBtManagerBinder != null) {
            mBtManagerBinder.unRegisterCallStateChangedListener(Act_PileDetection.this);
            mBtManagerBinder.unRegisterReadDataListener(Act_PileDetection.this);
            mBtManagerBinder = null;
        }
        unbindService(mConn);
        mConn = null;
    }

    /**
     * The tag is saved first so the next start restores it. Each fragment is created once, given
     * items and the saved clickPosition, and then shown by switchContent.
     */
    @Override
    protected void showFragment(String index) {
        INDEX_TAG = index;
        Utl_SP.saveData("INDEX_TAG", INDEX_TAG);
        if (index.equals(INDEX_DANDAO)) {
            if (dandaoFragment == null) {
                dandaoFragment = new Frag_DanDao();
                dandaoFragment.setOnPopupWindowOnclick(this);
            }
            dandaoFragment.switchModel(items, clickPosition);
            switchContent(dandaoFragment, index);
        } else if (index.equals(INDEX_DUODAO)) {
            if (duodaoFragment == null) {
                duodaoFragment = new Frag_DuoDao();
                duodaoFragment.setOnPopupWindowOnclick(this);
            }
            duodaoFragment.setData(items);
            duodaoFragment.setNofify(clickPosition);
            switchContent(duodaoFragment, index);
        }
    }

    /**
     * The dialog is created once and reused; whatever wave its yes button returns is stored
     * through updateWave. Frames are discarded while it is open.
     */
    public void setWaveFilter(final Bean_ChuiWaveInfo curChuiDataPara, final int iMaxMin, final boolean bDieJia) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaveFilterDialog == null) {
                    mWaveFilterDialog = new Dlg_WaveFilter(mContext);
                    mWaveFilterDialog.show();
                    //按钮点击事件监听
                    mWaveFilterDialog.setOnYesClickListener(new Dlg_WaveFilter.OnYesClickListener() {
                        @Override
                        public void onClick(Bean_ChuiWaveInfo bean_chuiWaveInfo) {
                            updateWave(bean_chuiWaveInfo);
                        }
                    });
                } else
                    mWaveFilterDialog.show();
                mWaveFilterDialog.setWave(curChuiDataPara, iMaxMin, bDieJia);
            }
        });
    }

    /**
     * Only logs; the port counts as usable only after the check_port broadcast.
     */
    @Override
    public void onSuccess(File device) {
        Log.d("", "lxp,串口打开成功");
    }

    /**
     * Serial frame callback, on the read thread: the frame is handed to the UI thread, which owns
     * items and the views.
     */
    @Override
    public void onDataReceived(final byte[] bytes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFrame(bytes);
            }
        });
    }

    /**
     * Frames are discarded while the filter dialog is open or capture is off.
     */
    private void onFrame(byte[] bytes) {
        if (mWaveFilterDialog != null && mWaveFilterDialog.isShowing())
            return;

        if (!bCollectionState)
            return;
        // The voice preference makes each accepted frame send the peak broadcast.
        if (Utl_SP.getObject(mContext, Utl_Common.VoiceFlag, false))
            sendBroadcast(new Intent(Utl_Common.INTENT_ACTION_PEAK));

        // Each channel is preceded by 12 header bytes: with n = (length - 24) / 2, channel A is
        // bytes 12 to 12+n-1 and channel B starts at 24+n. E.g. a 4024-byte frame gives n = 2000,
        // A at 12..2011, B at 2024..4023; an odd length leaves the last byte unused.
        byte[] resAll = new byte[(bytes.length - 24) / 2];  //两通道共占24个引导字节
        byte[] resAllB = new byte[(bytes.length - 24) / 2];
        System.arraycopy(bytes, 12, resAll, 0, resAll.length);
        System.arraycopy(bytes, 24 + resAll.length, resAllB, 0, resAllB.length);
        //单传感器且触发通道为2时，用有效通道的波形数据覆盖另一通道
        if (bean_projectInfo.getiCollectionMethod() == 0 && bean_projectInfo.getiChufaTongdao() == 2) {
            // The first valid channel is copied over the other; if neither is valid both are kept
            // as received.
            if (presenter.isWaveValid(resAll)) {
                System.arraycopy(resAll, 0, resAllB, 0, resAll.length);
            } else if (presenter.isWaveValid(resAllB)) {
                System.arraycopy(resAllB, 0, resAll, 0, resAll.length);
            }
        }
        addChuiDataPara(resAll, resAllB);
    }

    @Override
    public void onDataSent(byte[] bytes) {
    }

    /**
     * Latest wave built by addChuiDataPara; iMaxMin reads it and may replace its arrays with
     * zeroed ones.
     */
    Bean_ChuiWaveInfo addCurChuiDataPara;

    //由设备数据生成波形数据
    public Bean_ChuiWaveInfo chuiDataPara(byte[] DevData, byte[] DevDataB) {
        // Builds a wave from one frame. In MODE_CAIYANG_DIECAI, a copy of the wave in the selected
        // slot is averaged with this frame (the slot itself changes only when updateWave stores
        // the copy, so a rejected frame leaves it as it was); otherwise a new wave is created.
        Bean_ChuiWaveInfo curChuiDataPara;

        if (MODE_CAIYANG == MODE_CAIYANG_DIECAI) {
            // The slot is DanDao's highlight or DuoDao's click position; an empty slot past the
            // end starts from a fresh wave with no frames.
            if (iModelIndex == 0) {
                if (items.size() > dandaoFragment.getHighLightIndex())
                    curChuiDataPara = copyWave(items.get(dandaoFragment.getHighLightIndex()));
                else
                    curChuiDataPara = new Bean_ChuiWaveInfo();
            } else {
                if (items.size() > duodaoFragment.getClickPosition())
                    curChuiDataPara = copyWave(items.get(duodaoFragment.getClickPosition()));
                else
                    curChuiDataPara = new Bean_ChuiWaveInfo();
            }
            curChuiDataPara.strProjName = bean_projectInfo.getStrProjName();
            curChuiDataPara.strPileNo = bean_projectInfo.getStrPileNo();
            curChuiDataPara.fPileLenth = bean_projectInfo.getfYushePileLenth();
            curChuiDataPara.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
            // Filter, gain and amplification values are string table entries picked by the pile's
            // indices and parsed as ints.
            curChuiDataPara.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);
            curChuiDataPara.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[bean_projectInfo.getiYusheDitongLvbo()]);
            curChuiDataPara.iHightFilter = Integer.parseInt(Utl_Common.m_yusheGaoTongLvboList[bean_projectInfo.getiYusheGaotongLvbo()]);
            curChuiDataPara.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_projectInfo.getiYusheZhishuFangda()]);
            curChuiDataPara.iDevFangdaBeishu = Integer.parseInt(Utl_Common.m_fangdaBeishuList[bean_projectInfo.getiFangdaBeishu()]);
            curChuiDataPara.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1 ? true : false;
            curChuiDataPara.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            curChuiDataPara.iChufaTongdao = bean_projectInfo.iChufaTongdao;
            curChuiDataPara.iFangDaQidian = bean_projectInfo.iYusheFangdaQidian;
            curChuiDataPara.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
            curChuiDataPara.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
            curChuiDataPara.l1 = bean_projectInfo.fL1;
            curChuiDataPara.l2 = bean_projectInfo.fL2;
            curChuiDataPara.iFuzhiXianshi = bean_projectInfo.iFuzhiXianshi;
            curChuiDataPara.iHengzuobiao = bean_projectInfo.iHengzuobiao;
            curChuiDataPara.iJieshouModel = bean_projectInfo.iJieshouModel;
            curChuiDataPara.iDiejiaModel = bean_projectInfo.iDiejiaModel;
            // Cleared so nothing from the copied wave's earlier state carries over.
            curChuiDataPara.iPointADat = null;
            curChuiDataPara.iPointADatB = null;
            if (bean_projectInfo.iCollectionMethod == 1)
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH1();
            else if (bean_projectInfo.getiChufaTongdao() == 0)
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH1();
            else
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH2();
            curChuiDataPara.bAvgWave = false;

            //C数组保存
            curChuiDataPara.iADat = new int[DevData.length / 2];
            curChuiDataPara.iVDat = new int[DevData.length / 2];

            curChuiDataPara.iADatB = new int[DevDataB.length / 2];
            curChuiDataPara.iVDatB = new int[DevDataB.length / 2];

            //平均采集
            iADatData = new int[DevData.length / 2];
            iVDatData = new int[DevData.length / 2];

            iADatDataB = new int[DevDataB.length / 2];
            iVDatDataB = new int[DevDataB.length / 2];
            // Each sample is a big-endian signed 16-bit value: the high byte keeps its sign and
            // the low byte is masked. E.g. bytes 0xFF, 0x38 give -256 | 56 = -200. The V array is
            // a running sum: A values 3, -1, 2 give 3, 2, 4.
            iADatData[0] = DevData[0] << 8 | (DevData[1] & 0x00ff);
            iVDatData[0] = iADatData[0];

            iADatDataB[0] = DevDataB[0] << 8 | (DevDataB[1] & 0x00ff);
            iVDatDataB[0] = iADatDataB[0];
            for (int i = 1; i < DevData.length / 2; i++) {
                iADatData[i] = DevData[i * 2] << 8 | (DevData[i * 2 + 1] & 0x00ff);
                iVDatData[i] = iVDatData[i - 1] + iADatData[i];

                iADatDataB[i] = DevDataB[i * 2] << 8 | (DevDataB[i * 2 + 1] & 0x00ff);
                iVDatDataB[i] = iVDatDataB[i - 1] + iADatDataB[i];
            }
            // Keys are the map size, so frames are numbered 0, 1, 2 in arrival order and the
            // average below can walk them by index.
            curChuiDataPara.iADatMap.put(curChuiDataPara.iADatMap.size(), iADatData);
            curChuiDataPara.iVDatMap.put(curChuiDataPara.iVDatMap.size(), iVDatData);

            curChuiDataPara.iADatBMap.put(curChuiDataPara.iADatBMap.size(), iADatDataB);
            curChuiDataPara.iVDatBMap.put(curChuiDataPara.iVDatBMap.size(), iVDatDataB);
            // Each sample is the integer mean of all frames so far, truncated toward zero; e.g. 5,
            // 6 and 8 give 19 / 3 = 6.
            for (int k = 0; k < curChuiDataPara.iADat.length; k++) {
                curChuiDataPara.iADat[k] = 0;
                curChuiDataPara.iVDat[k] = 0;

                curChuiDataPara.iADatB[k] = 0;
                curChuiDataPara.iVDatB[k] = 0;
                for (int i = 0; i < curChuiDataPara.iADatMap.size(); i++) {
                    curChuiDataPara.iADat[k] += curChuiDataPara.iADatMap.get(i)[k];
                    curChuiDataPara.iVDat[k] += curChuiDataPara.iVDatMap.get(i)[k];

                    curChuiDataPara.iADatB[k] += curChuiDataPara.iADatBMap.get(i)[k];
                    curChuiDataPara.iVDatB[k] += curChuiDataPara.iVDatBMap.get(i)[k];
                }
                curChuiDataPara.iADat[k] = curChuiDataPara.iADat[k] / curChuiDataPara.iADatMap.size();
                curChuiDataPara.iVDat[k] = curChuiDataPara.iVDat[k] / curChuiDataPara.iADatMap.size();

                curChuiDataPara.iADatB[k] = curChuiDataPara.iADatB[k] / curChuiDataPara.iADatBMap.size();
                curChuiDataPara.iVDatB[k] = curChuiDataPara.iVDatB[k] / curChuiDataPara.iADatBMap.size();
            }
        } else {
            // Any other mode builds a fresh wave from this frame alone, decoding straight into its
            // arrays with no frame maps.
            curChuiDataPara = new Bean_ChuiWaveInfo();
            curChuiDataPara.strProjName = bean_projectInfo.getStrProjName();
            curChuiDataPara.strPileNo = bean_projectInfo.getStrPileNo();
            curChuiDataPara.fPileLenth = bean_projectInfo.getfYushePileLenth();
            curChuiDataPara.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
            curChuiDataPara.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);
            curChuiDataPara.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[bean_projectInfo.getiYusheDitongLvbo()]);
            curChuiDataPara.iHightFilter = Integer.parseInt(Utl_Common.m_yusheGaoTongLvboList[bean_projectInfo.getiYusheGaotongLvbo()]);
            curChuiDataPara.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_projectInfo.getiYusheZhishuFangda()]);
            curChuiDataPara.iDevFangdaBeishu = Integer.parseInt(Utl_Common.m_fangdaBeishuList[bean_projectInfo.getiFangdaBeishu()]);
            curChuiDataPara.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1 ? true : false;
            curChuiDataPara.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            curChuiDataPara.iChufaTongdao = bean_projectInfo.iChufaTongdao;
            curChuiDataPara.iFangDaQidian = bean_projectInfo.iYusheFangdaQidian;
            curChuiDataPara.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
            curChuiDataPara.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
            curChuiDataPara.l1 = bean_projectInfo.fL1;
            curChuiDataPara.l2 = bean_projectInfo.fL2;
            curChuiDataPara.iFuzhiXianshi = bean_projectInfo.iFuzhiXianshi;
            curChuiDataPara.iHengzuobiao = bean_projectInfo.iHengzuobiao;
            curChuiDataPara.iJieshouModel = bean_projectInfo.iJieshouModel;
            curChuiDataPara.iDiejiaModel = bean_projectInfo.iDiejiaModel;
            curChuiDataPara.iPointADat = null;
            curChuiDataPara.iPointADatB = null;
            if (bean_projectInfo.iCollectionMethod == 1)
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH1();
            else if (bean_projectInfo.getiChufaTongdao() == 0)
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH1();
            else
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH2();
            curChuiDataPara.bAvgWave = false;

            //C数组保存
            curChuiDataPara.iADat = new int[DevData.length / 2];
            curChuiDataPara.iVDat = new int[DevData.length / 2];

            curChuiDataPara.iADatB = new int[DevDataB.length / 2];
            curChuiDataPara.iVDatB = new int[DevDataB.length / 2];
            // Same decoding as the averaging branch: signed big-endian samples for A, running sums
            // for V.
            curChuiDataPara.iADat[0] = DevData[0] << 8 | (DevData[1] & 0x00ff);
            curChuiDataPara.iVDat[0] = curChuiDataPara.iADat[0];

            curChuiDataPara.iADatB[0] = DevDataB[0] << 8 | (DevDataB[1] & 0x00ff);
            curChuiDataPara.iVDatB[0] = curChuiDataPara.iADatB[0];
            for (int i = 1; i < DevData.length / 2; i++) {
                curChuiDataPara.iADat[i] = DevData[i * 2] << 8 | (DevData[i * 2 + 1] & 0x00ff);
                curChuiDataPara.iVDat[i] = curChuiDataPara.iVDat[i - 1] + curChuiDataPara.iADat[i];

                curChuiDataPara.iADatB[i] = DevDataB[i * 2] << 8 | (DevDataB[i * 2 + 1] & 0x00ff);
                curChuiDataPara.iVDatB[i] = curChuiDataPara.iVDatB[i - 1] + curChuiDataPara.iADatB[i];
            }
        }

        return curChuiDataPara;
    }

    /**
     * A deep copy of a wave (its frame maps included), made by serializing it.
     */
    private static Bean_ChuiWaveInfo copyWave(Bean_ChuiWaveInfo wave) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(wave);
            oos.close();
            return (Bean_ChuiWaveInfo) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (Exception e) {
            // Any serialization failure is rethrown unchecked and leaves this frame's handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the wave, then routes it by iJieshouModel, with a separate path for DIECAI when
     * iDiejiaModel is 1.
     */
    public void addChuiDataPara(byte[] DevData, byte[] DevDataB) {

        addCurChuiDataPara = chuiDataPara(DevData, DevDataB);
        // DIECAI with iDiejiaModel 1 goes through the filter dialog for every frame; the amplitude
        // code is passed only when iJieshouModel is 1, otherwise 0.
        if (MODE_CAIYANG == MODE_CAIYANG_DIECAI && addCurChuiDataPara.iDiejiaModel == 1) {
            if (addCurChuiDataPara.iJieshouModel == 1) {
                int i = iMaxMin();
                setWaveFilter(addCurChuiDataPara, i, true);
            } else {
                setWaveFilter(addCurChuiDataPara, 0, true);
            }
        } else {
            // Model 0 stores every wave; iMaxMin still runs because it zeroes a channel whose peak
            // is below 8.
            if (addCurChuiDataPara.iJieshouModel == 0) {   //不过滤
                iMaxMin();
                updateWave(addCurChuiDataPara);
            } else if (addCurChuiDataPara.iJieshouModel == 1) {
                // Model 1 stores in-range waves directly and sends any other code to the dialog
                // for a decision.
                final int iMaxMin = iMaxMin();
                if (iMaxMin == 0) {
                    updateWave(addCurChuiDataPara);
                } else {
                    setWaveFilter(addCurChuiDataPara, iMaxMin, false);
                }
            } else if (addCurChuiDataPara.iJieshouModel == 2) {
                // Model 2 toasts for codes 1 and 2 and stores only code 0; code 3 is neither
                // stored nor reported.
                final int iMaxMin = iMaxMin();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iMaxMin == 1) {
                            Utl_Toast.showToast(getResources().getString(R.string.toase_8));
                        } else if (iMaxMin == 2) {
                            Utl_Toast.showToast(getResources().getString(R.string.toase_7));
                        } else if (iMaxMin == 0) {
                            updateWave(addCurChuiDataPara);
                        }
                    }
                });

            }
        }

    }

    //检测波形削峰削穴，并置零错误数据
    public int iMaxMin() {
        // Returns 1 when the peak absolute value of the first 800 samples exceeds 29491, 2 when it
        // lies in [8, 3276), 3 when it is below 8 (after zeroing that channel's A and V arrays)
        // and 0 otherwise. Two sensors check both channels, one sensor only the trigger channel (A
        // for 0, B otherwise). Each channel is assumed to hold at least 800 samples; later samples
        // are not examined.
        float nfMaxV = 0;
        int type = 0;
        // Channel A's code is kept in type; channel B's 1 or 2 returns at once and its 3
        // overrides. E.g. A peak 30000 and B peak 10000 return 1; A peak 10000 and B peak 2000
        // return 2.
        if (addCurChuiDataPara.bDoubleSensor) {
            for (int i = 0; i < 800; i++) {
                if (Math.abs(addCurChuiDataPara.iADat[i]) > nfMaxV) {
                    nfMaxV = Math.abs(addCurChuiDataPara.iADat[i]);
                }
            }
            if (nfMaxV < 8) {
                addCurChuiDataPara.iADat = new int[addCurChuiDataPara.iADat.length];
                addCurChuiDataPara.iVDat = new int[addCurChuiDataPara.iVDat.length];
                type = 3;
            }
            if (nfMaxV > 29491)
                type = 1;   //削峰
            else if (nfMaxV < 3276 && nfMaxV >= 8)
                type = 2;

            nfMaxV = 0;
            for (int i = 0; i < 800; i++) {
                if (Math.abs(addCurChuiDataPara.iADatB[i]) > nfMaxV) {
                    nfMaxV = Math.abs(addCurChuiDataPara.iADatB[i]);
                }
            }
            if (nfMaxV < 8) {
                addCurChuiDataPara.iADatB = new int[addCurChuiDataPara.iADatB.length];
                addCurChuiDataPara.iVDatB = new int[addCurChuiDataPara.iVDatB.length];
                type = 3;
            }
            if (nfMaxV > 29491)
                return 1;   //削峰
            else if (nfMaxV < 3276 && nfMaxV >= 8)
                return 2;
        } else if (addCurChuiDataPara.iChufaTongdao == 0) {
            nfMaxV = 0;
            for (int i = 0; i < 800; i++) {
                if (Math.abs(addCurChuiDataPara.iADat[i]) > nfMaxV) {
                    nfMaxV = Math.abs(addCurChuiDataPara.iADat[i]);
                }
            }
            if (nfMaxV < 8) {
                addCurChuiDataPara.iADat = new int[addCurChuiDataPara.iADat.length];
                addCurChuiDataPara.iVDat = new int[addCurChuiDataPara.iVDat.length];
                type = 3;
            }
            if (nfMaxV > 29491)
                return 1;   //削峰
            else if (nfMaxV < 3276 && nfMaxV >= 8)
                return 2;
        } else {
            nfMaxV = 0;
            for (int i = 0; i < 800; i++) {
                if (Math.abs(addCurChuiDataPara.iADatB[i]) > nfMaxV) {
                    nfMaxV = Math.abs(addCurChuiDataPara.iADatB[i]);
                }
            }
            if (nfMaxV < 8) {
                addCurChuiDataPara.iADatB = new int[addCurChuiDataPara.iADatB.length];
                addCurChuiDataPara.iVDatB = new int[addCurChuiDataPara.iVDatB.length];
                type = 3;
            }
            if (nfMaxV > 29491)
                return 1;   //削峰
            else if (nfMaxV < 3276 && nfMaxV >= 8)
                return 2;
        }
        // Reached with 0 for an in-range signal or 3 when a channel had no signal.
        return type;

    }

    /**
     * Places one accepted wave into items according to the fragment and MODE_CAIYANG, moves the
     * highlight, rebuilds the average, updates the fragment and then decides whether capture
     * stops.
     */
    public void updateWave(Bean_ChuiWaveInfo curChuiDataPara) {
        int nSavePosition = 0;
        // The average is removed first so indices refer to real waves; it is rebuilt below when
        // enabled.
        if (items.size() > 0 && items.get(items.size() - 1).bAvgWave)
            items.remove(items.size() - 1);
        if (iModelIndex == 0) {
            int currentHighlight = dandaoFragment.getHighLightIndex();
            // After the first wave, DanDao single and stacked captures overwrite the highlighted
            // slot; an empty slot past the last wave (e.g. "left" from the average) is appended.
            if (MODE_CAIYANG == MODE_CAIYANG_DIECAI || MODE_CAIYANG == MODE_CAIYANG_DANCAI) {
                if (items.size() == 0 || currentHighlight >= items.size()) {
                    curChuiDataPara.position = items.size();
                    items.add(curChuiDataPara);
                    nSavePosition = items.size();
                } else {
                    items.set(currentHighlight, curChuiDataPara);
                    nSavePosition = currentHighlight + 1;
                }
            } else if (MODE_CAIYANG == MODE_CAIYANG_LIANCAI) {
                Log.i("main", "******************************* currentHighlight = " + currentHighlight);
                // The highlight moves first, but placement uses the index read before the move.
                // E.g. with N = 4 slots, 2 waves and highlight 1, the highlight moves to 2 and the
                // wave is appended at index 2, giving nSavePosition 3.
                if (items.size() > 0 && (items.size() < Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()]) ||
                        dandaoFragment.getHighLightIndex() < Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()]) - 1))   //将焦点转到下一个
                    dandaoFragment.setHighLightIndex(dandaoFragment.getHighLightIndex() + 1);
                // Appends when the highlight was on or past the last wave and there is room;
                // otherwise overwrites the highlighted slot.
                if (currentHighlight >= items.size() - 1 && items.size() < Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()])) {
                    curChuiDataPara.position = items.size();
                    items.add(curChuiDataPara);
                    nSavePosition = items.size();
                } else {
                    items.set(currentHighlight, curChuiDataPara);
                    nSavePosition = currentHighlight + 1;
                }
            }
            if (bean_projectInfo.isbAvgWave() && items.size() > 0) {    //如果显示平均波，重新整理数据
                setAvgData();
            }
            dandaoFragment.setData(items);
        } else {
            // DuoDao places waves by its click position rather than a separate highlight.
            int currentHighlight = duodaoFragment.getClickPosition();

            // DIECAI appends when the selection is past the end and otherwise replaces the
            // selected wave with the averaged copy.
            if (MODE_CAIYANG == MODE_CAIYANG_DIECAI) {
                if (items.size() == 0 || currentHighlight >= items.size()) {
                    curChuiDataPara.position = items.size();
                    items.add(curChuiDataPara);
                    nSavePosition = items.size();
                } else {
                    items.set(currentHighlight, curChuiDataPara);
                    nSavePosition = currentHighlight + 1;
                }
            } else if (MODE_CAIYANG == MODE_CAIYANG_DANCAI || MODE_CAIYANG == MODE_CAIYANG_LIANCAI) {
                // Appends only when the selection is past the end and fewer than N waves exist;
                // otherwise the selected slot is overwritten.
                if (currentHighlight >= items.size() && items.size() < Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()])) {
                    curChuiDataPara.position = items.size();
                    items.add(curChuiDataPara);
                    nSavePosition = items.size();
                } else {
                    items.set(currentHighlight, curChuiDataPara);
                    nSavePosition = currentHighlight + 1;
                }

                // When full with the last slot selected, the selection stays on the last wave.
                if (items.size() >= Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()]) &&
                        duodaoFragment.getClickPosition() >= Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()]) - 1) {
                    duodaoFragment.setHighLightIndex(items.size() - 1);
                } else {
                    // With the average on and the last real wave selected, the selection skips two
                    // so it lands past the average. E.g. 3 waves after adding and selection 2 give
                    // selection 4; the average becomes index 3.
                    if (bean_projectInfo.isbAvgWave() && ((items.size() <= 1 && duodaoFragment.getClickPosition() == 0)
                            || duodaoFragment.getClickPosition() == items.size() - 1))
                        duodaoFragment.setHighLightIndex(duodaoFragment.getClickPosition() + 2);
                    else
                        duodaoFragment.setHighLightIndex(duodaoFragment.getClickPosition() + 1);
                }
            }
            if (bean_projectInfo.isbAvgWave() && items.size() > 0) {    //如果显示平均波，重新整理数据
                setAvgData();
            }
            duodaoFragment.setData(items);
        }
        // Decides whether LIANCAI capture ends, wraps or moves to a new pile.
        bLianCaiStop(nSavePosition);

        // DANCAI and DIECAI stop after one stored wave; the button update resends the stop command
        // and schedules the save.
        if (MODE_CAIYANG == MODE_CAIYANG_DANCAI && bCollectionState) {
            bCollectionState = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDanCaiBtn();
                }
            });
        } else if (MODE_CAIYANG == MODE_CAIYANG_DIECAI && bCollectionState) {
            bCollectionState = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDieCaiBtn();
                }
            });
        }

        // The pile now differs from what is stored, so the marker appears and leaving asks to
        // save.
        isDataChange = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProInfoData();
            }
        });
    }

    /**
     * Acts only in LIANCAI while capturing, when the real waves (average excluded) reach N and
     * this wave went into slot N, e.g. the 8th wave at index 7 with N = 8. The LianXuCaiYangModel
     * preference, default 1, then picks: 0 stops, 1 moves DuoDao's selection back to 0 so capture
     * overwrites from the start, 2 posts an automatic new pile.
     */
    private void bLianCaiStop(int nSavePosition) {
        int count = bean_projectInfo.isbAvgWave() ? items.size() - 1 : items.size();
        //连续采集
        if (count >= Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()]) && nSavePosition == Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()])
                && MODE_CAIYANG == MODE_CAIYANG_LIANCAI && Utl_SP.getData(Utl_Common.LianXuCaiYangModel, 1) == 0 && bCollectionState) {
            bCollectionState = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateLianCaiBtn();
                }
            });
        } else if (count >= Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()]) && nSavePosition == Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()])
                && MODE_CAIYANG == MODE_CAIYANG_LIANCAI && Utl_SP.getData(Utl_Common.LianXuCaiYangModel, 1) == 1 && bCollectionState) {
            if (iModelIndex != 0)
                duodaoFragment.setHighLightIndex(0);

        } else if (count >= Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()]) && nSavePosition == Integer.parseInt(Utl_Common.m_collectionSizeList[bean_projectInfo.getiZongdaoshu()])
                && MODE_CAIYANG == MODE_CAIYANG_LIANCAI && Utl_SP.getData(Utl_Common.LianXuCaiYangModel, 1) == 2 && bCollectionState) {
            mHandler.sendEmptyMessage(MSG_SEND_Aut_New_PILE);
        }
    }

    /**
     * Builds the average wave from every element of items, using the first wave's lengths, and
     * averages each sample with integer division; e.g. samples 4 and 7 give 11 / 2 = 5. It is
     * appended only when the last element is not already an average, so callers remove the old one
     * first.
     */
    private void setAvgData() {
        {
            Bean_ChuiWaveInfo curChuiDataPara = new Bean_ChuiWaveInfo();
            curChuiDataPara.strProjName = bean_projectInfo.getStrProjName();
            curChuiDataPara.strPileNo = bean_projectInfo.getStrPileNo();
            curChuiDataPara.fPileLenth = bean_projectInfo.getfYushePileLenth();
            curChuiDataPara.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
            curChuiDataPara.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);
            curChuiDataPara.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[bean_projectInfo.getiYusheDitongLvbo()]);
            curChuiDataPara.iHightFilter = Integer.parseInt(Utl_Common.m_yusheGaoTongLvboList[bean_projectInfo.getiYusheGaotongLvbo()]);
            curChuiDataPara.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_projectInfo.getiYusheZhishuFangda()]);
            curChuiDataPara.iDevFangdaBeishu = Integer.parseInt(Utl_Common.m_fangdaBeishuList[bean_projectInfo.getiFangdaBeishu()]);
            curChuiDataPara.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1 ? true : false;
            curChuiDataPara.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            curChuiDataPara.iChufaTongdao = bean_projectInfo.iChufaTongdao;
            curChuiDataPara.iFangDaQidian = bean_projectInfo.iYusheFangdaQidian;
            curChuiDataPara.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
            curChuiDataPara.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
            curChuiDataPara.l1 = bean_projectInfo.fL1;
            curChuiDataPara.l2 = bean_projectInfo.fL2;
            curChuiDataPara.iFuzhiXianshi = bean_projectInfo.iFuzhiXianshi;
            curChuiDataPara.iHengzuobiao = bean_projectInfo.iHengzuobiao;
            curChuiDataPara.iPointADat = null;
            curChuiDataPara.iPointADatB = null;
            if (bean_projectInfo.iCollectionMethod == 1)
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH1();
            else if (bean_projectInfo.getiChufaTongdao() == 0)
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH1();
            else
                curChuiDataPara.bDispModeV = bean_projectInfo.isbJifenCH2();
            curChuiDataPara.bAvgWave = true;
            //C数组保存
            curChuiDataPara.iADat = new int[items.get(0).iADat.length];
            curChuiDataPara.iVDat = new int[items.get(0).iVDat.length];
            curChuiDataPara.iADatB = new int[items.get(0).iADat.length];
            curChuiDataPara.iVDatB = new int[items.get(0).iADat.length];
            for (int k = 0; k < curChuiDataPara.iADat.length; k++) {
                curChuiDataPara.iADat[k] = 0;
                curChuiDataPara.iVDat[k] = 0;
                curChuiDataPara.iADatB[k] = 0;
                curChuiDataPara.iVDatB[k] = 0;
                for (int i = 0; i < items.size(); i++) {
                    curChuiDataPara.iADat[k] += items.get(i).iADat[k];
                    curChuiDataPara.iVDat[k] += items.get(i).iVDat[k];
                    curChuiDataPara.iADatB[k] += items.get(i).iADatB[k];
                    curChuiDataPara.iVDatB[k] += items.get(i).iVDatB[k];
                }
                curChuiDataPara.iADat[k] = curChuiDataPara.iADat[k] / items.size();
                curChuiDataPara.iVDat[k] = curChuiDataPara.iVDat[k] / items.size();
                curChuiDataPara.iADatB[k] = curChuiDataPara.iADatB[k] / items.size();
                curChuiDataPara.iVDatB[k] = curChuiDataPara.iVDatB[k] / items.size();
            }
            // The average takes the index it will occupy at the end of the list.
            curChuiDataPara.position = items.size();
            if (!items.get(items.size() - 1).bAvgWave)
                items.add(curChuiDataPara);
        }
    }

    /**
     * Clears the narrowing flag on the pile and on every wave when set, then redraws keeping the
     * selection.
     */
    @Override
    public void onWaveLaShenClick() {
        if (bean_projectInfo.bWaveWidthShouSuo) {
            bean_projectInfo.bWaveWidthShouSuo = !bean_projectInfo.bWaveWidthShouSuo;
            for (Bean_ChuiWaveInfo mBean_ChuiWaveInfo : items) {
                mBean_ChuiWaveInfo.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            }
        }
        updateList();
    }

    /**
     * Sets the narrowing flag on the pile and every wave when it is clear, then redraws.
     */
    @Override
    public void onWaveYaSuoClick() {
        if (!bean_projectInfo.bWaveWidthShouSuo) {
            bean_projectInfo.bWaveWidthShouSuo = !bean_projectInfo.bWaveWidthShouSuo;
            for (Bean_ChuiWaveInfo mBean_ChuiWaveInfo : items) {
                mBean_ChuiWaveInfo.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            }
        }
        updateList();
    }

    /**
     * Only redraws; the inversion itself is handled by the fragments.
     */
    @Override
    public void onWaveFanXiangClick() {
        updateList();
    }

    /**
     * Clears every wave from items and from the visible fragment without changing the unsaved
     * flag.
     */
    @Override
    public void onWaveDeleteClick() {
        items.clear();
        if (INDEX_TAG.equals(INDEX_DUODAO)) {
            duodaoFragment.setData(items);
        } else if (INDEX_TAG.equals(INDEX_DANDAO)) {
            dandaoFragment.setData(items);
        }
    }

    /**
     * Removes the selected wave. If an average was the last element it is dropped and rebuilt from
     * the remaining waves, or left out when none remain. The selection moves back one, not below
     * 0, and the unsaved flag is set only when waves remain.
     */
    @Override
    public void onDeleteClick() {
        if (INDEX_TAG.equals(INDEX_DUODAO)) {
            if (items.size() > duodaoFragment.getClickPosition()) {
                items.remove(duodaoFragment.getClickPosition());
                if (bean_projectInfo.isbAvgWave() && items.get(items.size() - 1).bAvgWave) {
                    items.remove(items.size() - 1);
                    if (items.size() > 0) {    //如果显示平均波，重新整理数据
                        setAvgData();
                    }
                }
                if (duodaoFragment.getClickPosition() - 1 < 0)
                    duodaoFragment.setHighLightIndex(0);
                else
                    duodaoFragment.setHighLightIndex(duodaoFragment.getClickPosition() - 1);
                if (items.size() > 0) {
                    isDataChange = true;
                    setProInfoData();
                }
                duodaoFragment.setData(items);
            }
        } else if (INDEX_TAG.equals(INDEX_DANDAO)) {
            if (items.size() > dandaoFragment.getHighLightIndex()) {
                items.remove(dandaoFragment.getHighLightIndex());
                if (bean_projectInfo.isbAvgWave() && items.get(items.size() - 1).bAvgWave) {
                    items.remove(items.size() - 1);
                    if (items.size() > 0) {    //如果显示平均波，重新整理数据
                        setAvgData();
                    }
                }
                if (dandaoFragment.getHighLightIndex() - 1 < 0)
                    dandaoFragment.setHighLightIndex(0);
                else
                    dandaoFragment.setHighLightIndex(dandaoFragment.getHighLightIndex() - 1);
                if (items.size() > 0) {
                    isDataChange = true;
                    setProInfoData();
                }
                // DanDao takes the list through updateData here, while DuoDao uses setData.
                dandaoFragment.updateData(items);
            }
        }
    }


    @Override
    public void onJiasuduSuduClick() {
        updateList();
    }

    /**
     * Redraws the visible fragment while keeping its current selection.
     */
    private void updateList() {
        if (INDEX_TAG.equals(INDEX_DUODAO)) {
            duodaoFragment.setNofify(duodaoFragment.getClickPosition());
        } else if (INDEX_TAG.equals(INDEX_DANDAO)) {
            dandaoFragment.setNofify(dandaoFragment.getClickPosition());
        }
    }

    /**
     * A click less than 500 ms after the last accepted one is rejected without moving the
     * timestamp: clicks at 0, 300 and 600 ms are accepted, rejected and accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        if (timeD < 500) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    /**
     * Broadcast responses from the command layer: the start response stops start resends, and the
     * check_port response marks the port usable and enables the three capture buttons.
     */
    class CommandStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.msg.response.start.command".equals(action)) {
                bSendStart = false;
            }
            if ("com.msg.response.check_port.command".equals(action)) {
                Log.d("***********", "CommandStatusReceiver 串口已打开");
                isPortOk = true;
                mBtnDancai.setEnabled(true);
                mBtnLianCai.setEnabled(true);
                mBtnDiecai.setEnabled(true);
            }
        }
    }

    /**
     * On screen on, the FPGA and serial port are reopened from /dev/ttyUSB0, and a running capture
     * is stopped through its mode's button update, which sends stop, restores the buttons and
     * schedules a save. On screen off, the port and FPGA close and capture stays disabled until
     * the next check_port response.
     */
    class ScreenStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Utl_ControlFPGA.openFPGAJni();
                ThreadSleep.getInstance().setSleepTime(200);
                initSerialPort();
                if (bCollectionState) {
                    bCollectionState = !bCollectionState;
                    if (MODE_CAIYANG == MODE_CAIYANG_DANCAI) {//单采
                        updateDanCaiBtn();
                    } else if (MODE_CAIYANG == MODE_CAIYANG_LIANCAI) {//连采
                        updateLianCaiBtn();
                    } else if (MODE_CAIYANG == MODE_CAIYANG_DIECAI) {//叠采
                        updateDieCaiBtn();
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Clearing isPortOk makes the capture buttons return early until the reopened port
                // answers a probe.
                mSerialPortManager.closeSerialPort();
                Utl_ControlFPGA.closeFPGAJni();
                isPortOk = false;
                mBtnDancai.setEnabled(false);
                mBtnLianCai.setEnabled(false);
                mBtnDiecai.setEnabled(false);
            }
        }
    }
}
