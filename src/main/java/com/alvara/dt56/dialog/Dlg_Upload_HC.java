/*
 * Uploads the pile data files of the selected projects to a server through an AIDLService, showing
 * progress, an estimate of the time left and the state of WiFi. Control runs as a small state
 * machine keyed by mHandlerWhat. The handler on the UI thread moves between states (no WiFi,
 * connecting, timed out, cancelled, uploading, error, paused) and redraws through swichUI.
 * Meanwhile a background UploadThread walks the selected projects and piles one file at a time.
 * The two share mHandlerWhat, the progress counters and the m_UploadWaitSync monitor: the thread
 * blocks on the monitor when paused or after a failure, and state 7 in the handler wakes it.
 * Detaching the window sets bUploadThreadFinish, wakes the thread and drops queued messages so its
 * loops end.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.bean.Const_BroadcastAction;
import com.alvara.dt56.bean.UploadFileToDBInfo;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.netcloud.clasNetConfig;
import com.alvara.dt56.utils.AIDLService;
import com.alvara.dt56.utils.NetManager;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.utils.Utl_SP;

import java.util.List;

/**
 * @描述: Description:各类数据的上传
 */

public class Dlg_Upload_HC extends Dialog implements View.OnClickListener{

    /**
     * Used for resources, the database manager and the broadcast sent when the upload thread ends.
     */
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mPercent,tv_test_wifiStatus;
    private TextView m_tv_all_gj;
    private TextView m_tv_total_zhuang,m_tv_curr_gj,m_tv_total_chui,m_tv_upload_time;
    private TextView m_tv_warntext;
    private LinearLayout m_ll_ongoing,m_ll_onstopping;
    private Button m_btn_Cancel,m_btn_SelWifi,m_btn_Again,m_btn_return;

    /**
     * Progress counters shared by the upload thread and the handler. m_nCurrentGJNum is the
     * 1-based number of the pile being sent, m_m_nSuccessGJNum counts finished piles, m_nFailure
     * counts failed attempts, and m_nShengYuTime holds the estimated seconds left that setData
     * shows.
     */
    private int m_nAllProJNum,m_nAllGJNum,m_nChui,m_nCurrentProJNum=0,m_nCurrentGJNum=0,m_m_nSuccessGJNum=0,m_nFailure=0,m_nShengYuTime=0;
    private long m_lStartTime,m_lEndTime;
    /**
     * m_strCurrentGJName is the pile number being sent; m_strErrInfo keeps the last error text,
     * shown in state 9.
     */
    private String m_strCurrentGJName="",m_strErrInfo,m_strAllGJSize;
    private List<Bean_Project> m_ListProject;
    /**
     * Current state: 0 no stored WiFi, 1 waiting for a connection, 5 connection timed out, 6
     * cancelled while connecting, 7 uploading, 9 upload error, 10 paused. Both the UI thread and
     * the upload thread write it, and the thread reads it to decide whether to wait, keep polling
     * or apply a result.
     */
    private int mHandlerWhat=0;
    /**
     * Number of 200 ms polls made in state 1; reset to 0 when a new connection attempt starts or a
     * connection is seen.
     */
    private int nWifiStatusCount = 0;
    private final int mnSoftType;
    /**
     * Set true on detach to stop the thread's loops and keep setUploadWait from blocking; also set
     * by message 8 and cleared at the start of each thread run.
     */
    private boolean bUploadThreadFinish = false;
    /**
     * Kept so state 7 starts a new thread only when none is alive; a live thread is woken instead.
     */
    private UploadThread			mUploadThread;

    /**
     * Bridge to the upload service; InitView points it at the configured server before any upload
     * starts.
     */
    AIDLService service=new AIDLService();
    /**
     * Monitor the upload thread waits on while paused or after a failed pile; notify comes from
     * state 7 and from onDetachedFromWindow.
     */
    Object m_UploadWaitSync=new Object();


    /**
     * Callback for the dialog's outcome; in the shown code it is called with type 1 only, when the
     * finish button is pressed.
     */
    public interface OnClickListener {
        void onClickListener(int type);
    }

    private OnClickListener onClickListener;

    /**
     * 上传对话框的构造方法
     * @param context
     * @param listProject
     */
    public Dlg_Upload_HC(Context context, List<Bean_Project> listProject,int nProTotal, int nGJToal,String strAllGJSize,int nSoftType,int nChui) {
        super(context);
        m_nAllProJNum = nProTotal;
        m_nAllGJNum = nGJToal;
        m_strAllGJSize = strAllGJSize;
        m_nChui = nChui;
        // The first estimate rounds the pile count up to whole minutes, at one second per pile:
        // 130 piles gives (2 + 1) * 60 = 180 seconds, shown as 3 minutes; 60 piles gives 120.
        m_nShengYuTime = ((nGJToal/60)+1)*60;
        this.mContext = context;
        this.mnSoftType = nSoftType;
        this.m_ListProject = listProject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView or Android throws. The
        // flags make the dialog full screen without dimming what is behind it, and touches outside
        // do not close it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dlg_comm_upload);
        // Views must be bound before connectWifi runs, since it may write the WiFi status text
        // directly and posts messages whose handling redraws these views.
        InitView();
        connectWifi();
    }

    private void InitView(){


        // The server address comes from a new clasNetConfig; if the service throws RemoteException
        // the trace is printed and the dialog still opens.
        clasNetConfig netCfg = new clasNetConfig();
        String strIp = netCfg.strServerIp;
        int nPort = netCfg.nServerPort;
        try {
            service.setService(strIp, nPort);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        tv_test_wifiStatus = (TextView) findViewById(R.id.tv_test_wifiStatus);
        m_tv_all_gj = (TextView) findViewById(R.id.tv_all_gj);
        m_tv_total_zhuang = (TextView) findViewById(R.id.tv_total_zhuang);
        m_tv_curr_gj=(TextView) findViewById(R.id.tv_curr_gj);
        m_tv_total_chui=(TextView) findViewById(R.id.tv_total_chui);
        m_tv_upload_time = (TextView) findViewById(R.id.tv_upload_time);
        m_tv_warntext = (TextView) findViewById(R.id.tv_warn_text);
        m_ll_ongoing = (LinearLayout) findViewById(R.id.ll_ongoing);
        m_ll_onstopping = (LinearLayout) findViewById(R.id.ll_onstopping);
        m_btn_Cancel = (Button) findViewById(R.id.btn_cancel);
        m_btn_SelWifi = (Button) findViewById(R.id.sel_wifi);
        m_btn_Again = (Button) findViewById(R.id.btn_again);
        m_btn_return = (Button) findViewById(R.id.btn_return);


        m_btn_Cancel.setOnClickListener(this);
        m_btn_SelWifi.setOnClickListener(this);
        m_btn_Again.setOnClickListener(this);
        m_btn_return.setOnClickListener(this);


        InitProgressBar();
        // First draw with zero progress: 0 %, the constructor's time estimate and the totals
        // passed in.
        setData(m_nAllProJNum,m_nAllGJNum,m_nCurrentProJNum,m_nCurrentGJNum,m_m_nSuccessGJNum,m_strAllGJSize,m_strCurrentGJName,m_nShengYuTime);
    }

    /**
     * Choose the first state. No stored WiFi name goes to state 0. A stored network that is
     * not connected is joined and polled in state 1. An existing connection starts uploading in
     * state 7.
     */
    private void connectWifi(){
        if(NetManager.getInstance().getLocalWifiName().equals(""))
        {
            mHandlerWhat=0;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        }
        else if(NetManager.getInstance().getWifiStatus()==0) {
            Log.i("UPLOAD","进入上传连接WiFi");
            // Starts joining the stored network with its stored password; state 1 then polls until
            // the status becomes non-zero or the retry limit is reached.
            NetManager.getInstance().connectWifi(NetManager.getInstance().getLocalWifiName(), NetManager.getInstance().getLocalWifiPwd());
            mHandlerWhat = 1;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        }else {
            // Shows the raw WiFi status number as a test aid, then goes straight to uploading.
            tv_test_wifiStatus.setText("WiFi状态(测试用)： "+NetManager.getInstance().getWifiStatus());
            mHandlerWhat = 7;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        }
    }

    private void InitProgressBar() {
        mProgressBar = (ProgressBar) findViewById(R.id.check_update_progressBar);
        mPercent = (TextView) findViewById(R.id.check_update_textPercent);
        mProgressBar.setIndeterminate(false);// 显示具体进度
        mProgressBar.setMax(100);// 设置水平进度条的最大值
        mProgressBar.setProgress(0);// 当前进度置为0
        mPercent.setText("0 %");
    }

    public void setData(int nAllProJNum,int nAllGJNum,int nCurrentProJNum,int nCurrentGJNum,
                        int m_nSuccessGJNum,String strAllGJSize,String strCurrentGJName,
                        int nShengYuTime){
        Log.d("","lxp,nAllProJNum:"+nAllProJNum+",nCurrentProJNum:"+nCurrentProJNum+",strAllGJSize:"+strAllGJSize+",nAllGJNum:"+nAllGJNum+",size:"+m_ListProject.size());
        // Header line: the project count in red via Html.fromHtml plus the total size in MB, taken
        // from the field rather than the strAllGJSize parameter.
        m_tv_all_gj.setText(Html.fromHtml(mContext.getResources().getString(R.string.upload_hint9)
                +"<font color='#FF0000'>"+nAllProJNum+"</font>"+mContext.getResources().getString(R.string.upload_hint10)+"   ("+m_strAllGJSize+"MB)"));

        // 更新状态
        if(m_nShengYuTime < 60)
        {
            // The check reads the field while the text uses the parameter; every shown call passes
            // the field, so they agree.
            m_tv_upload_time.setText(nShengYuTime+" "+mContext.getResources().getString(R.string.upload_second));
        }
        else
        {
            // At 60 seconds or more the estimate is shown in whole minutes, truncated and capped
            // at 10: 180 s shows 3, 119 s shows 1, 900 s shows 10.
            int nMinus = (nShengYuTime/60);
            if(nMinus <= 10) {
            }
            else
            {
                nMinus = 10;
            }
            m_tv_upload_time.setText(nMinus+" "+mContext.getResources().getString(R.string.upload_minute));
        }
        // 更新进度
        int nProgressBarValue = m_nSuccessGJNum*100/nAllGJNum;
        // Integer percentage of finished piles: 7 of 20 gives 35, 1 of 3 gives 33. nAllGJNum must
        // be non-zero or the division throws ArithmeticException.
        mProgressBar.setProgress(nProgressBarValue);
        mPercent.setText(nProgressBarValue+" %");
        if(m_nSuccessGJNum == nAllGJNum)
        {
            // On completion the cancel button takes the finish label, which cancelOp then
            // recognises to notify the listener and dismiss; the time shows dashes.
            m_btn_Cancel.setText(mContext.getResources().getString(R.string.upload_finish));
            m_tv_warntext.setTextColor(0xFF5CAD02);
            m_tv_warntext.setText(mContext.getResources().getString(R.string.upload_success));
            m_tv_upload_time.setText("---"+mContext.getResources().getString(R.string.upload_minute));
        }
        else
        {
            // While piles remain the warning reads as uploading; the next line shows the current
            // pile number and name, replaced by 0 and --- once all are done.
            m_tv_warntext.setText(mContext.getResources().getString(R.string.正在上传));
        }
        // 更新正在上传桩号
        m_tv_curr_gj.setText(Html.fromHtml(mContext.getResources().getString(R.string.upload_hint7)
                +"<font color='#FF0000'>"+((m_nSuccessGJNum == nAllGJNum)?0:nCurrentGJNum)+"</font>"
                +mContext.getResources().getString(R.string.upload_hint8)
                +":<font color='#FF0000'>"+((m_nSuccessGJNum == nAllGJNum)?"---":strCurrentGJName)+"</font>"));

        m_tv_total_zhuang.setText(Html.fromHtml(mContext.getResources().getString(R.string.upload_hint12)+"<font color='#FF0000'>"+nAllGJNum+"</font>"));
        m_tv_total_chui.setText(Html.fromHtml(mContext.getResources().getString(R.string.upload_hint11)+"<font color='#FF0000'>"+m_nChui+"</font>"));
    }




    /**
     * Sets the warning, the panel and the Again label in one step; the "" + prefix turns a null
     * argument into the text "null".
     */
    private void setText(String strWarn,boolean bIsCancel,String strAgain) {
        setWarnText(""+strWarn);
        ISUploadWait(bIsCancel);
        setAgainText(""+strAgain);
    }


    private void setWarnText(String strWarn){
        if(m_tv_warntext!=null)m_tv_warntext.setText(strWarn);
    }

    public void setAgainText(String strWarn){
        m_btn_Again.setText(strWarn);
    }

    /**
     * true hides the in-progress panel and shows the stopped panel; false does the reverse.
     */
    public void ISUploadWait(boolean bOnStopping){
        if(bOnStopping)
        {
            m_ll_ongoing.setVisibility(View.GONE);
            m_ll_onstopping.setVisibility(View.VISIBLE);
        }
        else
        {
            m_ll_ongoing.setVisibility(View.VISIBLE);
            m_ll_onstopping.setVisibility(View.GONE);
        }
    }

    //关闭窗口
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press cancels, ignoring key repeats; both branches return false, so
        // the key is not reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // 取消
            case R.id.btn_cancel:
                cancelOp();
                break;
            case R.id.btn_again:
                againOp();
                break;
            case R.id.btn_return://关闭操作
                dismiss();
                break;
            case R.id.sel_wifi:
                // The WiFi chooser is given the state handler along with the context.
                NetManager.getInstance().showWifiConDlg(mContext,m_UpLoadHandler);
                break;
            default:
                break;
        }
    }


    private void cancelOp(){
        // Acts only on the cancel label (pause) or the finish label (report completion and close).
        if(m_btn_Cancel.getText().equals(getContext().getResources().getString(R.string.str_cancel)))
        {
            if(mHandlerWhat == 1)
            {
                // Dropping the pending delayed poll stops state 1 from rescheduling itself;
                // message 6 then turns into the paused state 10 in the handler.
                m_UpLoadHandler.removeMessages(1);
                mHandlerWhat = 6;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                swichUI(mHandlerWhat);
            }
            else if(mHandlerWhat == 7)
            {
                // Pausing during upload makes the thread leave its status poll without advancing
                // j; on its next pass over the same pile it blocks in setUploadWait until Again
                // resumes it.
                mHandlerWhat = 10;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                swichUI(mHandlerWhat);
            }
        }
        else if(m_btn_Cancel.getText().equals(getContext().getResources().getString(R.string.upload_finish)))
        {
            if (onClickListener != null) {
                onClickListener.onClickListener(1);
            }
            dismiss();
        }

    }


    private void againOp(){
        // Redraws for the state being left; the message sent below redraws for the new one.
        swichUI(mHandlerWhat);
        if(mHandlerWhat == 0)
        {
            // No stored WiFi: re-sends state 0, which only redraws the hint.
            mHandlerWhat = 0;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        }
        else if(mHandlerWhat == 6)
        {
            // After a cancelled connect, the polling budget restarts and state 1 tries again; the
            // timeout case below does the same.
            mHandlerWhat = 1;
            nWifiStatusCount = 0;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        }
        else if(mHandlerWhat == 5)
        {
            mHandlerWhat = 1;
            nWifiStatusCount = 0;
            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        }
        else if(mHandlerWhat == 10 || mHandlerWhat == 9)
        {
            // From pause or error, state 7 checks WiFi and notifies the waiting thread, which
            // sends the same pile again because j was not advanced.
            mHandlerWhat = 7;
            Log.i("UPLOAD","发送上传2 ");

            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
        }
    }

    /**
     * Maps a state to the warning text, its colour (red for 5, 9 and 10, black otherwise), which
     * panel shows and the Again label; states with no case leave the view unchanged.
     */
    public void swichUI(int nUpLoadType){
        switch (nUpLoadType){
            case 0:
                setText(getContext().getResources().getString(R.string.upload_hint13),true,getContext().getResources().getString(R.string.retry));
                m_tv_warntext.setTextColor(0xFF000000);
                break;
            case 1:
                // 提示正在连接WIFi
                setText(getContext().getResources().getString(R.string.upload_hint14),false,getContext().getResources().getString(R.string.retry));
                m_tv_warntext.setTextColor(0xFF000000);
                break;
            case 5:
                // Case 5 sets the panel and label directly and then again through setText, so the
                // end result is the same.
                ISUploadWait(true);
                setAgainText(getContext().getResources().getString(R.string.retry));
                setText(getContext().getResources().getString(R.string.upload_hint16),true,getContext().getResources().getString(R.string.retry));
                m_tv_warntext.setTextColor(0xFFD0021B);
                break;
            case 6:
                // 连接WiFi时停止上传
                setText(getContext().getResources().getString(R.string.upload_hint15),true,getContext().getResources().getString(R.string.retry));
                m_tv_warntext.setTextColor(0xFF000000);
                break;
            case 7:
                setText(getContext().getResources().getString(R.string.upload_hint17),false,getContext().getResources().getString(R.string.retry));
                tv_test_wifiStatus.setText("WiFi状态(测试用)："+NetManager.getInstance().getWifiStatus()+"       数据库信息(测试用)：");
                m_tv_warntext.setTextColor(0xFF000000);
                break;
            case 9:
                setText(getContext().getResources().getString(R.string.upload_hint20),true,getContext().getResources().getString(R.string.retry));
                // State 9 adds the error text the upload thread saved from the service or the
                // exception.
                tv_test_wifiStatus.setText("WiFi状态(测试用)："+NetManager.getInstance().getWifiStatus()+"       数据库信息(测试用)："+m_strErrInfo);
                m_tv_warntext.setTextColor(0xFFD0021B);
                break;
            case 10:// 手动暂停上传
                // The pause state gives the Again button its own label instead of the retry label
                // used in the other states.
                setText(getContext().getResources().getString(R.string.upload_hint18),true,getContext().getResources().getString(R.string.upload_hint19));
                m_tv_warntext.setTextColor(0xFFD0021B);
                break;
            default:
                break;
        }

    }

    /**
     * Created with the dialog, so it runs on the creating thread's looper. The upload thread
     * reaches the views only through messages, such as 11, handled here. Returning false lets
     * Handler's own handleMessage run as well, and that is not overridden here.
     */
    private Handler m_UpLoadHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // 检测是否有Wifi
                case 0:
                    swichUI(mHandlerWhat);
                    break;

                //WiFi连接完成后的开始上传处理
                case 1:
                    tv_test_wifiStatus.setText("WiFi状态(测试用)："+NetManager.getInstance().getWifiStatus());
                    // Status 0 means not connected: poll again after 200 ms up to
                    // WIFI_STATUS_COUNT_MAX times, then time out into state 5. Any other status
                    // resets the count and starts uploading with state 7.
                    if(NetManager.getInstance().getWifiStatus() == 0) {
                        if(nWifiStatusCount < NetManager.WIFI_STATUS_COUNT_MAX) {
                            nWifiStatusCount += 1;
                            // Re-sends mHandlerWhat, which is 1 here, so cancelOp's
                            // removeMessages(1) can drop it.
                            m_UpLoadHandler.sendEmptyMessageDelayed(mHandlerWhat, 200);
                        } else {
                            // 如果10秒钟以后，还是灭有连接上，超时
                            mHandlerWhat = 5;
                            m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                        }
                    } else {
                        nWifiStatusCount = 0;
                        mHandlerWhat = 7;
                        m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                    }
                    // Redraws for whichever state was chosen above.
                    swichUI(mHandlerWhat);
                    break;

                // WiFi连接成功后的开始上传
                case 2:
                    // Begins a fresh connection poll with the count reset.
                    nWifiStatusCount = 0;
                    mHandlerWhat = 1;
                    swichUI(mHandlerWhat);
                    m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                    break;

                // 连接WiFi时取消，转为暂停状态
                case 6:
                    // A cancel during connection becomes the paused state, which Again turns back
                    // into state 7.
                    mHandlerWhat = 10;
                    swichUI(mHandlerWhat);
                    break;

                // 重新开始上传
                case 7:
                    if(NetManager.getInstance().getWifiStatus() != 0) {
                        //通知上传线程
                        synchronized(m_UploadWaitSync) {
                            // Wakes a thread blocked in setUploadWait after a pause or an error;
                            // if nothing is waiting the notify has no effect.
                            m_UploadWaitSync.notify();
                        }
                        if(mUploadThread==null||!mUploadThread.isAlive()){
                            mUploadThread=new UploadThread();
                            mUploadThread.start();
                        }
                    } else {
                        // Without WiFi the upload cannot resume, so the machine falls back to
                        // connection polling.
                        mHandlerWhat = 1;
                        m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                    }
                    swichUI(mHandlerWhat);
                    break;

                // 上传结束的处理
                case 8:
                    // Stops the thread's loops the way detach does, but without waking a waiting
                    // thread.
                    bUploadThreadFinish = true;
                    swichUI(mHandlerWhat);
                    break;
                case 9:	// 上传出错
                    swichUI(mHandlerWhat);
                    break;
                case 10://手动暂停上传

                    swichUI(mHandlerWhat);
                    break;
                case 11:
                    // Redraw request posted by the upload thread, which cannot touch views itself.
                    setData(m_nAllProJNum, m_nAllGJNum, m_nCurrentProJNum,m_nCurrentGJNum,m_m_nSuccessGJNum,m_strAllGJSize,m_strCurrentGJName,m_nShengYuTime);
                    break;
            }
            return false;
        }
    });


    /*
     *	上传线程体
     */
    class UploadThread	extends		Thread{
        @Override
        public void run() {
            try {
                // Each run restarts the counters, so a new thread counts progress from zero again.
                bUploadThreadFinish=false;
                Bean_Project mProinfo;
                Bean_Pile mFileInfo;

                m_nCurrentProJNum = 0;
                // 1-based number of the pile being sent.
                m_nCurrentGJNum=1;
                m_m_nSuccessGJNum = 0;
                m_nFailure = 0;

                // Waits one second before the first pile.
                Thread.sleep(1000);

                for (int i = 0; (i < m_ListProject.size())&&(!bUploadThreadFinish); i++) {
                    mProinfo = m_ListProject.get(i);
                    if (mProinfo.nIsSelect == 0) {
                        continue;
                    }
                    m_nCurrentProJNum++;

                    // j advances only when a pile is skipped or succeeds, so after a pause,
                    // timeout or failure the same pile is tried again on the next pass.
                    for(int j=0; (j<mProinfo.mPiles.size())&&(!bUploadThreadFinish); ) {

                        mFileInfo = mProinfo.mPiles.get(j);
                        if (mFileInfo.bIsSelect == false) {
                            j++;
                            continue;
                        }

                        m_strCurrentGJName = mFileInfo.strPileNo;

                        //上传被暂停或停止时，进入等待
                        if((mHandlerWhat == 10)||(mHandlerWhat == 6)) {//5 不做等待
                            // Blocks until state 7 or detach notifies m_UploadWaitSync.
                            setUploadWait();
                        }

                        //从等待时间恢复后
                        if((!bUploadThreadFinish)&&(mHandlerWhat == 7))
                        {
                            // Refreshes the dialog before sending so the pile name and number on
                            // screen are current.
                            m_UpLoadHandler.sendEmptyMessage(11);

                            m_lStartTime=System.currentTimeMillis();

                            // Path is PROJECT_PATH/project/pile.dts with each '/' in the pile
                            // number replaced by '-': pile A/3 in project P gives .../P/A-3.dts.
                            String path = Utl_File.PROJECT_PATH + "/" + mProinfo.mFileProjectName + "/" + mFileInfo.strPileNo.replace("/", "-") + ".dts";
                            int nResult = -1;
                            UploadFileToDBInfo upinfo = new UploadFileToDBInfo();
                            upinfo.mFileProjectName = mProinfo.mFileProjectName;
                            upinfo.mFileGJName = mFileInfo.strPileNo.replace("/", "-");
                            upinfo.mLastModifiedDate = mFileInfo.strTime;
                            upinfo.mStrFilePath = path;
                            upinfo.nDataType = 10;

                            upinfo.strDevNO=Utl_SP.getObject(BaseApp.getInstance(),Utl_Common.devNo,"");

                            // Starts the upload; its result is read by polling getUploadToDBStatus
                            // below.
                            service.UploadFileToDB(upinfo);

                            int nCnt = 0;

                            // 跟踪上传的结果，最多等待约两分钟（600 x 200ms），超时按失败处理
                            while((!bUploadThreadFinish) && (nCnt < 600))
                            {
                                // Leaving state 7 ends the wait at once, with nResult still at its
                                // last polled value.
                                if(mHandlerWhat!=7){
                                    break;
                                }
                                Thread.sleep(200);
                                nCnt = nCnt + 1;

                                // 1 is success and 0 failure; any other status keeps polling.
                                nResult = service.getUploadToDBStatus();
                                if( nResult == 1) {
                                    break;
                                } else if( nResult == 0) {
                                    break;
                                }
                            }
                            // A full 600 polls (about two minutes) with the state still 7 counts
                            // as a failure.
                            if((nCnt >= 600) && (mHandlerWhat==7)){
                                nResult = 0;
                            }

                            // Results are applied only while still uploading; after a pause the
                            // pile is left for the next pass.
                            if(mHandlerWhat==7) {
                                if (nResult == 1) {
                                    j++;
                                    m_nCurrentGJNum++;
                                    m_m_nSuccessGJNum++;

                                    mFileInfo.fileIsUpload=true;
                                    // Marks the pile uploaded both in memory and in the database.
                                    DB_PileManager.getInstence(mContext).dbUpdatePileUpload(mFileInfo);

                                    m_lEndTime = System.currentTimeMillis();
                                    // Time left is the last pile's duration times the piles
                                    // remaining: with 20 piles, after the 5th success
                                    // m_nCurrentGJNum is 6, so 20 - 5 = 15 piles; at 2.4 s each
                                    // that is 36 seconds.
                                    m_nShengYuTime = (int) (((m_lEndTime - m_lStartTime) / 1000f) * (m_nAllGJNum - (m_nCurrentGJNum - 1)));//剩余秒数
                                    // Truncation can give 0 while piles remain, so at least 1
                                    // second is kept.
                                    if((m_nAllGJNum - (m_nCurrentGJNum-1) != 0)&&(m_nShengYuTime==0)){
                                        m_nShengYuTime=1;
                                    }

                                } else if (nResult < 1) {
                                    // Any result below 1 records the code and the service's error
                                    // text, enters state 9 and blocks until Again (state 7) or
                                    // detach wakes the thread.
                                    m_strErrInfo = nResult + "    " + service.getUploadToDBErrInfo();
                                    m_nFailure++;
                                    mHandlerWhat = 9;
                                    m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                                    setUploadWait();
                                }
                            }

                        }
                        // Sent after each pass over a selected pile, including paused passes, so
                        // the counts on screen stay current.
                        m_UpLoadHandler.sendEmptyMessage(11);
                    }

                }
                // Sent once the loops end, whether all piles are done or the dialog was detached.
                // An exception shows the error state and sends it as well.
                mContext.sendBroadcast(new Intent(Const_BroadcastAction.Upload_SetView));
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, ends the run in error state 9
                // with the exception text as its detail.
                e.printStackTrace();
                m_strErrInfo = e.toString();
                mHandlerWhat = 9;
                m_UpLoadHandler.sendEmptyMessage(mHandlerWhat);
                mContext.sendBroadcast(new Intent(Const_BroadcastAction.Upload_SetView));
            }
        }

    }



    /**
     * Blocks the calling upload thread until state 7 in the handler or the dialog's detach calls
     * notify on m_UploadWaitSync; once the dialog is detached it does not block.
     */
    private void setUploadWait(){
        // The flag is read inside the monitor, and detach sets it before notifying inside the same
        // monitor, so a wait begun before detach is woken and a later one is skipped.
        synchronized(m_UploadWaitSync) {
            try {
                if(!bUploadThreadFinish) m_UploadWaitSync.wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait, and the caller continues as if it had been notified.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before notifying so the woken thread finds the flag and leaves its loops.
        bUploadThreadFinish=true;
        synchronized(m_UploadWaitSync) {
            m_UploadWaitSync.notify();
        }
        if(m_UpLoadHandler!=null){
            // Pending messages for these states are dropped so they do not redraw a detached
            // dialog.
            m_UpLoadHandler.removeMessages(0);
            m_UpLoadHandler.removeMessages(1);
            m_UpLoadHandler.removeMessages(2);
            m_UpLoadHandler.removeMessages(6);
            m_UpLoadHandler.removeMessages(7);
            m_UpLoadHandler.removeMessages(10);
            m_UpLoadHandler.removeMessages(9);
            m_UpLoadHandler.removeMessages(8);
            m_UpLoadHandler.removeMessages(11);

        }
    }


    /**
     * Writes each field of an upload request to the UPLOAD log tag.
     */
    private void Log(UploadFileToDBInfo upinfo){
        Log.i("UPLOAD","info.mFileGJName = "+upinfo.mFileGJName);
        Log.i("UPLOAD","info.mFileProjectName = "+upinfo.mFileProjectName);
        Log.i("UPLOAD","info.mLastModifiedDate = "+upinfo.mLastModifiedDate);
        Log.i("UPLOAD","info.mStrFilePath = "+upinfo.mStrFilePath);
        Log.i("UPLOAD","info.nDataType = "+upinfo.nDataType);
        Log.i("UPLOAD","info.strDevNO = "+upinfo.strDevNO);
    }

    /**
     * 设置上传结束按钮点击事件
     * @param onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        // The stored listener is called with 1 when the finish button is pressed.
        this.onClickListener = onClickListener;
    }
}
