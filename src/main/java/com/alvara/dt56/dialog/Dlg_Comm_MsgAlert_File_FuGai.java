/*
 * Shows the message passed in with the fugai_hint string appended, plus three buttons (tiaoguo,
 * fugai and all_select) whose handlers the caller supplies. Views are found in onCreate, so the
 * caller shows the dialog first and then attaches listeners. The caller also sets the all_select
 * background to mark whether that choice is on, since the dialog keeps no such state itself.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.dt56.R;

public class Dlg_Comm_MsgAlert_File_FuGai extends Dialog{
	private Context mContext = null;
	private String m_strTitle = "";
	private String m_strMessage = "";
	private TextView m_tv_title = null;
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null;
	private Button m_bt_cancel = null;
	
	private Button m_bt_tiaoguo;
	private Button m_bt_fugai;
	private Button m_bt_all_select;

	/**
	 * Leaves the message empty, so InitView shows only the hint string.
	 */
	public Dlg_Comm_MsgAlert_File_FuGai(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public Dlg_Comm_MsgAlert_File_FuGai(Context context,  String strMessage) {
		super(context);
		mContext = context;
		this.m_strMessage = strMessage;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dlg_common_msgalert_file_fugai);
		super.onCreate(savedInstanceState);
		this.InitView();
	}

	private void InitView() {
		m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
		if (m_tv_message_value != null) {
			// The hint is appended directly after the message, with nothing between them.
			m_tv_message_value.setText(m_strMessage + mContext.getResources().getString(R.string.fugai_hint));
		}
		m_bt_tiaoguo = (Button) findViewById(R.id.bt_tiaoguo);
		m_bt_fugai= (Button) findViewById(R.id.bt_fugai);
		m_bt_all_select= (Button) findViewById(R.id.bt_all_select);
	}
	
	/**
	 * Like SetButtonFuGai, this requires show() to have run, since the button is found in
	 * InitView.
	 */
	public void SetButtonTiaoGuo(View.OnClickListener l) {
		m_bt_tiaoguo.setOnClickListener(l);
	}
	
	public void SetButtonFuGai(View.OnClickListener l) {
		m_bt_fugai.setOnClickListener(l);
	}

	/**
	 * Uses a yellow background when bAllSelect is true and grey otherwise; the caller keeps track
	 * of which applies.
	 */
	public void setBtAllSelectBg(boolean bAllSelect){
		if (bAllSelect) {
			m_bt_all_select.setBackgroundResource(R.drawable.btn_bkcolor_yellow);
		}else{
			m_bt_all_select.setBackgroundResource(R.drawable.btn_bkcolor_grey);
		}
	}

	/**
	 * Null-checked, so it does nothing before show() instead of failing.
	 */
	public void setButtonAllSelect(View.OnClickListener l){
		if (m_bt_all_select != null)
			m_bt_all_select.setOnClickListener(l);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of Back cancels; the method returns false for every key.
        if (event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.cancel();
                return false;
            }
        }
        return false;
    }
	
}
