/*
 * Shows a warning dialog with a title, a message, a yes button and a cancel button that can be
 * hidden. The constructors only store the texts, the optional yes label and the cancel flag.
 * `onCreate` builds the window and `InitView` copies those values into the layout's views.
 * `SetButtonYes` and `SetButtonCancel` use buttons that `InitView` looks up, so they only work
 * once the dialog has been created; the first `show()` runs `onCreate`.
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
import android.widget.Button;
import android.widget.TextView;

import com.alvara.dt56.R;

public class Dlg_Warning extends Dialog {

	private Context mContext = null;

	private String m_strTitle = "";
	private String m_strMessage = "";
	private String m_strPath = "";

	private TextView m_tv_title = null;
	private TextView m_tv_message_value = null;

	private Button m_bt_yes = null;
	private Button m_bt_cancel = null;

	private boolean m_bCancel = true;
    private String okStr;

    /**
     * Themed variant: title and message stay empty, `okStr` stays null (which `TextUtils.isEmpty`
     * treats as empty, so the layout's yes label is kept), and the cancel button stays visible.
     */
    public Dlg_Warning(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public Dlg_Warning(Context context, String strTitle, String strMessage, boolean bCancel) {
		super(context);
		mContext = context;
		m_strTitle = strTitle;
		m_strMessage = strMessage;
		m_bCancel = bCancel;
        // An empty string means "keep the yes label defined in the layout", as checked in
        // `InitView`.
        okStr = "";
	}

    public Dlg_Warning(Context context, String strTitle, String strMessage, boolean bCancel, String okStr) {
        super(context);
        mContext = context;
        m_strTitle = strTitle;
        m_strMessage = strMessage;
        m_bCancel = bCancel;
        this.okStr = okStr;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before `setContentView` adds content to the window,
		// otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏手机屏幕 的最上方的手机状态栏。只适用于单独的Activity。
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //除了指定的dialog外，背景不变灰色
		setContentView(R.layout.warning_alert_layout);
		super.onCreate(savedInstanceState);
		InitView();
	}

	private void InitView() {
		m_tv_title = (TextView) findViewById(R.id.tv_title);
		if (m_tv_title != null) {
			// The title is shown with one leading space, e.g. "Error" appears as " Error".
			m_tv_title.setText(" " + m_strTitle);
		}

		m_tv_message_value = (TextView) findViewById(R.id.tv_message_value);
		if (m_tv_message_value != null) {
			m_tv_message_value.setText("" + m_strMessage);
		}

		m_bt_yes = (Button) findViewById(R.id.bt_yes);
        // Only a non-empty custom label replaces the button text; null or "" keeps the layout's
        // label.
        if (!TextUtils.isEmpty(okStr)){
            m_bt_yes.setText(okStr);
        }
		m_bt_cancel = (Button) findViewById(R.id.bt_cancel);

		if (m_bCancel) {
			m_bt_cancel.setVisibility(View.VISIBLE);
		} else {
			// `GONE` removes the cancel button from the layout instead of leaving an empty gap, so
			// a one-button dialog has no blank slot.
			m_bt_cancel.setVisibility(View.GONE);
		}
	}

	public void SetButtonYes(View.OnClickListener listener) {
		m_bt_yes.setOnClickListener(listener);
	}

	public void SetButtonCancel(View.OnClickListener listener) {
		m_bt_cancel.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press cancels; auto-repeat events from a held key are
		// ignored. Both paths return false, so the key is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {           //表示按返回键 时的操作
			this.cancel();                                                               //对话框消失
			return false;
		}
		return false;
	}
}
