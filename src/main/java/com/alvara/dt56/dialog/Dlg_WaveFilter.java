/*
 * Shows one wave sample in a `WaveView`, plus a hint string chosen from two caller flags. The
 * caller asks for a yes/no decision about that sample. `setWave` stores the sample and fills the
 * views that `initView` found during `onCreate`, so it must be called after the dialog has been
 * created. Yes hands the same stored sample to the registered `OnYesClickListener` and then
 * dismisses. Cancel and back only close the dialog without any callback.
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
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.widget.WaveView;

public class Dlg_WaveFilter extends Dialog implements View.OnClickListener {

    private Button mBtnYes = null;
    private Button mBtnCancel = null;
    private Context mContext = null;

    WaveView mWaveView;
    TextView mTvHint;
    /**
     * The sample last passed to `setWave`; it is returned unchanged to the yes listener, or as
     * null if `setWave` was never called.
     */
    Bean_ChuiWaveInfo info;

    public Dlg_WaveFilter(Context context) {
        super(context);
        this.mContext = context;
    }

    public Dlg_WaveFilter(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏手机屏幕 的最上方的手机状态栏。只适用于单独的Activity。
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//除了指定的dialog外， 背景不变灰色
        setContentView(R.layout.dialog_filter_layout);
        // `initView` may run before `super.onCreate` because the views exist as soon as
        // `setContentView` returns.
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mWaveView = (WaveView) findViewById(R.id.sample_view_paint);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mBtnYes = (Button) findViewById(R.id.bt_yes);
        mBtnCancel = (Button) findViewById(R.id.bt_cancel);
        mBtnYes.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Draws the sample and picks one of six hint strings from the `bDieJia` and `iMaxMin` pair.
     * `iMaxMin` 1 or 2 select specific hints, and any other value falls through to the last hint.
     * For example, `bDieJia` true with 2 gives `filter_hint4`, false with 2 gives `filter_hint1`,
     * and false with 0 gives `filter_hint6`.
     */
    public void setWave(Bean_ChuiWaveInfo info, int iMaxMin, boolean bDieJia) {
        this.info = info;
        mWaveView.setWaveData(info, false);
        mWaveView.setSelect(true);

        if(bDieJia){
            if (iMaxMin == 1){
                mTvHint.setText(mContext.getResources().getString(R.string.filter_hint3));
            }else if (iMaxMin == 2){
                mTvHint.setText(mContext.getResources().getString(R.string.filter_hint4));
            }else {
                mTvHint.setText(mContext.getResources().getString(R.string.filter_hint5));
            }
        }else {
            if (iMaxMin == 1){
                mTvHint.setText(mContext.getResources().getString(R.string.filter_hint2));
            }else if (iMaxMin == 2){
                mTvHint.setText(mContext.getResources().getString(R.string.filter_hint1));
            }else {
                mTvHint.setText(mContext.getResources().getString(R.string.filter_hint6));
            }
        }

    }

    /**
     * Callback fired only by the yes button, before the dialog is dismissed, carrying the stored
     * sample.
     */
    public interface OnYesClickListener {
        void onClick(Bean_ChuiWaveInfo info);
    }

    private OnYesClickListener onYesClickListener;

    public void setOnYesClickListener(OnYesClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event cancels the dialog; key repeats are ignored and false is returned
        // either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.cancel();
            return false;
        }
        return false;
    }
    /**
     * Yes notifies the listener first (skipped when none is set) and then dismisses. Cancel
     * dismisses without telling anyone, so callers learn of a rejection only through dismiss or
     * cancel listeners they attach themselves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes:
                if (onYesClickListener != null) {
                    onYesClickListener.onClick(info);
                }
                dismiss();
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
