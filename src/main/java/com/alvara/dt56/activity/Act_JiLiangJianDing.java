/*
 * Runs a two-channel pile-measurement screen. It powers the FPGA through JNI and opens a serial
 * port, cycling through /dev/ttyUSB0 to ttyUSB2 until a check_port broadcast sets isPortOk. After
 * that, the single-capture button sends start and stop commands through the presenter. Each
 * received frame is split into two channels, turned into sample and running-sum arrays, tagged
 * with the current Bean_JiLiangPile settings and stored in items, a list of at most six traces
 * that Frag_JiLiangDuoDao also holds and draws. Parameter changes, the edit dialog and the clear
 * button empty that list, and screen on and off broadcasts reopen and close the hardware.
 */
package com.alvara.dt56.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_FragmentActivity;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_JiLiangPile;
import com.alvara.dt56.dialog.Dlg_EditJiLiang;
import com.alvara.dt56.fragment.Frag_JiLiangDuoDao;
import com.alvara.dt56.presenter.PileDetectionPresenter;
import com.alvara.dt56.serialport.SerialPortManager;
import com.alvara.dt56.serialport.listener.OnOpenSerialPortListener;
import com.alvara.dt56.serialport.listener.OnSerialPortDataListener;
import com.alvara.dt56.upload_lushuhu.ThreadSleep;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_ControlFPGA;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.view.PileDetectionView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

// 测力界面
public class Act_JiLiangJianDing extends Base_FragmentActivity<PileDetectionView, PileDetectionPresenter> implements PileDetectionView ,
        OnOpenSerialPortListener, OnSerialPortDataListener, Frag_JiLiangDuoDao.OnPopupWindowOnclick , Frag_JiLiangDuoDao.OnLongCeLiangLine {
    @BindView(R.id.tvL)
    TextView mTvL;
    @BindView(R.id.tvT)
    TextView mTvT;
    @BindView(R.id.tvV)
    TextView mTvV;
    @BindView(R.id.tvC)
    TextView mTvC;
    @BindView(R.id.tvR)
    TextView mTvR;
    @BindView(R.id.tvTCha)
    TextView mTvTCha;
    @BindView(R.id.tvT1)
    TextView mTvT1;
    @BindView(R.id.tvT2)
    TextView mTvT2;
    @BindView(R.id.tvF)
    TextView mTvF;
    @BindView(R.id.btn_dancai)
    Button mBtnDancai;
    @BindView(R.id.btn_parameter)
    Button mBtnParameter;
    @BindView(R.id.btn_zuoyi)
    Button mBtnZuoyi;
    @BindView(R.id.btn_youyi)
    Button mBtnYouyi;
    @BindView(R.id.btn_clear_data)
    Button mBtnClearData;
    @BindView(R.id.btn_edit)
    Button mBtnEdit;
    @BindView(R.id.btn_finish)
    Button mBtnFinish;
    private Frag_JiLiangDuoDao duodaoFragment;
    /**
     * True while a capture runs. The capture button toggles it, a stored frame clears it, and it
     * is reset when the screen turns back on.
     */
    public boolean bCollectionState;
    private  Bean_JiLiangPile bean_projectInfo;
    private int REQUESTCODE_PARAMETERSET = 0;
    /**
     * Cap on stored traces; once items holds six, new frames replace the selected slot instead of
     * being appended.
     */
    private final int ZONGDAOSHU = 6;
    /**
     * Created in loadData. The same list object is passed to the fragment through setData after
     * every change, and it is touched only on the UI thread.
     */
    private List<Bean_ChuiWaveInfo> items ;

    private SerialPortManager mSerialPortManager;
    /**
     * Index for the next open attempt; openSerialPort increments it after each attempt, so it is
     * one past the device currently being opened.
     */
    private int ttyUSBCount; // 当前要打开的ttyUSB终端
    private int baudRate;

    private CommandStatusReceiver mCommandStatusReceiver;
    /**
     * Time of the last accepted tap on the capture button, read and updated by isFastDoubleClick.
     */
    private long sLastClickTime;
    Dlg_EditJiLiang mNewProjectDialog;
    private ScreenStatusReceiver mScreenStatusReceiver;


    public Bean_JiLiangPile getBean_projectInfo() {
        return bean_projectInfo;
    }

    @Override
    protected PileDetectionPresenter createPresenter() {
        return new PileDetectionPresenter(this, this);
    }

    /**
     * btn_t1 and btn_t2 are handled here without bound fields, so updateDanCaiBtn never disables
     * them during a capture.
     */
    @OnClick({R.id.btn_dancai, R.id.btn_parameter, R.id.btn_zuoyi, R.id.btn_youyi, R.id.btn_clear_data, R.id.btn_edit, R.id.btn_finish,R.id.btn_t1,R.id.btn_t2})
    public void onClick(View view) {


        // Only the capture button is debounced: a second tap within 500 ms is dropped, so start
        // and stop commands are not sent back to back.
        if (view.getId() == R.id.btn_dancai) {
            if(isFastDoubleClick()) return;
        }
        switch (view.getId()) {
            case R.id.btn_dancai:
                // Capture stays blocked until CommandStatusReceiver marks the port open; the
                // toggle then sends a start or stop command through updateDanCaiBtn.
                if (!isPortOk) return;
                bCollectionState = !bCollectionState;
                updateDanCaiBtn();
                break;
            case R.id.btn_parameter:
                Intent intent = new Intent(this, Act_JiLiangParameterSet.class);
                intent.putExtra("bean_projectInfo", bean_projectInfo);
                // The parameter screen is editable only while no trace is stored, so stored traces
                // keep matching the settings they were taken with.
                intent.putExtra("edit", items.size()>0 ? false: true);
                startActivityForResult(intent, REQUESTCODE_PARAMETERSET);

                break;
            case R.id.btn_zuoyi:
                duodaoFragment.leftMove();
                break;
            case R.id.btn_youyi:
                duodaoFragment.rightMove();
                break;
            case R.id.btn_clear_data:
                items.clear();
                duodaoFragment.setData(items);
                break;

            case R.id.btn_t1:
                duodaoFragment.T1();
                break;
            case R.id.btn_t2:
                duodaoFragment.T2();
                break;
            case R.id.btn_edit:
                // The dialog and its listener are built once and later taps only show it again.
                // Confirming copies the new pile length and wave speed into the project and clears
                // all traces, since they were taken with the old values.
                if (mNewProjectDialog == null){
                    mNewProjectDialog = new Dlg_EditJiLiang(mContext);
                    mNewProjectDialog.show();
                    mNewProjectDialog.setOnClickListener(new Dlg_EditJiLiang.OnClickListener() {
                        @Override
                        public void onClickListener(int id, float fYushePileLenth, int fYusheWaveSpeed) {
                            switch (id){
                                case R.id.bt_cancel:
                                    mNewProjectDialog.dismiss();
                                    break;
                                case R.id.bt_yes:
                                    bean_projectInfo.fYushePileLenth = fYushePileLenth;
                                    bean_projectInfo.fYusheWaveSpeed = fYusheWaveSpeed;
                                    items.clear();
                                    duodaoFragment.setData(items);
                                    setProInfoData();
                                    mNewProjectDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }else{
                    mNewProjectDialog.show();
                }
                // Refills the fields with the project's current values on every open, so edits
                // dropped by a cancel do not reappear.
                mNewProjectDialog.setEdit(String.valueOf(bean_projectInfo.fYushePileLenth), String.valueOf(bean_projectInfo.fYusheWaveSpeed));
                break;
            case R.id.btn_finish:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending port check, so the handler cannot call onFail or send commands after the
        // activity is gone.
        if (mHandler.hasMessages(MSG_SEND_CHECK_OpenPort)) mHandler.removeMessages(MSG_SEND_CHECK_OpenPort);
        boolean temp = Utl_ControlFPGA.closeFPGAJni();
        mSerialPortManager.closeSerialPort();
        Log.d("","lxp,FPGA:"+temp);
        // Both receivers are registered in loadData, which must have run for these calls to
        // succeed.
        unregisterReceiver(mCommandStatusReceiver);
        unregisterReceiver(mScreenStatusReceiver);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_jiliang;
    }

    @Override
    public void initViews() {
        initToolBar(R.string.home_jiliang_jianding, 1);
    }

    @Override
    public void initVariables() {
        // Returning true consumes the long press, so the normal click that opens the parameter
        // screen does not also fire.
        mBtnParameter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                duodaoFragment.showCV_CF();
                return true;
            }
        });
    }

    @Override
    protected void dialogButtonYes(int flag) {

    }

    @Override
    protected void dialogButtonCancel(int flag) {

    }

    @Override
    public void loadData() {
        // The FPGA is opened and the sleep time set before the serial port, as loadData does again
        // when the screen turns on.
        boolean temp = Utl_ControlFPGA.openFPGAJni();
        ThreadSleep.getInstance().setSleepTime(200);
        initSerialPort();
        Log.d("","lxp,FPGA:"+temp);
        initProjectInfo();
        items = new ArrayList<>();
        // Must follow the creation of items, because showFragment hands that list to the fragment.
        showFragment("");

        registSreenStatusReceiver();

        // CommandStatusReceiver changes state only for the check_port action.
        IntentFilter commandIntentFilter = new IntentFilter();
        commandIntentFilter.addAction("com.msg.response.start.command");
        commandIntentFilter.addAction("com.msg.response.check_port.command");
        mCommandStatusReceiver = new CommandStatusReceiver();
        registerReceiver(mCommandStatusReceiver,commandIntentFilter);
    }

    private void registSreenStatusReceiver() {
        mScreenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenStatusReceiver, screenStatusIF);
    }

    private void initProjectInfo() {
        // Starts from reset defaults; the parameter screen may later replace the whole object
        // through onActivityResult.
        bean_projectInfo = new Bean_JiLiangPile();
        bean_projectInfo.resetData();
        setProInfoData();
    }

    private void setProInfoData() {
    }

    @Override
    protected void showFragment(String tag) {
        // The fragment and its listeners are set up once; later calls only push the current list
        // and switch to it.
        if (null == duodaoFragment) {
            duodaoFragment = new Frag_JiLiangDuoDao();
            duodaoFragment.setOnPopupWindowOnclick(this);
            duodaoFragment.setOnLongCeLiangLine(this);
        }
        duodaoFragment.setData(items);
        switchContent(duodaoFragment, tag);
    }

    private void initSerialPort() {
        mSerialPortManager = SerialPortManager.getInstance();
        mSerialPortManager.setOnOpenSerialPortListener(this);
        mSerialPortManager.setOnSerialPortDataListener(this);
        // Always restarts from ttyUSB0, including when the screen turns back on.
        ttyUSBCount = 0;

        // Example: "V2.6" splits to "2.6", loses the dot to give 26 and selects 921600; "V2.5"
        // gives 25 and keeps 115200. The string must contain a V followed by digits, or parsing
        // throws.
        int version = Integer.valueOf(BaseApp.getInstance().android_version.split("V")[1].replace(".",""));
        baudRate = 115200;
        if(version >= 26) baudRate = 921600;

        String devName = Utl_SP.getObject(this, Utl_Common.devType, "DT56");
        // A stored device type containing DT58 forces 921600 whatever the version; DT56 is the
        // value read when none is stored.
        if(devName.contains("DT58")) baudRate = 921600;

        Log.i("********", "android_version = " + BaseApp.getInstance().android_version);
        openSerialPort();
    }

    private final int MSG_SEND_CHECK_OpenPort = 0x03;
    /**
     * Each attempt opens the next device and arms the first port check 500 ms later.
     */
    private void openSerialPort() {
        if (mSerialPortManager != null){
            mSerialPortManager.openSerialPort(new File("/dev/ttyUSB" + ttyUSBCount),
                    baudRate, Utl_Common.SERIALPORT_DATA_TYPE_WAVE);
            ttyUSBCount++;
            mHandler.sendEmptyMessageDelayed(MSG_SEND_CHECK_OpenPort, 500);
        }
    }

    @Override
    public void onSuccess(File device) {

    }

    @Override
    public void onFail(File device, Status status) {
        Log.d("*****", "lxp,串口打开失败 : "+status);
        // ttyUSBCount already points past the failed device, so ttyUSB1 follows ttyUSB0 and
        // ttyUSB2 follows ttyUSB1; after ttyUSB2 it is 3 and wraps to ttyUSB0, so retries never
        // stop. Zeroing sendEndCommandCount gives each device a full five checks.
        if(ttyUSBCount < 3) {
            sendEndCommandCount = 0;
            openSerialPort();
        }else{
            ttyUSBCount = 0;
            sendEndCommandCount = 0;
            openSerialPort();  // 持续打开
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("main", "**************requestCode = "+requestCode);
        Log.i("main", "**************resultCode = "+resultCode);
        // Null data means the parameter screen closed without a result, and the current project
        // and traces are kept. Otherwise the returned project replaces the current one and the
        // traces are cleared.
        if (requestCode == REQUESTCODE_PARAMETERSET && data != null) {
            // 参数设定界面
            items.clear();
            bean_projectInfo  = (Bean_JiLiangPile) data.getSerializableExtra("bean_projectInfo");
            duodaoFragment.setData(items);
        }
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        // 此处要启动震动
        if((boolean) Utl_SP.getObject(mContext, Utl_Common.VoiceFlag, false)){
            // Per the comment above, this starts the vibration; the handler switches it off 20 ms
            // later with the same call and a final 0.
            Utl_ControlFPGA.openHardDevJni(2, 3, 1);
            mHandler.sendEmptyMessageDelayed(MSG_ZhenDongClose,20);
        }
        // Frame layout: a 12-byte header, channel A, 12 more bytes, then channel B, each channel
        // half of the remainder. Example: a 2072-byte frame gives 1024 bytes each, A from byte 12
        // to 1035 and B from 1048 to 2071.
        byte[] resAllA = new byte[(bytes.length - 24) / 2];
        byte[] resAllB = new byte[(bytes.length - 24) / 2];
        System.arraycopy(bytes, 12, resAllA, 0, resAllA.length);
        System.arraycopy(bytes, 24 + resAllA.length, resAllB, 0, resAllB.length);
        // items and the fragment's list belong to the UI thread: the frame is handed over to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addChuiDataPara(resAllA,resAllB);
            }
        });
    }

    /**
     * Builds one trace from the two channel byte arrays, copies the current project settings into
     * it and stores it in the selected or next slot of items.
     */
    public void addChuiDataPara(byte[] DevData,byte[] DevDataB){
        Bean_ChuiWaveInfo curChuiDataPara = new Bean_ChuiWaveInfo();

        //添加其余信息
        curChuiDataPara.strProjName = bean_projectInfo.getStrProjName();
        curChuiDataPara.strPileNo = bean_projectInfo.getStrPileNo();
        curChuiDataPara.fPileLenth = bean_projectInfo.getfYushePileLenth();
        curChuiDataPara.fWaveSpeed = bean_projectInfo.getfYusheWaveSpeed();
        // The project stores list indices, which are mapped through these lists and parsed to
        // numbers.
        curChuiDataPara.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()]);//页面保存的信息是0开始
        curChuiDataPara.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[bean_projectInfo.getiYusheDitongLvbo()]);//页面保存的信息是0开始
        curChuiDataPara.iZhiShuFangDa  = Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_projectInfo.getiYusheZhishuFangda()]);//页面保存的信息是0开始
        curChuiDataPara.iDevFangdaBeishu  = Integer.parseInt(Utl_Common.m_fangdaBeishuList[bean_projectInfo.getiFangdaBeishu()]);//页面保存的信息是0开始
        curChuiDataPara.bDoubleSensor = bean_projectInfo.iCollectionMethod == 1 ? true:false;//0单通道，1双通道
        curChuiDataPara.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
        curChuiDataPara.iChufaTongdao = bean_projectInfo.iChufaTongdao;
        curChuiDataPara.iFangDaQidian = bean_projectInfo.iYusheFangdaQidian; //预设放大起点
        curChuiDataPara.nSensorLMD1 = bean_projectInfo.getfLingminduCH1();
        curChuiDataPara.nSensorLMD2 = bean_projectInfo.getfLingminduCH2();
        curChuiDataPara.bDispModeV = false;
        curChuiDataPara.bAvgWave = false;
        // 将AD转成v
        curChuiDataPara.iADat = new int[DevData.length/2];
        curChuiDataPara.iVDat = new int[DevData.length/2];
        curChuiDataPara.iADatB = new int[DevDataB.length/2];
        curChuiDataPara.iVDatB = new int[DevDataB.length/2];
        // Each sample is a big-endian signed 16-bit value: the high byte keeps its sign through
        // the shift and the low byte is masked. Example: 0xFF,0xFE gives -256 + 254 = -2, and
        // 0x00,0x05 gives 5.
        curChuiDataPara.iADat[0] = (DevData[0]<<8) +(DevData[1]&0xff);
        curChuiDataPara.iVDat[0] = curChuiDataPara.iADat[0];
        curChuiDataPara.iADatB[0] = (DevDataB[0]<<8) +(DevDataB[1]&0xff);
        curChuiDataPara.iVDatB[0] = curChuiDataPara.iADatB[0];

        // iVDat is the running sum of iADat, seeded with element 0 above. Example: A samples 5,
        // -2, 3 give V values 5, 3, 6. Channel B uses the same index range, since both halves of a
        // frame have equal length.
        for(int i=1;i<DevData.length/2;i++){
            curChuiDataPara.iADat[i] = (DevData[i*2]<<8) +(DevData[i*2+1]&0xff);
            curChuiDataPara.iVDat[i] = curChuiDataPara.iVDat[i-1]+ curChuiDataPara.iADat[i];

            curChuiDataPara.iADatB[i] = (DevDataB[i*2]<<8) +(DevDataB[i*2+1]&0xff);
            curChuiDataPara.iVDatB[i] = curChuiDataPara.iVDatB[i-1]+ curChuiDataPara.iADatB[i];
        }
        // Example: with three traces stored, selected position 3 appends a fourth, and selected
        // position 1 replaces the second. Once six are held, each frame overwrites the selected
        // slot.
        if(duodaoFragment.getClickPosition() >= items.size() && items.size() < ZONGDAOSHU) items.add(curChuiDataPara);
        else items.set(duodaoFragment.getClickPosition(), curChuiDataPara);

        duodaoFragment.setData(items);
        // A stored frame ends the capture: clearing the state and calling updateDanCaiBtn sends
        // the stop command and re-enables the buttons.
        if(bCollectionState) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bCollectionState = false;
                    updateDanCaiBtn();
                }
            });
        }
    }

    /**
     * Sends a start or stop command built from the current project settings, then styles the
     * capture button and locks or unlocks the other controls to match.
     */
    private void updateDanCaiBtn(){
        if(bCollectionState){
            presenter.sendCommand(true, bean_projectInfo.getiCaiyangLength(), bean_projectInfo.getiYanchiDianshu(), mSerialPortManager,
                    bean_projectInfo.getiChufaDianping(), bean_projectInfo.getiFangdaBeishu(), bean_projectInfo.getiCaiyangPinlv());
            mBtnDancai.setBackgroundResource(R.drawable.yellow_gradient_button_bg);
            mBtnDancai.setTextColor(0xff000000);
            mBtnParameter.setEnabled(false);
            mBtnZuoyi.setEnabled(false);
            mBtnYouyi.setEnabled(false);
            mBtnClearData.setEnabled(false);
            mBtnEdit.setEnabled(false);
            mBtnFinish.setEnabled(false);
        }else{
            presenter.sendCommand(false,bean_projectInfo.getiCaiyangLength(),bean_projectInfo.getiYanchiDianshu(),mSerialPortManager,
                    bean_projectInfo.getiChufaDianping(),bean_projectInfo.getiFangdaBeishu(),bean_projectInfo.getiCaiyangPinlv());
            mBtnDancai.setBackgroundResource(R.drawable.gradient_button_bg);
            mBtnDancai.setTextColor(0xffffffff);
            mBtnParameter.setEnabled(true);
            mBtnZuoyi.setEnabled(true);
            mBtnYouyi.setEnabled(true);
            mBtnClearData.setEnabled(true);
            mBtnEdit.setEnabled(true);
            mBtnFinish.setEnabled(true);
        }
        // Guarded because the fragment exists only once showFragment has run.
        if(duodaoFragment != null) duodaoFragment.setbCollectionState(bCollectionState);
    }

    @Override
    public void onDataInfo(String l, String t, String c, String v, String r) {
        try {
            mTvL.setText("  "+l+"m");
            mTvT.setText("  "+t+"ms");
            mTvC.setText("  "+c+"m/s");
            // 由加速度换算得到
            mTvV.setText("  "+declFmtdd.format(Float.parseFloat(r)/9.8*100)+"mV");
            mTvR.setText("  "+r+"m/s²");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDataInfo2(String t1,String t2,String tCha,String f) {
        mTvT1.setText("  "+t1+"ms");
        mTvT2.setText("  "+t2+"ms");
        mTvTCha.setText("  "+tCha+"ms");
        mTvF.setText("  "+f+"Hz");
    }

    private int sendEndCommandCount = 0;
    private final int MSG_ZhenDongClose = 0x01;
    private boolean isPortOk = false;

    /**
     * Created without a looper argument, so it runs on the thread that builds the activity. It
     * switches the vibration off and drives the repeated port check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ZhenDongClose:
                    Utl_ControlFPGA.openHardDevJni(2, 3, 0);
                    break;
                case MSG_SEND_CHECK_OpenPort:
                    // Trace: checks at 500, 1200, 1900, 2600 and 3300 ms each rearm, send a stop
                    // command and raise the count from 0 to 5; at 4000 ms the count is 5 and
                    // onFail moves to the next device. Once isPortOk is set, the check returns
                    // without sending and the chain ends.
                    if(!isPortOk && sendEndCommandCount < 5) { // 最多发送5次
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_CHECK_OpenPort, 700);
                    }else if (!isPortOk && sendEndCommandCount >= 5){
                        // onFail zeroes the count and arms a new check, then the flow continues
                        // below, so the new device gets its first stop command at once and the
                        // count becomes 1.
                        onFail(null, Status.OPEN_FAIL);
                    }else if(isPortOk){
                        return;
                    }
                    Log.i("**************","MSG_SEND_CHECK_OpenPort = "+ sendEndCommandCount);
                    sendEndCommandCount++;
                    presenter.sendCommand(false,bean_projectInfo.getiCaiyangLength(),bean_projectInfo.getiYanchiDianshu(),mSerialPortManager,
                            bean_projectInfo.getiChufaDianping(),bean_projectInfo.getiFangdaBeishu(),bean_projectInfo.getiCaiyangPinlv());
                    break;
            }
        }
    };
    DecimalFormat declFmtdd = new DecimalFormat("0.00");


    @Override
    public void onWaveLaShenClick() {
        // Clears the compression flag on the project and on every stored trace, and new frames
        // copy it from the project; nothing changes if it is already clear. Both branches refresh
        // the selected trace.
        if(bean_projectInfo.bWaveWidthShouSuo == true ){
            bean_projectInfo.bWaveWidthShouSuo = !bean_projectInfo.bWaveWidthShouSuo;
            for (Bean_ChuiWaveInfo bean_chuiWaveInfo : items) {
                bean_chuiWaveInfo.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            }
        }
        updateList();
    }

    @Override
    public void onWaveYaSuoClick() {
        // Sets the compression flag on the project and all stored traces if it is not already set.
        if(bean_projectInfo.bWaveWidthShouSuo == false ){
            bean_projectInfo.bWaveWidthShouSuo = !bean_projectInfo.bWaveWidthShouSuo;
            for (Bean_ChuiWaveInfo bean_chuiWaveInfo : items) {
                bean_chuiWaveInfo.bWaveWidthShouSuo = bean_projectInfo.bWaveWidthShouSuo;
            }
        }
        updateList();
    }

    @Override
    public void onWaveFanXiangClick() {
        // Only asks the fragment to redraw the selected trace.
        updateList();
    }

    private void updateList(){
        duodaoFragment.setNofify(duodaoFragment.getClickPosition());
    }

    /**
     * A rejected tap does not update the time. Example: accepted at 0 ms, a tap at 300 ms is
     * rejected, and a tap at 600 ms is accepted because 600 - 0 is at least 500.
     */
    public boolean isFastDoubleClick() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - sLastClickTime < 500) {
            return true;
        }
        sLastClickTime = nowTime;
        return false;
    }

    /**
     * 串口数据发送成功回调,
     * @param bytes 发送的指令
     */
    @Override
    public void onDataSent(byte[] bytes) {

    }

    class ScreenStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on: reopens the FPGA and the port from ttyUSB0. If a capture was running,
            // toggling the state off sends the stop command and unlocks the controls.
            if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
                Utl_ControlFPGA.openFPGAJni();
                ThreadSleep.getInstance().setSleepTime(200);
                initSerialPort();
                if(bCollectionState) {
                    bCollectionState = !bCollectionState;
                    updateDanCaiBtn();
                }
            }else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                // Screen off: closes the port and the FPGA and clears isPortOk, so capture stays
                // blocked until check_port arrives again.
                mSerialPortManager.closeSerialPort();
                Utl_ControlFPGA.closeFPGAJni();
                isPortOk = false;
            }
        }
    }

    class CommandStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once set here, isPortOk stays true until the screen turns off.
            if("com.msg.response.check_port.command".equals(intent.getAction())){
                Log.d("***********", "CommandStatusReceiver 串口已打开");
                isPortOk = true;
            }
        }
    }

}
