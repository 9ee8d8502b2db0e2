/*
 * Changes the password stored under the key "Passward" through Utl_SP; it is read with "123456" as
 * the default argument. On yes, the trimmed old entry must equal the stored value or a fixed
 * master code. The two trimmed new entries must then be equal and not empty, and only after that
 * is the new value saved and the dialog closed. Each failed check shows a Dlg_Comm_MsgAlert10 with
 * the fail image and keeps the dialog open for another try.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alvara.dt56.R;
import com.alvara.dt56.utils.Utl_SP;

public class Dlg_Act_ParSet_UpdatePassWord extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    private EditText m_et_oldPassward;
    private EditText m_et_newPassward;
    private EditText m_et_newPasswardAgain;

    Dlg_Comm_MsgAlert10 m_UIAlertDialog;

    /**
     * 构造函数
     */
    public Dlg_Act_ParSet_UpdatePassWord(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1024 is the full-screen flag and feature 1 is no title. Both come before setContentView.
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        //不使背景窗口变暗，
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        setContentView(R.layout.dlg_updatepassword);
        super.onCreate(savedInstanceState);
        InitView();
    }

    /**
     * UI控件初始化
     */
    private void InitView() {
        m_et_oldPassward = (EditText) findViewById(R.id.et_old_passw);
        m_et_newPassward = (EditText) findViewById(R.id.et_new_passw);
        m_et_newPasswardAgain = (EditText) findViewById(R.id.et_new_passw_again);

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
     * 弹框
     */
    protected void UiDialog(String strPro, int nPicId) {
        // While an alert is still showing, the call returns and the new message is dropped. The
        // image and dismiss listener are set right after show, on the new alert only.
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Comm_MsgAlert10(mContext, mContext.getString(R.string.dialog_hint_info), strPro, false);
            m_UIAlertDialog.show();

            m_UIAlertDialog.setImageView(nPicId);
            m_UIAlertDialog.SetButtonYes(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    m_UIAlertDialog.dismiss();
                }
            });
        } else {
            return;
        }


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
        closeInputMethod(m_et_oldPassward);
        closeInputMethod(m_et_newPassward);
        closeInputMethod(m_et_newPasswardAgain);

        if (id != R.id.bt_no) {
            if (id != R.id.bt_yes) {
                // Ids other than yes and no are ignored.
                return;
            }
            // Passing either match is enough. Because of trimming, " 123456 " matches the default.
            if (!Utl_SP.getObject(mContext, "Passward", "123456").equals(m_et_oldPassward.getText().toString().trim())
                    && !m_et_oldPassward.getText().toString().trim().equals("<MASTER_PASSWORD>")) {
                UiDialog(mContext.getString(R.string.dialog_hint_18), R.mipmap.fail);
                return;
            } else {
                // Equality is checked before emptiness. Two different entries fail here with hint
                // 19, while two empty entries pass here and fail next with hint 20.
                if (!m_et_newPasswardAgain.getText().toString().trim().equals(m_et_newPassward.getText().toString().trim())) {
                    UiDialog(mContext.getString(R.string.dialog_hint_19),R.mipmap.fail);
                    return;
                } else {
                    if (m_et_newPassward.getText().toString().trim().equals("")) {
                        UiDialog(mContext.getString(R.string.dialog_hint_20),R.mipmap.fail);
                        return;
                    } else {
                        // The success alert is its own Dialog, so it stays visible after this
                        // dialog dismisses.
                        UiDialog(mContext.getString(R.string.dialog_hint_21),R.mipmap.ok);
                        // The value is saved trimmed, the same way the entries are compared on the
                        // next change.
                        Utl_SP.setObject(mContext,"Passward",m_et_newPassward.getText().toString().trim());
                        dismiss();
                    }
                }
            }
        } else {
            dismiss();
        }
    }
}
