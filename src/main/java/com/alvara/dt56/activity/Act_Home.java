/*
 * Runs the home screen. Its clicks open other screens, show an update dialog, ask the presenter to
 * change brightness, or ask for shutdown confirmation. A HomePresenter reports back through the
 * HomeView callbacks, which show the brightness seek bar, set the version text and may raise a
 * hint dialog. Loading data binds BlueService, keeps its binder in a static field, and then opens
 * or closes Bluetooth from the saved upload switch. It also starts McuDataService and registers a
 * receiver for package changes and two key actions.
 */
package com.alvara.dt56.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Activity;
import com.alvara.dt56.broadcast.AppStartReceiver;
import com.alvara.dt56.dialog.Dlg_UpdateApp;
import com.alvara.dt56.presenter.HomePresenter;
import com.alvara.dt56.service.BlueService;
import com.alvara.dt56.service.McuDataService;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.view.HomeView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序主功能界面
 */
public class Act_Home extends Base_Activity<HomeView, HomePresenter> implements SeekBar.OnSeekBarChangeListener, HomeView {

    SeekBar m_SeekBar;
    /**
     * Non-null only while a hide-after-delay task is pending, so one check in onShowSeekBar
     * prevents stacking timers.
     */
    Timer m_Timer;
    Dlg_UpdateApp mUpdateDlg;
    TextView mTvDeviceModel, mTvVersion;
    /**
     * 蓝牙管理类
     */
    public static BlueService.BtManagerBinder mBtManagerBinder;

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("", "lxp,onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("", "lxp,onServiceConnected");
            // The saved upload switch is applied only once the binder exists, because setUploadUI
            // silently does nothing while mBtManagerBinder is null.
            mBtManagerBinder = (BlueService.BtManagerBinder) binder;
            setUploadUI(Utl_SP.getData(Utl_Common.UPLOAD_Switch, false));

        }
    };
    private void setUploadUI(boolean isOpen) {
        if (isOpen){
            if (mBtManagerBinder !=null){
                mBtManagerBinder.openBlue();
            }
        }else {
            if (mBtManagerBinder !=null){
                mBtManagerBinder.colseBlue();
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this, this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_jiliang:
                Intent i_aerao = new Intent(this, Act_JiLiangJianDing.class);
                startActivity(i_aerao);
                break;
            case R.id.lin_pile_detection:// 桩号检测
                Intent intent = new Intent(this, Act_PileDetection.class);
                startActivity(intent);
                break;
            case R.id.iv_brightness:// 背光调节
                mPresenter.onClickBrightness();
                break;
            case R.id.iv_power:// 关机
                UiDialog(getResources().getString(R.string.dialog_hint_10),
                        getResources().getString(R.string.dialog_hint_info),true,R.id.iv_power);
                break;
            case R.id.lin_setting:
                Intent i_setting = new Intent(this, Act_Setting.class);
                startActivity(i_setting);

                break;
            case R.id.lin_update:
                // A showing dialog is reused; any other state, including a dismissed one, gets a
                // fresh Dlg_UpdateApp.
                if (mUpdateDlg == null || !mUpdateDlg.isShowing()){
                    mUpdateDlg = new Dlg_UpdateApp(mContext);
                }
                mUpdateDlg.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void SetButtonYes(int buttonType) {
        switch (buttonType) {
            case R.id.iv_power://关机
                sendBroadcast(new Intent(Utl_Common.INTENT_ACTION_SHUTDOWN));
                break;
            default:
                break;
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        m_SeekBar.setVisibility(View.INVISIBLE);
        // Returning false leaves the touch unconsumed, so the view still gets its normal handling
        // after the bar is hidden.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The device type defaults to "DT56". Any stored value containing "DT58" switches the
        // label to the app_dt56s string, and every other value shows app_dt56.
        String str_devType= Utl_SP.getObject(this, Utl_Common.devType,"DT56");
        if (str_devType.contains("DT58")){
            mTvDeviceModel.setText(getResources().getString(R.string.app_dt56s));
        }else {
            mTvDeviceModel.setText(getResources().getString(R.string.app_dt56));
        }


    }

    @Override
    public void initViews() {

        Intent i_mcuData = new Intent(this, McuDataService.class);
        startService(i_mcuData);

        initToolBar(R.string.empty, 0);
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void loadData() {
        //初始化背光值
        BaseApp.getInstance().m_nScreen_Value = (int) Utl_SP.getObject(mContext, Utl_Common.Brightness, 255);
        m_SeekBar.setMax(175);
        m_SeekBar.setProgress(BaseApp.getInstance().m_nScreen_Value);
        m_SeekBar.setVisibility(View.INVISIBLE);
        // The listener is attached after the initial setProgress, so loading the saved value does
        // not call the presenter.
        m_SeekBar.setOnSeekBarChangeListener(this);

        mPresenter.onLoadData();

        Intent intent = new Intent(this, BlueService.class);
        bindService(intent, mConn, BIND_AUTO_CREATE);
        // 注册广播接收器
        AppStartReceiver mAppStartReceiver = new AppStartReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mIntentFilter.addAction("com.alvara.android.LONG_KEY");
        mIntentFilter.addAction("com.alvara.android.SHORT_KEY");
        registerReceiver(mAppStartReceiver, mIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Timer tasks run on a background thread, so the visibility change is posted to the UI thread
     * here.
     */
    public void setSeekBarVisibility(final int nVisibility) {
        runOnUiThread(new Runnable() {
            public void run() {
                m_SeekBar.setVisibility(nVisibility);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a progress change made in code, as in onShowSeekBar, is also
        // sent to the presenter.
        mPresenter.onChangBrightness(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onShowSeekBar(int nBrightness) {
        m_SeekBar.setProgress(nBrightness);
        m_SeekBar.setVisibility(View.VISIBLE);
        // A call made while a timer is pending does not restart the countdown. For example,
        // showing the bar at 0 s and again at 3 s still hides it at 5 s.
        if (m_Timer == null) {
            m_Timer = new Timer();
            m_Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setSeekBarVisibility(View.INVISIBLE);
                    // The timer cancels itself and clears the field, so the next onShowSeekBar
                    // creates a new one.
                    m_Timer.cancel();
                    m_Timer = null;
                }
            }, 5000);
        }
    }

    @Override
    public void onSetVersion(String strVersion) {
        mTvVersion.setText(getResources().getString(R.string.home_version)+ strVersion);
    }

    @Override
    public void onCheckJianDingDate(boolean bNeetJianDing) {
        // Shows the hint only when the presenter reports true. The three-argument UiDialog passes
        // no button id, so SetButtonYes has no case for it.
        if (bNeetJianDing) {
            UiDialog(getString(R.string.dialog_hint_16),
                    mContext.getString(R.string.dialog_hint_info), false);
        }
    }

}
