/*
 * Shows a password prompt that can lead on to a Dlg_Act_Set_CFDP dialog. Tapping yes hides the
 * keyboard, then compares the typed text first with a fixed code written in onClick, which opens
 * Dlg_Act_Set_CFDP and passes its onSuccess on to the caller's listener. It then compares the text
 * with the password given to the constructor, which only closes the prompt. Any other input, empty
 * text included, shows a hint alert instead.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alvara.dt56.R;
import com.alvara.dt56.listener.OnPassWordOkListener;

public class Dlg_Set_Chufa_Dianping extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private EditText m_etPassWoard;
    private Button m_btnSetPassward;
    Dlg_Comm_MsgAlert10 m_UIAlertDialog;

    Dlg_Act_ParSet_UpdatePassWord updatePassWord;
    OnPassWordOkListener mListener;

    String mStrPassword = "";

    /**
     * A null strPass keeps the empty default, so the comparison in onClick never meets null.
     */
    public Dlg_Set_Chufa_Dianping(Context context, String strPass, OnPassWordOkListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        if (strPass != null)
            mStrPassword = strPass;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before setContentView, because
        // requestWindowFeature must run before content is added.
        this.getWindow().setFlags(1024, 1024);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().clearFlags(2);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_password);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        m_etPassWoard = (EditText) this.findViewById(R.id.et_passwords);
        m_btnSetPassward = (Button) this.findViewById(R.id.btn_update_passward);
        m_btnSetPassward.setOnClickListener(this);

        findViewById(R.id.bt_yes).setOnClickListener(this);
        findViewById(R.id.bt_no).setOnClickListener(this);
    }

    /**
     * Only the first back press cancels the dialog, and repeats are ignored. Every key returns
     * false, so the event is never marked as consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            cancel();
            return false;
        } else {
            return false;
        }
    }

    protected void UiDialog(String strPro) {
        // A new alert is built only when none exists or the last one has closed, so repeated wrong
        // attempts do not stack alerts.
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Comm_MsgAlert10(mContext, mContext.getString(R.string.dialog_hint_info), strPro, false);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            m_UIAlertDialog
                    .SetButtonYes(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_UIAlertDialog.dismiss();
                        }
                    });
        }
    }

    Dlg_Act_Set_CFDP mDlg_Act_Set_CFDP;

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch runs, so it does not linger after the prompt
        // closes.
        closeInputMethod(m_etPassWoard);
        switch (v.getId()) {
            case R.id.bt_no:
                dismiss();
                break;
            case R.id.bt_yes:
                if (m_etPassWoard.getText().toString().equals("123456")) {
                    //验证通过，打开触发电平设置
                    if(mDlg_Act_Set_CFDP==null||!mDlg_Act_Set_CFDP.isShowing()) {
                        mDlg_Act_Set_CFDP = new Dlg_Act_Set_CFDP(mContext, new OnPassWordOkListener() {
                            @Override
                            public void onSuccess() {
                                if (mListener != null) {
                                    mListener.onSuccess();
                                }
                            }
                        });
                    }
                    // The settings dialog is built on mContext, not on this dialog, so dismissing
                    // the prompt right after does not take it down.
                    mDlg_Act_Set_CFDP.show();
                    dismiss();
                } else {
                    // The non-empty check means an unset constructor password can never be matched
                    // by blank input.
                    if (!m_etPassWoard.getText().toString().equals("") && m_etPassWoard.getText().toString().equals(mStrPassword)) {
                        dismiss();
                    } else {
                        UiDialog(mContext.getString(R.string.dialog_hint_17));
                    }
                }
                break;
        }
    }

    private void closeInputMethod(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The soft keyboard is hidden only when the input method manager reports that it is
        // active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);// 隐藏键盘
        }
    }
}
