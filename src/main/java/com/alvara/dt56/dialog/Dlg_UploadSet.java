/*
 * Presents a settings dialog for choosing an upload server and entering the fields that server
 * needs, then hands the trimmed values to a registered OnClickListener once they pass validation.
 * Saved values are read from Utl_SP when the views are built. The selected server index decides
 * which rows are shown, which address is filled in and which fields getInfo requires. While shown,
 * the dialog is bound to BlueService and registered for read data, so getGps can send a location
 * request frame over Bluetooth. The reply arrives through onReadData and is parsed on mHandler
 * into the longitude and latitude fields, and cancel undoes the registration and the bind made in
 * onStart.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.fragment.Frag_JiBenSet;
import com.alvara.dt56.service.BlueService;
import com.alvara.dt56.utils.NetManager;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_HexByte;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

/**
 * The dialog implements the Bluetooth service callbacks so the binder can deliver replies straight
 * to this instance. OnClickListener in the field below is the nested interface declared at the end
 * of the class.
 */
public class Dlg_UploadSet extends Dialog implements View.OnClickListener ,
        AdapterView.OnItemSelectedListener, BlueService.ReadDataListener,
        BlueService.ConnectionStateChangedListener{
    private Context mContext;
    private Button m_bt_yes =null;
    private Button m_bt_cancel =null;
    /**
     * Receives the yes and cancel results. It may stay null, in which case those two buttons
     * report nothing.
     */
    private OnClickListener onClickListener;

    ZView_Common_ParaSpinner mSpServer;
    EditText mEt_ShangGangZheng,mEtLiushui, mEtAccount, mEtRemarks, mEtPassword, mEtDeviceNo, mEtLongitude, mEtLatitude;
    EditText mEt_UploadAddress;
    Button  mBtConnect, mBtGetGps;
    EditText  mEt_AppId,mEt_Secret;
    private Adt_Comm_ParaSpinner mServerAdapter;
    /**
     * This field is static, so every instance of this dialog shares it. It is non-null only
     * between onServiceConnected and either onServiceDisconnected or cancel, and getGps checks it
     * before writing.
     */
    public static BlueService.BtManagerBinder mBtManagerBinder = null;
    /**
     * Only onItemSelected reads this flag, where it decides whether choosing a server also enables
     * or disables the input fields.
     */
    private boolean bEdit = false;
    LinearLayout mLay_ZeJiangYanHai1,mLay_ZeJiangYanHai2,mLay_ZeJiangYanHai3,mLay_ZeJiangYanHai4,mLay_YongHu,mLay_MiMa;

    /**
     * Views are not built until onCreate, so the constructor only stores the context and the
     * initial edit mode.
     */
    public Dlg_UploadSet(Context context, boolean mIsEdit) {
        super(context);
        mContext = context;
        bEdit = mIsEdit;
    }
    /**
     * The new flag affects only later server selections, because updateUI has no body and
     * onItemSelected is the one reader of bEdit.
     */
    public void setbEdit(boolean b){
        bEdit = b;
        updateUI();
    }

    @Override
    public void onConnectionStateChanged(int i) {

    }

    @Override
    public void onReadData(String s, int type) {
        // Only replies of type 4 count as the location answer. The string is stored first, then
        // the UI work is posted to mHandler, which runs on the looper of the thread that created
        // the dialog.
        if(type == 4) {
            strResp = s;
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("","lxp,onCreate");
        // Window features must be requested before setContentView, which is why the title is
        // removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_upload_set);
        setCanceledOnTouchOutside(false);
        // initView looks up views, so it must run after setContentView has inflated the layout.
        initView();
        updateUI();
        super.onCreate(savedInstanceState);
    }

    /**
     * The service is bound each time the dialog shows and unbound in cancel, so a dialog shown
     * again after a cancel is bound again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent bindIntent = new Intent(mContext, BlueService.class);
        mContext.bindService(bindIntent, mConn, Context.BIND_AUTO_CREATE);
    }
    private void updateUI(){
    }

    /**
     * This connection registers the dialog for both state and read callbacks as soon as the binder
     * arrives. Replies sent before that point never reach this dialog.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.d("","lxp,onServiceDisconnected");
            mBtManagerBinder.unRegisterCallStateChangedListener(Dlg_UploadSet.this);
            mBtManagerBinder.unRegisterReadDataListener(Dlg_UploadSet.this);
            mBtManagerBinder = null;
        }
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("","lxp,onServiceConnected");
            mBtManagerBinder = (BlueService.BtManagerBinder)service;
            mBtManagerBinder.registerConnectStateChangedListener(Dlg_UploadSet.this);
            mBtManagerBinder.registerReadDataListener(Dlg_UploadSet.this);
        }
    };


    /**
     * Holds the last type-4 reply, written by onReadData and read by mHandler. It is cleared only
     * after a successful parse, so an unparsed reply stays until the next one replaces it.
     */
    String strResp;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // The GPS button becomes clickable again on every reply, even one that fails to
                // parse, which undoes the lock set in getGps.
                mBtGetGps.setClickable(true);
                if(!TextUtils.isEmpty(strResp) && strResp.contains(",")){
                    // The reply is read as two comma-separated key=value parts with longitude
                    // first. For a reply like a=120.5,b=30.25 the fields receive 120.5 and 30.25,
                    // and any parts after the second comma are ignored.
                    String[] resArr = strResp.split(",");
                    String longiStr = resArr[0];
                    // If nothing follows the comma, the latitude part is empty, fails the contains
                    // check below and leaves both fields unchanged.
                    String latiStr = resArr.length > 1 ? resArr[1] : "";
                    if(!TextUtils.isEmpty(longiStr) && longiStr.contains("=") && latiStr.contains("=")){
                        mEtLongitude.setText(longiStr.split("=")[1]);
                        mEtLatitude.setText(latiStr.split("=")[1]);
                        strResp = "";
                    }
                }
            }
        }
    };

    /**
     * 初始化
     */
    private void initView(){
        mSpServer = findViewById(R.id.sp_server_select);
        mEt_ShangGangZheng = findViewById(R.id.mEt_ShangGangZheng);
        mEtLiushui = findViewById(R.id.et_liushui);
        mEtAccount = findViewById(R.id.et_account);
        mEtRemarks = findViewById(R.id.et_remarks);
        mEtPassword = findViewById(R.id.et_password);
        mEtDeviceNo = findViewById(R.id.et_device_no);
        mEtLongitude = findViewById(R.id.et_longitude);
        mEtLatitude = findViewById(R.id.et_latitude);
        m_bt_yes= findViewById(R.id.bt_yes);
        mBtGetGps = findViewById(R.id.btn_get_gps);
        mBtGetGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGps();
            }
        });
        m_bt_cancel= findViewById(R.id.bt_cancel);
        mBtConnect = findViewById(R.id.bt_connect);

        // Each text field is prefilled from its saved value, or left empty when none was saved.
        mEtLiushui.setText(Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, ""));
        mEtAccount.setText(Utl_SP.getData(Utl_Common.UPLOAD_ACCOUNT, ""));
        mEtRemarks.setText(Utl_SP.getData(Utl_Common.UPLOAD_REMARKS, ""));
        mEtPassword.setText(Utl_SP.getData(Utl_Common.UPLOAD_PASSWORD, ""));
        mEtDeviceNo.setText(Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, ""));
        mEtLongitude.setText(Utl_SP.getData(Utl_Common.UPLOAD_LONGITUDE, ""));
        mEtLatitude.setText(Utl_SP.getData(Utl_Common.UPLOAD_LATITUDE, ""));
        mEt_ShangGangZheng.setText(Utl_SP.getData(Utl_Common.UPLOAD_ShangGangNo, ""));

        mEt_UploadAddress = findViewById(R.id.mEt_UploadAddress);
        mEt_AppId = findViewById(R.id.mEt_AppId);
        mEt_Secret = findViewById(R.id.mEt_Secret);

        mLay_ZeJiangYanHai1 = findViewById(R.id.mLay_ZeJiangYanHai1);
        mLay_ZeJiangYanHai2 = findViewById(R.id.mLay_ZeJiangYanHai2);
        mLay_ZeJiangYanHai3 = findViewById(R.id.mLay_ZeJiangYanHai3);
        mLay_ZeJiangYanHai4 = findViewById(R.id.mLay_ZeJiangYanHai4);

        mLay_YongHu = findViewById(R.id.mLay_YongHu);
        mLay_MiMa = findViewById(R.id.mLay_MiMa);

        // AppId and Secret fall back to fixed default text instead of an empty string, so the
        // index 3 emptiness checks pass unless the user clears these fields.
        mEt_AppId.setText(Utl_SP.getData(Utl_Common.UPLOAD_AppId, "YOUR_APP_ID"));
        mEt_Secret.setText(Utl_SP.getData(Utl_Common.UPLOAD_Secret, "YOUR_SECRET"));

        m_bt_yes.setOnClickListener(this);
        mBtConnect.setOnClickListener(this);
        m_bt_cancel.setOnClickListener(this);

        // The adapter and the spinner options both come from the shared server list in
        // Frag_JiBenSet. Spinner positions are therefore indices into that list, and they are the
        // numbers the other methods compare against.
        mServerAdapter = new Adt_Comm_ParaSpinner(mContext, R.layout.simple_spinner_item,
                Frag_JiBenSet.mUploadServerlList);
        mSpServer.setTitle(mContext.getString(R.string.server_select));
        mSpServer.setOptions(Frag_JiBenSet.mUploadServerlList);
        mSpServer.setAdapter(mServerAdapter);
        // The selection and the row layout both use the same saved server index.
        mSpServer.setSelection(Utl_SP.getData(Utl_Common.UPLOAD_SERVER, 0));
        mSpServer.setOnItemSelectedListener(this);

        isShowZeJiangYanHai(Utl_SP.getData(Utl_Common.UPLOAD_SERVER, 0));
    }
    /**
     * Every row is reset to visible first, so each call works out visibility from the index alone
     * and does not depend on the previous server. Index 3 restores the saved address or its
     * default, 5, 6 and 7 overwrite the address with a fixed one, and any other index leaves the
     * address text as it was. For example, index 7 shows rows 1 to 3 and hides row 4, while index
     * 0 shows only row 4.
     */
    public void isShowZeJiangYanHai(int serverNidx){
        mLay_ZeJiangYanHai1.setVisibility(View.VISIBLE);
        mLay_ZeJiangYanHai2.setVisibility(View.VISIBLE);
        mLay_ZeJiangYanHai3.setVisibility(View.VISIBLE);
        mLay_ZeJiangYanHai4.setVisibility(View.VISIBLE);

        mLay_YongHu.setVisibility(View.VISIBLE);
        mLay_MiMa.setVisibility(View.VISIBLE);

        if(serverNidx == 3){
            mEt_UploadAddress.setText(Utl_SP.getData(Utl_Common.UPLOAD_UploadAddress, "http://upload-a.example:10001/"));
        }else if(serverNidx == 5){
            mEt_UploadAddress.setText("http://upload-b.example:6003/");
        }else if(serverNidx == 6){
            mEt_UploadAddress.setText("http://upload-c.example/");
        }else if(serverNidx == 7){
            mEt_UploadAddress.setText("http://203.0.113.50:82/");
        }

        if(serverNidx == 3 || serverNidx == 5 || serverNidx == 6 || serverNidx == 7){
            mLay_ZeJiangYanHai1.setVisibility(View.VISIBLE);
            mLay_ZeJiangYanHai2.setVisibility(View.VISIBLE);
            mLay_ZeJiangYanHai3.setVisibility(View.VISIBLE);
            mLay_ZeJiangYanHai4.setVisibility(View.GONE);
        }else {
            mLay_ZeJiangYanHai1.setVisibility(View.GONE);
            mLay_ZeJiangYanHai2.setVisibility(View.GONE);
            mLay_ZeJiangYanHai3.setVisibility(View.GONE);
            mLay_ZeJiangYanHai4.setVisibility(View.VISIBLE);
        }
        // This check runs after the if/else above, so for 4 and 8 it overrides that result and
        // hides all four rows. It is also the only place the account and password rows are hidden,
        // which getInfo relies on.
        if(serverNidx == 4 || serverNidx == 8){
            mLay_ZeJiangYanHai1.setVisibility(View.GONE);
            mLay_ZeJiangYanHai2.setVisibility(View.GONE);
            mLay_ZeJiangYanHai3.setVisibility(View.GONE);
            mLay_ZeJiangYanHai4.setVisibility(View.GONE);

            mLay_YongHu.setVisibility(View.GONE);
            mLay_MiMa.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a frame from a fixed header, the command text, a zero index byte and the data text.
     * It then stores a checksum at offset 13 and writes the frame to the binder.
     */
    public void getGps(){
        // 203: connected state of the Bluetooth link
        if(mBtManagerBinder == null || mBtManagerBinder.connState() != BlueService.STATE_CONNECTED) {
            Utl_Toast.showToast(mContext.getResources().getString(R.string.tv_connect_phone));
            return;
        }
        byte[] WR_GET_GPS_CMD = new byte[]{72,67,65,68,84,53,54,88,1};
        // The button is locked only after the connection check passes, so a failed check leaves it
        // usable. It stays unclickable until mHandler handles a reply.
        mBtGetGps.setClickable(false);
        byte[] WR_CMD = Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("UL"));
        byte[] WR_INDEX = new byte[]{0x00};
        byte[] DATA =  Utl_HexByte.hexIndexToByte(Utl_HexByte.str2HexStr("LOC"));
        byte[] result = new byte[WR_CMD.length + WR_INDEX.length + DATA.length];
        System.arraycopy(WR_CMD, 0, result, 0, WR_CMD.length);
        System.arraycopy(WR_INDEX, 0, result, WR_CMD.length, WR_INDEX.length);
        System.arraycopy(DATA, 0, result, WR_CMD.length+WR_INDEX.length, DATA.length);

        // copyByteArray joins the header and the body. The slot at index 13 is filled after
        // joining, so getCRC sees the final layout with that slot left out.
        byte[] all_data = Utl_HexByte.copyByteArray(WR_GET_GPS_CMD, result);
        all_data[13] = getCRC(all_data);
        if(mBtManagerBinder != null)
            mBtManagerBinder.write(all_data);
    }
    /**
     * Adds every byte except index 13 as an unsigned value, adds the array length, halves with
     * integer division and keeps the low 8 bits. For example, bytes summing to 1000 in a 15-byte
     * frame give (1000 + 15) / 2 = 507, and the cast keeps 507 - 256 = 251, stored as the signed
     * byte -5. Because index 13 is skipped, the result does not depend on whatever that slot held
     * before.
     */
    private byte getCRC(byte[] bytes) {// 获取校验和
        int i = 0;
        for (int j = 0; j < bytes.length; j++) {
            if (j != 13) {
                // Java bytes are signed, so values from 0x80 up read as negative and get 256 added
                // back; 0xFF, read as -1, counts as 255.
                if (bytes[j] < 0) {
                    i += (bytes[j] + 256);
                } else {
                    i += bytes[j];
                }
            }
        }
        int tmp = (i + bytes.length)/2;
        return (byte)tmp;
    }

    /**
     * 判断信息是否填写
     * @return
     * true：未填写，false：已填写
     */
    private boolean getInfo(){
        // Server index 2 skips the general field checks. Every other index needs each of the six
        // fields whose row it shows (4 and 8 hide account and password).
        if(mSpServer.getSelectedItemPosition() != 2) {
            if (TextUtils.isEmpty(mEtLiushui.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.liushui));
                return true;
            }
            // Account and password are checked only while their rows are visible, so servers 4 and
            // 8, whose rows isShowZeJiangYanHai hides, pass without them.
            if (mLay_YongHu.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtAccount.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.account));
                return true;
            }
            if (mLay_MiMa.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtPassword.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.password));
                return true;
            }
            if (TextUtils.isEmpty(mEtDeviceNo.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.device_no));
                return true;
            }
            if (TextUtils.isEmpty(mEtLongitude.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.longitude));
                return true;
            }
            if (TextUtils.isEmpty(mEtLatitude.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.latitude));
                return true;
            }
        }

        // Index 3 also needs the address, AppId, Secret and the ShangGangZheng field. Index 2
        // skips the block above and matches neither extra block, so it always returns false.
        if(mSpServer.getSelectedItemPosition() == 3){
            if (TextUtils.isEmpty(mEt_UploadAddress.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.上传地址));
                return true;
            }
            if (TextUtils.isEmpty(mEt_AppId.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.AppId));
                return true;
            }
            if (TextUtils.isEmpty(mEt_Secret.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.Secret));
                return true;
            }
            if (TextUtils.isEmpty(mEt_ShangGangZheng.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.postno));
                return true;
            }

        }
        if(mSpServer.getSelectedItemPosition() == 4){
            if (TextUtils.isEmpty(mEtLiushui.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.liushui));
                return true;
            }
            if (TextUtils.isEmpty(mEtDeviceNo.getText().toString())) {
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_toast1) +
                        mContext.getResources().getString(R.string.device_no));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes:
                // getInfo returns true when a field is missing, after showing a toast naming it,
                // so the listener is called only when validation passes.
                if(!getInfo()) {
                    if (onClickListener != null) {
                        onClickListener.onClickListener(v.getId(), mSpServer.getSelectedItemPosition() , mEtLiushui.getText().toString().trim(),
                                mEtAccount.getText().toString().trim(), mEtLongitude.getText().toString().trim(), mEtLatitude.getText().toString().trim(),
                                mEtPassword.getText().toString().trim(), mEtDeviceNo.getText().toString().trim(), mEtRemarks.getText().toString().trim(),
                                mEt_UploadAddress.getText().toString().trim(), mEt_AppId.getText().toString().trim(), mEt_Secret.getText().toString().trim(),
                                mEt_ShangGangZheng.getText().toString().trim());
                    }
                }
                break;
            case R.id.bt_cancel:
                // Cancel reports its own id with server index 0 and empty strings. It does not
                // call cancel() itself, so closing the dialog and unbinding are left to whoever
                // handles the event.
                if (onClickListener != null) {
                    onClickListener.onClickListener(v.getId(), 0 , "",
                            "", "", "",
                            "", "", "",
                            "", "", "",
                            "");
                }
                break;
            case R.id.bt_connect:
                // The Wi-Fi connect dialog reports its result back through mWifiConHandler.
                NetManager.getInstance().showWifiConDlg(mContext, mWifiConHandler);
                break;
        }
    }
    Handler mWifiConHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A message whose obj is null produces no toast; otherwise the obj's text is appended
            // to the success message.
            if(msg.obj != null)
                Utl_Toast.showToast(mContext.getResources().getString(R.string.upload_connect_success) + ":" + msg.obj);
        }
    };

    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    /**
     * spNo is the spinner position at the time of the click. The eleven strings are all of one
     * type and are passed by position, so swapping two arguments at a call site still compiles but
     * hands the wrong values over.
     */
    public interface OnClickListener {
        void onClickListener(int id, int spNo , String liushui ,String account ,
                             String longitude, String latitude ,String password,
                             String device_no, String remarks, String uploadAddress, String appId,
                             String secret, String shangGangZheng);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the server only changes the fields' enabled states when the dialog is in edit
        // mode; the rows follow the server in both modes.
        if(bEdit) {
            // Index 2 disables account, remarks, password, both coordinates and the GPS button,
            // and shows the connect button. The else branch re-enables those, plus the serial and
            // device number fields.
            if(mSpServer.getSelectedItemPosition() == 2){
                mBtConnect.setVisibility(View.VISIBLE);
                mEtAccount.setEnabled(false);
                mEtRemarks.setEnabled(false);
                mEtPassword.setEnabled(false);
                mEtLongitude.setEnabled(false);
                mEtLatitude.setEnabled(false);
                mBtGetGps.setEnabled(false);
            }else {
                mBtConnect.setVisibility(View.GONE);
                mEtLiushui.setEnabled(true);
                mEtAccount.setEnabled(true);
                mEtRemarks.setEnabled(true);
                mEtPassword.setEnabled(true);
                mEtDeviceNo.setEnabled(true);
                mEtLongitude.setEnabled(true);
                mEtLatitude.setEnabled(true);
                mBtGetGps.setEnabled(true);
            }
        }
        // This call runs in both modes, after the enabled states are set, so the rows and the
        // address match the new index.
        isShowZeJiangYanHai(mSpServer.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Unregisters the dialog before clearing the static binder so the service stops calling this
     * instance. unbindService pairs with the bind made in onStart.
     */
    public void cancel() {
        super.cancel();
        if (null != mBtManagerBinder)
        {
            mBtManagerBinder.unRegisterCallStateChangedListener(this);
            mBtManagerBinder.unRegisterReadDataListener(this);
            mBtManagerBinder = null;
        }
        mContext.unbindService(mConn);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press of a held back key cancels the dialog. Both paths return false,
        // reporting the key as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            cancel();
            return false;
        }
        return false;
    }
    /**
     * On each press, the soft keyboard is hidden when an EditText has focus and the touch lands
     * outside it. The event goes to super whether or not the keyboard was hidden, so views still
     * receive it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(mContext, v)) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event's x and y with the view's location in the window, using strict
     * inequalities so a touch exactly on an edge counts as outside. For example, an EditText at
     * (100, 200) sized 300 by 50 keeps the keyboard for x strictly between 100 and 400 and y
     * strictly between 200 and 250, so a touch at (50, 220) returns true. A null or non-EditText
     * view returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the result of hideSoftInputFromWindow for the view's window token, or false when the
     * system service is unavailable; v must be non-null.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
}
