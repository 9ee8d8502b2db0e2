/*
 * Shows and edits the advanced acquisition settings as spinners, two toggles and a percentage
 * field that opens a numeric keyboard. initVariables builds the option lists and adapters, then
 * loads each widget's selection from the Bean_SettingGaojiSetInfo passed to setGaojiInfo, so that
 * setter must run first or the widgets stay unconfigured. attachView and onResume copy the edit
 * flag from Act_ParameterSet and enable or disable part of the widgets through setView.
 * getGaojiInfo copies the current selections back into the same bean. A few settings bypass the
 * bean and go straight to Utl_SP or BaseApp.
 */
package com.alvara.dt56.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_ParameterSet;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_SettingGaojiSetInfo;
import com.alvara.dt56.dialog.Dlg_Set_Chufa_Dianping;
import com.alvara.dt56.listener.OnPassWordOkListener;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

import java.text.DecimalFormat;

import butterknife.BindView;
import butterknife.OnClick;

//高级设置
public class Frag_GaojiSet extends Base_Fragment implements OnKeyOkListener, AdapterView.OnItemSelectedListener {

    /**
     * ButterKnife binds each annotated field to the view with that id in activity_gaoji_set; the
     * fields are null until binding has happened.
     */
    @BindView(R.id.sp_caiyang_pinlv)
    ZView_Common_ParaSpinner mSpCaiyangPinlv;
    @BindView(R.id.sp_yushe_ditong_lvbo)
    ZView_Common_ParaSpinner mSpYusheDitongLvbo;
    @BindView(R.id.sp_yushe_gaotong_lvbo)
    ZView_Common_ParaSpinner mSpYusheGaotongLvbo;
    @BindView(R.id.sp_caiyang_length)
    ZView_Common_ParaSpinner mSpCaiyangLength;
    @BindView(R.id.sp_yushe_zhishu_fangda)
    ZView_Common_ParaSpinner mSpZhishuFangda;
    @BindView(R.id.sp_fangda_beishu)
    ZView_Common_ParaSpinner mSpFangdaBeishu;
    @BindView(R.id.sp_chufa_dianping)
    ZView_Common_ParaSpinner mSpChufaDianping;
    @BindView(R.id.et_yushe_fangda_qidian)
    EditText mEtFangdaQidian;
    @BindView(R.id.sp_yanchi_dianshu)
    ZView_Common_ParaSpinner mSpYanchiDianshu;
    @BindView(R.id.sp_hengzuobiao)
    ZView_Common_ParaSpinner mSpHengzuobiao;
    @BindView(R.id.sp_jieshou_model)
    ZView_Common_ParaSpinner mSpJieshouModel;
    @BindView(R.id.sp_meiping_daoshu)
    ZView_Common_ParaSpinner mSpMeipingDaoshu;
    @BindView(R.id.sp_diejia_model)
    ZView_Common_ParaSpinner mSpDiejiaModel;
    @BindView(R.id.sp_fuzhi_xianshi)
    ZView_Common_ParaSpinner mSpFuzhiXianshi;
    @BindView(R.id.tv_caiyang_jiange)
    TextView mTvCaiyangJiange;
    @BindView(R.id.togb_avgwave)
    ToggleButton mTogAvgWave;
    /**
     * The checked state of this toggle is stored in Utl_SP under "Save", not in the bean.
     */
    @BindView(R.id.togb_Auto_Save)
    ToggleButton mTBAutoSave;
    /**
     * This spinner and mSpZhuangZhanBi are not copied into gaojiInfo: the continuous mode is saved
     * to Utl_SP on each selection, and the pile ratio goes to BaseApp.iZhuangZhanBi in etFormat.
     */
    @BindView(R.id.sp_liancai_model)
    ZView_Common_ParaSpinner mSpLianXuCaiYang;
    @BindView(R.id.sp_zhuangzhan_bi)
    ZView_Common_ParaSpinner mSpZhuangZhanBi;

    /**
     * The "00.00" pattern pads to two integer digits, so an interval of 5 shows as "05.00".
     */
    DecimalFormat df = new DecimalFormat("00.00");
    /**
     * The adapters are kept as fields because setView calls setTextEnable on them, so
     * initVariables must have created them before setView runs.
     */
    private Adt_Comm_ParaSpinner mCaiyangPinlvAdapter;
    private Adt_Comm_ParaSpinner mYusheDitongLvboAdapter;
    private Adt_Comm_ParaSpinner mYusheGaotongLvboAdapter;
    private Adt_Comm_ParaSpinner mCaiyangLengtAdapter;
    private Adt_Comm_ParaSpinner mZhishuFangdaAdapter;
    private Adt_Comm_ParaSpinner mFangdaBeishuAdapter;
    private Adt_Comm_ParaSpinner mChufaDianpingAdapter;
    private Adt_Comm_ParaSpinner mYanchiDianshuAdapter;
    private Adt_Comm_ParaSpinner mHengzuobiaoAdapter;
    private Adt_Comm_ParaSpinner mJieshouModelAdapter;
    private Adt_Comm_ParaSpinner mMeipingDaoshuAdapter;
    private Adt_Comm_ParaSpinner mDiejiaModelAdapter;
    private Adt_Comm_ParaSpinner mFuzhiXianshiAdapter;

    /**
     * Kept so a long press while the dialog is open reuses it instead of building a second one.
     */
    private Dlg_Set_Chufa_Dianping dlg_passWord;
    /**
     * Low, medium and high labels with their percentages; setChufaDianping rebuilds the array each
     * time it runs, and the adapter then receives the new array.
     */
    String[] m_chufaDianpingList;
    /**
     * Start value as digits only; the "%" is appended only to the text shown in mEtFangdaQidian,
     * which lets etFormat parse this string with Integer.parseInt.
     */
    private String temFangdaQidian;
    /**
     * When this is null, initVariables creates the adapters but sets no titles, options,
     * selections or listeners on the spinners.
     */
    Bean_SettingGaojiSetInfo gaojiInfo ;
    private boolean bEdit;
    /**
     * Two-element minimum and maximum pair passed to the keyboard; onClick fills it before each
     * use.
     */
    private String[] m_strRangValue = new String[2];
    private KeyboardUtil mKeyboardUtil = null;
    /**
     * The "0.00" pattern gives two decimals without padding, used for the trigger-level
     * percentages.
     */
    DecimalFormat declFmtdd = new DecimalFormat("0.00");


    @Override
    protected int getContentLayout() {
        return R.layout.activity_gaoji_set;
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    /**
     * True from onActivityCreated until onDestroy; etFormat reads the widgets only while it is
     * true.
     */
    private boolean isCreate;

    @Override
    public void initViews() {

    }

    @Override
    public void attachView() {
        // Exact class comparison, so a subclass of Act_ParameterSet would not match and the edit
        // flag would not be applied.
        if (getActivity().getClass().equals(Act_ParameterSet.class)) {
            bEdit = ((Act_ParameterSet) getActivity()).isbEdit();
            setView();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCreate = false;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the attachView step so an edit flag changed while the fragment was paused is
        // applied on return.
        if(getActivity().getClass().equals(Act_ParameterSet.class)) {
            bEdit = ((Act_ParameterSet) getActivity()).isbEdit();
            setView();
        }
    }

    @OnClick({  R.id.et_yushe_fangda_qidian})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_yushe_fangda_qidian:
                if (mEtFangdaQidian != null) {
                    mEtFangdaQidian.requestFocus();
                }
                // The start value is limited to the range 1 to 99.
                m_strRangValue[0] = "1";
                m_strRangValue[1] = "99";
                // Type code 11 is the value OnKeyOk switches on to route the result back to this
                // field; both false flags mean no minus sign and no decimal point.
                ShowKeyBoard(getString(R.string.analysis_fangda_qidian), temFangdaQidian, null, 11, m_strRangValue, false, false);
                break;
        }
    }

    private void ShowKeyBoard(String strKeyTitle, String strValue, String[] strType, int nEtType, String[] strRangValue, boolean bMinus, boolean bPoint) {
        // A new keyboard is created only when none is showing, so repeated taps do not stack
        // keyboards; its listener is this fragment.
        if (mKeyboardUtil == null || !mKeyboardUtil.isShowing()) {
            mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue, null, strRangValue, bMinus, bPoint);
            mKeyboardUtil.show();
            mKeyboardUtil.SetKeyTitle(strKeyTitle);
            mKeyboardUtil.OnKeyOkListener(this);
        }
    }

    /**
     * Only the first eight spinners and the start-value field follow bEdit; the display spinners,
     * continuous mode, pile ratio and both toggles stay as they are.
     */
    private void setView() {
        mSpCaiyangPinlv.setEnabled(bEdit);
        mSpYusheDitongLvbo.setEnabled(bEdit);
        mSpYusheGaotongLvbo.setEnabled(bEdit);
        mSpCaiyangLength.setEnabled(bEdit);
        mSpZhishuFangda.setEnabled(bEdit);
        mSpFangdaBeishu.setEnabled(bEdit);
        mSpChufaDianping.setEnabled(bEdit);
        mSpYanchiDianshu.setEnabled(bEdit);
        mEtFangdaQidian.setEnabled(bEdit);

        mCaiyangPinlvAdapter.setTextEnable(bEdit);
        mYusheDitongLvboAdapter.setTextEnable(bEdit);
        mYusheGaotongLvboAdapter.setTextEnable(bEdit);
        mCaiyangLengtAdapter.setTextEnable(bEdit);
        mZhishuFangdaAdapter.setTextEnable(bEdit);
        mFangdaBeishuAdapter.setTextEnable(bEdit);
        mChufaDianpingAdapter.setTextEnable(bEdit);
        mYanchiDianshuAdapter.setTextEnable(bEdit);
    }

    @Override
    public void initVariables() {
        setChufaDianping();
        String[] m_hengzuobiaoList = new String[]{
                getResources().getString(R.string.sp_time),
                getResources().getString(R.string.sp_length)};
        String[] mfuzhiXianshiList = new String[]{
                getResources().getString(R.string.sp_absolute),
                getResources().getString(R.string.sp_percentage)};
        String[] mjieshouModelList = new String[]{
                getResources().getString(R.string.sp_all),
                getResources().getString(R.string.sp_manual),
                getResources().getString(R.string.sp_auto)};
        String[] mdiejiaModelList = new String[]{
                getResources().getString(R.string.sp_auto_diejia),
                getResources().getString(R.string.sp_artificial_diejia)};
        String[] mliancaiModelList = new String[]{
                getResources().getString(R.string.自动停采),
                getResources().getString(R.string.手动停采),
                getResources().getString(R.string.自动新建)};
        // Not focusable, so the system keyboard never opens for this field; all edits go through
        // onClick and the custom keyboard.
        mEtFangdaQidian.setFocusable(false);


        mCaiyangPinlvAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, BaseApp.getInstance().getCaiYangPL(), true, "kHz");

        mYusheDitongLvboAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_yusheDiTongLvboList1, true, "Hz");
        mYusheGaotongLvboAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_yusheGaoTongLvboList1, true, "Hz");
        mCaiyangLengtAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_caiyangLengthList);
        mZhishuFangdaAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_zhishuFangdaList);
        mFangdaBeishuAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_fangdaBeishuList, true, getString(R.string.str_times));
        mChufaDianpingAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, m_chufaDianpingList);
        mYanchiDianshuAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_yanchiDianList);
        mHengzuobiaoAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, m_hengzuobiaoList);
        mJieshouModelAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, mjieshouModelList);
        mMeipingDaoshuAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_daoshuList);
        mDiejiaModelAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, mdiejiaModelList);
        mFuzhiXianshiAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, mfuzhiXianshiList);
        if(gaojiInfo != null) {
            mTogAvgWave.setChecked(gaojiInfo.isbAvgWave());
            // Auto save defaults to on when nothing has been stored yet.
            mTBAutoSave.setChecked(Utl_SP.getObject(mContext, "Save", true));
            temFangdaQidian = String.valueOf(gaojiInfo.getiYusheFangdaQidian());
            mEtFangdaQidian.setText(temFangdaQidian + "%");

            mSpLianXuCaiYang.setTitle(getResources().getString(R.string.liancai));
            mSpLianXuCaiYang.setOptions(mliancaiModelList);
            mSpLianXuCaiYang.setAdapter(new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, mliancaiModelList));
            // The continuous mode defaults to position 1 when nothing is stored, the same position
            // setReset selects.
            mSpLianXuCaiYang.setSelection(Utl_SP.getData(Utl_Common.LianXuCaiYangModel, 1));
            // Only the sampling frequency, continuous mode and pile ratio spinners get this
            // listener; onItemSelected acts on the first two.
            mSpLianXuCaiYang.setOnItemSelectedListener(this);

            mSpZhuangZhanBi.setTitle(getResources().getString(R.string.桩长占比));
            mSpZhuangZhanBi.setOptions(Utl_Common.m_zhuangzhanbiList);
            mSpZhuangZhanBi.setAdapter(new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item,Utl_Common.m_zhuangzhanbiList));
            mSpZhuangZhanBi.setSelection(BaseApp.getInstance().iZhuangZhanBi);
            mSpZhuangZhanBi.setOnItemSelectedListener(this);

            mSpCaiyangPinlv.setTitle(getResources().getString(R.string.caiyang_pinlv));
            mSpCaiyangPinlv.setOptions(BaseApp.getInstance().getCaiYangPL());
            mSpCaiyangPinlv.setAdapter(mCaiyangPinlvAdapter);
            mSpCaiyangPinlv.setSelection(gaojiInfo.getiCaiyangPinlv());
            mSpCaiyangPinlv.setOnItemSelectedListener(this);

            mSpYusheDitongLvbo.setTitle(getResources().getString(R.string.yushe_ditong_lvbo));
            mSpYusheDitongLvbo.setOptions(Utl_Common.m_yusheDiTongLvboList1);
            mSpYusheDitongLvbo.setAdapter(mYusheDitongLvboAdapter);
            mSpYusheDitongLvbo.setSelection(gaojiInfo.getiYusheDitongLvbo());

            mSpYusheGaotongLvbo.setTitle(getResources().getString(R.string.yushe_gaotong_lvbo));
            mSpYusheGaotongLvbo.setOptions(Utl_Common.m_yusheGaoTongLvboList1);
            mSpYusheGaotongLvbo.setAdapter(mYusheGaotongLvboAdapter);
            mSpYusheGaotongLvbo.setSelection(gaojiInfo.getiYusheGaotongLvbo());

            mSpCaiyangLength.setTitle(getResources().getString(R.string.caiyang_length));
            mSpCaiyangLength.setOptions(Utl_Common.m_caiyangLengthList);
            mSpCaiyangLength.setAdapter(mCaiyangLengtAdapter);
            mSpCaiyangLength.setSelection(gaojiInfo.getiCaiyangLength());

            mSpZhishuFangda.setTitle(getResources().getString(R.string.yushe_zhishu_fangda));
            mSpZhishuFangda.setOptions(Utl_Common.m_zhishuFangdaList);
            mSpZhishuFangda.setAdapter(mZhishuFangdaAdapter);
            mSpZhishuFangda.setSelection(gaojiInfo.getiYusheZhishuFangda());

            mSpFangdaBeishu.setTitle(getResources().getString(R.string.fangda_beishu));
            mSpFangdaBeishu.setOptions(Utl_Common.m_fangdaBeishuList);
            mSpFangdaBeishu.setAdapter(mFangdaBeishuAdapter);
            mSpFangdaBeishu.setSelection(gaojiInfo.getiFangdaBeishu());

            mSpChufaDianping.setTitle(getResources().getString(R.string.chufa_dianping));
            mSpChufaDianping.setOptions(m_chufaDianpingList);
            mSpChufaDianping.setAdapter(mChufaDianpingAdapter);
            mSpChufaDianping.setSelection(gaojiInfo.getiChufaDianping());
            // A long press opens the trigger-level dialog; on success the labels are rebuilt from
            // Utl_SP and pushed to both the adapter and the spinner options, so the shown
            // percentages follow the newly stored levels while the selected index stays the same.
            mSpChufaDianping.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(dlg_passWord == null || !dlg_passWord.isShowing()) {
                        dlg_passWord = new Dlg_Set_Chufa_Dianping(mContext, "123456", new OnPassWordOkListener() {
                            @Override
                            public void onSuccess() {

                                setChufaDianping();
                                mChufaDianpingAdapter.setItems(m_chufaDianpingList);
                                mChufaDianpingAdapter.notifyDataSetChanged();
                                mSpChufaDianping.setOptions(m_chufaDianpingList);
                            }
                        });
                    }

                    dlg_passWord.show();
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });

            mSpYanchiDianshu.setTitle(getResources().getString(R.string.yanchi_dianshu));
            mSpYanchiDianshu.setOptions(Utl_Common.m_yanchiDianList);
            mSpYanchiDianshu.setAdapter(mYanchiDianshuAdapter);
            mSpYanchiDianshu.setSelection(gaojiInfo.getiYanchiDianshu());

            mSpHengzuobiao.setTitle(getResources().getString(R.string.hengzuobiao));
            mSpHengzuobiao.setOptions(m_hengzuobiaoList);
            mSpHengzuobiao.setAdapter(mHengzuobiaoAdapter);
            mSpHengzuobiao.setSelection(gaojiInfo.getiHengzuobiao());


            mSpJieshouModel.setTitle(getResources().getString(R.string.jieshou_model));
            mSpJieshouModel.setOptions(mjieshouModelList);
            mSpJieshouModel.setAdapter(mJieshouModelAdapter);
            mSpJieshouModel.setSelection(gaojiInfo.getiJieshouModel());


            mSpMeipingDaoshu.setTitle(getResources().getString(R.string.meiping_daoshu));
            mSpMeipingDaoshu.setOptions(Utl_Common.m_daoshuList);
            mSpMeipingDaoshu.setAdapter(mMeipingDaoshuAdapter);
            mSpMeipingDaoshu.setSelection(gaojiInfo.getiDaoshu());


            mSpDiejiaModel.setTitle(getResources().getString(R.string.diejia_model));
            mSpDiejiaModel.setOptions(mdiejiaModelList);
            mSpDiejiaModel.setAdapter(mDiejiaModelAdapter);
            mSpDiejiaModel.setSelection(gaojiInfo.getiDiejiaModel());

            mSpFuzhiXianshi.setTitle(getResources().getString(R.string.fuzhi_xianshi));
            mSpFuzhiXianshi.setOptions(mfuzhiXianshiList);
            mSpFuzhiXianshi.setAdapter(mFuzhiXianshiAdapter);
            mSpFuzhiXianshi.setSelection(gaojiInfo.getiFuzhiXianshi());
            // Sampling interval is 1 divided by the selected frequency entry, times 1000; an entry
            // "50" gives 1/50*1000 = 20, shown as "20.00". The entry must be integer text or
            // Integer.parseInt throws.
            mTvCaiyangJiange.setText(df.format(1f/(float) Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[gaojiInfo.getiCaiyangPinlv()])*1000));
        }
    }

    /**
     * Each stored level is a hex string parsed in base 16, divided by 32768 and multiplied by 100;
     * a stored "4000" gives 16384/32768*100 = 50, shown as "(50.00%)". The default is used when
     * the key is absent, and the low, medium, high order matches the index saved in the bean.
     */
    private void setChufaDianping() {

        m_chufaDianpingList = new String[]{
        getResources().getString(R.string.sp_low)+"  ("+declFmtdd.format(Integer.parseInt(Utl_SP.getData("CHUFA_DIANPING_DI","00B4"),16)/(float)32768*100)+"%)",
        getResources().getString(R.string.sp_medium)+"  ("+declFmtdd.format(Integer.parseInt(Utl_SP.getData("CHUFA_DIANPING_ZHONG","0168"),16)/(float)32768*100)+"%)",
        getResources().getString(R.string.sp_high)+"  ("+declFmtdd.format(Integer.parseInt(Utl_SP.getData("CHUFA_DIANPING_GAO","0384"),16)/(float)32768*100)+"%)"
        };
    }

    private boolean etFormat() {
        // Before onActivityCreated or after onDestroy, the bean keeps its earlier values and
        // nothing is written to Utl_SP or BaseApp.
        if(isCreate) {
            gaojiInfo.setiCaiyangPinlv(mSpCaiyangPinlv.getSelectedItemPosition());
            gaojiInfo.setiCaiyangLength(mSpCaiyangLength.getSelectedItemPosition());
            gaojiInfo.setiFangdaBeishu(mSpFangdaBeishu.getSelectedItemPosition());
            gaojiInfo.setiChufaDianping(mSpChufaDianping.getSelectedItemPosition());
            gaojiInfo.setiHengzuobiao(mSpHengzuobiao.getSelectedItemPosition());
            gaojiInfo.setiDaoshu(mSpMeipingDaoshu.getSelectedItemPosition());
            gaojiInfo.setiFuzhiXianshi(mSpFuzhiXianshi.getSelectedItemPosition());
            gaojiInfo.setiYusheDitongLvbo(mSpYusheDitongLvbo.getSelectedItemPosition());
            gaojiInfo.setiYusheGaotongLvbo(mSpYusheGaotongLvbo.getSelectedItemPosition());

            gaojiInfo.setiYusheZhishuFangda(mSpZhishuFangda.getSelectedItemPosition());
            // temFangdaQidian only ever holds Integer text, so this parse matches what
            // initVariables and OnKeyOk stored.
            gaojiInfo.setiYusheFangdaQidian(Integer.parseInt(temFangdaQidian));

            gaojiInfo.setiYanchiDianshu(mSpYanchiDianshu.getSelectedItemPosition());
            gaojiInfo.setiJieshouModel(mSpJieshouModel.getSelectedItemPosition());
            gaojiInfo.setiDiejiaModel(mSpDiejiaModel.getSelectedItemPosition());
            gaojiInfo.setbAvgWave(mTogAvgWave.isChecked());
            // Reading the settings also persists the auto-save flag and the pile ratio as side
            // effects.
            Utl_SP.setObject(mContext,"Save",mTBAutoSave.isChecked());
            BaseApp.getInstance().iZhuangZhanBi=mSpZhuangZhanBi.getSelectedItemPosition();
        }


        // Returns true whether or not the widgets were read.
        return true;
    }

    public void setGaojiInfo(Bean_SettingGaojiSetInfo gaojiInfo) {
        this.gaojiInfo = gaojiInfo;
    }

    /**
     * Returns the same bean object given to setGaojiInfo, updated in place from the widgets.
     */
    public Bean_SettingGaojiSetInfo getGaojiInfo() {
        return etFormat() ? gaojiInfo:null ;
    }

    public void setReset()
    {
        gaojiInfo.resetData();
        initVariables();
        mSpLianXuCaiYang.setSelection(1);
    }

    @Override
    public void OnKeyOk(int nByte) {
        if (mKeyboardUtil == null) {
            return;
        }

        switch (nByte) {
            case -3:
                mKeyboardUtil.dismiss();
                break;
            case 11:
                if (mEtFangdaQidian != null) {
                    // Empty input keeps the previous value, but the keyboard is still dismissed
                    // below.
                    if (!TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                        // Integer.valueOf normalizes the text, so "07" is stored and shown as "7".
                        temFangdaQidian = String.valueOf(Integer.valueOf(mKeyboardUtil.getEdValue()));
                        mEtFangdaQidian.setText(temFangdaQidian+"%");
                    }
                }
                mKeyboardUtil.dismiss();
                break;
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.sp_caiyang_pinlv:
               // Same interval formula as initVariables, applied to the newly selected position so
               // the label follows the spinner at once.
               mTvCaiyangJiange.setText(df.format(1f/(float) Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[position])*1000));
                break;
            case R.id.sp_liancai_model:
                // Saves the position reported by the custom spinner rather than the position
                // argument, and does it on every selection, not only when the settings are read
                // back.
                Utl_SP.saveData(Utl_Common.LianXuCaiYangModel,mSpLianXuCaiYang.getSelectionPosition());
                break;
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
