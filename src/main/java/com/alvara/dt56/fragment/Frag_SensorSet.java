/*
 * Shows and edits per-channel sensor settings: two sensitivity coefficients entered through a
 * pop-up numeric keyboard and two integration toggles. A caller hands in a
 * Bean_SettingSensorSetInfo with setSensorInfo. initVariables and setView copy it into the
 * widgets, and getSensorInfo writes the widgets back into that same object once the fragment's
 * activity has been created. When the host is Act_ParameterSet, the host's edit flag enables or
 * disables every control on attach and on each resume. Position 1 of the host's test-method
 * spinner keeps the two toggles linked.
 */
package com.alvara.dt56.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_ParameterSet;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_SettingSensorSetInfo;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;

public class Frag_SensorSet extends Base_Fragment implements OnKeyOkListener{
    @Override
    protected int getContentLayout() {
        return R.layout.activity_sensor_set;
    }


    /**
     * Shared with the caller: getSensorInfo writes into this object and returns it rather than a
     * copy.
     */
    Bean_SettingSensorSetInfo sensorInfo;
    EditText mEtLingmindu2;
    EditText mEtLingmindu1;
    ToggleButton mTgJifen1;
    ToggleButton mTgJifen2;
    LinearLayout mLinLingmindu2;
    LinearLayout mLinLingmindu1;
    LinearLayout mLin2;

    /**
     * True from onActivityCreated until onDestroy; etFormat writes widget values back only while
     * it holds.
     */
    private boolean isCreate;
    private boolean bEdit;
    /**
     * One [min, max] pair reused by both sensitivity fields when the keyboard is opened.
     */
    private String[] m_strRangValue = new String[2];//存放范围限值
    /**
     * Only one keyboard at a time; ShowKeyBoard creates a new one only when this is null or no
     * longer showing.
     */
    private KeyboardUtil mKeyboardUtil = null;//键盘
    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void attachView() {
        // Uses exact class equality, so the edit flag and setView apply only when the host is
        // exactly Act_ParameterSet.
        if (getActivity().getClass().equals(Act_ParameterSet.class)) {
            bEdit = ((Act_ParameterSet) getActivity()).isbEdit();
            setView();
        }

    }

    @Override
    public void detachView() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreate=true;
    }

    /**
     * Each sensitivity field opens the keyboard tagged 9 or 10, and OnKeyOk uses that tag to send
     * the value back to the matching field.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_lingmindu1:
                if (mEtLingmindu1 != null)
                    mEtLingmindu1.requestFocus();

                    m_strRangValue[0] = "30.0";
                    m_strRangValue[1] = "300.0";

                // Allowed range is 30.0 to 300.0, with no minus sign and a decimal point allowed;
                // tag 9 means channel 1.
                ShowKeyBoard(getString(R.string.lingmindu_xishu),mEtLingmindu1.getText().toString(),null,9, m_strRangValue,false,true);
                break;
            case R.id.et_lingmindu2:

                if (mEtLingmindu2 != null)
                    mEtLingmindu2.requestFocus();

                    m_strRangValue[0] = "30.0";
                    m_strRangValue[1] = "300.0";

                ShowKeyBoard(getString(R.string.lingmindu_xishu),mEtLingmindu2.getText().toString(),null,10, m_strRangValue,false,true);
                break;
            case R.id.tog_jifen1:
                // With the host's test method at position 1, the two integration toggles are kept
                // equal, so changing one copies its state to the other.
                if (((Act_ParameterSet)getActivity()).jibenFragment.mSpTestMethod.getSelectedItemPosition() == 1) {
                    mTgJifen2.setChecked(mTgJifen1.isChecked());
                }
                break;
            case R.id.tog_jifen2:
                if (((Act_ParameterSet)getActivity()).jibenFragment.mSpTestMethod.getSelectedItemPosition() == 1) {
                    mTgJifen1.setChecked(mTgJifen2.isChecked());
                }
                break;
        }
    }

    private void ShowKeyBoard(String strKeyTitle,String strValue,String[] strType,int nEtType,String[] strRangValue,boolean bMinus,boolean bPoint) {
        // A tap while a keyboard is already visible is ignored, so repeated taps do not stack
        // keyboards.
        if (mKeyboardUtil == null || !mKeyboardUtil.isShowing()) {

            mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue, null,strRangValue,bMinus,bPoint);
            mKeyboardUtil.show();
            mKeyboardUtil.SetKeyTitle(strKeyTitle);
            // Registers this fragment so that confirming the keyboard calls OnKeyOk.
            mKeyboardUtil.OnKeyOkListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity().getClass().equals(Act_ParameterSet.class)) {
            bEdit = ((Act_ParameterSet) getActivity()).isbEdit();
            setView();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCreate=false;
    }

    /**
     * Applies the edit flag to every row, field and toggle, then reloads the values from
     * sensorInfo. The toggle rule reads the host's test-method spinner, so the host must be
     * Act_ParameterSet whenever sensorInfo is set.
     */
    private void setView() {
        mLinLingmindu1.setEnabled(bEdit);
        mLinLingmindu2.setEnabled(bEdit);
        mEtLingmindu1.setEnabled(bEdit);
        mEtLingmindu2.setEnabled(bEdit);
        mTgJifen1.setEnabled(bEdit);
        mTgJifen2.setEnabled(bEdit);

        if (sensorInfo != null) {
            mEtLingmindu1.setText(String.valueOf(sensorInfo.getfLingminduCH1()));
            mEtLingmindu2.setText(String.valueOf(sensorInfo.getfLingminduCH2()));
            mTgJifen1.setChecked(sensorInfo.isbJifenCH1());
            if (((Act_ParameterSet)getActivity()).jibenFragment.mSpTestMethod.getSelectedItemPosition() == 1)
                mTgJifen2.setChecked(mTgJifen1.isChecked());
            else
                mTgJifen2.setChecked(sensorInfo.isbJifenCH2());
        }
        // Falls back to a default type when none is stored. The second row is hidden when the
        // stored type lacks the checked substring, and nothing here makes it visible again.
        String strDevType = Utl_SP.getObject(getActivity(), Utl_Common.devType, "DT56");
        if (!strDevType.contains("DT58")) {
            mLin2.setVisibility(View.GONE);
        }
    }

    @Override
    public void initVariables() {

        // The fields cannot take focus, so they are never typed into directly; values reach them
        // only through the pop-up keyboard.
        mEtLingmindu1.setFocusable(false);
        mEtLingmindu2.setFocusable(false);

        if (sensorInfo != null) {
            mEtLingmindu1.setText(String.valueOf(sensorInfo.getfLingminduCH1()));
            mEtLingmindu2.setText(String.valueOf(sensorInfo.getfLingminduCH2()));
            mTgJifen1.setChecked(sensorInfo.isbJifenCH1());
            // Unlike setView, channel 2's toggle here takes the bean value directly, with no
            // linking to channel 1.
            mTgJifen2.setChecked(sensorInfo.isbJifenCH2());
        }
    }

    /**
     * Copies both toggles and both parsed sensitivity texts into sensorInfo. It always returns
     * true, so getSensorInfo never returns null through it. Before the activity is created, it
     * leaves the bean untouched.
     */
    private boolean etFormat() {
        if(isCreate) {
            sensorInfo.setbJifenCH1(mTgJifen1.isChecked());
            sensorInfo.setbJifenCH2(mTgJifen2.isChecked());
            sensorInfo.setfLingminduCH1(Float.parseFloat(mEtLingmindu1.getText().toString()));
            sensorInfo.setfLingminduCH2(Float.parseFloat(mEtLingmindu2.getText().toString()));
        }
        return true;
    }


    public void setSensorInfo(Bean_SettingSensorSetInfo sensorInfo) {
        this.sensorInfo = sensorInfo;
    }

    public Bean_SettingSensorSetInfo getSensorInfo() {
        if (etFormat())
            return sensorInfo;
        else
            return null;
    }

    /**
     * Resets the bean first, so initVariables then shows the reset values.
     */
    public void setReset() {
        sensorInfo.resetData();
        initVariables();
    }

    @Override
    public void OnKeyOk(int nByte) {
        if (mKeyboardUtil == null)
            return;
        switch (nByte) {
            case 9:
                if (mEtLingmindu1 != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue()))
                    mEtLingmindu1.setText(String.valueOf(Float.valueOf(mKeyboardUtil.getEdValue())));

                mKeyboardUtil.dismiss();
                break;
            case 10:
                if (mEtLingmindu2 != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue()))
                    mEtLingmindu2.setText(String.valueOf(Float.valueOf(mKeyboardUtil.getEdValue())));

                mKeyboardUtil.dismiss();
                break;
            case -3:
                mKeyboardUtil.dismiss();
                break;
        }
    }
}
