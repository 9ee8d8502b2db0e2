/*
 * Shows one shared message dialog through static methods. showDlg creates and shows a new instance
 * only when none is showing or the context differs; otherwise it reuses the visible one and just
 * replaces its message. The instance, its context and its message all live in static fields, so
 * the static setters act on whichever dialog showDlg last created, and showDlg must have run
 * first. Both buttons cancel the dialog by default, and callers can replace those handlers with
 * their own listeners.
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

public class Dlg_Alert extends Dialog {
	/**
	 * Static so showDlg can compare the caller's context with the one the current dialog was built
	 * for.
	 */
	private static Context mContext = null;
	private static String m_strTitle = "";
	private static String m_strMessage = "";
	private TextView m_tv_title = null;
	private TextView m_tv_message_value = null;
	private Button m_bt_yes = null;
    private Button m_bt_cancel = null;
	private boolean m_bCancel = true;
	public static Dlg_Alert dlg;
	/**
	 * Private; instances are made only by showDlg, which stores them in dlg.
	 */
	private Dlg_Alert(Context context, String strMessage, boolean bCancel) {
		super(context);
		m_strMessage = strMessage;
		mContext = context;
		this.m_bCancel = bCancel;
	}

	/**
	 * Unlike the four-argument form, this one applies the OK listener on every call, including
	 * when it reuses a dialog that is already showing.
	 */
	public static void showDlg(Context context, String content, View.OnClickListener onBtnOKOnClick) {
		if (dlg==null||!dlg.isShowing()||context != mContext) {
			dlg = new Dlg_Alert(context, content,true);
			dlg.setCanceledOnTouchOutside(false);
			// show() runs onCreate and InitView, so m_bt_yes exists before setBtnOKOnClick uses it
			// below.
			dlg.show();
		}
		dlg.setContent(content);
		setBtnOKOnClick(onBtnOKOnClick);
	}



	/**
	 * Sets the OK listener only when a new dialog is created; on reuse only the message changes.
	 */
	public static void showDlg(Context context, String content, boolean bCancel, View.OnClickListener onBtnOKOnClick) {
		if (dlg==null||!dlg.isShowing()||context != mContext) {
			dlg = new Dlg_Alert(context, content,bCancel);
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			setBtnOKOnClick(onBtnOKOnClick);
		}
		dlg.setContent(content);
	}

	

	public static void closeDLg() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	/**
	 * Acts on the static dlg, so showDlg must have run first, and it changes only the current
	 * instance.
	 */
	public static void setTitle(String str) {
		if (dlg.m_tv_title != null) {
			dlg.m_tv_title.setText(str);
		}
	}
	public static void setButtonOk(String str) {
		if (dlg.m_bt_yes != null) {
			dlg.m_bt_yes.setText(str);
		}
	}
	public static void setButtonCancal(String str) {
		if (dlg.m_bt_cancel != null) {
			dlg.m_bt_cancel.setText(str);

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_alert);
		super.onCreate(savedInstanceState);		
		InitView();
	}

	/**
	 * Updates the static message and, once the view exists, the shown text; before InitView only
	 * the field changes, and InitView later displays it.
	 */
	private void setContent(String str) {
		m_strMessage = str;
		if (m_tv_message_value != null) {
			m_tv_message_value.setText("" + m_strMessage);
		}

	}
	private void InitView(){
		m_tv_title = (TextView) findViewById(R.id.tv_title);			
		if (m_tv_title != null) {
			if (m_strTitle.length() > 0) {
				m_tv_title.setText(" " + m_strTitle);
			}
		}
		m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
		if (m_tv_message_value != null) {
			m_tv_message_value.setText("" + m_strMessage);
		}
		m_bt_yes = (Button) findViewById(R.id.bt_yes);
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
		// The cancel button is hidden when bCancel is false, but its default handler is still
		// attached below.
		if(m_bCancel){
			m_bt_cancel.setVisibility(View.VISIBLE);
		}else{
			m_bt_cancel.setVisibility(View.GONE);

		}
			m_bt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Dlg_Alert.this.cancel();
				}
			});

		m_bt_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Dlg_Alert.this.cancel();
			}
		});
	}


	/**
	 * A null listener is ignored, which leaves the default handler that cancels the dialog.
	 */
	public static void setBtnOKOnClick(View.OnClickListener onClickListener) {
		if (onClickListener != null)
			dlg.m_bt_yes.setOnClickListener(onClickListener);
	}

	public static void setBtnCancleOnClick(View.OnClickListener onClickListener) {
		if (onClickListener != null)
		dlg.m_bt_cancel.setOnClickListener(onClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.cancel();
				return false;
			}
		}
		return false;
	}

}
