/*
 * Shows the progress of copying files to a USB drive, with a bar, a percent label, a status text
 * and two buttons whose click listeners the caller supplies. The total size comes in through the
 * constructor. setProgressValue turns each reported amount into a percent of that total, and
 * setCopyUAlert switches the texts between the copying state and the finished state. Widgets and
 * the number format are set up in onCreate, so the updating methods are meant to be called after
 * the dialog is shown.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvara.dt56.R;

import java.text.DecimalFormat;

public class Dlg_Act_Browse10_UnmountU extends Dialog {
    private Context mContext = null;

    private TextView m_tv_copyToU_status = null;
    private TextView m_bt_copyToU_alert_title = null;
    private TextView m_bt_copyToU_alert = null;

    private TextView m_tv_progress_value = null;
    private Button m_bt_save_unload = null;
    private Button m_bt_cancel = null;
    private ProgressBar m_Progress = null;

    /**
     * lTotalfileSize is the divisor for every percent computed in setProgressValue.
     */
    public Dlg_Act_Browse10_UnmountU(Context context, long lTotalfileSize) {
        super(context);
        mContext = context;
        mlTotalfileSize = lTotalfileSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
        requestWindowFeature(1);
        // Flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
        getWindow().setFlags(1024, 1024);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dlg_act_browse10_unmountu);
        super.onCreate(savedInstanceState);
        // The pattern keeps two decimals. setProgressValue uses it to round the fraction before
        // scaling it to a percent.
        if (df == null) {
            df = new DecimalFormat("######0.00");
        }
        InitView();
    }

    private void InitView() {
        m_tv_copyToU_status = (TextView) findViewById(R.id.tv_copyToU_status);
        m_bt_copyToU_alert_title = (TextView) findViewById(R.id.bt_copyToU_alert_title);
        m_bt_copyToU_alert = (TextView) findViewById(R.id.bt_copyToU_alert);

        m_tv_progress_value = (TextView) findViewById(R.id.tv_progress_value);
        // The label starts at 0% so it matches the empty bar before any progress arrives.
        if (m_tv_progress_value != null) {
            m_tv_progress_value.setText("0%");
        }

        m_bt_save_unload = (Button) findViewById(R.id.bt_save_unload);

        m_bt_cancel = (Button) findViewById(R.id.bt_cancel);

        m_Progress = (ProgressBar) findViewById(R.id.progressBar1);
        if (m_Progress != null) {
            m_Progress.setMax(100);
            m_Progress.setProgress(0);
            m_Progress.setIndeterminate(false);
        }
    }

    /**
     * 更新拷贝U盘弹框UI
     *
     * @param bCopyUStatus false 拷贝成功后的界面UI true 开始拷贝界面UI
     */
    public void setCopyUAlert(boolean bCopyUStatus) {
        // true shows the copying state with a cancel label and an empty hint. false shows the
        // finished state, with the finish label, the success text and the hint.
        if (bCopyUStatus) {
            if (m_bt_cancel != null) {
                m_bt_cancel.setText(getContext().getResources().getString(R.string.str_cancel));
            }
            if (m_tv_copyToU_status != null) {
                m_tv_copyToU_status.setText(getContext().getResources().getString(R.string.u_save));
            }
            if (m_bt_copyToU_alert != null) {
                m_bt_copyToU_alert.setText("");
            }
        } else {
            if (m_bt_cancel != null) {
                m_bt_cancel.setText(getContext().getResources().getString(R.string.finish));
            }
            if (m_tv_copyToU_status != null) {
                m_tv_copyToU_status.setText(getContext().getResources().getString(R.string.u_save_success));
                // The finished state pins the bar at 100, whatever value was last reported.
                m_Progress.setProgress(100);
            }
            if (m_bt_copyToU_alert != null) {
                m_bt_copyToU_alert.setText(getContext().getResources().getString(R.string.u_save_hint1));
            }

        }
    }

    public void setButtonCancel(View.OnClickListener onClickListener) {
        if (m_bt_cancel != null) {
            m_bt_cancel.setOnClickListener(onClickListener);
        }
    }

    public void setButtonSaveUnLoad(View.OnClickListener onClickListener) {
        if (m_bt_save_unload != null) {
            m_bt_save_unload.setOnClickListener(onClickListener);
        }
    }

    private long mlTotalfileSize = 0;
    private DecimalFormat df;

    public void setProgressValue(Long ProgressValue) {
        int num = 0;
        try {
            // Formats the fraction to two decimals, parses it back and multiplies by 100. For
            // example, 337 of 1000 gives 0.337, which becomes "0.34" and then 34.
            num = (int) (df.parse(df.format((double) ProgressValue / mlTotalfileSize)).floatValue() * 100);
            // Values past the total are clamped. If formatting or parsing throws, num stays 0.
            if (num >= 100) {
                num = 100;
            }
        } catch (Exception e) {

        }

        m_Progress.setProgress(num);
        if (m_tv_progress_value != null) {
            m_tv_progress_value.setText(num + "%");
            // The status text repeats the percent after the u_save string. It changes only when
            // the percent label exists.
            m_tv_copyToU_status.setText(getContext().getResources().getString(R.string.u_save) + num + "%");
        }
    }


    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the dialog on its first press and ignores auto-repeat. No other key is
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return false;
        }
        return false;
    }
}
