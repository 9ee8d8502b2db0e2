/*
 * Shows a title and a message with a yes button and an optional cancel button; the caller attaches
 * their click listeners. The four-argument constructor stores the texts and the cancel flag, and
 * InitView applies them when onCreate runs. The themed constructor leaves both texts empty and
 * keeps the cancel button visible.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.dt56.R;

public class Dlg_Act_Browse10_UnmountU_SafeAlert extends Dialog {
    private Context mContext = null;
    private String m_strTitle = "";
    private String m_strMessage = "";
    private String m_strPath = "";

    private TextView m_tv_title = null;
    private TextView m_tv_message_value = null;
    private Button m_bt_yes = null;
    private Button m_bt_cancel = null;
    /**
     * Defaults to true, so a dialog built with the themed constructor still shows its cancel
     * button.
     */
    private boolean m_bCancel = true;

    public Dlg_Act_Browse10_UnmountU_SafeAlert(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * 构造函数
     * strTitle title
     * strMessage message
     * bCancel 是否需要取消按钮
     */
    public Dlg_Act_Browse10_UnmountU_SafeAlert(Context context, String strTitle, String strMessage, boolean bCancel) {
        super(context);
        mContext = context;
        m_strTitle = strTitle;
        m_strMessage = strMessage;
        m_bCancel = bCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Feature 1 is no title and flag 1024 is full screen. The feature request comes before
        // setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dlg_act_browse10_unmountu_safealert);
        super.onCreate(savedInstanceState);
        InitView();
    }

    /**
     * UI控件初始化
     */
    private void InitView() {
        m_tv_title = (TextView) findViewById(R.id.tv_title);
        if (m_tv_title != null) {
            // The title is shown with a leading space.
            m_tv_title.setText(" " + m_strTitle);
        }
        m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
        if (m_tv_message_value != null) {
            // Concatenating with "" shows a null message as the text "null" instead of passing
            // null to setText.
            m_tv_message_value.setText("" + m_strMessage);
        }
        m_bt_yes = (Button) findViewById(R.id.bt_yes);
        m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
        if (m_bCancel) {
            m_bt_cancel.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the button from the layout, so it leaves no blank space.
            m_bt_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * 设置确定按钮监听
     */
    public void SetButtonYes(View.OnClickListener onClickListener) {
        // The buttons are found only in InitView, so both setters need the dialog to have been
        // shown first.
        m_bt_yes.setOnClickListener(onClickListener);
    }

    /**
     * 设置取消按钮监听
     */
    public void SetButtonCancel(View.OnClickListener onClickListener) {
        m_bt_cancel.setOnClickListener(onClickListener);
    }

    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the dialog on its first press and ignores auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return false;
        }
        return false;
    }
}
