/*
 * Lets the user edit the acquisition parameters of a Bean_JiLiangPile and hands the edited bean
 * back to the caller. initViews reads the bean from the "bean_projectInfo" intent extra, or
 * creates a reset one, and sets each of the five spinners to the position stored in the bean.
 * loadData then fills the two sensitivity fields and greys out channel-2 controls on devices whose
 * type lacks "DT58". Taps on the sensitivity fields open a KeyboardUtil keypad whose result comes
 * back through OnKeyOk. The OK button copies spinner positions and parsed floats into the same
 * bean and returns it with RESULT_OK.
 */
package com.alvara.dt56.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Activity;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_JiLiangPile;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

import java.text.DecimalFormat;

/**
 * Implements OnKeyOkListener to receive the keypad result and OnItemSelectedListener to refresh
 * the sample-interval label when the frequency spinner changes.
 */
public class Act_JiLiangParameterSet extends Base_Activity implements OnKeyOkListener, AdapterView.OnItemSelectedListener {
    @BindView(R.id.sp_chufa_tongdao)
    ZView_Common_ParaSpinner mSpChufaTongdao;
    @BindView(R.id.sp_caiyang_pinlv)
    ZView_Common_ParaSpinner mSpCaiyangPinlv;
    @BindView(R.id.sp_chufa_dianping)
    ZView_Common_ParaSpinner mSpChufaDianping;
    @BindView(R.id.sp_fangda_beishu)
    ZView_Common_ParaSpinner mSpFangdaBeishu;
    @BindView(R.id.sp_yanchi_dianshu)
    ZView_Common_ParaSpinner mSpYanchiDianshu;
    /**
     * The two sensitivity fields are made non-focusable in initViews, so a tap reaches onClick and
     * opens the custom keypad instead of the system keyboard.
     */
    @BindView(R.id.et_lingmindu1)
    EditText mEtLingmindu1;
    @BindView(R.id.et_lingmindu2)
    EditText mEtLingmindu2;
    @BindView(R.id.tv_caiyang_jiange)
    TextView mTvCaiyangJiange;
    @BindView(R.id.tv_lingmindu2)
    TextView mTVLingmindu2;

    private Adt_Comm_ParaSpinner mChufaTongdaoAdapter;
    private Adt_Comm_ParaSpinner mCaiyangPinlvAdapter;
    private Adt_Comm_ParaSpinner mChufaDianpingAdapter;
    private Adt_Comm_ParaSpinner mFangdaBeishuAdapter;
    private Adt_Comm_ParaSpinner mYanchiDianshuAdapter;


    /**
     * Edited in place and returned as the activity result; spinner values are stored in it as
     * option positions, not as option values.
     */
    private Bean_JiLiangPile bean_projectInfo;
    private boolean bEdit;
    /**
     * Pads to at least two integer digits and two decimals, so 5 prints as "05.00" and 20 as
     * "20.00".
     */
    DecimalFormat df = new DecimalFormat("00.00");

    /**
     * Bound to both sensitivity fields and both buttons by the generated ViewBinding.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.btn_ok:
                // The trigger-channel position is written twice, as pile type and again on the
                // last line of this block as trigger channel.
                bean_projectInfo.setiPileType(mSpChufaTongdao.getSelectionPosition());
                bean_projectInfo.setiCaiyangPinlv(mSpCaiyangPinlv.getSelectionPosition());
                bean_projectInfo.setiChufaDianping((mSpChufaDianping.getSelectionPosition()));
                bean_projectInfo.setiFangdaBeishu(mSpFangdaBeishu.getSelectionPosition());
                bean_projectInfo.setiCaiyangLength(mSpYanchiDianshu.getSelectionPosition());
                // These fields only receive text from String.valueOf of a float, in loadData and
                // OnKeyOk, so the text parses back here.
                bean_projectInfo.setfLingminduCH1(Float.parseFloat(mEtLingmindu1.getText().toString()));
                bean_projectInfo.setfLingminduCH2(Float.parseFloat(mEtLingmindu2.getText().toString()));
                bean_projectInfo.setiChufaTongdao(mSpChufaTongdao.getSelectionPosition());

                finishAct();
                break;
            case R.id.et_lingmindu1:
                if(mEtLingmindu1 != null )
                {
                    mEtLingmindu1.requestFocus();
                }
                // The shared range array is overwritten before each keypad opens, bounding input
                // to 0.05 through 100.0.
                m_strRangValue[0] = "0.05";
                m_strRangValue[1] = "100.0";
                // Code 9 identifies field 1; OnKeyOk matches the same code to decide which field
                // receives the value.
                ShowKeyBoard(getString(R.string.lingmindu_xishu), mEtLingmindu1.getText().toString(), null, 9,  m_strRangValue, false, true);
                break;
            case R.id.et_lingmindu2:
                if(mEtLingmindu2 != null )
                {
                    mEtLingmindu2.requestFocus();
                }
                m_strRangValue[0] = "0.05";
                m_strRangValue[1] = "100.0";
                // Code 10 routes the keypad result to field 2.
                ShowKeyBoard(getString(R.string.lingmindu_xishu), mEtLingmindu2.getText().toString(), null, 10,  m_strRangValue, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same "bean_projectInfo" key that initViews reads, so a caller can pass the bean in
     * and read the edited one back.
     */
    private void finishAct() {
        Intent intent = new Intent();
        intent.putExtra("bean_projectInfo", bean_projectInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_jiliang_parameter_set;
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }


    /**
     * Reads the device type from preferences, defaulting to "DT56". Unless it contains "DT58", the
     * trigger-channel spinner and the channel-2 sensitivity field are disabled and the label is
     * greyed. OK still saves their current values.
     */
    private void setView() {
        String strType = Utl_SP.getObject(mContext, Utl_Common.devType, "DT56");
        if (!strType.contains("DT58")) {
            mSpChufaTongdao.setEnabled(false);
            mChufaTongdaoAdapter.setTextEnable(false);
            mEtLingmindu2.setEnabled(false);
            mTVLingmindu2.setTextColor(0xff999999);
        }
    }

    @Override
    public void initViews() {
        initToolBar(R.string.parameter,0);
        // Three trigger levels, so valid stored positions for this spinner are 0 to 2.
        String[] m_chufaDianpingList = new String[] {getResources().getString(R.string.sp_low), getResources().getString(R.string.sp_medium),getResources().getString(R.string.sp_high)};

        // A missing extra gives null, and a fresh bean from resetData is used instead.
        bean_projectInfo = (Bean_JiLiangPile) getIntent().getSerializableExtra("bean_projectInfo");
        bEdit = getIntent().getBooleanExtra("edit", true);
        if(bean_projectInfo == null)
        {
            bean_projectInfo = new Bean_JiLiangPile();
            bean_projectInfo.resetData();
        }

        //触发通道
        mChufaTongdaoAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_chufaTongdaoListJiLiang);
        mSpChufaTongdao.setTitle(getResources().getString(R.string.chufa_tongdao));
        mSpChufaTongdao.setOptions(Utl_Common.m_chufaTongdaoListJiLiang);
        mSpChufaTongdao.setAdapter(mChufaTongdaoAdapter);
        // The stored position is used directly as the index into the option list.
        mSpChufaTongdao.setSelection(bean_projectInfo.getiChufaTongdao());
        //采样频率
        mCaiyangPinlvAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item,BaseApp.getInstance().getCaiYangPL(), true, "kHz");
        mSpCaiyangPinlv.setTitle(getResources().getString(R.string.caiyang_pinlv));
        mSpCaiyangPinlv.setOptions(BaseApp.getInstance().getCaiYangPL());
        mSpCaiyangPinlv.setAdapter(mCaiyangPinlvAdapter);
        mSpCaiyangPinlv.setSelection(bean_projectInfo.getiCaiyangPinlv());
        mSpCaiyangPinlv.setOnItemSelectedListener(this);
        //触发电平
        mChufaDianpingAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, m_chufaDianpingList);
        mSpChufaDianping.setTitle(getResources().getString(R.string.chufa_dianping));
        mSpChufaDianping.setOptions(m_chufaDianpingList);
        mSpChufaDianping.setAdapter(mChufaDianpingAdapter);
        mSpChufaDianping.setSelection(bean_projectInfo.getiChufaDianping());
        //放大倍数
        mFangdaBeishuAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_fangdaBeishuList, true, getString(R.string.str_times));
        mSpFangdaBeishu.setTitle(getResources().getString(R.string.fangda_beishu));
        mSpFangdaBeishu.setOptions(Utl_Common.m_fangdaBeishuList);
        mSpFangdaBeishu.setAdapter(mFangdaBeishuAdapter);
        mSpFangdaBeishu.setSelection(bean_projectInfo.getiFangdaBeishu());
        //采样长度
        mYanchiDianshuAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_caiyangLengthList);
        mSpYanchiDianshu.setTitle(getResources().getString(R.string.caiyang_length));
        mSpYanchiDianshu.setOptions(Utl_Common.m_caiyangLengthList);
        mSpYanchiDianshu.setAdapter(mYanchiDianshuAdapter);
        mSpYanchiDianshu.setSelection(bean_projectInfo.getiCaiyangLength());

        // Without focus the soft keyboard never opens for these fields.
        mEtLingmindu1.setFocusable(false);
        mEtLingmindu2.setFocusable(false);

        // The interval is 1 divided by the selected frequency value, times 1000. With an option of
        // "50": 1f/50 = 0.02, times 1000 = 20, shown as "20.00". The stored index must be within
        // the frequency list.
        mTvCaiyangJiange.setText(df.format( (float)1/Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[bean_projectInfo.getiCaiyangPinlv()])*1000));
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void loadData() {
        // A float such as 1.0f is shown as "1.0".
        mEtLingmindu1.setText(String.valueOf(bean_projectInfo.getfLingminduCH1()));
        mEtLingmindu2.setText(String.valueOf(bean_projectInfo.getfLingminduCH2()));
        // Runs after initViews because it uses mChufaTongdaoAdapter, which is created there.
        setView();
    }

    /**
     * A new keypad is created only when none exists or the current one is not showing.
     */
    private KeyboardUtil mKeyboardUtil = null;
    private String[] m_strRangValue = new String[2];
    /**
     * 显示键盘
     */
    private void ShowKeyBoard(String strKeyTitle, String strValue, String[] strType, int nEtType, String[] strRangValue, boolean bMinus, boolean bPoint) {

        // This check stops a second keypad from stacking on top of one that is already open.
        if (mKeyboardUtil == null || !mKeyboardUtil.isShowing()) {
            mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue, null, strRangValue, bMinus, bPoint);
            mKeyboardUtil.show();
            mKeyboardUtil.SetKeyTitle(strKeyTitle);
            mKeyboardUtil.OnKeyOkListener(this);
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN, the soft keyboard is hidden if the touch lands outside the focused
            // EditText. The event is passed to super on every path, so hiding the keyboard never
            // consumes the touch.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触点是否落在当前输入框之外
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus can trigger hiding; any other view, or null, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);

        }
        return false;
    }


    /**
     * 隐藏软键盘
     */
    public static Boolean hideInputMethod(Context context, View v) {
        // Returns whether the soft keyboard was actually hidden, and false if no input manager is
        // available.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void OnKeyOk(int nByte) {
        // Ignores callbacks when no keypad has been created yet.
        if (mKeyboardUtil == null) {
            return;
        }
        switch (nByte) {
            case -3:
                mKeyboardUtil.dismiss();
                break;
            case 9:
                //设置灵敏度系数
                if (mEtLingmindu1 != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    float temp = Float.valueOf(mKeyboardUtil.getEdValue());
                    mEtLingmindu1.setText(String.valueOf(temp));
                }
                mKeyboardUtil.dismiss();
                break;
            case 10:
                //设置灵敏度系数
                if (mEtLingmindu2 != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    float temp = Float.valueOf(mKeyboardUtil.getEdValue());
                    mEtLingmindu2.setText(String.valueOf(temp));
                }
                mKeyboardUtil.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_caiyang_pinlv:
                mTvCaiyangJiange.setText(df.format( (float)1/Integer.parseInt(BaseApp.getInstance().getCaiYangPL()[position])*1000));
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
