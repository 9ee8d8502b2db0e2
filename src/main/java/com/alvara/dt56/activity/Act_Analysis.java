/*
 * Shows the recorded hammer-blow waves of one pile one at a time and lets the user adjust how each
 * wave is displayed and filtered, then save the result. loadData takes the pile from the intent
 * and the wave list from Utl_SP, and picks the current wave. Every button, list dialog, numeric
 * keyboard or seek bar change writes into the current wave bean (bean_chui) or the pile bean and
 * then asks WaveAnalysis to redraw through setDataList or initDataList. Saving writes the project,
 * pile and wave records through the DB managers and a data file through the presenter. Leaving
 * passes the changed pile and list back to the caller only after a save. loadData must run before
 * any handler, because they all read bean_chui and bean_pile without checking them.
 */
package com.alvara.dt56.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Activity;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.bean.Bean_QueXian;
import com.alvara.dt56.db.DB_ChuiManager;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.dialog.Dlg_ListSpinner;
import com.alvara.dt56.dialog.Dlg_SetQuanXian;
import com.alvara.dt56.presenter.PileDetectionPresenter;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;
import com.alvara.dt56.view.PileDetectionView;
import com.alvara.dt56.widget.WaveAnalysis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements WaveAnalysis.OnCeLiangDataInfo to receive measurement readouts, OnKeyOkListener for
 * the numeric keyboard, SeekBar.OnSeekBarChangeListener for the exponential gain slider, and
 * View.OnTouchListener to scroll the wave while a button is held.
 */
public class Act_Analysis extends Base_Activity<PileDetectionView, PileDetectionPresenter> implements WaveAnalysis.OnCeLiangDataInfo, OnKeyOkListener, PileDetectionView, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    WaveAnalysis mWaveView;// 波形曲线
    SeekBar m_SeekBar;// 指数放大
    RelativeLayout m_Layout;
    //顶部信息
    TextView mTvL, mTvT, mTvC;// 测点信息
    TextView mTvProName, mTvZhuangHao, mTvPileLength, mTvPosition, mTvWaveType, mTvBoSu;

    //参数
    Button mBtnJiasuduSudu, mBtnSetQueXian, mBtnWaveLashen, mBtnSetCircle2, mBtnCircle1, mBtnCircle2, mBtnPileCircle1, mBtnPileCircle2, mBtnSetCircle1 ;
    Button mBtnSetPileLengthSpeed;
    LinearLayout mLinMode1, mLinMode2;
    TextView mTvZhuangDiModel, mTvZhishuFangda, mTvDingPileSpeed,mTvFangdaQidian;
    TextView mTvGaotongLvbo, mTvDitongLvbo, mTvXianxingFangda, mTvXiaoBoYinZi, mTvWaveXuanzhuan, mTvPinghuaDianshu;

    /**
     * Set to true after a save on this screen, or when Act_PingPu reports a save. finishAct
     * returns a result to the caller only when this flag is true.
     */
    private boolean bSave;
    Timer mTimer;
    /**
     * Index into items of the wave shown now. Next and previous wrap around the ends of the list.
     */
    private int clickPosition;//当前锤的数组下标
    /**
     * The list object is replaced, not refilled, whenever it is read back from Utl_SP. Any other
     * reference to the old list goes stale after loadData or onActivityResult.
     */
    private List<Bean_ChuiWaveInfo> items = new ArrayList<Bean_ChuiWaveInfo>();
    private Bean_Pile bean_pile;
    private Bean_ChuiWaveInfo bean_chui;
    Dlg_ListSpinner dlgList;
    /**
     * Cycles between 0 and 1 and selects which of mLinMode1 and mLinMode2 is visible.
     */
    private int iModelIndex = 0;
    /**
     * 0 means the set button edits the pile length, 1 means it edits the wave speed.
     * updateDingPileSpeed applies the mode to the labels and the wave view.
     */
    private int iPileSpeedIndex = 0;
    /**
     * Index into mZhuangModels. The defect button is enabled only at index 1, and several actions
     * reset the index to 0.
     */
    private int iZhuangModelIndex = 0;
    private int[] mZhuangModels = {R.string.analysis_zhuangdi, R.string.analysis_quexian};
    /**
     * Used to match the result of Act_PingPu in onActivityResult.
     */
    private int REQUESTCODE_PINPU = 0;
    /**
     * Shared min/max pair handed to the keyboard. Each click branch overwrites both entries before
     * calling ShowKeyBoard, so no earlier range leaks into a later dialog.
     */
    private String[] m_strRangValue = new String[2];
    /**
     * Holds the open keyboard. ShowKeyBoard refuses to open a second one while this one is
     * showing.
     */
    private KeyboardUtil mKeyboardUtil = null;
    Dlg_SetQuanXian dlgSetQueXian;
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected int getContentLayout() {
        return R.layout.activity_analysis;
    }

    @Override
    protected PileDetectionPresenter createPresenter() {
        return new PileDetectionPresenter(this, this);
    }

    @Override
    public void initViews() {
        initToolBar(R.string.analysis, 1);
        // Starts in mode 0, which shows mLinMode1 and lights mBtnCircle1.
        updateDancaiBtn(iModelIndex);
        // Routes touches on m_Layout to onTouch.
        m_Layout.setOnTouchListener(this);
    }

    @Override
    public void initVariables() {
        // Applies the initial pile-length mode (index 0) to the labels, the circle buttons and the
        // wave view.
        updateDingPileSpeed();
    }

    /**
     * Dispatches every button by view id. Most branches change one field of bean_chui and then
     * redraw the wave.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jiasudu:
                // The button text names the mode you would switch to, while mTvWaveType names the
                // current one. If the button reads the acceleration string, the wave switches to
                // acceleration and bDispModeV becomes false. The exponential gain and gain-start
                // controls are enabled only in velocity mode.
                if (mBtnJiasuduSudu.getText().equals(getResources().getString(R.string.jiasudu))) {
                    mBtnJiasuduSudu.setText(getResources().getString(R.string.sudu));
                    mTvWaveType.setText(getResources().getString(R.string.jiasudu));
                    bean_chui.bDispModeV = false;
                    findViewById(R.id.btn_zhishufangda).setEnabled(false);
                    findViewById(R.id.btn_fangdaqidian).setEnabled(false);
                    findViewById(R.id.btn_e_add).setEnabled(false);
                    findViewById(R.id.btn_e_sub).setEnabled(false);
                } else {
                    mBtnJiasuduSudu.setText(getResources().getString(R.string.jiasudu));
                    mTvWaveType.setText(getResources().getString(R.string.sudu));
                    bean_chui.bDispModeV = true;
                    findViewById(R.id.btn_zhishufangda).setEnabled(true);
                    findViewById(R.id.btn_fangdaqidian).setEnabled(true);
                    findViewById(R.id.btn_e_add).setEnabled(true);
                    findViewById(R.id.btn_e_sub).setEnabled(true);
                }
                // Redraws with the new display mode. initProjectInfo applies the same button
                // states when a wave is loaded.
                mWaveView.setDataList(bean_chui);
                break;
            case R.id.btn_boxingxuanzhuan:
                // The keyboard accepts 1 to 100. The type code 14 is the one OnKeyOk receives for
                // this field.
                m_strRangValue[0] = "1";
                m_strRangValue[1] = "100";
                ShowKeyBoard(getString(R.string.analysis_boxing_xuanzhuan), String.valueOf(bean_chui.iWaveXuanzhuan), null, 14, m_strRangValue, false, false);
                break;
            case R.id.btn_ditonglvbo:
                // Finds the index of the current low-pass value in m_yusheDiTongLvboList so the
                // dialog opens with it preselected. If no entry matches, no dialog opens. The
                // dialog shows m_yusheDiTongLvboList1, but ListDialog state 1 reads the chosen
                // index back out of m_yusheDiTongLvboList, so the two arrays are used by a shared
                // index.
                for (int i = 0; i < Utl_Common.m_yusheDiTongLvboList.length; i++) {
                    if (String.valueOf(bean_chui.iLowFilter).equals(Utl_Common.m_yusheDiTongLvboList[i])) {
                        ListDialog(Utl_Common.m_yusheDiTongLvboList1, getResources().getString(R.string.pile_ditong_lvbo1), true, i, 1);
                        break;
                    }
                }
                break;
            case R.id.btn_fangdaqidian:
                m_strRangValue[0] = "1";
                m_strRangValue[1] = "99";
                // The gain start is a percentage between 1 and 99, handled as type 11.
                ShowKeyBoard(getString(R.string.analysis_fangda_qidian) + "(%)", String.valueOf(bean_chui.iFangDaQidian), null, 11, m_strRangValue, false, false);
                break;
            case R.id.btn_gaotong_lvbo:
                // Same preselect-by-index lookup as the low-pass branch, this time for the
                // high-pass list, with ListDialog state 2.
                for (int i = 0; i < Utl_Common.m_yusheGaoTongLvboList.length; i++) {
                    if (String.valueOf(bean_chui.iHightFilter).equals(Utl_Common.m_yusheGaoTongLvboList[i])) {
                        ListDialog(Utl_Common.m_yusheGaoTongLvboList1, getResources().getString(R.string.analysis_gaotong_lvbo), true, i, 2);
                        break;
                    }
                }
                break;
            case R.id.btn_xianxingfangda:
                // Linear gain shares the value list used for exponential gain. It is resolved with
                // ListDialog state 3.
                for (int i = 0; i < Utl_Common.m_zhishuFangdaList.length; i++) {
                    if (String.valueOf(bean_chui.iWaveXianXing).equals(Utl_Common.m_zhishuFangdaList[i])) {
                        ListDialog(Utl_Common.m_zhishuFangdaList, getResources().getString(R.string.analysis_xianxing_fangda), true, i, 3);
                        break;
                    }
                }
                break;
            case R.id.btn_xiaoboyinzi:
                m_strRangValue[0] = "1";
                m_strRangValue[1] = "100";
                ShowKeyBoard(getString(R.string.analysis_xiaobo_yinzi), String.valueOf(bean_chui.iWaveXiaoBo), null, 15, m_strRangValue, false, false);
                break;
            case R.id.btn_set_pile_length_speed:
                // In length mode the keyboard allows decimals from 0.01 to 150. The current value
                // is the mTvL text with its last character cut off, which removes the "m" that
                // onDataInfo appends. For example, "12.5m" becomes "12.5".
                if (iPileSpeedIndex == 0) {
                    m_strRangValue[0] = "0.01";
                    m_strRangValue[1] = "150.0";
                    String pileLenth = mTvL.getText().toString();
                    ShowKeyBoard(getString(R.string.file_pile_length), pileLenth.substring(0, pileLenth.length() - 1), null, 1, m_strRangValue, false, true);
                } else {
                    // In wave-speed mode only whole numbers from 1 to 10000 are accepted. The
                    // start value comes from the wave view rather than from the pile bean.
                    m_strRangValue[0] = "1";
                    m_strRangValue[1] = "10000";
                    ShowKeyBoard(getString(R.string.bosu), String.valueOf(mWaveView.getM_fPileBottomWaveSpeed()), null, 2, m_strRangValue, false, false);
                }
                break;
            case R.id.btn_pinghuadianshu:
                // Smoothing point count, 0 to 30, handled as type 12.
                m_strRangValue[0] = "0";
                m_strRangValue[1] = "30";
                ShowKeyBoard(getString(R.string.analysis_pinghua_dianshu), String.valueOf(bean_chui.iPinghuaDianshu), null, 12, m_strRangValue, false, false);
                break;
            case R.id.btn_wave_lashen:
                // Toggles bWaveWidthShouSuo, with the button text naming the next state.
                // initDataList is used here rather than setDataList, so the view rebuilds from the
                // bean rather than just updating it.
                if (mBtnWaveLashen.getText().equals(getResources().getString(R.string.analysis_wave_lashen))) {
                    mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_yasuo));
                    bean_chui.bWaveWidthShouSuo = false;
                } else {
                    mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_lashen));
                    bean_chui.bWaveWidthShouSuo = true;
                }
                mWaveView.initDataList(bean_chui);
                break;
            case R.id.btn_exit:
                finishAct();
                break;
            case R.id.btn_save:
                savePileChui();
                break;
            case R.id.btn_wave_fanxiang:
                // Flips a flag stored in Utl_SP rather than in any wave bean, so the choice
                // applies to every wave. The bean is not touched and the view is only invalidated.
                Utl_SP.saveData("wave_fanxiang", !Utl_SP.getData("wave_fanxiang", false));
                mWaveView.invalidate();
                break;
            case R.id.btn_default_wave:
                // Asks for confirmation first. SetButtonYes with btn_default_wave then runs
                // resetWave.
                UiDialog(getResources().getString(R.string.dialog_hint_8), getResources().getString(R.string.dialog_hint_info), true, R.id.btn_default_wave);
                break;
            case R.id.btn_next_chui:
                // Changing waves always drops back to model index 0 and disables the defect
                // button, so defect placement never carries over to another wave.
                iZhuangModelIndex = 0;
                mBtnSetQueXian.setEnabled(iZhuangModelIndex != 0);
                updateZhuangModelBtn(iZhuangModelIndex);
                // Wraps forward. With 3 waves at position 2, next goes to 0. With a single wave
                // the position stays put, but the screen is still re-initialised.
                if (items.size() > 1) {
                    clickPosition++;
                    if (clickPosition >= items.size()) {
                        clickPosition = 0;
                    }
                    bean_chui = items.get(clickPosition);
                    // The newly shown wave takes the pile's current preset length and speed, so
                    // edits made to the pile apply to it.
                    bean_chui.fPileLenth = bean_pile.getfYushePileLenth();
                    bean_chui.fWaveSpeed = bean_pile.getfYusheWaveSpeed();// 打桩锤波速
                }
                initProjectInfo();
                m_SeekBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_last_chui:
                iZhuangModelIndex = 0;
                mBtnSetQueXian.setEnabled(iZhuangModelIndex != 0 ? true : false);
                updateZhuangModelBtn(iZhuangModelIndex);
                if (items.size() > 1) {
                    // Wraps backward. At position 0 with 3 waves, previous goes to 2.
                    clickPosition--;
                    if (clickPosition < 0) {
                        clickPosition = items.size() - 1;
                    }
                    bean_chui = items.get(clickPosition);
                    bean_chui.fPileLenth = bean_pile.getfYushePileLenth();
                    bean_chui.fWaveSpeed = bean_pile.getfYusheWaveSpeed();// 打桩锤波速
                }
                initProjectInfo();
                m_SeekBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.lin_mode_switch:
                // Cycles the mode through 0 and 1.
                iModelIndex++;
                if (iModelIndex >= 2) {
                    iModelIndex = 0;
                }
                updateDancaiBtn(iModelIndex);
                break;
            case R.id.btn_e_add:
                // Keeps the value between 1 and 100, matching the seek bar maximum and the
                // keyboard range.
                if (bean_chui.iZhiShuFangDa < 100) {
                    bean_chui.iZhiShuFangDa = bean_chui.iZhiShuFangDa + 1;
                }
                mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
                mWaveView.setDataList(bean_chui);
                // setProgress notifies onProgressChanged when the value differs, which writes the
                // same value back and redraws again.
                m_SeekBar.setProgress(bean_chui.iZhiShuFangDa);
                m_SeekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_e_sub:
                if (bean_chui.iZhiShuFangDa > 1) {
                    bean_chui.iZhiShuFangDa = bean_chui.iZhiShuFangDa - 1;
                }
                mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
                mWaveView.setDataList(bean_chui);
                m_SeekBar.setProgress(bean_chui.iZhiShuFangDa);
                m_SeekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_zhishufangda:
                m_strRangValue[0] = "1";
                m_strRangValue[1] = "100";
                ShowKeyBoard(getString(R.string.analysis_zhishu_fangda), String.valueOf(bean_chui.iZhiShuFangDa), null, 16, m_strRangValue, false, false);
                break;
            case R.id.rl_zhuangdi:
                // Cycles through the two entries of mZhuangModels and enables the defect button
                // only for index 1.
                iZhuangModelIndex++;
                if (iZhuangModelIndex >= mZhuangModels.length) {
                    iZhuangModelIndex = 0;
                }
                mBtnSetQueXian.setEnabled(iZhuangModelIndex != 0 ? true : false);
                updateZhuangModelBtn(iZhuangModelIndex);
                break;
            case R.id.rl_ding_pile_speed:
                // Cycles the set-button mode between pile length (0) and wave speed (1).
                iPileSpeedIndex++;
                if (iPileSpeedIndex >= 2) {
                    iPileSpeedIndex = 0;
                }
                updateDingPileSpeed();
                break;
            case R.id.btn_she_quexian:
                // Opens the defect dialog only in defect mode (index 1).
                if (iZhuangModelIndex == 1) {
                    setQueXianDialog();
                }
                break;
            case R.id.pingyu:
                // The wave list goes through Utl_SP under bean_chuiInfos, while the pile and
                // position go in the intent. onActivityResult reads the list back if that screen
                // saved.
                Intent intentAnalysis = new Intent(this, Act_PingPu.class);
                intentAnalysis.putExtra("bean_pileInfo", bean_pile);
                intentAnalysis.putExtra("clickPosition", clickPosition);
                // True when the pile's trigger channel index is 0.
                intentAnalysis.putExtra("b_tongdao_1", bean_pile.getiChufaTongdao() == 0 ? true : false);
                Utl_SP.setObject(mContext, "bean_chuiInfos", items);
                startActivityForResult(intentAnalysis, REQUESTCODE_PINPU);
                break;
        }
    }

    @Override
    protected void SetButtonYes(int nButtonId) {
        super.SetButtonYes(nButtonId);
        switch (nButtonId) {
            case R.id.btn_save:
                bSave = true;
                Act_PileDetection.isFirstPileSave = false;
                Utl_Toast.showToast(getResources().getString(R.string.toase_3));
                // Deletes the pile record and its wave records under the existing id, then writes
                // both again from bean_pile and items. The presenter then writes the data file.
                DB_PileManager.getInstence(this).dbDeletePile(bean_pile.pileId);
                DB_ChuiManager.getInstence(this).dbDeletePile(bean_pile.pileId);
                DB_PileManager.getInstence(this).dbSavePileInfo(bean_pile, items.size());
                DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_pile.pileId, items);
                presenter.SavePileDataToFile(bean_pile, items);
                break;
            case R.id.btn_default_wave:
                resetWave();
                break;
        }
    }

    /**
     * Scroll direction chosen by the last touched arrow button. The timer thread reads it on every
     * tick.
     */
    int nFlag;
    /**
     * These constants double as the Handler message codes.
     */
    private final int MOVERIGHT = 0;
    private final int MOVELIFT = 1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_left:
                nFlag = MOVELIFT;
                break;
            case R.id.btn_right:
                nFlag = MOVERIGHT;
                break;
            case R.id.layout:
                m_SeekBar.setVisibility(View.GONE);
                return true;
            default:
                break;
        }
        int mAction = event.getAction();
        switch (mAction) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any timer left running, so only one repeating task ever posts scroll
                // messages.
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new Timer();
                // Repeats every 150 ms with no initial delay, so holding a scroll button keeps
                // moving the wave until ACTION_UP or ACTION_CANCEL cancels the timer.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        if (nFlag == MOVELIFT) {
                            // The task runs on the Timer's own thread, so it only posts a message.
                            // The wave view is moved inside mHandler, on the thread that created
                            // the handler.
                            mHandler.sendEmptyMessage(MOVELIFT);
                        } else if (nFlag == MOVERIGHT) {
                            mHandler.sendEmptyMessage(MOVERIGHT);
                        }
                    }
                }, 0, 150);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
                break;
        }
        // Returns true for every event, so the same view also receives the matching ACTION_UP.
        return true;
    }

    /**
     * Created during field initialisation, so it runs its callback on the looper of the thread
     * that constructed the activity.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MOVERIGHT:
                    mWaveView.rightMove();
                    break;
                case MOVELIFT:
                    mWaveView.leftMove();
                    break;
            }
            return false;
        }
    });

    /**
     * Restores every analysis parameter of the current wave from the pile's presets. Each preset
     * index selects a string from its list, which is then parsed. For example, a
     * getiYusheDitongLvbo() of 2 parses the third entry of m_yusheDiTongLvboList.
     */
    private void resetWave() {
        iZhuangModelIndex = 0;
        mBtnSetQueXian.setEnabled(iZhuangModelIndex != 0);
        updateZhuangModelBtn(iZhuangModelIndex);
        bean_chui.strProjName = bean_pile.getStrProjName();
        bean_chui.strPileNo = bean_pile.getStrPileNo();
        bean_chui.fPileLenth = bean_pile.getfYushePileLenth();// 截取桩长
        bean_chui.fWaveSpeed = bean_pile.getfYusheWaveSpeed();// 打桩锤波速
        bean_chui.iSampHz = Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_pile.getiCaiyangPinlv()]);
        bean_chui.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[bean_pile.getiYusheDitongLvbo()]);
        bean_chui.iHightFilter = Integer.parseInt(Utl_Common.m_yusheGaoTongLvboList[bean_pile.getiYusheGaotongLvbo()]);
        bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[bean_pile.getiYusheZhishuFangda()]);
        bean_chui.iDevFangdaBeishu = Integer.parseInt(Utl_Common.m_fangdaBeishuList[bean_pile.getiFangdaBeishu()]);
        // Double sensor only when iCollectionMethod equals 1.
        bean_chui.bDoubleSensor = bean_pile.iCollectionMethod == 1 ? true : false;
        bean_chui.bWaveWidthShouSuo = bean_pile.bWaveWidthShouSuo;
        bean_chui.iChufaTongdao = bean_pile.iChufaTongdao;
        bean_chui.iFangDaQidian = bean_pile.iYusheFangdaQidian;
        bean_chui.nSensorLMD1 = bean_pile.getfLingminduCH1();
        bean_chui.nSensorLMD2 = bean_pile.getfLingminduCH2();
        bean_chui.iJieshouModel = bean_pile.iJieshouModel;
        bean_chui.iDiejiaModel = bean_pile.iDiejiaModel;
        // Rebuilds the wave view and refreshes all labels from the restored bean.
        initProjectInfo();
    }

    /**
     * Mode 0 lets the wave view place the pile length and lights mBtnSetCircle1. Mode 1 places the
     * wave speed and lights mBtnSetCircle2.
     */
    private void updateDingPileSpeed() {
        switch (iPileSpeedIndex) {
            case 0:
                mTvDingPileSpeed.setText(getResources().getString(R.string.analysis_ding_zhuangchang));
                mBtnSetPileLengthSpeed.setText(getResources().getString(R.string.analysis_she_zhuangchang));
                mWaveView.setbSetPileLength(true);
                mBtnSetCircle1.setEnabled(true);
                mBtnSetCircle2.setEnabled(false);
                break;
            case 1:
                mTvDingPileSpeed.setText(getResources().getString(R.string.analysis_ding_bosu));
                mBtnSetPileLengthSpeed.setText(getResources().getString(R.string.analysis_she_bosu));
                mWaveView.setbSetPileLength(false);
                mBtnSetCircle1.setEnabled(false);
                mBtnSetCircle2.setEnabled(true);
                break;
        }
    }

    protected void setQueXianDialog() {
        // A new dialog is built on each call. Its callbacks edit the queXianList of whichever wave
        // is current when they fire.
        dlgSetQueXian = new Dlg_SetQuanXian(this);
        dlgSetQueXian.show();
        dlgSetQueXian.setOnYesClickListener(new Dlg_SetQuanXian.OnYesClickListener() {
            @Override
            public void onClick(int type, int chengdu) {
                // At most three defects per wave. A fourth attempt only shows a toast.
                if (bean_chui.queXianList.size() >= 3) {
                    Utl_Toast.showToast(getResources().getString(R.string.toase_6));
                    return;
                }

                // The defect is placed at the current measurement point of the wave view, with the
                // chosen type and degree.
                bean_chui.queXianList.add(new Bean_QueXian(mWaveView.getCeliangPoint(), type, chengdu));
                mWaveView.setDataList(bean_chui);
            }

            @Override
            public void onClean() {
                // Clear removes every defect of the current wave at once.
                bean_chui.queXianList.clear();
                mWaveView.setDataList(bean_chui);
            }
        });
    }

    // 列表选择框
    protected void ListDialog(String[] strPro, String text, boolean biscancel, int nSelect, final int state) {
        // Ignores the request while a list dialog is already showing.
        if (dlgList != null && dlgList.isShowing()) {
            return;
        }
        // nSelect is the preselected row. The chosen row comes back in m_nSelect.
        dlgList = new Dlg_ListSpinner(mContext, text, strPro, biscancel, nSelect);
        dlgList.setCanceledOnTouchOutside(false);
        dlgList.show();
        dlgList.SetButtonYes(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgList.dismiss();
                // state selects the field: 0 exponential gain, 1 low-pass, 2 high-pass, 3 linear
                // gain. Each is parsed from its list at the chosen index.
                if (state == 0) {
                    bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[dlgList.m_nSelect]);
                    mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
                } else if (state == 1) {
                    bean_chui.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[dlgList.m_nSelect]);
                    // A filter value of 0 is shown as "- -" instead of a frequency.
                    mTvDitongLvbo.setText(getResources().getString(R.string.pile_ditong_lvbo) + (bean_chui.iLowFilter != 0 ? bean_chui.iLowFilter + " Hz" : "- -"));
                } else if (state == 2) {
                    bean_chui.iHightFilter = Integer.parseInt(Utl_Common.m_yusheGaoTongLvboList[dlgList.m_nSelect]);
                    mTvGaotongLvbo.setText(getResources().getString(R.string.pile_gaotong_lvbo) + (bean_chui.iHightFilter != 0 ? bean_chui.iHightFilter + " Hz" : "- -"));
                } else if (state == 3) {
                    bean_chui.iWaveXianXing = Integer.parseInt(Utl_Common.m_zhishuFangdaList[dlgList.m_nSelect]);
                    mTvXianxingFangda.setText(getResources().getString(R.string.analysis_xianxing_fangda) + "：" + bean_chui.iWaveXianXing);
                }
                mWaveView.setDataList(bean_chui);
            }
        });
        dlgList.SetButtonCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgList.dismiss();
            }
        });
    }

    /**
     * Opens the numeric keyboard unless one is already showing. The nEtType codes passed here (1,
     * 2, 11, 12, 14, 15, 16) are the ones OnKeyOk switches on. bPoint is true only for the
     * pile-length entry.
     */
    private void ShowKeyBoard(String strKeyTitle, String strValue, String[] strType, int nEtType, String[] strRangValue, boolean bInputCH, boolean bPoint) {
        if (mKeyboardUtil != null && mKeyboardUtil.isShowing()) {
            return;
        }
        mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue, strType, strRangValue, bInputCH, bPoint);
        mKeyboardUtil.show();
        mKeyboardUtil.SetKeyTitle(strKeyTitle);
        mKeyboardUtil.OnKeyOkListener(this);
    }

    private void updateZhuangModelBtn(int index) {
        // Updates the label and tells the wave view which marker mode is active. The two circle
        // indicators show which mode is lit.
        mTvZhuangDiModel.setText(getString(mZhuangModels[index]));
        mWaveView.setPILE_SET_STATE(index);
        switch (index) {
            case 0:// 桩底
                mBtnPileCircle1.setEnabled(true);
                mBtnPileCircle2.setEnabled(false);
                break;
            case 1:// 缺陷
                mBtnPileCircle1.setEnabled(false);
                mBtnPileCircle2.setEnabled(true);
                break;
        }
    }

    private void updateDancaiBtn(int index) {
        // Index 0 shows mLinMode1 and index 1 shows mLinMode2. The matching circle indicator is
        // enabled for each.
        switch (index) {
            case 0://单采
                mLinMode1.setVisibility(View.VISIBLE);
                mLinMode2.setVisibility(View.GONE);
                mBtnCircle1.setEnabled(true);
                mBtnCircle2.setEnabled(false);
                break;
            case 1://双采
                mLinMode1.setVisibility(View.GONE);
                mLinMode2.setVisibility(View.VISIBLE);
                mBtnCircle1.setEnabled(false);
                mBtnCircle2.setEnabled(true);
                break;
        }
    }

    @Override
    public void loadData() {
        // The wave list is read from Utl_SP under bean_chuiInfos, the same key this screen writes
        // before opening Act_PingPu and before returning.
        bean_pile = (Bean_Pile) getIntent().getSerializableExtra("bean_pileInfo");
        items.clear();
        items = Utl_SP.getObject(mContext, "bean_chuiInfos", items);
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        // Clamps an out-of-range start index to the last wave. For example, index 7 with 5 waves
        // becomes 4.
        if (clickPosition >= items.size()) {
            clickPosition = items.size() - 1;
        }
        if (items == null) {
            finish();
            return;
        }
        bean_chui = items.get(clickPosition);
        if (bean_pile == null || bean_chui == null) {
            finish();
            return;
        }
        // Registers for onDataInfo so measurement readouts reach the header labels.
        mWaveView.setOnDataInfo(this);
        initProjectInfo();
        // The listener is attached after setProgress, so setting the initial value does not write
        // back into bean_chui or redraw.
        m_SeekBar.setProgress(bean_chui.iZhiShuFangDa);
        m_SeekBar.setVisibility(View.INVISIBLE);
        m_SeekBar.setOnSeekBarChangeListener(this);
        m_SeekBar.setMax(100);
    }

    private void initProjectInfo() {
        // Rebuilds the view from the current wave, then syncs every button to that wave's stored
        // modes. These are the same states the toggle branches in onClick produce.
        mWaveView.initDataList(bean_chui);
        if (bean_chui.bDispModeV) {
            mBtnJiasuduSudu.setText(getResources().getString(R.string.jiasudu));
            mTvWaveType.setText(getResources().getString(R.string.sudu));
            findViewById(R.id.btn_zhishufangda).setEnabled(true);
            findViewById(R.id.btn_fangdaqidian).setEnabled(true);
            findViewById(R.id.btn_e_add).setEnabled(true);
            findViewById(R.id.btn_e_sub).setEnabled(true);
        } else {
            mBtnJiasuduSudu.setText(getResources().getString(R.string.sudu));
            mTvWaveType.setText(getResources().getString(R.string.jiasudu));
            findViewById(R.id.btn_zhishufangda).setEnabled(false);
            findViewById(R.id.btn_fangdaqidian).setEnabled(false);
            findViewById(R.id.btn_e_add).setEnabled(false);
            findViewById(R.id.btn_e_sub).setEnabled(false);
        }
        if (bean_chui.bWaveWidthShouSuo) {
            mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_lashen));
        } else {
            mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_yasuo));
        }
        // An averaged wave shows a fixed label. Otherwise the label is the one-based position over
        // the total taken from m_collectionSizeList at the pile's iZongdaoshu index. For example,
        // clickPosition 0 shows "1/" followed by that total.
        if (items.get(clickPosition).bAvgWave) {
            mTvPosition.setText(getResources().getString(R.string.avg_chui));
        } else {
            mTvPosition.setText(String.valueOf((clickPosition + 1) + "/" + Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]));
        }
        setProInfoData();
    }

    private void setProInfoData() {
        // Header fields come from the pile bean, and the parameter labels below come from the
        // current wave.
        mTvProName.setText(bean_pile.getStrProjName());// 项目名称
        mTvPileLength.setText(String.valueOf(bean_pile.getfYushePileLenth()) + "m");// 预设桩长
        mTvZhuangHao.setText(bean_pile.getStrPileNo());// 桩编号
        mTvBoSu.setText(String.valueOf(bean_pile.getfYusheWaveSpeed()) + "m/s");// 预设波速
        mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));// 指数放大
        mTvFangdaQidian.setText(getResources().getString(R.string.pile_fangda_qidian) + bean_chui.iFangDaQidian + "%");//放大起点
        mTvDitongLvbo.setText(getResources().getString(R.string.pile_ditong_lvbo) + (bean_chui.iLowFilter != 0 ? bean_chui.iLowFilter + " Hz" : "- -"));// 低通滤波
        mTvGaotongLvbo.setText(getResources().getString(R.string.pile_gaotong_lvbo) + (bean_chui.iHightFilter != 0 ? bean_chui.iHightFilter + " Hz" : "- -"));// 高通滤波
        mTvXiaoBoYinZi.setText(getResources().getString(R.string.analysis_xiaobo_yinzi) + "：" + bean_chui.iWaveXiaoBo);// 消波因子
        mTvWaveXuanzhuan.setText(getResources().getString(R.string.analysis_boxing_xuanzhuan) + "：" + bean_chui.iWaveXuanzhuan);// 波形旋转
        mTvPinghuaDianshu.setText(getResources().getString(R.string.analysis_pinghua_dianshu) + "：" + bean_chui.iPinghuaDianshu);// 平滑点数
        mTvXianxingFangda.setText(getResources().getString(R.string.analysis_xianxing_fangda) + "：" + bean_chui.iWaveXianXing);
    }

    @Override
    public void onDataInfo(String l, String t, String c) {
        mTvL.setText(l + "m");
        mTvT.setText(t + "ms");
        mTvC.setText(c + "m/s");
    }

    @Override
    public void OnKeyOk(int Type) {
        if (mKeyboardUtil == null) {
            return;
        }
        switch (Type) {
            case 1:// 桩长
                // Changing the pile length first clears the current wave's defects and redraws.
                bean_chui.queXianList.clear();
                mWaveView.setDataList(bean_chui);
                if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    // The new length goes both into the pile preset and into the wave view's
                    // virtual pile-bottom position.
                    bean_pile.setfYushePileLenth(Float.valueOf(mKeyboardUtil.getEdValue()));
                    mWaveView.setfXuNiZhuangDiMi(Float.valueOf(mKeyboardUtil.getEdValue()));
                }
                setProInfoData();
                mKeyboardUtil.dismiss();
                break;
            case 2:// 波速
                if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    // bPoint was false for this keyboard, so the value is read as an integer
                    // string by Integer.valueOf.
                    bean_pile.setfYusheWaveSpeed(Integer.valueOf(mKeyboardUtil.getEdValue()));
                    mWaveView.setM_fPileBottomWaveSpeed(Integer.valueOf(mKeyboardUtil.getEdValue()));
                }
                setProInfoData();
                mKeyboardUtil.dismiss();
                break;
            case 11://放大起点
                if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    bean_chui.iFangDaQidian = Integer.valueOf(mKeyboardUtil.getEdValue());
                    mTvFangdaQidian.setText(getResources().getString(R.string.pile_fangda_qidian) + bean_chui.iFangDaQidian + "%");
                    mWaveView.setDataList(bean_chui);
                }
                mKeyboardUtil.dismiss();
                break;
            case 12:
                if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    bean_chui.iPinghuaDianshu = Integer.valueOf(mKeyboardUtil.getEdValue());
                    mWaveView.setDataList(bean_chui);
                    mTvPinghuaDianshu.setText(getResources().getString(R.string.analysis_pinghua_dianshu) + "：" + bean_chui.iPinghuaDianshu);// 平滑点数
                }
                mKeyboardUtil.dismiss();
                break;
            case 14:
                mKeyboardUtil.dismiss();
                break;
            case 15://消波因子
                mKeyboardUtil.dismiss();
                break;

            case 16://指数放大
                // Sets the exponential gain directly. The seek bar position is not changed here.
                if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    bean_chui.iZhiShuFangDa = Integer.valueOf(mKeyboardUtil.getEdValue());
                    mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
                    mWaveView.setDataList(bean_chui);
                }
                mKeyboardUtil.dismiss();
                break;
            // Type -3 only closes the keyboard.
            case -3:
                mKeyboardUtil.dismiss();
                break;
        }
    }

    private void savePileChui() {
        // Looks up the project by the pile's project name and creates it with a fresh UUID if it
        // is missing. The pile is then linked to that project and time-stamped.
        Bean_Project project = DB_ProManager.getInstence(this).dbReadProject(bean_pile.strProjName);
        if (project == null) {
            project = new Bean_Project();
            project.projectId = UUID.randomUUID().toString();
            project.mFileProjectName = bean_pile.strProjName;
            project.mLastModifiedDate = String.valueOf(System.currentTimeMillis());
            DB_ProManager.getInstence(this).dbSaveProject(project);
        }
        bean_pile.projectId = project.projectId;
        bean_pile.strTime = String.valueOf(System.currentTimeMillis());
        // An empty id means no pile with this number exists in the project yet. A new UUID is then
        // assigned and everything is written at once. Otherwise the user is asked to overwrite,
        // and SetButtonYes finishes the save.
        bean_pile.pileId = DB_PileManager.getInstence(this).dbReadPeojectIdPileNoExist(bean_pile.projectId, bean_pile.strPileNo);
        if (TextUtils.isEmpty(bean_pile.pileId)) {
            bean_pile.pileId = UUID.randomUUID().toString();
            DB_PileManager.getInstence(this).dbSavePileInfo(bean_pile, items.size());
            DB_ChuiManager.getInstence(this).dbSavePileInfo(bean_pile.pileId, items);
            Utl_Toast.showToast(getResources().getString(R.string.toase_3));
            bSave = true;
            presenter.SavePileDataToFile(bean_pile, items);
        } else {
            UiDialog(getResources().getString(R.string.dialog_hint_1), getResources().getString(R.string.dialog_hint_info), true, R.id.btn_save);
        }
    }

    private void finishAct() {
        // Without a save, the activity closes with no result. After a save, the list goes back
        // through Utl_SP and the pile goes back in the intent.
        if (bSave) {
            Intent intent = new Intent();
            Utl_SP.setObject(mContext, "bean_chuiInfos", items);
            intent.putExtra("bSave", bSave);
            intent.putExtra("bean_pileInfo", bean_pile);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_PINPU && null != data) {
            bSave = data.getBooleanExtra("bSave", false);
            if (bSave) {
                items.clear();
                items = Utl_SP.getObject(mContext, "bean_chuiInfos", items);
                bean_chui = items.get(clickPosition);
                mWaveView.setDataList(bean_chui);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i("**************", "     progress = " + progress);
        progress = progress < 1 ? 1 : progress;
        bean_chui.iZhiShuFangDa = progress;
        mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
        mWaveView.setDataList(bean_chui);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onDestroy() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
