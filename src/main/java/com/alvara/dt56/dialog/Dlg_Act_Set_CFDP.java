/*
 * Edits three stored thresholds (low, medium, high), kept in shared preferences as four-digit hex
 * strings under the CHUFA_DIANPING_* keys. InitView parses each stored string as base 16 and shows
 * the decimal value in its EditText. The Yes handler reads the decimal text back, checks 100 <=
 * low <= medium <= high <= 32000, converts each value to zero-padded hex and saves it. It then
 * shows a Dlg_Comm_MsgAlert10 confirmation, notifies the OnPassWordOkListener if one was given,
 * and dismisses itself; No just hides the keyboard and dismisses.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alvara.dt56.R;
import com.alvara.dt56.listener.OnPassWordOkListener;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Toast;

public class Dlg_Act_Set_CFDP extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    OnPassWordOkListener mListener;
    Dlg_Comm_MsgAlert10 m_UIAlertDialog;
    private EditText m_et_low;
    private EditText m_et_medium;
    private EditText m_et_hight;
    /**
     * Hex forms of the three values, rebuilt on each Yes click just before saving.
     */
    String strHight;
    String strMedium;
    String strLow;
    /**
     * Decimal values parsed from the fields on Yes; they are saved only once they pass the range
     * and order checks.
     */
    int iHight;
    int iMedium;
    int iLow;
    public Dlg_Act_Set_CFDP(Context context, OnPassWordOkListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView or the framework throws; the window
        // is full screen with nothing dimmed behind it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_set_cfdp);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        m_et_low = findViewById(R.id.m_et_low);
        m_et_medium = findViewById(R.id.m_et_medium);
        m_et_hight = findViewById(R.id.m_et_hight);
        findViewById(R.id.bt_yes).setOnClickListener(this);
        findViewById(R.id.bt_no).setOnClickListener(this);
        // stored values are hex strings, shown as decimal
        m_et_low.setText(String.valueOf(Integer.parseInt(Utl_SP.getData("CHUFA_DIANPING_DI","00B4"),16)));
        // Integer.parseInt with radix 16 accepts both the uppercase defaults and the lowercase
        // strings that Integer.toHexString writes on save, so a saved "01f4" shows as 500.
        m_et_medium.setText(String.valueOf(Integer.parseInt(Utl_SP.getData("CHUFA_DIANPING_ZHONG","0168"),16)));
        m_et_hight.setText(String.valueOf(Integer.parseInt(Utl_SP.getData("CHUFA_DIANPING_GAO","0384"),16)));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back (repeat count 0) cancels; the method returns false for
        // every key, including Back.
        if (event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.cancel();
                return false;
            }
        }
        return false;
    }

    protected void UiDialog(String strPro, int nPicIid) {
        // A new alert is built only when none exists or the previous one has closed, so repeated
        // saves don't stack alerts.
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Comm_MsgAlert10(mContext,mContext.getString(R.string.dialog_hint_info), strPro, false);
            m_UIAlertDialog.show();
            // The image and the Yes listener are set after show() because the alert finds its
            // views in onCreate, which show() triggers; before that the Yes button field is still
            // null.
            m_UIAlertDialog.setImageView(nPicIid);
            m_UIAlertDialog.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_UIAlertDialog.dismiss();
                }
            });

        }
    }



    private void closeInputMethod(EditText edit){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through the given field's window token, and only while the input
        // method reports itself active.
        boolean isOpen = imm.isActive();
        if(isOpen){
            imm.hideSoftInputFromWindow(edit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.bt_yes:

                // Any empty field stops the save with a toast and leaves the stored values
                // unchanged.
                if(TextUtils.isEmpty(m_et_low.getText().toString())||TextUtils.isEmpty(m_et_medium.getText().toString())||TextUtils.isEmpty(m_et_hight.getText().toString())){
                    Utl_Toast.showToast(mContext.getString(R.string.toase_13));
                    return;
                }

                iHight = Integer.parseInt(m_et_hight.getText().toString());
                iMedium = Integer.parseInt(m_et_medium.getText().toString());
                iLow = Integer.parseInt(m_et_low.getText().toString());
                // Checks run in order and stop at the first failure: low at least 100, low not
                // above medium, medium not above high, high at most 32000. Equal values pass, e.g.
                // 100/100/100.
                if (iLow < 100) {
                    Utl_Toast.showToast(mContext.getString(R.string.dialog_hint_22));
                    return;
                } else  if (iLow > iMedium) {
                    Utl_Toast.showToast(mContext.getString(R.string.dialog_hint_23));
                    return;
                } else  if (iMedium > iHight) {
                    Utl_Toast.showToast(mContext.getString(R.string.dialog_hint_24));
                    return;
                } else  if (iHight > 32000) {
                    Utl_Toast.showToast(mContext.getString(R.string.dialog_hint_25));
                    return;
                }
                // Padding covers only one or two missing digits, which is enough within the
                // checked range: 100 is "64" and becomes "0064", while 32000 is "7d00" and stays
                // four digits; for example 500 gives "1f4" and then "01f4".
                strHight = Integer.toHexString(iHight);
                if (4 - strHight.length() == 1) {
                    strHight = "0" + strHight;
                } else if (4 - strHight.length() == 2) {
                    strHight = "00" + strHight;
                }

                strMedium = Integer.toHexString(iMedium);
                if (4 - strMedium.length() == 1) {
                    strMedium = "0" + strMedium;
                } else if (4 - strMedium.length() == 2) {
                    strMedium = "00" + strMedium;
                }

                strLow = Integer.toHexString(iLow);
                if (4 - strLow.length() == 1) {
                    strLow = "0" + strLow;
                } else if (4 - strLow.length() == 2) {
                    strLow = "00" + strLow;
                }

                // Written only after all three values pass validation, so every set saved here
                // keeps low <= medium <= high.
                Utl_SP.saveData("CHUFA_DIANPING_GAO",strHight);
                Utl_SP.saveData("CHUFA_DIANPING_ZHONG",strMedium);
                Utl_SP.saveData("CHUFA_DIANPING_DI",strLow);

                closeInputMethod(m_et_low);
                UiDialog(mContext.getString(R.string.dialog_hint_21),R.mipmap.ok);
                // The listener is optional; with null the values are still saved and the dialog
                // still closes.
                if(mListener!=null){
                    mListener.onSuccess();
                }
                // This dialog closes right after the confirmation is shown; the alert is a
                // separate dialog on mContext and is dismissed by its own Yes button.
                dismiss();

                break;
            case R.id.bt_no: //取消
                closeInputMethod(m_et_low);
                dismiss();
                break;
        }

    }

}
