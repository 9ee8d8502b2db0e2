package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alvara.dt56.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker that writes its result into the given button.
 * <p>
 * With bSetSystemTime false (verification date) the text is "yyyy-MM-dd HH:mm:ss", the format
 * Utl_CheckJianDingDate parses; the time of day is kept from the button's old text (or now).
 * With bSetSystemTime true (clock setting) a time picker is shown as well, the system clock is
 * set to the chosen moment and the text is "yyyy-MM-dd HH:mm".
 */
public class Dlg_Act_ParSet_SetDate extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    private Button m_btnTarget;
    private boolean m_bSetSystemTime;
    private DatePicker m_DatePicker;
    private TimePicker m_TimePicker;
    private Button m_bt_yes = null, m_bt_no = null;
    private Calendar mCalendar = Calendar.getInstance();
    private SimpleDateFormat mFormat;

    public Dlg_Act_ParSet_SetDate(Context context, Button btnTarget, boolean bSetSystemTime) {
        super(context);
        mContext = context;
        m_btnTarget = btnTarget;
        m_bSetSystemTime = bSetSystemTime;
        mFormat = new SimpleDateFormat(bSetSystemTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_set_date);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        // Starts from the date the button shows; an empty or other text starts from now.
        try {
            mCalendar.setTime(mFormat.parse(m_btnTarget.getText().toString()));
        } catch (ParseException e) {
            mCalendar = Calendar.getInstance();
        }
        m_DatePicker = (DatePicker) findViewById(R.id.date_picker);
        m_DatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), null);
        m_TimePicker = (TimePicker) findViewById(R.id.time_picker);
        m_TimePicker.setIs24HourView(true);
        m_TimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        m_TimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        m_TimePicker.setVisibility(m_bSetSystemTime ? View.VISIBLE : View.GONE);
        m_bt_yes = (Button) findViewById(R.id.bt_yes);
        m_bt_yes.setOnClickListener(this);
        m_bt_no = (Button) findViewById(R.id.bt_no);
        m_bt_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes:
                m_DatePicker.clearFocus();
                m_TimePicker.clearFocus();
                mCalendar.set(m_DatePicker.getYear(), m_DatePicker.getMonth(), m_DatePicker.getDayOfMonth());
                if (m_bSetSystemTime) {
                    mCalendar.set(Calendar.HOUR_OF_DAY, m_TimePicker.getCurrentHour());
                    mCalendar.set(Calendar.MINUTE, m_TimePicker.getCurrentMinute());
                    mCalendar.set(Calendar.SECOND, 0);
                    mCalendar.set(Calendar.MILLISECOND, 0);
                    // Needs android.permission.SET_TIME (system app); without it the clock stays.
                    SystemClock.setCurrentTimeMillis(mCalendar.getTimeInMillis());
                }
                m_btnTarget.setText(mFormat.format(mCalendar.getTime()));
                dismiss();
                break;
            case R.id.bt_no:
                dismiss();
                break;
        }
    }
}
