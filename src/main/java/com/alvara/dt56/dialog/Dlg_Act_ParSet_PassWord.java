/*
 * Asks for a password before granting access; a match with the password given to the constructor
 * calls the listener's onSuccess and closes the dialog. Two fixed codes instead open the system
 * home chooser or change the boot animation through BAManager. An optional button opens
 * Dlg_Act_ParSet_UpdatePassWord to change the password. A wrong entry shows a Dlg_Comm_MsgAlert10
 * hint, and only one such alert is reused while it is showing.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hc.setbootanimation.BAManager;
import com.alvara.dt56.R;
import com.alvara.dt56.listener.OnPassWordOkListener;

public class Dlg_Act_ParSet_PassWord extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    private EditText m_etPassWoard;
    private Button m_btnSetPassward;


    Dlg_Act_ParSet_UpdatePassWord updatePassWord;
    Dlg_Comm_MsgAlert10 m_UIAlertDialog;
    /**
     * The empty default stays when null is passed. onClick rejects empty input, so an empty
     * expected password can never be matched through the normal check.
     */
    String mStrPassword = "";
    OnPassWordOkListener mListener;

    /**
     * When false, the update button is made INVISIBLE, which keeps its space in the layout.
     */
    boolean m_bShowUpldatePassWard;

    /**
     * 构造函数
     */
    public Dlg_Act_ParSet_PassWord(Context context, boolean bShowUpldatePass, String strPass, OnPassWordOkListener pListener) {
        super(context);
        mContext = context;
        mListener = pListener;
        m_bShowUpldatePassWard = bShowUpldatePass;
        if (strPass != null) {
            mStrPassword = strPass;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1024 is the full-screen flag and feature 1 is no title. Both are set before
        // setContentView.
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        //不使背景窗口变暗，
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        setContentView(R.layout.dlg_password);
        super.onCreate(savedInstanceState);
        InitView();
    }

    /**
     * UI控件初始化
     */
    private void InitView() {
        m_etPassWoard = (EditText) findViewById(R.id.et_passwords);
        m_btnSetPassward = (Button) findViewById(R.id.btn_update_passward);
        m_btnSetPassward.setOnClickListener(this);
        if (m_bShowUpldatePassWard) {
            m_btnSetPassward.setVisibility(View.VISIBLE);
        } else {
            m_btnSetPassward.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.bt_yes).setOnClickListener(this);
        findViewById(R.id.bt_no).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return false;
        }
        return false;
    }

    /**
     * 确定弹框
     */
    protected void UiDialog(String strPro) {
        // While an alert is still showing, the method returns without building another, so
        // repeated wrong tries do not stack dialogs. Only a newly built alert gets the dismiss
        // listener.
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Comm_MsgAlert10(mContext, mContext.getString(R.string.dialog_hint_info), strPro, false);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
            m_UIAlertDialog.show();
        } else {
            return;
        }


        m_UIAlertDialog.SetButtonYes(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                m_UIAlertDialog.dismiss();
            }
        });
    }

    /**
     * 关闭输入法
     *
     * @param v EditText
     */
    private void closeInputMethod(EditText v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            //输入法已打开则关闭
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        //关闭输入法
        closeInputMethod(m_etPassWoard);

        // bt_no dismisses, bt_yes checks the entry, btn_update_passward opens the update dialog,
        // and any other id does nothing.
        if (id != R.id.bt_no) {
            if (id != R.id.bt_yes) {
                if (id == R.id.btn_update_passward) {
                    // The update dialog is its own Dialog, shown before this one dismisses, so it
                    // stays up after this prompt closes.
                    if (updatePassWord == null || !updatePassWord.isShowing()) {
                        updatePassWord = new Dlg_Act_ParSet_UpdatePassWord(mContext);
                        updatePassWord.show();
                    }
                    dismiss();
                }
            } else {
                // The first fixed code starts the HOME intent through the platform resolver
                // activity, so the user can pick a launcher.
                if (m_etPassWoard.getText().toString().equals("<HOME_PASSWORD>")) {
                    Intent intentw = new Intent(Intent.ACTION_MAIN);
                    intentw.addCategory(Intent.CATEGORY_HOME);
                    intentw.setClassName("android", "com.android.internal.app.ResolverActivity");
                    mContext.startActivity(intentw);
                    dismiss();
                } else if (m_etPassWoard.getText().toString().equals("<BOOT_ANIMATION_PASSWORD>")) {
                    //更换开机动画
                    BAManager mBAManager = new BAManager();
                    mBAManager.setBootAnimation(mContext);
                    // Returns without dismissing, so this prompt stays open after the boot
                    // animation change.
                    return;
                } else {
                    // The comparison is exact and case-sensitive, with no trimming. An empty or
                    // different entry shows hint 17 and keeps the prompt open.
                    if (m_etPassWoard.getText().toString().equals("") || !m_etPassWoard.getText().toString().equals(mStrPassword)) {
                        UiDialog(mContext.getString(R.string.dialog_hint_17));
                        return;
                    }

                    // The listener is optional; the dialog closes either way.
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                    dismiss();
                }
            }
        } else {
            dismiss();
        }
    }
}
