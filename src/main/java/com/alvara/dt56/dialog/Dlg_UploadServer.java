/*
 * Asks the user to pick one of two upload targets with radio buttons and stores the choice through
 * Utl_SP. A settings button opens a nested Dlg_UploadSet whose values are saved under the UPLOAD_*
 * keys. Subclasses implement onServerSelect, which the confirm button calls before it saves the
 * choice under UPLOAD_File and closes the dialog. The second radio button's label comes from
 * Frag_JiBenSet.mUploadServerlList, indexed by the stored UPLOAD_SERVER value, both when the
 * dialog opens and after the settings are saved.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvara.dt56.R;
import com.alvara.dt56.fragment.Frag_JiBenSet;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

/**
 * Abstract, so each caller has to supply onServerSelect, for example with an anonymous subclass.
 */
public abstract class Dlg_UploadServer extends Dialog {
    private Context mContext;
    /**
     * These fields are public so that Dlg_UploadServer_ViewBinding can assign them directly.
     */
    @BindView(R.id.radioButton1)
    public RadioButton mButtonHc;
    @BindView(R.id.radioButton2)
    public RadioButton mButtonOther;
    @BindView(R.id.bt_uploadSet)
    public Button bt_uploadSet;
    @BindView(R.id.bt_yes)
    public Button mBtn_Yes;
    @BindView(R.id.bt_cancel)
    public Button mBtn_Cancel;

    public Dlg_UploadServer(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//后面对话框不会变暗。
        setContentView(R.layout.dlg_uplpadserver);
        setCanceledOnTouchOutside(false);
        // Binding has to follow setContentView so the views exist, and InitView comes after it
        // because it uses the bound fields.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        InitView();

    }

    /**
     * 上传设置
     */
    public Dlg_UploadSet mDlg_UploadSet;

    private void InitView() {

        // The stored UPLOAD_SERVER value (0 if none is stored) is used as an array index, so it
        // has to lie within mUploadServerlList.
        mButtonOther.setText(Frag_JiBenSet.mUploadServerlList[Utl_SP.getData(Utl_Common.UPLOAD_SERVER, 0)]);
        // A stored 0 checks the first button, and any other value checks the second.
        if (Utl_SP.getData(Utl_Common.UPLOAD_File, 0) == 0)
            mButtonHc.setChecked(true);
        else
            mButtonOther.setChecked(true);

        /**
         * 上传设置
         */
        bt_uploadSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDlg_UploadSet == null) {
                    mDlg_UploadSet = new Dlg_UploadSet(mContext, true);
                    mDlg_UploadSet.show();
                    // The listener is attached only when the dialog is first created, and later
                    // opens reuse the same listener.
                    mDlg_UploadSet.setOnClickListener(new Dlg_UploadSet.OnClickListener() {
                        @Override
                        public void onClickListener(int viewID, int server, String liushui, String account, String longitude,
                                                    String latitude, String password, String deviceNo, String remarks, String address, String AppId,
                                                    String Secret, String ShangGangNo) {
                            if (viewID == R.id.bt_yes) {
                                // Only server indexes 0 and 1 look up a preset URL and namespace.
                                // For server 2 or more, the URL and namespace stored earlier stay
                                // as they are, while every other field is still saved.
                                if (server < 2) {
                                    Utl_SP.saveData(Utl_Common.UPLOAD_SERVER_URL, Utl_Common.serverUrl[server]);
                                    Utl_SP.saveData(Utl_Common.UPLOAD_SERVER_NAMESPACE, Utl_Common.serverNameSpace[server]);
                                }
                                Utl_SP.saveData(Utl_Common.UPLOAD_SERVER, server);
                                Utl_SP.saveData(Utl_Common.UPLOAD_LIUSHUI, liushui);
                                Utl_SP.saveData(Utl_Common.UPLOAD_ACCOUNT, account);
                                Utl_SP.saveData(Utl_Common.UPLOAD_LONGITUDE, longitude);
                                Utl_SP.saveData(Utl_Common.UPLOAD_LATITUDE, latitude);
                                Utl_SP.saveData(Utl_Common.UPLOAD_PASSWORD, password);
                                Utl_SP.saveData(Utl_Common.UPLOAD_DEVICE_NO, deviceNo);
                                Utl_SP.saveData(Utl_Common.UPLOAD_REMARKS, remarks);
                                Utl_SP.saveData(Utl_Common.UPLOAD_UploadAddress, address);
                                Utl_SP.saveData(Utl_Common.UPLOAD_AppId, AppId);
                                Utl_SP.saveData(Utl_Common.UPLOAD_Secret, Secret);
                                Utl_SP.saveData(Utl_Common.UPLOAD_ShangGangNo, ShangGangNo);
                                mDlg_UploadSet.dismiss();
                                // Updates the label so it reflects the server that was just saved.
                                mButtonOther.setText(Frag_JiBenSet.mUploadServerlList[Utl_SP.getData(Utl_Common.UPLOAD_SERVER, 0)]);
                            } else if (viewID == R.id.bt_cancel) {
                                mDlg_UploadSet.dismiss();
                            }

                        }
                    });
                } else {
                    // On reuse, edit mode is set to true before the dialog is shown again.
                    mDlg_UploadSet.setbEdit(true);
                    mDlg_UploadSet.show();
                }
            }
        });

        mBtn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before UPLOAD_File is saved, so inside onServerSelect the
                // stored value is still the old choice.
                onServerSelect(mButtonOther.isChecked() ? 1 : 0);
                Utl_SP.saveData(Utl_Common.UPLOAD_File, mButtonOther.isChecked() ? 1 : 0);
                dismiss();
            }
        });

        mBtn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives 1 when the second radio button is checked and 0 otherwise.
     */
    public abstract void onServerSelect(int select);
}
