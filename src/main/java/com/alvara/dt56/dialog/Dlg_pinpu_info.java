/*
 * Lets the user enter a start and a stop integer and pick two values from 1 to 5 and 1 to 9
 * through spinners, then reports them to an `onPinPuListener`. `initView` fills the fields from
 * `Utl_SP`, using the last accepted entries or defaults of 30, 5000 and the first spinner entries.
 * The OK handler checks that both fields hold integers, that stop is above start and that they are
 * at least 100 apart. Only then does it save the values back to `Utl_SP`, call the listener and
 * close. Separately, the touch dispatch hides the soft keyboard when a press lands outside the
 * `lin` container.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.clas_spinner_adapter;
import com.alvara.dt56.listener.onPinPuListener;
import com.alvara.dt56.utils.Utl_SP;

public class Dlg_pinpu_info extends Dialog implements View.OnClickListener {

    private EditText mEtStartPinLv;
    private EditText mEtStopPinLv;
    private Spinner mSpFindNum;
    private Spinner mSpValue;
    private Button mBtnOk;
    private Button mBtnReturn;
    private clas_spinner_adapter mAdapter_Find;
    private clas_spinner_adapter mAdapter_Value;
    private Context mContext;

    private LinearLayout lin;
    /**
     * Called without a null check on a valid OK, so the constructor must receive a non-null
     * listener.
     */
    onPinPuListener mlistener;

    /**
     * Spinner labels; positions are what get stored, and labels equal position plus one, so
     * position 2 shows "3" and is reported as 3.
     */
    private String[] mArrFindNum = {"1", "2", "3", "4", "5"};
    private String[] mArrValue = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public Dlg_pinpu_info(Context context, onPinPuListener listener) {
        super(context);
        this.mContext = context;
        mlistener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏手机屏幕 的最上方的手机状态栏。只适用于单独的Activity。
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//除了指定的dialog外，背景不变灰色
        setContentView(R.layout.ui_samp30_set_pinpu_info);
        super.onCreate(savedInstanceState);
        // Set after `super.onCreate`: the window resizes for the keyboard, and the keyboard is
        // asked to show when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initView();
    }

    private void initView() {
        lin = (LinearLayout) findViewById(R.id.lin);

        mEtStartPinLv = (EditText) findViewById(R.id.start_find_pinlv);
        mEtStopPinLv = (EditText) findViewById(R.id.start_find_stop_pinlv);
        mSpFindNum = (Spinner) findViewById(R.id.find_num);
        mSpValue = (Spinner) findViewById(R.id.menxian);
        mAdapter_Find = new clas_spinner_adapter(mContext, android.R.layout.simple_spinner_item, mArrFindNum);
        mAdapter_Value = new clas_spinner_adapter(mContext, android.R.layout.simple_spinner_item, mArrValue);
        mSpFindNum.setAdapter(mAdapter_Find);
        mSpValue.setAdapter(mAdapter_Value);
        // Text fields are stored as strings with defaults 30 and 5000. Spinner positions are
        // stored as integers with default 0, i.e. the label "1".
        mEtStartPinLv.setText(Utl_SP.getData("StartPinLv", "30"));
        mEtStopPinLv.setText(Utl_SP.getData("StopPinLv", "5000"));
        mSpFindNum.setSelection(Utl_SP.getData("FindNum", Integer.valueOf(0)).intValue());
        mSpValue.setSelection(Utl_SP.getData("Value", Integer.valueOf(0)).intValue());

        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnReturn = (Button) findViewById(R.id.btn_cancel);
        mBtnOk.setOnClickListener(this);
        mBtnReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before handling any click; the start field's token identifies the
        // dialog window that both fields share.
        closeInputMethod(mEtStartPinLv);
        closeInputMethod(mEtStartPinLv);
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancel();
                break;
            case R.id.btn_ok:
                // Blank input (after trimming spaces) is rejected with the same message as
                // unparseable input.
                if(mEtStartPinLv.getText().toString().trim().length()==0||
                mEtStopPinLv.getText().toString().trim().length()==0){
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.toase_12),Toast.LENGTH_SHORT).show();
                    return;
                }

                int nStart;
                int nStop;
                // `Integer.valueOf` throws for non-digit text or numbers outside the int range,
                // e.g. "12a" or "99999999999", both rejected here.
                try {
                    nStart = Integer.valueOf(mEtStartPinLv.getText().toString().trim());
                    nStop = Integer.valueOf(mEtStopPinLv.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.toase_12),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Converts zero-based spinner positions back to the 1-based labels the listener
                // expects.
                int nFind = mSpFindNum.getSelectedItemPosition()+ 1;
                int nValue = mSpValue.getSelectedItemPosition()+ 1;

                // Order matters: 200/100 fails here with `toase_11`, 30/120 passes this check but
                // fails the span check (span 90), and 30/5000 passes both. With extreme inputs
                // such as -2000000000/2000000000 the subtraction overflows to a negative number
                // and is rejected as too narrow.
                if (nStop <= nStart) {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.toase_11),Toast.LENGTH_SHORT).show();
                    return ;
                }
                if ((nStop - nStart) < 100) {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.toase_10),Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Saved only after validation, in the same types `initView` reads: strings for the
                // fields, zero-based positions for the spinners.
                Utl_SP.saveData("StartPinLv", nStart + "");
                Utl_SP.saveData("StopPinLv", nStop + "");
                Utl_SP.saveData("FindNum", (nFind-1));
                Utl_SP.saveData("Value", (nValue-1));

                // The listener runs before `cancel`, so it still sees the dialog open while
                // handling the values.
                mlistener.OnPinPu(nStart,nStop,nFind,nValue);
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard only when the input method reports an active view. `HIDE_NOT_ALWAYS`
     * leaves a keyboard that was forced open.
     */
    private void  closeInputMethod(EditText v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {           //表示按返回键 时的操作
            this.cancel();                                                               //对话框消失
            return false;
        }
        return false;
    }

    /**
     * 1、dispatchTouchEvent:是进行事件分发的，如果事件能够传递给当前View，那么一定会调用这个方法。
     * 返回结果受当前View的onTouchEvent和下级View的dispatchTouchEvent方法的影响。表示是否消耗当前事件。
     * 2、onInterceptTouchEvent：在dispatchTouchEvent中调用，用来判断是否拦截某个事件，如果当前View拦截了
     * 某个事件，那么在同一个事件序列中，此方法不会被再次调用，返回结果表示是否拦截当前事件。
     * 3、onTouchEvent：在dispatchTouchEvent中调用，用来处理点击事件，返回结果表示是否消耗当前事件，如果不
     * 处理当前事件则将事件交由上级处理。
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on the press that starts a gesture. If it lands outside `lin` and hiding the
        // keyboard succeeds, the event is consumed, so that tap triggers nothing else; otherwise
        // normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(mContext, v)) {
                    return true;//隐藏键盘时，其他控件不响应点击事件==》注释则不拦截点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event position with `lin`'s bounds in the window using strict comparisons, so
     * points on the edge count as outside. For example, with `lin` at (40,100) and size 600x400, a
     * press at (20,300) returns true and one at (300,300) returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        int[] leftTop = { 0, 0 };
        lin.getLocationInWindow(leftTop);
        int left = leftTop[0], top = leftTop[1], bottom = top + lin.getHeight(), right = left
                + lin.getWidth();
        return !(event.getX() > left && event.getX() < right && event.getY() > top && event
                .getY() < bottom);
    }

    /**
     * Returns the result of `hideSoftInputFromWindow`, which decides whether the touch is
     * consumed; false when no input method service is available.
     */
    public Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

}
