/*
 * Shows and edits the basic test parameters (project name, pile number, preset pile length and
 * wave speed, test method, channel counts, L1/L2) plus the data-upload switch and its server
 * settings. Values come from a Bean_SettingJiBenInfo handed in through setJiBenInfo, which must
 * happen before initVariables, and getJiBenInfo validates the fields and writes them back into
 * that same bean. Numeric fields cannot take focus, so a tap opens a KeyboardUtil popup tagged
 * with a type code 1–4, and OnKeyOk uses that code to send the result back to the right field. The
 * edit flag bEdit is read from the host Act_ParameterSet, and setView applies it to every input.
 * Upload settings and the switch are saved through Utl_SP rather than the bean.
 */
package com.alvara.dt56.fragment;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_ParameterSet;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.bean.Bean_SettingJiBenInfo;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.dialog.Dlg_SetBoSu;
import com.alvara.dt56.dialog.Dlg_UploadSet;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_FileNameFilter;
import com.alvara.dt56.utils.Utl_Name;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;
import com.alvara.dt56.utils.keyboard.OnKeyOkListener;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.BindView;
import butterknife.OnClick;

public class Frag_JiBenSet extends Base_Fragment implements AdapterView.OnItemSelectedListener, OnKeyOkListener {
    @BindView(R.id.et_pro_name)
    public AutoCompleteTextView mEtProName;
    @BindView(R.id.et_pro_no)
    public EditText mEtProNo;
    @BindView(R.id.sp_test_method)
    ZView_Common_ParaSpinner mSpTestMethod;
    @BindView(R.id.sp_zongdaoshu)
    ZView_Common_ParaSpinner mSpZongdaoshu;
    @BindView(R.id.sp_chufa_tongdao)
    ZView_Common_ParaSpinner mSpChufaTongdao;
    @BindView(R.id.et_yushePileLength)
    EditText mEtYushePileLength;
    @BindView(R.id.btn_upload)
    ToggleButton mBtnUpload;
    @BindView(R.id.btn_upload_setting)
    Button mBtnUploadSetting;
    @BindView(R.id.et_yushe_bosu)
    EditText mEtYusheBosu;
    @BindView(R.id.et_l1)
    EditText mEtL1;
    @BindView(R.id.et_l2)
    EditText mEtL2;
    @BindView(R.id.tv_lcut)
    TextView mTvLCut;
    @BindView(R.id.btn_cankao)
    Button mBtnCankao;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.tv_sub)
    TextView mTvSub;
    @BindView(R.id.lin_add)
    LinearLayout mLinAdd;
    @BindView(R.id.lin_sub)
    LinearLayout mLinSub;
    @BindView(R.id.lin_l)
    LinearLayout mLinl;

    /**
     * Built on the first upload-settings click and reused after that; later clicks only pass the
     * current edit flag in through setbEdit before showing it again.
     */
    Dlg_UploadSet mDlg_UploadSet;
    /**
     * Only one popup exists at a time: ShowKeyBoard replaces it only when it is null or already
     * hidden, and OnKeyOk reads the entered value from it and dismisses it.
     */
    private KeyboardUtil mKeyboardUtil = null;//键盘
    private Adt_Comm_ParaSpinner mTestMethodAdapter;// 测试方法下拉框适配器
    private Adt_Comm_ParaSpinner mZongdaoshuAdapter;// 总道数下拉框适配器
    private Adt_Comm_ParaSpinner mChufaTongdaoAdapter;// 触发通道下拉框适配器
    /**
     * Filled by SearchGjFile with the project names stored in the database and used as
     * autocomplete suggestions for the project name field.
     */
    private String[] strArrProject = null;
    /**
     * Shared reference to the caller's bean: initVariables and Reset read it only when it is
     * non-null, while etFormat and setReset call it directly, so it must be set first.
     */
    private Bean_SettingJiBenInfo bean_jiBenInfo;//预设参数
    /**
     * Copied from the host activity in attachView and onResume, and turned on by the new-create
     * button; setView and onItemSelected both depend on it.
     */
    private boolean bEdit;//是否可编辑
    /**
     * Loaded from the UPLOAD_Switch preference in initVariables and Reset and then applied to the
     * toggle.
     */
    public boolean isUpload;//是否上传开关打开
    /**
     * One decimal place for the L2 − L1 difference, e.g. L2 3.0 and L1 1.25 give 1.75, which is
     * shown as "1.8".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Public and static, so other classes can read the upload server display names without an
     * instance.
     */
    public static String[] mUploadServerlList = {"肇庆", "三和", "铁科院数据监管", "示例公司(吉林)",
            "沪苏湖第三方检测信息化平台", "示例单位(临平区)", "示例公司(浙江富阳)", "示例公司(湖州德清)",
            "广州建设工程质量监管综合平台", "惠州监管平台"};

    /**
     * Minimum and maximum passed to the keyboard; both slots are overwritten just before every
     * ShowKeyBoard call, so the array carries no state between fields.
     */
    private String[] m_strRangValue = new String[2];

    @Override
    protected int getContentLayout() {
        return R.layout.activity_jiben_set;
    }

    @Override
    protected Base_Presenter createPresenter() {
        return null;
    }

    @OnClick({R.id.sp_test_method, R.id.et_l1,
            R.id.et_l2, R.id.btn_cankao, R.id.btn_upload_setting, R.id.et_yushe_bosu, R.id.et_yushePileLength, R.id.lin_sub, R.id.lin_add, R.id.btn_upload, R.id.btn_new_create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_yushePileLength:
                if (mEtYushePileLength != null) {
                    mEtYushePileLength.requestFocus();
                }
                // Pile length is type 1: from 0.01 to 150.0, decimal point allowed, no minus sign.
                m_strRangValue[0] = "0.01";
                m_strRangValue[1] = "150.0";
                ShowKeyBoard(getString(R.string.yushe_pile_length), mEtYushePileLength.getText().toString(), null, 1, m_strRangValue, false, true);
                break;
            case R.id.et_yushe_bosu:
                if (mEtYusheBosu != null) {
                    mEtYusheBosu.requestFocus();
                }
                // Wave speed is type 2 and takes whole numbers from 1 to 10000 with no decimal
                // point, which matches the Integer.valueOf in OnKeyOk and the Integer.parseInt in
                // etFormat.
                m_strRangValue[0] = "1";
                m_strRangValue[1] = "10000";
                ShowKeyBoard(getString(R.string.yushe_bosu), mEtYusheBosu.getText().toString(), null, 2, m_strRangValue, false, false);
                break;
            case R.id.et_l1:
                // L1 and L2 can be edited only when the test method is not at position 0; at
                // position 0 setView hides their row.
                if (mSpTestMethod.getSelectedItemPosition() == 0) {
                    return;
                }
                if (mEtL1 != null) {
                    mEtL1.requestFocus();
                }
                m_strRangValue[0] = "0";
                m_strRangValue[1] = "10.0";
                ShowKeyBoard("L1", mEtL1.getText().toString(), null, 3, m_strRangValue, false, true);
                // Called after ShowKeyBoard because the popup is only certain to exist at that
                // point; if one was already showing, these values go to that one. It passes the
                // current L2 and L1, and the flags mark L1 as the field being edited. Both fields
                // must hold text that Float.parseFloat can read.
                mKeyboardUtil.setbL(true, Float.parseFloat(mEtL2.getText().toString()), false, Float.parseFloat(mEtL1.getText().toString()));
                break;
            case R.id.et_l2:
                if (mSpTestMethod.getSelectedItemPosition() == 0) {
                    return;
                }
                if (mEtL2 != null) {
                    mEtL2.requestFocus();
                }
                m_strRangValue[0] = "0";
                m_strRangValue[1] = "10.0";
                ShowKeyBoard("L2", mEtL2.getText().toString(), null, 4, m_strRangValue, false, true);
                // Same as for L1, but the flags now mark L2 as the field being edited.
                mKeyboardUtil.setbL(false, Float.parseFloat(mEtL2.getText().toString()), true, Float.parseFloat(mEtL1.getText().toString()));
                break;
            // Yes copies the dialog's chosen value into the wave speed field; Cancel only closes
            // the dialog. The anonymous listeners capture the local dialog variable.
            case R.id.btn_cankao://参考波速值弹窗
                Dlg_SetBoSu dialog = new Dlg_SetBoSu(mContext);
                dialog.show();
                dialog.SetButtonYes(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEtYusheBosu.setText(dialog.getSheDing());
                        dialog.dismiss();
                    }
                });
                dialog.SetButtonCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.btn_upload:
                // By the time the click arrives the toggle has already flipped, so isChecked()
                // being true means the user has just turned uploading on.
                if(mBtnUpload.isChecked()){
                    // Server index 2 needs only the serial number and device number; every other
                    // server also needs account and password, except 4 and 8, which have none. If
                    // any are missing, the switch goes back off and the handler returns before the
                    // switch state is saved.
                    if(Utl_SP.getData(Utl_Common.UPLOAD_SERVER,0)==2){
                        if(TextUtils.isEmpty(Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI,""))||TextUtils.isEmpty(Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO,""))){
                            Utl_Toast.showToast(getActivity().getResources().getString(R.string.upload_toast2));
                            mBtnUpload.setChecked(false);
                            return;
                        }
                    }else {
                        if (TextUtils.isEmpty(Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, "")) || TextUtils.isEmpty(Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, "")) ||
                                Utl_SP.getData(Utl_Common.UPLOAD_SERVER,0)!=4 && Utl_SP.getData(Utl_Common.UPLOAD_SERVER,0)!=8 &&
                                (TextUtils.isEmpty(Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, "")) || TextUtils.isEmpty(Utl_SP.getData(Utl_Common.UPLOAD_PASSWORD, "")))) {
                            Utl_Toast.showToast(getActivity().getResources().getString(R.string.upload_toast2));
                            mBtnUpload.setChecked(false);
                            return;
                        }
                    }
                }
                // Reached when the switch is turned off, or turned on with the required settings
                // present; the preference and the activity's upload UI are both updated with the
                // new state.
                Utl_SP.saveData(Utl_Common.UPLOAD_Switch, mBtnUpload.isChecked());
                ((Act_ParameterSet)getActivity()).setUploadUI(mBtnUpload.isChecked());
                break;
            case R.id.btn_upload_setting://上传配置按钮
                // The listener is registered only when the dialog is first created, so saved
                // settings always pass through this single callback.
                if (mDlg_UploadSet == null) {
                    mDlg_UploadSet = new Dlg_UploadSet(mContext, bEdit);
                    mDlg_UploadSet.show();
                    mDlg_UploadSet.setOnClickListener(new Dlg_UploadSet.OnClickListener() {
                        @Override
                        public void onClickListener(int id, int server, String liushui, String account, String longitude, String latitude, String password, String deviceNo,
                                                    String remarks, String adress,String AppId,String Secret,String shanggangNo) {
                            if (id == R.id.bt_yes) {
                                // Only server indexes 0 and 1 write a URL and namespace, taken
                                // from the Utl_Common arrays; any other server keeps whatever URL
                                // preferences were already stored. Every other field is saved no
                                // matter which server is chosen.
                                if(server<2){
                                    Utl_SP.saveData(Utl_Common.UPLOAD_SERVER_URL, Utl_Common.serverUrl[server]);
                                    Utl_SP.saveData(Utl_Common.UPLOAD_SERVER_NAMESPACE,Utl_Common.serverNameSpace[server]);
                                }
                                Utl_SP.saveData(Utl_Common.UPLOAD_SERVER, server);
                                Utl_SP.saveData(Utl_Common.UPLOAD_LIUSHUI, liushui);
                                Utl_SP.saveData(Utl_Common.UPLOAD_ACCOUNT, account);
                                Utl_SP.saveData(Utl_Common.UPLOAD_LONGITUDE, longitude);
                                Utl_SP.saveData(Utl_Common.UPLOAD_LATITUDE, latitude);
                                Utl_SP.saveData(Utl_Common.UPLOAD_PASSWORD, password);
                                Utl_SP.saveData(Utl_Common.UPLOAD_DEVICE_NO, deviceNo);
                                Utl_SP.saveData(Utl_Common.UPLOAD_REMARKS, remarks);
                                Utl_SP.saveData(Utl_Common.UPLOAD_UploadAddress, adress);
                                Utl_SP.saveData(Utl_Common.UPLOAD_AppId,AppId);
                                Utl_SP.saveData(Utl_Common.UPLOAD_Secret,Secret);
                                Utl_SP.saveData(Utl_Common.UPLOAD_ShangGangNo,shanggangNo);
                                mDlg_UploadSet.dismiss();

                            } else if (id == R.id.bt_cancel) {
                                mDlg_UploadSet.dismiss();
                            }
                        }
                    });
                } else {
                    mDlg_UploadSet.setbEdit(bEdit);
                    mDlg_UploadSet.show();
                }
                break;
            case R.id.lin_add:
                // The next or previous pile number is computed from the trimmed project name and
                // the current pile number.
                mEtProNo.setText(Utl_Name.PileNoAdd1(mEtProName.getText().toString().trim(), mEtProNo.getText().toString()));
                break;
            case R.id.lin_sub:
                mEtProNo.setText(Utl_Name.PileNoDec1(mEtProName.getText().toString().trim(), mEtProNo.getText().toString()));
                break;
            case R.id.btn_new_create:
                // Turns editing on, moves the pile number up by one (here using the untrimmed
                // name), passes the flag to the activity, and then refreshes the enable states.
                bEdit = true;
                mEtProNo.setText(Utl_Name.PileNoAdd1(mEtProName.getText().toString(), mEtProNo.getText().toString()));
                // getClass().equals matches the exact class only, so a subclass of
                // Act_ParameterSet would not be updated here.
                if(getActivity().getClass().equals(Act_ParameterSet.class)){
                    ((Act_ParameterSet)getActivity()).setbEdit(bEdit);
                }
                setView();
                break;
            default:
                break;
        }
    }

    /**
     * 展示键盘
     *
     * @param strKeyTitle  标题
     * @param strValue     数值
     * @param strType      单位
     * @param nEtType      输入框类型
     * @param strRangValue 范围值
     * @param bMinus       是否可以输入负号
     * @param bPoint       是否可以输入点
     */
    private void ShowKeyBoard(String strKeyTitle, String strValue, String[] strType, int nEtType, String[] strRangValue,
                              boolean bMinus, boolean bPoint) {
        // If a popup is already showing, the call does nothing, so the new title, value and range
        // are not applied. Setting this fragment as the listener sends the result to OnKeyOk.
        if (mKeyboardUtil == null || !mKeyboardUtil.isShowing()) {

            mKeyboardUtil = new KeyboardUtil(mContext, nEtType, strValue,
                    null, strRangValue, bMinus, bPoint);

            mKeyboardUtil.show();
            mKeyboardUtil.SetKeyTitle(strKeyTitle);
            mKeyboardUtil.OnKeyOkListener(this);
        }
    }

    @Override
    public void attachView() {
        Log.d("","dbg,attachView");
        // Only an Act_ParameterSet host supplies the edit flag; under any other host, bEdit and
        // the view states stay as they were.
        if(getActivity().getClass().equals(Act_ParameterSet.class)){
            bEdit=((Act_ParameterSet)getActivity()).isbEdit();
            setView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("","dbg,onResume");
        // Repeated on every resume, so changes the activity made to its edit flag show up when the
        // user comes back.
        if(getActivity().getClass().equals(Act_ParameterSet.class)){
            bEdit=((Act_ParameterSet)getActivity()).isbEdit();
            setView();
        }
    }

    @Override
    public void detachView() {

    }

    private void setView() {
        // Inputs first follow bEdit, then the test-method branch and finally the device-type check
        // override them; the device check runs last so its locks win.
        mEtProName.setEnabled(bEdit);
        //添加文件夹名过滤器
        InputFilter fileNameFilter = new Utl_FileNameFilter();
        // Each call sets a fresh filter, replacing any filters already on the name field.
        mEtProName.setFilters(new InputFilter[]{fileNameFilter});

        mEtProNo.setEnabled(bEdit);
        mEtYusheBosu.setEnabled(bEdit);
        mEtYushePileLength.setEnabled(bEdit);
        mSpTestMethod.setEnabled(bEdit);
        mSpZongdaoshu.setEnabled(bEdit);
        mTvLCut.setEnabled(bEdit);
        mLinAdd.setEnabled(bEdit);
        mLinSub.setEnabled(bEdit);
        mBtnCankao.setEnabled(bEdit);
        mTestMethodAdapter.setTextEnable(bEdit);
        mZongdaoshuAdapter.setTextEnable(bEdit);
        mTvAdd.setEnabled(bEdit);
        mTvSub.setEnabled(bEdit);
        ((Act_ParameterSet)getActivity()).setMoRenEnable(bEdit);
        // At position 0 the trigger channel follows bEdit and the L row is hidden. Any other
        // method locks the trigger channel, forces the upload switch off and disables it, and lets
        // L1/L2 follow bEdit.
        if (mSpTestMethod.getSelectedItemPosition() == 0) {
            mSpChufaTongdao.setEnabled(bEdit);
            mChufaTongdaoAdapter.setTextEnable(bEdit);
            mLinl.setVisibility(View.GONE);
        } else {
            mSpChufaTongdao.setEnabled(false);
            mChufaTongdaoAdapter.setTextEnable(false);
            mBtnUpload.setChecked(false);
            mBtnUpload.setEnabled(false);
            mEtL1.setEnabled(bEdit);
            mEtL2.setEnabled(bEdit);
        }
        // The device type defaults to "DT56". Any value without "DT58" in it forces the test
        // method and trigger channel to position 0, locks both and hides the L row, whatever bEdit
        // is.
        String str = Utl_SP.getObject(getActivity(), Utl_Common.devType, "DT56");
        if (!str.contains("DT58")) {
            mSpTestMethod.setSelection(0);
            mSpTestMethod.setEnabled(false);
            mTestMethodAdapter.setTextEnable(false);
            mSpChufaTongdao.setSelection(0);
            mSpChufaTongdao.setEnabled(false);
            mChufaTongdaoAdapter.setTextEnable(false);
            mLinl.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        //添加文件夹名过滤器
        InputFilter fileNameFilter = new Utl_FileNameFilter();
        // The same filter instance is shared by the name and number fields; setView later replaces
        // the one on the name field.
        mEtProName.setFilters(new InputFilter[]{fileNameFilter});
        mEtProNo.setFilters(new InputFilter[]{fileNameFilter});
    }
    @Override
    public void initVariables() {
        // The two test method labels come from string resources, so their positions 0 and 1 are
        // the values stored in the bean.
        String[] m_collectionMethodList = new String[]{getActivity().getResources().getString(R.string.sp_single),
                getActivity().getResources().getString(R.string.sp_double)};
        isUpload=Utl_SP.getData(Utl_Common.UPLOAD_Switch,false);
        // Without focus, taps go to onClick and open the custom keyboard instead of the system
        // one.
        mEtYushePileLength.setFocusable(false);
        mEtYusheBosu.setFocusable(false);
        mEtL1.setFocusable(false);
        mEtL2.setFocusable(false);
        // The adapters are created before the bean check because setView uses them even when no
        // bean has been set.
        mTestMethodAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, m_collectionMethodList);
        mZongdaoshuAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_collectionSizeList);
        mChufaTongdaoAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_chufaTongdaoList);
        //显示预设参数
        if (bean_jiBenInfo != null) {

            mEtProName.setText(String.valueOf(bean_jiBenInfo.getStrProjName()));
            mEtProNo.setText(bean_jiBenInfo.getStrPileNo());
            mEtYusheBosu.setText(String.valueOf(bean_jiBenInfo.getfYusheWaveSpeed()));
            mEtYushePileLength.setText(String.valueOf(bean_jiBenInfo.getfYushePileLenth()));
            mSpTestMethod.setTitle(getResources().getString(R.string.test_method));
            mSpTestMethod.setOptions(m_collectionMethodList);
            mSpTestMethod.setAdapter(mTestMethodAdapter);
            // The spinner positions come straight from the bean's stored indexes and are not
            // checked against the list lengths here.
            mSpTestMethod.setSelection(bean_jiBenInfo.getiCollectionMethod());
            mSpTestMethod.setOnItemSelectedListener(this);
            mSpZongdaoshu.setTitle(getResources().getString(R.string.zongdaoshu));
            mSpZongdaoshu.setOptions(Utl_Common.m_collectionSizeList);
            mSpZongdaoshu.setAdapter(mZongdaoshuAdapter);
            mSpZongdaoshu.setSelection(bean_jiBenInfo.getiZongdaoshu());
            mSpChufaTongdao.setTitle(getResources().getString(R.string.chufa_tongdao));
            mSpChufaTongdao.setOptions(Utl_Common.m_chufaTongdaoList);
            mSpChufaTongdao.setAdapter(mChufaTongdaoAdapter);
            mSpChufaTongdao.setSelection(bean_jiBenInfo.getiChufaTongdao());
            mEtL1.setText(String.valueOf(bean_jiBenInfo.getfL1()));
            mEtL2.setText(String.valueOf(bean_jiBenInfo.getfL2()));
            // The derived L value is shown from the bean's L1 and L2, using the one-decimal
            // format.
            mTvLCut.setText(df.format(bean_jiBenInfo.getfL2() - bean_jiBenInfo.getfL1()));
            // The toggle shows the saved switch state; the upload preconditions checked in onClick
            // are not checked again here.
            mBtnUpload.setChecked(isUpload);
        }
        //录入的文件名称,提示
        SearchGjFile();
        //设置View展示
        setView();
    }

    public void Reset() {
        // Rebuilds the same state as initVariables but leaves the project name and pile number as
        // they are; setReset calls it after the bean has restored its defaults.
        String[] m_collectionMethodList = new String[]{getActivity().getResources().getString(R.string.sp_single),
                getActivity().getResources().getString(R.string.sp_double)};
        isUpload=Utl_SP.getData(Utl_Common.UPLOAD_Switch,false);
        mEtYushePileLength.setFocusable(false);
        mEtYusheBosu.setFocusable(false);
        mEtL1.setFocusable(false);
        mEtL2.setFocusable(false);
        // New adapters replace the old ones, so the text-enable states that setView sets next
        // apply to the adapters now attached.
        mTestMethodAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, m_collectionMethodList);
        mZongdaoshuAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_collectionSizeList);
        mChufaTongdaoAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item, Utl_Common.m_chufaTongdaoList);
        //恢复默认值
        if (bean_jiBenInfo != null) {

            mEtYusheBosu.setText(String.valueOf(bean_jiBenInfo.getfYusheWaveSpeed()));
            mEtYushePileLength.setText(String.valueOf(bean_jiBenInfo.getfYushePileLenth()));
            mSpTestMethod.setTitle(getResources().getString(R.string.test_method));
            mSpTestMethod.setOptions(m_collectionMethodList);
            mSpTestMethod.setAdapter(mTestMethodAdapter);
            mSpTestMethod.setSelection(bean_jiBenInfo.getiCollectionMethod());
            mSpTestMethod.setOnItemSelectedListener(this);
            mSpZongdaoshu.setTitle(getResources().getString(R.string.zongdaoshu));
            mSpZongdaoshu.setOptions(Utl_Common.m_collectionSizeList);
            mSpZongdaoshu.setAdapter(mZongdaoshuAdapter);
            mSpZongdaoshu.setSelection(bean_jiBenInfo.getiZongdaoshu());
            mSpChufaTongdao.setTitle(getResources().getString(R.string.chufa_tongdao));
            mSpChufaTongdao.setOptions(Utl_Common.m_chufaTongdaoList);
            mSpChufaTongdao.setAdapter(mChufaTongdaoAdapter);
            mSpChufaTongdao.setSelection(bean_jiBenInfo.getiChufaTongdao());
            mEtL1.setText(String.valueOf(bean_jiBenInfo.getfL1()));
            mEtL2.setText(String.valueOf(bean_jiBenInfo.getfL2()));
            mTvLCut.setText(df.format(bean_jiBenInfo.getfL2() - bean_jiBenInfo.getfL1()));
            mBtnUpload.setChecked(isUpload);
        }
        //录入的文件名称,提示
        SearchGjFile();
        //设置View展示
        setView();
    }

    /**
     * 限制EditView的输入框不能输入空格和特殊字符
     */
    public static void setEditTextInhibitInputSpaChat(EditText editText) {
        // Drops input only when the inserted text is exactly one space; a pasted chunk that has
        // other characters besides spaces passes. Returning "" rejects the input and null accepts
        // it. setFilters replaces any filters already on the field.
        InputFilter filter_space = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        InputFilter filter_speChat = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                //定义需要过滤的特殊字符，\本身也是转义字符，所以\\\\才是代表一个\
                String speChat = "[\\\\?*:\"<>/|]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return null;
                }
            }
        };

        editText.setFilters(new InputFilter[]{filter_space, filter_speChat});
    }

    /**
     * 输入格式检查
     */
    private boolean etFormat() {
        // Checks name, pile number, pile length and wave speed in that order; the first empty one
        // shows a dialog naming that field and the method returns false without changing the bean.
        if (TextUtils.isEmpty(mEtProName.getText().toString().trim())) {
            UiDialog(getResources().getString(R.string.dialog_hint_2) + getResources().getString(R.string.pro_name)
                    , getResources().getString(R.string.dialog_hint_info)
                    , false);
            return false;
        } else if (TextUtils.isEmpty(mEtProNo.getText().toString().trim())) {
            UiDialog(getResources().getString(R.string.dialog_hint_2) + getResources().getString(R.string.pile_number)
                    , getResources().getString(R.string.dialog_hint_info)
                    , false);
            return false;
        } else if (TextUtils.isEmpty(mEtYushePileLength.getText().toString().trim())) {
            UiDialog(getResources().getString(R.string.dialog_hint_2) + getResources().getString(R.string.yushe_pile_length)
                    , getResources().getString(R.string.dialog_hint_info)
                    , false);
            return false;
        } else if (TextUtils.isEmpty(mEtYusheBosu.getText().toString().trim())) {
            UiDialog(getResources().getString(R.string.dialog_hint_2) + getResources().getString(R.string.yushe_bosu)
                    , getResources().getString(R.string.dialog_hint_info)
                    , false);
            return false;
        } else {//检测成功,重新赋值
            bean_jiBenInfo.setStrProjName(mEtProName.getText().toString().trim());
            bean_jiBenInfo.setStrPileNo(mEtProNo.getText().toString().trim());
            bean_jiBenInfo.setfYushePileLenth(Float.parseFloat(mEtYushePileLength.getText().toString().trim()));
            // Wave speed is parsed as an int, so the text must be a whole number, which is what
            // the type 2 keyboard (no decimal point) produces.
            bean_jiBenInfo.setfYusheWaveSpeed(Integer.parseInt(mEtYusheBosu.getText().toString().trim()));
            bean_jiBenInfo.setiCollectionMethod(mSpTestMethod.getSelectedItemPosition());
            bean_jiBenInfo.setiZongdaoshu(mSpZongdaoshu.getSelectedItemPosition());
            bean_jiBenInfo.setiChufaTongdao(mSpChufaTongdao.getSelectedItemPosition());
            // L1 and L2 are parsed without trimming and are saved whatever the test method is,
            // even while their row is hidden.
            bean_jiBenInfo.setfL1(Float.parseFloat(mEtL1.getText().toString()));
            bean_jiBenInfo.setfL2(Float.parseFloat(mEtL2.getText().toString()));
            return true;
        }

    }

    /**
     * 给基本参数信息赋值
     */
    public void setJiBenInfo(Bean_SettingJiBenInfo bean_jiBenSet) {
        // Keeps the caller's object itself, so later changes from etFormat and setReset are seen
        // through the caller's reference too.
        bean_jiBenInfo = bean_jiBenSet;
    }

    /**
     * 获取基本参数信息
     */
    public Bean_SettingJiBenInfo getJiBenInfo() {
        // Returns null after showing the hint dialog when a required field is empty, so callers
        // must check for null before saving.
        if (etFormat()) {
            return bean_jiBenInfo;
        }
        return null;
    }

    /**
     * 重置界面
     */
    public void setReset() {
        // The bean must already be set; its defaults are restored first so that Reset fills the
        // fields from the reset values.
        bean_jiBenInfo.resetData();//恢复默认值
        Reset();
    }

    /**
     * @description: 搜索工程文件名称提示
     */
    private void SearchGjFile() {
        List<String> proStrs = DB_ProManager.getInstence(getActivity()).dbReadProjectForName();
        // The array is always built, even for an empty list, so the autocomplete adapter is always
        // attached and simply offers no suggestions when there are no projects.
        strArrProject = new String[proStrs.size()];
        for (int i = 0; i < proStrs.size(); i++) {
            strArrProject[i] = proStrs.get(i);
            Log.d("", "dbg,strArrProject:" + strArrProject[i]);
        }
        if (strArrProject != null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.dialog_setting_item, strArrProject);
            mEtProName.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the test method spinner is handled, and only when editing is on and the device type
        // contains "DT58", which matches the locks in setView.
        int vId = parent.getId();
        if (vId == R.id.sp_test_method) {//单一方法时可以设置触发通道
            if (!bEdit) {
                return;
            } else {
                String str = Utl_SP.getObject(getActivity(), Utl_Common.devType, "DT56");
                if (str.contains("DT58")) {
                    // Single method: the trigger channel can be chosen, the L row is hidden and
                    // the upload switch can be used again.
                    if (position == 0) {
                        mSpChufaTongdao.setEnabled(true);
                        mChufaTongdaoAdapter.setTextEnable(true);
                        mLinl.setVisibility(View.GONE);
                        mBtnUpload.setEnabled(true);
                    } else {
                        // Any other method resets the trigger channel to 0, shows the L row and
                        // turns the upload switch off and disables it. setChecked does not fire
                        // the click handler, so the UPLOAD_Switch preference is not changed here.
                        mSpChufaTongdao.setEnabled(false);
                        mChufaTongdaoAdapter.setTextEnable(false);
                        mLinl.setVisibility(View.VISIBLE);
                        mSpChufaTongdao.setSelection(0);
                        mBtnUpload.setChecked(false);
                        mBtnUpload.setEnabled(false);
                    }
                }
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void OnKeyOk(int nByte) {
        // The codes 1–4 match the nEtType values passed to ShowKeyBoard; -3 is the keyboard's
        // cancel.
        if (null == mKeyboardUtil) return;
        switch (nByte) {
            case -3://点击的是"取消"按钮
                mKeyboardUtil.dismiss();
                break;
            case 1:
                if (mEtYushePileLength != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    // Values are run through Float.valueOf so the field always holds a float
                    // string, e.g. "5" becomes "5.0". Cases 1 and 2 close the popup even when the
                    // value is empty.
                    mEtYushePileLength.setText(String.valueOf(Float.valueOf(mKeyboardUtil.getEdValue())));
                }
                mKeyboardUtil.dismiss();
                break;
            case 2:
                if (mEtYusheBosu != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    // Integer.valueOf drops leading zeros, e.g. "0300" becomes "300".
                    mEtYusheBosu.setText(String.valueOf(Integer.valueOf(mKeyboardUtil.getEdValue())));
                }
                mKeyboardUtil.dismiss();
                break;
            case 3:
                if (mEtL1 != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    // For L1 and L2, the popup closes only when a value was entered, so an empty
                    // OK leaves it open.
                    mEtL1.setText(String.valueOf(Float.valueOf(mKeyboardUtil.getEdValue())));
                    // The derived value is recalculated from both fields after each edit, e.g. L1
                    // 1.25 and L2 3.0 show "1.8".
                    mTvLCut.setText(df.format(Float.valueOf(mEtL2.getText().toString()) - Float.valueOf(mEtL1.getText().toString())));
                    mKeyboardUtil.dismiss();
                }
                break;
            case 4:
                if (mEtL2 != null && !TextUtils.isEmpty(mKeyboardUtil.getEdValue())) {
                    mEtL2.setText(String.valueOf(Float.valueOf(mKeyboardUtil.getEdValue())));
                    mTvLCut.setText(df.format(Float.valueOf(mEtL2.getText().toString()) - Float.valueOf(mEtL1.getText().toString())));
                    mKeyboardUtil.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
