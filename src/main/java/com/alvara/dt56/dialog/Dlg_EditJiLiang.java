/*
 * Shows a dialog with two decimal fields, mEtZhuangChang and mEtBosu, which a caller fills through
 * setEdit and reads back through its own OnClickListener. Tapping bt_yes checks each field against
 * a fixed range, showing a toast and stopping at the first failure, and hands the parsed values to
 * the listener only when both pass. Touches outside the focused EditText hide the soft keyboard,
 * and UiDialog keeps at most one Dlg_Warning on screen at a time.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alvara.dt56.R;
import com.alvara.dt56.utils.Utl_Toast;
import com.alvara.dt56.widget.watcher.DecimalInputTextWatcher;

public class Dlg_EditJiLiang extends Dialog implements View.OnClickListener {

    private Button m_bt_yes = null;
    private Button m_bt_cancel = null;
    private Dlg_Warning dlgWarning = null;
    private EditText mEtZhuangChang;
    private EditText mEtBosu;
    private Context mContext;
    private OnClickListener onClickListener;

    public Dlg_EditJiLiang(Context context) {
        super(context);
        mContext = context;
    }

    public Dlg_EditJiLiang(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws. The flags make
        // the window full screen and leave what lies behind it undimmed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_edit_jiliang_layout);
        setCanceledOnTouchOutside(false);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mEtZhuangChang = findViewById(R.id.et_zhuangchang);
        mEtZhuangChang.addTextChangedListener(new DecimalInputTextWatcher(mEtZhuangChang, 3, 2));
        mEtBosu = findViewById(R.id.et_bosu);
        mEtBosu.addTextChangedListener(new DecimalInputTextWatcher(mEtBosu, 5, 2));
        m_bt_yes = findViewById(R.id.bt_yes);
        m_bt_cancel = findViewById(R.id.bt_cancel);

        m_bt_yes.setOnClickListener(this);
        m_bt_cancel.setOnClickListener(this);
    }

    /**
     * Both fields are assigned only in initView, which runs from onCreate on the first show().
     * Before that they are null and the values are dropped, so call this after show().
     */
    public void setEdit(String nPileLength, String nBosu) {
        if (mEtZhuangChang != null) {
            mEtZhuangChang.setText(nPileLength);
        }
        if (mEtBosu != null) {
            mEtBosu.setText(nBosu);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                // Cancel reports the button id with both values as 0 and does not dismiss the
                // dialog.
                if (onClickListener != null) {
                    onClickListener.onClickListener(view.getId(), 0, 0);
                }
                break;
            case R.id.bt_yes:
                // The first field must parse to more than 0 and at most 150, so "0" and "150.5"
                // are rejected and "150" passes.
                if (TextUtils.isEmpty(mEtZhuangChang.getText().toString()) ||
                        Float.parseFloat(mEtZhuangChang.getText().toString()) <= 0f ||
                        Float.parseFloat(mEtZhuangChang.getText().toString()) > 150f) {
                    Utl_Toast.showToast(getContext().getString(R.string.toase_1) + "：0.01~150");
                    return;
                }
                // Bosu must be non-empty and in [1, 10000].
                if (TextUtils.isEmpty(mEtBosu.getText().toString()) ||
                        Float.parseFloat(mEtBosu.getText().toString()) < 1f ||
                        Float.parseFloat(mEtBosu.getText().toString()) > 10000f) {
                    Utl_Toast.showToast(getContext().getString(R.string.toase_2) + "：1~10000");
                    return;
                }
                // The second value is parsed as a float and truncated to int, so "12.75" reaches
                // the listener as 12.
                if (onClickListener != null) {
                    onClickListener.onClickListener(view.getId(), Float.parseFloat(mEtZhuangChang.getText().toString()), (int) Float.parseFloat(mEtBosu.getText().toString()));
                }
                break;
        }
    }

    /**
     * A new Dlg_Warning is built only when none exists or the last one is no longer showing, so
     * calls made while one is visible are ignored. Both of its buttons just dismiss it.
     */
    protected void UiDialog(String strPro, String title, boolean bdismiss, int nOne) {
        if (dlgWarning == null || !dlgWarning.isShowing()) {
            dlgWarning = new Dlg_Warning(mContext, title, strPro, bdismiss);
            dlgWarning.setCanceledOnTouchOutside(false);
            dlgWarning.show();

            dlgWarning.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgWarning.dismiss();
                }
            });
            dlgWarning.SetButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgWarning.dismiss();
                }
            });
        }
    }

    /**
     * Receives the clicked button id, the first field as a float and the second as an int.
     */
    public interface OnClickListener {
        void onClickListener(int id, float pileLength, int bosu);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return false;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN the keyboard is hidden when the focused EditText does not contain
        // the touch. The event still goes to super either way, so the tap reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(mContext, v)) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Returns true for an EditText whose window bounds do not strictly contain the touch point, so
     * edges count as outside. For example, a field at left 100 with width 200 treats x = 100 or x
     * = 300 as outside. A null or non-EditText view gives false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Gives false when no InputMethodManager is available; otherwise gives what
     * hideSoftInputFromWindow returns for v's window.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        }
        return false;
    }


}
