/*
 * Asks for the password of one chosen Wi-Fi network and reports the result to the handler given at
 * construction. Yes with a non-empty password writes it into the ClasWifiInfo and sends that
 * object as message 0, while the cancel button and the back key send message 1. InitView prefills
 * the name, and prefills the password only for the network NetManager holds as its local one.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.ClasWifiInfo;
import com.alvara.dt56.utils.NetManager;

public class Dlg_Comm_WifiSet extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext = null;
	private Button m_bt_yes = null,m_bt_no = null;
	Dlg_Comm_MsgAlert10 m_UIAlertDialog;
	private EditText m_et_wifi_name, m_et_wifi_pass = null;
	ClasWifiInfo m_WifiInfo;
	Handler mwifiConHandler;

	public Dlg_Comm_WifiSet(Context context, ClasWifiInfo WifiInfo,
			Handler WifiConHandler) {
		super(context);
		mContext = context;
		m_WifiInfo = WifiInfo;
		this.mwifiConHandler = WifiConHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// The soft keyboard stays hidden when the dialog opens, and the window pans rather than
		// resizes when it appears.
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature still comes before setContentView, as Android requires; the earlier
		// window flag calls add no content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_wifidata);
		super.onCreate(savedInstanceState);
		InitView(); 
	}

	private void InitView() {
		m_et_wifi_name = (EditText) findViewById(R.id.et_Pro_name);
		if (m_et_wifi_name != null) {
			m_et_wifi_name.setText("" + m_WifiInfo.mStrWifiName);
		}
		m_et_wifi_pass = (EditText) findViewById(R.id.et_gj_name);
		if (m_et_wifi_pass != null) {
			String psw = "";
			// The password is prefilled only when this network's name equals NetManager's local
			// Wi-Fi name; otherwise it starts empty.
			if (m_WifiInfo.mStrWifiName.equals(NetManager.getInstance().getLocalWifiName())){
				psw = NetManager.getInstance().getLocalWifiPwd();
			}
			m_et_wifi_pass.setText("" + psw);
		}
		m_bt_yes = (Button) findViewById(R.id.bt_yes);
		if (m_bt_yes != null) {
			m_bt_yes.setOnClickListener(this);
		}
		m_bt_no = (Button) findViewById(R.id.bt_no);
		if (m_bt_no != null) {
			m_bt_no.setOnClickListener(this);
		}
		
		m_et_wifi_name.clearFocus();
		m_et_wifi_pass.clearFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// The back key sends message 1, just as the cancel button does, so the receiver
			// handles both the same way.
			mwifiConHandler.sendEmptyMessage(1);
			cancel();
			return false;
		}
		return false;
	}

	protected void UiDialog(String strPro) {
		// Only one alert is shown at a time, and touches outside it do not close it.
		if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
			m_UIAlertDialog = new Dlg_Comm_MsgAlert10(mContext,
					mContext.getString(R.string.dialog_hint_info),
					strPro,false);
			m_UIAlertDialog.setCanceledOnTouchOutside(false);
			m_UIAlertDialog.show();
			m_UIAlertDialog.SetButtonYes(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_UIAlertDialog.dismiss();
				}
			});
		}
	}

	//关闭键盘
	private void closeInputMethod(EditText v) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			//自动隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_yes:// 连接
			closeInputMethod(m_et_wifi_name);
			closeInputMethod(m_et_wifi_pass);
			// The password is trimmed, so a password of only spaces counts as empty and the dialog
			// stays open.
			if (m_et_wifi_pass.getText().toString().trim().length() == 0) {
				UiDialog("密码不能为空!");
				return;
			}
			// The password is written into the passed ClasWifiInfo object itself, and that same
			// object goes out as msg.obj, so the receiver reads both name and password from it.
			m_WifiInfo.mStrWiFiPassWord = m_et_wifi_pass.getText().toString().trim();
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = m_WifiInfo;
			mwifiConHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.bt_no:// 取消
			closeInputMethod(m_et_wifi_name);
			closeInputMethod(m_et_wifi_pass);
			mwifiConHandler.sendEmptyMessage(1);
			dismiss();
			break;
		default:
			// Any other view only has the soft keyboard hidden.
			closeInputMethod(m_et_wifi_name);
			closeInputMethod(m_et_wifi_pass);
			break;
		}
	}
}
