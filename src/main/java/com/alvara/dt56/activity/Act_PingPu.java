/*
 * Shows the spectrum of one hammer blow, taken from a list kept in shared preferences, and saves
 * the pile with all of its blows to the database and to a file. initVariables reads the intent
 * extras and the stored list, then hands the chosen blow to the wave view and registers for
 * frequency updates, which onMoveF prints. While a move button is held, a Timer posts messages
 * every 150 ms to mHandler, which shifts the wave on the main thread. On exit, finishAct returns
 * the list to the caller only if a save happened.
 */
package com.alvara.dt56.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.Base_Activity;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.db.DB_ChuiManager;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.dialog.Dlg_pinpu_info;
import com.alvara.dt56.listener.onMoveFListener;
import com.alvara.dt56.presenter.PileDetectionPresenter;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.view.PileDetectionView;
import com.alvara.dt56.widget.WaveView_PingPu;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Act_PingPu extends Base_Activity<PileDetectionView, PileDetectionPresenter>
        implements onMoveFListener, PileDetectionView {
    /**
     * These labels are filled in initVariables with the project name, the pile number, the preset
     * length in "m" and the preset wave speed in "m/s". mTvF is set by onMoveF.
     */
    public TextView mTvBoShu;
    public TextView mTvF;
    public TextView mTvProName;
    public TextView mTvPileName;
    public TextView mTvPileLenth;
    public WaveView_PingPu wave;
    private Bean_Pile bean_pile;
    /**
     * Holds every blow of the pile, not only the one shown. The whole list is what gets saved and
     * written back to preferences.
     */
    private List<Bean_ChuiWaveInfo> items = new ArrayList<>();
    private Bean_ChuiWaveInfo bean_chui;
    /**
     * Index into items of the blow being shown. It defaults to 0 when the extra is missing and
     * must be a valid index.
     */
    private int clickPosition;
    /**
     * Set only after a save. finishAct checks it to decide whether to return RESULT_OK.
     */
    private boolean bSave;
    /**
     * Channel choice passed to wave.setChuiData. It defaults to true when the intent lacks the
     * extra.
     */
    private boolean b_tongdao_1;
    /**
     * Non-null only while a move button is held down.
     */
    Timer mTimer;

    private final int MOVERIGHT = 0;
    private final int MOVELIFT = 1;

    // 按住左移/右移按钮时，定时移动波形
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so the wave view is
            // changed from the UI thread even though the messages come from the Timer thread.
            switch (msg.what) {
                case MOVERIGHT:
                    wave.onMoveRight();
                    break;
                case MOVELIFT:
                    wave.onMoveLife();
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pingpu;
    }

    @Override
    protected PileDetectionPresenter createPresenter() {
        return new PileDetectionPresenter(this, this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                finishAct();
                break;
            case R.id.set_zidong:    //频谱对话框
                Dlg_pinpu_info pinpu_info = new Dlg_pinpu_info(Act_PingPu.this, wave);
                pinpu_info.show();
                break;
            case R.id.setpingfeng:
                wave.setPF();   //添加频峰
                break;
            case R.id.clearpingfeng:
                wave.clearPF();   //清除频峰
                break;
            case R.id.save:
                savePileChui();
                break;
        }
    }

    /**
     * Set to 0 for the left button and 1 for the right one. The timer thread reads it on each
     * tick.
     */
    int nFlag;

    /**
     * Any other view id leaves nFlag at its previous value.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.zuoyi:
                nFlag = 0;
                break;
            case R.id.youyi:
                nFlag = 1;
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any running timer first, so two timers never post moves at once.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new Timer();
                // With a delay of 0 and a period of 150 ms, the first move happens at once.
                // Holding the button for one second gives about 7 moves (at 0, 150, … 900 ms).
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (nFlag == 0) {
                            mHandler.sendEmptyMessage(MOVELIFT);
                        } else if (nFlag == 1) {
                            mHandler.sendEmptyMessage(MOVERIGHT);
                        }
                    }
                }, 0, 150);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    @Override
    public void initViews() {
        initToolBar(R.string.analysis_pinpu, 1);
    }

    @Override
    public void initVariables() {
        bean_pile = (Bean_Pile) getIntent().getSerializableExtra("bean_pileInfo");
        // The current list is passed as the fallback value. A null result is caught by the check
        // below.
        items = Utl_SP.getObject(mContext, "bean_chuiInfos", items);
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        b_tongdao_1 = getIntent().getBooleanExtra("b_tongdao_1", true);
        if (items != null) {
            bean_chui = items.get(clickPosition);
            wave.setChuiData(bean_chui, b_tongdao_1);
            wave.setOnMoveFListener(this);//设置F监听器
            mTvProName.setText(bean_pile.getStrProjName());
            mTvPileName.setText(bean_pile.getStrPileNo());
            mTvPileLenth.setText(bean_pile.getfYushePileLenth() + "m");
            mTvBoShu.setText(bean_pile.getfYusheWaveSpeed() + "m/s");
        } else {
            // With no stored blows there is nothing to show, so the screen closes.
            finish();
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued messages, so no move reaches the wave view after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onMoveF(int f) {
        mTvF.setText(f + "Hz");
    }

    private void savePileChui(){
        // The project is looked up by name. If none exists, one is created with a random UUID and
        // the current time.
        Bean_Project project = DB_ProManager.getInstence(this).dbReadProject(bean_pile.strProjName);
        if (project == null) {
            project = new Bean_Project();
            project.projectId = UUID.randomUUID().toString();
            project.mFileProjectName = bean_pile.strProjName;
            project.mLastModifiedDate = String.valueOf(System.currentTimeMillis());
            DB_ProManager.getInstence(this).dbSaveProject(project);
        }
        //检测桩或锤数据库是否存在，存在则覆盖。
        bean_pile.projectId = project.projectId;
        // The pile is stamped with the current time and the count of all blows before it is looked
        // up.
        bean_pile.strTime = String.valueOf(System.currentTimeMillis());
        bean_pile.allChuiNum = items.size();
        // Returns the id of an existing pile with this project id and pile number. If it is empty,
        // the pile is new, gets a fresh UUID and is inserted.
        bean_pile.pileId = DB_PileManager.getInstence(this).dbReadPeojectIdPileNoExist(bean_pile.projectId,bean_pile.strPileNo);
        if (TextUtils.isEmpty(bean_pile.pileId)){
            bean_pile.pileId = UUID.randomUUID().toString();
            DB_PileManager.getInstence(this).dbSavePileInfo(bean_pile,items.size());
        }else {
            // If the pile already exists and the flag is set, a confirmation is shown and nothing
            // is written yet. The fields set above stay on bean_pile for SetButtonYes to use.
            if (Act_PileDetection.isFirstPileSave){
                UiDialog(getResources().getString(R.string.dialog_hint_1),
                        getResources().getString(R.string.dialog_hint_info),true, R.id.save);
                return;
            }
            DB_PileManager.getInstence(this).dbUpdatePileInfo(bean_pile);
        }

        Log.d("","qrs,items:"+items.get(0).mArrListPinF.toString());

        // The blow records are stored under the pile id whether the pile was inserted or updated.
        DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_pile.pileId,items);
        Utl_Toast.showToast(getResources().getString(R.string.toase_3));
        bSave = true;

        //文件保存
        presenter.SavePileDataToFile( bean_pile, items);
    }

    @Override
    protected void SetButtonYes(int btnId) {
        super.SetButtonYes(btnId);
        if (btnId == R.id.save) {
            bSave = true;
            Act_PileDetection.isFirstPileSave = false;
            Utl_Toast.showToast(getResources().getString(R.string.toase_3));
            DB_PileManager.getInstence(this).dbDeletePile(bean_pile.pileId);
            DB_ChuiManager.getInstence(this).dbDeletePile(bean_pile.pileId);
            DB_PileManager.getInstence(this).dbSavePileInfo(bean_pile,items.size());

            Log.d("","qrs,items:"+items.get(0).mArrListPinF.toString());

            DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_pile.pileId,items);

            //文件保存
            presenter.SavePileDataToFile( bean_pile, items);
        }
    }

    // 利用 intent 回传数据
    private void finishAct() {
        // Without a save, the screen closes with no result and the stored list is left as it was.
        if (bSave) {
            Intent resIntent = new Intent();
            Utl_SP.setObject(mContext, "bean_chuiInfos", items);
            resIntent.putExtra("bSave", bSave);
            setResult(RESULT_OK, resIntent);
        }
        finish();
    }
}
