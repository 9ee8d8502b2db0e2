/*
 * Shows and edits system parameters: test company, tester, post number, test number, test date,
 * verification period and warning toggle, plus device type, device number and version labels.
 * initVariables asks the presenter for the parameters, and setSystemPar fills the widgets from a
 * Bean_SystemPar. The OK button saves through presenter.setSystemPar and then closes the activity.
 * Editing is gated by a password dialog. A normal click on the edit button, checked against the
 * stored password, unlocks the test fields and the warning toggle. A long press, checked against a
 * fixed code, unlocks device type and number.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.bean.Bean_SystemPar;
import com.alvara.dt56.dialog.Dlg_Act_ParSet_PassWord;
import com.alvara.dt56.dialog.Dlg_Act_ParSet_SetDate;
import com.alvara.dt56.listener.OnPassWordOkListener;
import com.alvara.dt56.presenter.Frag_System_DevSet_Presenter;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

import java.text.DecimalFormat;

public class Frag_System_DevSet extends Base_Fragment<Frag_System_DevSet,Frag_System_DevSet_Presenter> {
    @Override
    protected int getContentLayout() {
        return R.layout.frag_system_devset;
    }

    @Override
    protected Frag_System_DevSet_Presenter createPresenter() {
        return new Frag_System_DevSet_Presenter(this);
    }
    public ZView_Common_ParaSpinner mBtn_JianDingZouQi;
    public Button mBtn_Test_date;
    public EditText mEt_Test_no;
    public EditText mEt_Post_no;
    public EditText mEt_Test_man;
    public EditText mEt_Test_company;
    /**
     * Shared by both unlock paths; whichever path creates it decides what a successful entry
     * unlocks.
     */
    private Dlg_Act_ParSet_PassWord dlg_passWord;
    public EditText mEt_Dev_type;
    public EditText mEt_Dev_no;
    private Adt_Comm_ParaSpinner mJiandingZhouqi;
    TextView mTvApp,mTvFirmware,mTvSystem,mTvDevice;
    /**
     * Formats the scaled version integers with exactly two decimals.
     */
    DecimalFormat df=new DecimalFormat("0.00");
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_bianji:
                // A visible dialog is reused and shown again rather than replaced.
                if (dlg_passWord == null || !dlg_passWord.isShowing()) {
                    dlg_passWord = new Dlg_Act_ParSet_PassWord(mContext,
                            true,
                            Utl_SP.getObject(mContext, Utl_Common.Passward,"123456"),
                            new OnPassWordOkListener() {
                                @Override
                                public void onSuccess() {
                                    // Unlocks only the test fields and the warning toggle; device
                                    // type and number stay locked.
                                    mEt_Test_company.setEnabled(true);
                                    mEt_Test_man.setEnabled(true);
                                    mEt_Post_no.setEnabled(true);
                                    mEt_Test_no.setEnabled(true);
                                    mBtn_JianDingWarning.setEnabled(true);
                                }
                            });
                }

                dlg_passWord.show();
                break;

            case R.id.btn_ok:
                // Saves through the presenter before the activity closes.
                presenter.setSystemPar();
                getActivity().finish();
                break;

            case R.id.btn_return:
                getActivity().finish();
                break;

            case R.id.test_date:
                // Created only when none is showing, so repeated taps open a single date dialog.
                if (dlg_SetDate == null || !dlg_SetDate.isShowing()) {
                    dlg_SetDate = new Dlg_Act_ParSet_SetDate(mContext,mBtn_Test_date,false);
                    dlg_SetDate.show();
                }
                break;
        }
    }

    /**
     * Returns false, so the long press is reported as not consumed.
     */
    public boolean onLongClick(View v) {
        if (dlg_passWord == null || !dlg_passWord.isShowing()) {
            dlg_passWord = new Dlg_Act_ParSet_PassWord(mContext,
                    true,
                    "00000000",
                    new OnPassWordOkListener() {
                        @Override
                        public void onSuccess() {
                            mEt_Dev_no.setFocusableInTouchMode(true);
                            mEt_Dev_type.setFocusableInTouchMode(true);

                        }
                    });
        }

        dlg_passWord.show();

        return false;
    }



    @Override
    public void attachView() {

    }

    @Override
    public void detachView() {

    }

    @Override
    public void initViews() {
        // Device type and number start locked and become editable only after the long-press
        // unlock.
        mEt_Dev_no.setFocusableInTouchMode(false);
        mEt_Dev_type.setFocusableInTouchMode(false);
    }

    @Override
    public void initVariables() {
        presenter.getSystemPar();
    }

    public ToggleButton mBtn_JianDingWarning;
    private Dlg_Act_ParSet_SetDate dlg_SetDate;

    private void setJianDingState(boolean b){
    }

    public void setSystemPar(Bean_SystemPar beanSystemPar) {
        // Period labels in fixed order; the stored verification period is used as an index into
        // this array, so it must be 0 to 3.
        String[] JIANDINGZHOUQI={getContext().getResources().getString(R.string.jianding_half),
                getContext().getResources().getString(R.string.jianding_a),
                getContext().getResources().getString(R.string.jianding_two),
                getContext().getResources().getString(R.string.jianding_three)};
        mJiandingZhouqi = new Adt_Comm_ParaSpinner(mContext, android.R.layout.simple_spinner_item, JIANDINGZHOUQI);
        mEt_Test_company.setText(beanSystemPar.getJianCeDanWei());
        mEt_Test_man.setText(beanSystemPar.getCheShiRen());
        mEt_Post_no.setText(beanSystemPar.getShangGangHao());
        mEt_Test_no.setText(beanSystemPar.getJianDingHao());
        mBtn_Test_date.setText(beanSystemPar.getJianDingData());
        mBtn_JianDingZouQi.setTitle(getContext().getResources().getString(R.string.testzouqi));
        mBtn_JianDingZouQi.setOptions(JIANDINGZHOUQI);
        mBtn_JianDingZouQi.setAdapter(mJiandingZhouqi);
        mBtn_JianDingZouQi.setSelection(beanSystemPar.getJianDingZhouQi());
        mBtn_JianDingZouQi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The warning setting is stored as a string: "1" means on, and any other value means off.
        mBtn_JianDingWarning.setChecked(beanSystemPar.getJianDingWarn().equals("1"));
        setJianDingState(mBtn_JianDingWarning.isChecked());
        mBtn_JianDingWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setJianDingState(b);
            }
        });
        mEt_Dev_type.setText(beanSystemPar.getDevType());
        mEt_Dev_no.setText(beanSystemPar.getDevNo());
        mTvSystem.setText(getActivity().getResources().getString(R.string.system_version)+ BaseApp.getInstance().android_version);
        // Firmware version is stored in hundredths, e.g. 123 gives "V1.23"; a value of zero or
        // less leaves the label unchanged.
        if (Utl_Common.MCU_VERSION_CHANGED>0) {
            mTvFirmware.setText(getActivity().getResources().getString(R.string.firmware_version) + "V" + df.format(Utl_Common.MCU_VERSION_CHANGED / 100f));
        }
        if (Utl_Common.DEVICE_VERSION_CHANGED>0) {
            // Device version is stored in tenths, e.g. 12 gives 1.2, which is shown as "V1.20".
            mTvDevice.setText(getActivity().getResources().getString(R.string.device_version) + "V" + df.format(Utl_Common.DEVICE_VERSION_CHANGED / 10f));
        }
        mTvApp.setText(getActivity().getResources().getString(R.string.app_version)+ Utl_App.getVersionName(getActivity()));
    }
}
