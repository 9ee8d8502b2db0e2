/*
 * Shows one recorded wave and lets the user change how it is displayed and filtered.
 * initProjectInfo takes the pile from the intent and the wave list from Utl_SP under
 * "bean_chuiInfos", then keeps the entry at clickPosition as bean_chui. Each control in onClick,
 * the list dialog, the keyboard and the defect dialog changes a field of bean_chui and then calls
 * mWaveView.setDataList to redraw. bean_chui is an element of items, so these edits land in items.
 * finishAct writes the whole list back to Utl_SP and returns bSave. The spectrum screen gets the
 * list the same way, and a positive bSave from it makes this screen reload bean_chui from storage.
 */
package com.alvara.dt56.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.base.Base_Activity;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_QueXian;
import com.alvara.dt56.dialog.Dlg_ListSpinner;
import com.alvara.dt56.dialog.Dlg_SetQuanXian;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;
import com.alvara.dt56.widget.WaveAnalysis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Act_FanSuan extends Base_Activity implements WaveAnalysis.OnCeLiangDataInfo, OnKeyOkListener {

    /**
     * Replaced by the stored list in initProjectInfo and again in onActivityResult. bean_chui
     * always points at one of its elements, so edits to bean_chui are edits to this list.
     */
    private List<Bean_ChuiWaveInfo> items = new ArrayList<>();
    private Bean_ChuiWaveInfo bean_chui;
    private Bean_Pile bean_pile;
    /**
     * Index into items of the wave being shown. It defaults to 1 when the intent carries no
     * "clickPosition" extra.
     */
    private int clickPosition;
    /**
     * Channel selector: 0 is CH1 and 1 is CH2. It goes to setDataList as (iModelIndex == 1) and to
     * the spectrum screen as "b_tongdao_1" = (iModelIndex == 0).
     */
    private int iModelIndex = 0;
    /**
     * Index into mZhuangModels, also pushed to the wave view through setPILE_SET_STATE.
     * btn_she_quexian opens the defect dialog only when it is 1.
     */
    private int iZhuangModelIndex = 0;
    private int[] mZhuangModels = new int[]{R.string.analysis_zhuangdi, R.string.analysis_quexian};

    /**
     * Request code that onActivityResult checks to recognise the result from Act_PingPu.
     */
    private int REQUESTCODE_PINPU = 0;
    /**
     * Starts false and changes only through the spectrum screen's "bSave" result. finishAct passes
     * it back to this screen's caller.
     */
    private boolean bSave;

    TextView mTvProName, mTvPileLength, mTvZhuangHao, mTvBoSu, mTvZhishuFangda,
            mTvFangdaQidian,mTvDitongLvbo, mTvGaotongLvbo,mTvWaveType,mTvPosition;

    Button mBtnWaveLashen,mBtnJiasuduSudu,mBtnCircle1,mBtnCircle2,mBtnZhuangDingModel;
    WaveAnalysis mWaveView;
    TextView mTvL, mTvT, mTvC, mTvT1, mTvT2,mBtnMode;

    Timer mTimer;
    //选择列表对话框
    Dlg_ListSpinner dlgList;
    Dlg_SetQuanXian dlgSetQueXian;

    /**
     * Written by onTouch on the main thread and read by the timer thread. It records which arrow
     * button is held.
     */
    int nFlag;
    /**
     * The names are crossed: btn_left stores MOVERIGHT, and the timer then sends MOVELIFT, which
     * calls leftMove. So btn_left ends in leftMove and btn_right ends in rightMove.
     */
    private final int MOVERIGHT = 0;
    private final int MOVELIFT = 1;
    private final int ShuaXinQuXian = 3;
    DecimalFormat declFmtdd = new DecimalFormat("0.00");//保留两位小数

    /**
     * Min and max strings handed to the keyboard. The amplification-start branch sets them to "1"
     * and "99" before opening it.
     */
    private String[] m_strRangValue = new String[2];

    @Override
    protected int getContentLayout() {
        return (R.layout.activity_fansuan);
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        initToolBar(R.string.analysis, 1);
        updateDancaiBtn(iModelIndex);
    }

    @Override
    public void initVariables() {

    }

    /**
     * Built when the activity is constructed, so it uses the main looper. Timer threads reach the
     * view only through these messages. ShuaXinQuXian is also posted by loadData for a delayed
     * first redraw.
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
                case ShuaXinQuXian:
                    mWaveView.invalidate();
                    break;
            }
            return false;
        }
    });

    /**
     * Each branch that changes bean_chui ends with setDataList, passing the current channel flag,
     * so the view redraws with the new settings.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pingyu://频谱
                Intent intentAnalysis = new Intent(this, Act_PingPu.class);
                intentAnalysis.putExtra("bean_pileInfo", bean_pile);
                intentAnalysis.putExtra("clickPosition",clickPosition);
                // The list travels through Utl_SP instead of the intent. initProjectInfo and
                // onActivityResult read the same key.
                Utl_SP.setObject(mContext,"bean_chuiInfos",items);
                intentAnalysis.putExtra("b_tongdao_1",iModelIndex == 0 ? true : false);
                startActivityForResult(intentAnalysis,REQUESTCODE_PINPU);
                break;
            case R.id.lin_mode_switch://单双通道切换
                // Cycles 0 → 1 → 0, then refreshes the CH buttons, the t labels and the curve.
                iModelIndex++;
                if (iModelIndex >= 2)
                    iModelIndex = 0;
                updateDancaiBtn(iModelIndex);
                setProInfoData();
                mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false);
                break;
            case R.id.btn_wave_lashen://拉伸
                // The button text holds the state, and it always shows the action that the next
                // press will take. Pressing while it reads "lashen" switches to "yasuo" and clears
                // bWaveWidthShouSuo. initProjectInfo sets the text from that field in the same
                // way.
                if (mBtnWaveLashen.getText().equals(getResources().getString(R.string.analysis_wave_lashen))) {
                    mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_yasuo));
                    bean_chui.bWaveWidthShouSuo = false;
                } else {
                    mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_lashen));
                    bean_chui.bWaveWidthShouSuo = true;
                }
                mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false);
                break;
            case R.id.btn_wave_fanxiang:
                // The inversion flag is kept in preferences, not in bean_chui. Only invalidate
                // follows, with no setDataList.
                boolean wave_fanxiang = Utl_SP.getData("wave_fanxiang", false);
                wave_fanxiang = !wave_fanxiang;
                Utl_SP.saveData("wave_fanxiang", wave_fanxiang);
                mWaveView.invalidate();
                break;
            case R.id.btn_ditonglvbo://低通滤波
                // Looks for the current iLowFilter in the value list. The dialog then shows the
                // display list m_yusheDiTongLvboList1 with that index preselected. If the value is
                // not in the list, no dialog opens. State 1 routes the choice back to iLowFilter.
                for (int i = 0; i < Utl_Common.m_yusheDiTongLvboList.length; i++) {
                    if (String.valueOf(bean_chui.iLowFilter).equals(Utl_Common.m_yusheDiTongLvboList[i])) {
                        ListDialog(Utl_Common.m_yusheDiTongLvboList1, getResources().
                                getString(R.string.pile_ditong_lvbo1), true, i, 1);
                        break;
                    }
                }
                break;
            case R.id.btn_gaotong_lvbo://高通滤波
                // Same lookup for the high-pass value, with state 2.
                for (int i = 0; i < Utl_Common.m_yusheGaoTongLvboList.length; i++) {
                    if (String.valueOf(bean_chui.iHightFilter).equals(Utl_Common.m_yusheGaoTongLvboList[i])) {
                        ListDialog(Utl_Common.m_yusheGaoTongLvboList1, getResources().
                                getString(R.string.analysis_gaotong_lvbo), true, i, 2);
                        break;
                    }
                }
                break;
            case R.id.btn_zhishufangda://指数放大
                // The exponent list serves as both the value list and the display list, with state
                // 0.
                for (int i = 0; i < Utl_Common.m_zhishuFangdaList.length; i++) {
                    if (String.valueOf(bean_chui.iZhiShuFangDa).equals(Utl_Common.m_zhishuFangdaList[i])) {
                        ListDialog(Utl_Common.m_zhishuFangdaList, getResources().
                                getString(R.string.analysis_zhishu_fangda), true, i, 0);
                        break;
                    }
                }
                break;
            case R.id.btn_e_add://指数放大 + 1
                // Steps to the next entry in the exponent list. For example, a value found at
                // index 2 becomes the entry at index 3. At the last index the inner break leaves
                // the value unchanged.
                for (int i = 0; i < Utl_Common.m_zhishuFangdaList.length; i++) {
                    if (String.valueOf(bean_chui.iZhiShuFangDa).equals(Utl_Common.m_zhishuFangdaList[i])) {
                        if (i + 1 >= Utl_Common.m_zhishuFangdaList.length) {
                            break;
                        }
                        bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[i + 1]);
                        mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
                        mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false);
                        break;
                    }
                }
                break;
            case R.id.btn_e_sub://指数放大 - 1
                // Mirror of btn_e_add. At index 0 the value stays as it is.
                for (int i = 0; i < Utl_Common.m_zhishuFangdaList.length; i++) {
                    if (String.valueOf(bean_chui.iZhiShuFangDa).equals(Utl_Common.m_zhishuFangdaList[i])) {
                        if (i - 1 < 0) {
                            break;
                        }
                        bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[i - 1]);
                        mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
                        mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false);
                        break;
                    }
                }
                break;
            case R.id.btn_fangdaqidian://放大起点
                {
                    // Code 11 tells OnKeyOk which field to fill. The keyboard is opened without
                    // minus sign or decimal point.
                    m_strRangValue[0] = "1";
                    m_strRangValue[1] = "99";
                    ShowKeyBoard(getString(R.string.analysis_fangda_qidian), String.valueOf(bean_chui.iFangDaQidian),
                            null, 11, m_strRangValue, false, false);
                }
                break;
            case R.id.btn_zhuangding://桩顶/缺陷选择
                // Wraps after the last entry of mZhuangModels, so with two entries it goes 0, 1,
                // 0.
                iZhuangModelIndex++;
                if (iZhuangModelIndex >= mZhuangModels.length)
                    iZhuangModelIndex = 0;
                updateZhuangModelBtn(iZhuangModelIndex);
                mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false);
                break;
            case R.id.btn_she_quexian://设置缺陷点
                if(iZhuangModelIndex == 1){
                    setQueXianDialog();//弹出设置缺陷对话框
                }
                break;
            case R.id.btn_jiasudu://加速度/速度 切换
                // The button text names the mode the next press selects, and mTvWaveType shows the
                // current mode. Selecting acceleration clears bDispModeV and disables the three
                // exponent controls. They work only in velocity mode, matching the setup in
                // initProjectInfo.
                if (mBtnJiasuduSudu.getText().equals(getResources().getString(R.string.jiasudu))) {
                    mBtnJiasuduSudu.setText(getResources().getString(R.string.sudu));
                    mTvWaveType.setText(getResources().getString(R.string.jiasudu));
                    bean_chui.bDispModeV = false;
                    findViewById(R.id.btn_zhishufangda).setEnabled(false);
                    findViewById(R.id.btn_e_add).setEnabled(false);
                    findViewById(R.id.btn_e_sub).setEnabled(false);
                } else {
                    mBtnJiasuduSudu.setText(getResources().getString(R.string.jiasudu));
                    mTvWaveType.setText(getResources().getString(R.string.sudu));
                    bean_chui.bDispModeV = true;
                    findViewById(R.id.btn_zhishufangda).setEnabled(true);
                    findViewById(R.id.btn_e_add).setEnabled(true);
                    findViewById(R.id.btn_e_sub).setEnabled(true);
                }
                mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false);
                break;
            case R.id.btn_exit://退出
                finishAct();
                break;
        }
    }

    /**
     * Handles touch for the two arrow buttons and turns a held press into repeated moves.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_left:
                nFlag = MOVERIGHT;
                break;
            case R.id.btn_right:
                nFlag = MOVELIFT;
                break;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any earlier timer is stopped first, so a second ACTION_DOWN cannot leave two
                // timers posting moves.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new Timer();
                // The TimerTask runs on the timer's own thread, so it only posts messages and
                // mHandler moves the view on the main thread. With delay 0 and period 150, a held
                // button moves the wave about every 150 ms until ACTION_UP or ACTION_CANCEL cancels it.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (nFlag == MOVERIGHT) {
                            mHandler.sendEmptyMessage(MOVELIFT);
                        } else if (nFlag == MOVELIFT) {
                            mHandler.sendEmptyMessage(MOVERIGHT);
                        }
                    }
                }, 0, 150);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stops the repeats. The reference stays set until the next ACTION_DOWN or
                // onDestroy.
                mTimer.cancel();
                break;
        }
        // Returning true consumes every event, so ACTION_UP is delivered here as well.
        return true;
    }

    /**
     * Each confirm adds one defect at the wave view's current measuring point (getCeliangPoint at
     * that moment) with the chosen type and degree.
     */
    protected void setQueXianDialog() {
        dlgSetQueXian = new Dlg_SetQuanXian(this);
        dlgSetQueXian.show();
        dlgSetQueXian.setOnYesClickListener(new Dlg_SetQuanXian.OnYesClickListener() {
            @Override
            public void onClick(int typeItem, int chengduItem) {
                // A wave holds at most three defects. With three already listed, the fourth is
                // refused with a toast.
                if (bean_chui.queXianList.size() >= 3) {
                    Utl_Toast.showToast(getResources().getString(R.string.toase_6));
                } else {
                    bean_chui.queXianList.add(new Bean_QueXian(mWaveView.getCeliangPoint(), typeItem, chengduItem));
                    mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false );
                }
            }

            @Override
            public void onClean() {
                // Clears all defects. The redraw here uses the one-argument setDataList, without
                // the channel flag.
                bean_chui.queXianList.clear();
                mWaveView.setDataList(bean_chui);
            }
        });
    }

    //列表对话框
    protected void ListDialog(final String[] strPro, String title, boolean bCancel, int index, final int state) {
        // Opens a new dialog only when none is showing, so a fast second tap cannot stack dialogs
        // on the shared dlgList field.
        if (dlgList == null || !dlgList.isShowing()) {
            dlgList = new Dlg_ListSpinner(mContext, title, strPro, bCancel, index);
            dlgList.setCanceledOnTouchOutside(false);
            dlgList.show();
            dlgList.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgList.dismiss();
                    if(state == 0){
                        // m_nSelect indexes both the value list and its display list. The two must
                        // stay aligned by index: the value comes from one and the label text from
                        // the other.
                        bean_chui.iZhiShuFangDa = Integer.parseInt(Utl_Common.m_zhishuFangdaList[dlgList.m_nSelect]);
                        mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
                    }else if(state == 1){
                        bean_chui.iLowFilter = Integer.parseInt(Utl_Common.m_yusheDiTongLvboList[dlgList.m_nSelect]);
                        mTvDitongLvbo.setText(getResources().getString(R.string.pile_ditong_lvbo) + Utl_Common.m_yusheDiTongLvboList1[dlgList.m_nSelect] + "Hz");
                    }
                    if (state == 2) {
                        bean_chui.iHightFilter = Integer.parseInt(Utl_Common.m_yusheGaoTongLvboList[dlgList.m_nSelect]);
                        mTvGaotongLvbo.setText(getResources().getString(R.string.pile_gaotong_lvbo) + Utl_Common.m_yusheGaoTongLvboList1[dlgList.m_nSelect] + "Hz");
                    }
                    mWaveView.setDataList(bean_chui, iModelIndex == 1 ? true : false);
                }
            });
            dlgList.SetButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgList.dismiss();
                }
            });
        }
    }

    private KeyboardUtil mKeyboardUtil = null;

    /**
     * Same one-at-a-time guard as ListDialog. It registers this activity so that OnKeyOk receives
     * the key codes. strType is not passed on.
     */
    private void ShowKeyBoard(String strKeyTitle, String strValue, String[] strType, int nEtType, String[] strRangValue, boolean bMinus, boolean bPoint) {
        if (mKeyboardUtil == null || !mKeyboardUtil.isShowing()) {
            mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue, null, strRangValue, bMinus, bPoint);
            mKeyboardUtil.show();
            mKeyboardUtil.SetKeyTitle(strKeyTitle);
            mKeyboardUtil.OnKeyOkListener(this);
        }
    }

    private void updateZhuangModelBtn(int iZhuangModelIndex) {
        // Keeps the button label and the view's mode in step with the index.
        mBtnZhuangDingModel.setText(getString(mZhuangModels[iZhuangModelIndex]));
        mWaveView.setPILE_SET_STATE(iZhuangModelIndex);
    }

    private void updateDancaiBtn(int iCHType) {
        // Values other than 0 and 1 leave both circle buttons and the label unchanged.
        switch (iCHType) {
            case 0:
                mBtnCircle1.setEnabled(true);
                mBtnCircle2.setEnabled(false);
                mBtnMode.setText("CH1");
                break;
            case 1:
                mBtnCircle1.setEnabled(false);
                mBtnCircle2.setEnabled(true);
                mBtnMode.setText("CH2");
                break;
        }
    }


    @Override
    public void loadData() {
        // initProjectInfo may call finish when the pile or wave is missing. The redraw 100 ms
        // later goes through mHandler's ShuaXinQuXian case.
        initProjectInfo();
        mWaveView.setOnDataInfo(this);
        mWaveView.setbSetPileLength(true);
        mHandler.sendEmptyMessageDelayed(ShuaXinQuXian, 100);
    }

    private void initProjectInfo() {
        bean_pile = (Bean_Pile) getIntent().getSerializableExtra("bean_pileInfo");
        items = Utl_SP.getObject(mContext,"bean_chuiInfos",items);
        // clickPosition must be a valid index of the stored list, because items.get is called with
        // it without a check.
        clickPosition = getIntent().getIntExtra("clickPosition",1);

        if(items != null){
            bean_chui = items.get(clickPosition);
        }

        // With no pile or no wave there is nothing to show, so the screen closes before any view
        // is filled in.
        if(bean_pile == null || bean_chui == null){
            finish();
            return;
        }

        mWaveView.setDataList(bean_chui);
        mWaveView.setOnDataInfo(this);

        // Restores the acceleration/velocity button and enables the exponent controls to match the
        // stored bDispModeV.
        if(bean_chui.bDispModeV){
            mBtnJiasuduSudu.setText(getResources().getString(R.string.jiasudu));
            mTvWaveType.setText(getResources().getString(R.string.sudu));
            findViewById(R.id.btn_zhishufangda).setEnabled(true);
            findViewById(R.id.btn_e_add).setEnabled(true);
            findViewById(R.id.btn_e_sub).setEnabled(true);
        }else {
            mBtnJiasuduSudu.setText(getResources().getString(R.string.sudu));
            mTvWaveType.setText(getResources().getString(R.string.jiasudu));
            findViewById(R.id.btn_zhishufangda).setEnabled(false);
            findViewById(R.id.btn_e_add).setEnabled(false);
            findViewById(R.id.btn_e_sub).setEnabled(false);
        }

        if(bean_chui.bWaveWidthShouSuo){
            mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_lashen));
        }else {
            mBtnWaveLashen.setText(getResources().getString(R.string.analysis_wave_yasuo));
        }

        // An averaged wave gets a fixed label. Otherwise the label is a 1-based count:
        // clickPosition 0 shows "1/" followed by m_collectionSizeList at index getiZongdaoshu().
        if (items.get(clickPosition).bAvgWave){
            mTvPosition.setText(getResources().getString(R.string.avg_chui));
        }else {
            mTvPosition.setText((clickPosition + 1) + "/" + Utl_Common.m_collectionSizeList[bean_pile.getiZongdaoshu()]);
        }

        setProInfoData();
    }

    /**
     * Fills the header from bean_pile and the settings from bean_chui, so it needs both to be
     * non-null.
     */
    private void setProInfoData(){
        mTvProName.setText(bean_pile.getStrProjName());
        mTvPileLength.setText(bean_pile.getfYushePileLenth() + "m");
        mTvZhuangHao.setText(bean_pile.getStrPileNo());
        mTvBoSu.setText(bean_pile.getfYusheWaveSpeed() + "m/s");

        mTvZhishuFangda.setText(String.valueOf(bean_chui.iZhiShuFangDa));
        mTvFangdaQidian.setText(getResources().getString(R.string.pile_fangda_qidian) + bean_chui.iFangDaQidian + "%");

        // A filter value of 0 is shown as "--" instead of a number.
        mTvDitongLvbo.setText(getResources().getString(R.string.pile_ditong_lvbo) + (bean_chui.iLowFilter == 0 ? "--" : bean_chui.iLowFilter));
        mTvGaotongLvbo.setText(getResources().getString(R.string.pile_gaotong_lvbo) + (bean_chui.iHightFilter == 0 ? "--" : bean_chui.iHightFilter));
        // The channel decides which times are shown: CH1 shows t1 and t4, CH2 shows t2 and t3.
        // Both use two decimals, so 1.5 becomes "1.50ms".
        if(iModelIndex == 0){
            mTvT1.setText("t1: " + declFmtdd.format(bean_chui.t1) + "ms");
            mTvT2.setText("t4: " + declFmtdd.format(bean_chui.t4) + "ms");
        }else {
            mTvT1.setText("t2: " + declFmtdd.format(bean_chui.t2) + "ms");
            mTvT2.setText("t3: " + declFmtdd.format(bean_chui.t3) + "ms");
        }
    }

    @Override
    public void onDataInfo(String l, String t, String c) {
        mTvL.setText(l + "m");
        mTvT.setText(t + "ms");
        mTvC.setText(c + "m/s");
    }

    //键盘获取数据
    @Override
    public void OnKeyOk(int nByte) {
        if (mKeyboardUtil == null)
            return;

        switch (nByte) {
            // -3 closes the keyboard without changing anything.
            case -3://取消
                mKeyboardUtil.dismiss();
                break;
            case 11://放大起点
                // Empty input keeps the old start value. Because the keyboard disallows minus and
                // point, the text is expected to parse as a whole number.
                if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    bean_chui.iFangDaQidian = Integer.valueOf(mKeyboardUtil.getEdValue());
                    mTvFangdaQidian.setText(getResources().getString(R.string.pile_fangda_qidian) + bean_chui.iFangDaQidian +"%");
                    mWaveView.setDataList(bean_chui, iModelIndex == 1);
                }
                mKeyboardUtil.dismiss();
                break;
        }
    }

    /**
     * Writes items back because every edit made on this screen lives in the list's elements. bSave
     * tells the caller whether the spectrum screen saved.
     */
    private void finishAct(){
        Intent intent = new Intent();
        Utl_SP.setObject(mContext,"bean_chuiInfos", items);
        intent.putExtra("bSave",bSave);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the spectrum screen finishes without setting a result, so nothing is
        // changed then.
        if(requestCode == REQUESTCODE_PINPU && data != null){
            bSave = data.getBooleanExtra("bSave",false);
            if(bSave){//保存
                // After a save, the stored list is the newer copy. bean_chui is re-fetched from it
                // so that the view and later edits use the saved entry.
                items.clear();
                items = Utl_SP.getObject(mContext,"bean_chuiInfos", items);
                bean_chui = items.get(clickPosition);
                mWaveView.setDataList(bean_chui);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread so it cannot keep posting moves after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

}
