/*
 * A general alert with a title, a message, an image and Yes/Cancel buttons; the Cancel button is
 * hidden when bCancel is false. Views are looked up in onCreate, which show() triggers, so callers
 * call show() first and then set the image and the button listeners. No listener is attached by
 * default, so the buttons do nothing until SetButtonYes or SetButtonCancel is called.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.dt56.R;

public class Dlg_Comm_MsgAlert10 extends Dialog {
	private Context mContext = null;
	private String m_strTitle = "";
	private String m_strMessage = "";
	private TextView m_tv_title = null;
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null;
	private Button m_bt_cancel = null;
	private boolean m_bCancel = true;
	private ImageView m_IvPic;


	/**
	 * Leaves the title and message empty and the Cancel button visible.
	 */
	public Dlg_Comm_MsgAlert10(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public Dlg_Comm_MsgAlert10(Context context, String strTitle,
							   String strMessage, boolean bCancel) {
		super(context);
		mContext = context;
		this.m_strTitle = strTitle;
		this.m_strMessage = strMessage;
		this.m_bCancel = bCancel;
	}

	/**
	 * Before show() the image view is still null, so the call does nothing.
	 */
	public void setImageView(int nPicid){
		if(m_IvPic!=null)
			m_IvPic.setImageResource(nPicid);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dlg_common_msgalert10);
		super.onCreate(savedInstanceState);
		this.InitView();
	}

	private void InitView() {
		m_tv_title = (TextView) findViewById(R.id.tv_title);
		if(m_tv_title !=null){
			// The title is shown with a leading space; the message is shown as given.
			m_tv_title.setText(" " + m_strTitle);
		}
		m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
		if (m_tv_message_value != null) {
			m_tv_message_value.setText("" + m_strMessage);
		}

		m_bt_yes = (Button) findViewById(R.id.bt_yes);
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
		if (m_bCancel) {
			m_bt_cancel.setVisibility(View.VISIBLE);
		} else {
			m_bt_cancel.setVisibility(View.GONE);
		}

		m_IvPic = (ImageView)findViewById(R.id.pic);
	}

	/**
	 * Requires show() to have run, since m_bt_yes is found only in InitView.
	 */
	public void SetButtonYes(View.OnClickListener l) {
		m_bt_yes.setOnClickListener(l);
	}

	public void SetButtonCancel(View.OnClickListener l) {
		m_bt_cancel.setOnClickListener(l);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of Back cancels the dialog; every key returns false.
		if (event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.cancel();
				return false;
			}
		}
		return false;
	}

}
