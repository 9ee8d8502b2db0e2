/*
 * Shows a 30-second countdown in a dialog and, when it runs out, broadcasts the shutdown intent
 * named in Utl_Common. show() resets the count and starts a Handler message that reschedules
 * itself each second. cancel() clears the text and removes the pending message.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.utils.Utl_Common;

public class Dlg_Battery_Model extends Dialog {
	private Context mContext = null;
	private int count = 30;
	private TextView tv_count;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					// Starting from show(), the ticks display 30S down to 1S one second apart; the
					// tick after 1S finds count at 0, broadcasts, and schedules nothing more.
					if (count <= 0) {
                        mContext.sendBroadcast(new Intent( Utl_Common.INTENT_ACTION_SHUTDOWN));
					} else {
						tv_count.setText(count + "S");
						count--;
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}
				break;
			}
		}

	};

	public Dlg_Battery_Model(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dlg_battery_model);
		super.onCreate(savedInstanceState);
		InitView();
	}

	private void InitView() {
		tv_count = (TextView) findViewById(R.id.tv_count);
	}
	@Override
	public void show() {
		super.show();
		count =30;
		// Removing pending messages first keeps a second show() from running two countdowns at
		// once.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}
	@Override
	public void cancel() {
		super.cancel();
		// tv_count is assigned in InitView, so this depends on show() having already run onCreate.
		tv_count.setText("");
		if(mHandler.hasMessages(0))
		mHandler.removeMessages(0);
	}
}
