/*
 * Asks the user to choose one option in each of two radio groups and reports the choices as
 * indexes. Confirm first checks that both groups have a selection, showing a toast and keeping the
 * dialog open if one is missing. It then maps the checked ids to 0–6 for the first group and 0–2
 * for the second, calls OnYesClickListener.onClick and dismisses. The clean button calls onClean
 * and dismisses, and cancel only dismisses. Without a listener, every button just closes the
 * dialog.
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
import android.widget.RadioGroup;

import com.alvara.dt56.R;
import com.alvara.dt56.utils.Utl_Toast;

public class Dlg_SetQuanXian extends Dialog implements View.OnClickListener {

    private RadioGroup mRgType, mRgChengDu;
    private Context mContext;
    private Button m_bt_yes = null;
    private Button m_bt_cancel = null;
    /**
     * Kept as fields, so a checked id that matches no case leaves the value from the previous
     * confirm, or 0 on the first one.
     */
    private int typeItem, chengduItem;
    private Button mBtClean;
    private OnYesClickListener onYesClickListener;

    public Dlg_SetQuanXian(Context context) {
        super(context);
        mContext = context;
    }

    public Dlg_SetQuanXian(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_set_quexian_layout);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        m_bt_yes = findViewById(R.id.bt_yes);
        m_bt_cancel = findViewById(R.id.bt_cancel);
        mBtClean = findViewById(R.id.bt_clean);
        mBtClean.setOnClickListener(this);

        mRgType = findViewById(R.id.lin_type);
        mRgChengDu = findViewById(R.id.lin_chengdu);

        m_bt_yes.setOnClickListener(this);
        m_bt_cancel.setOnClickListener(this);

    }

    public void setOnYesClickListener(OnYesClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }

    /**
     * onClean answers the clean button; onClick gets the two indexes, each validated as chosen
     * before the call.
     */
    public interface OnYesClickListener{
        void onClean();
        void onClick(int typeItem, int chengduItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_clean:
                // The listener runs before dismiss(), so it can still read dialog state while
                // being notified.
                if(onYesClickListener!=null){
                    onYesClickListener.onClean();
                }
                dismiss();
                break;
            case R.id.bt_yes:

                // RadioGroup reports -1 when no button in the group is checked.
                if(mRgType.getCheckedRadioButtonId() == -1){
                    Utl_Toast.showToast(mContext.getResources().getString(R.string.toase_4));
                    return;
                }
                if(mRgChengDu.getCheckedRadioButtonId() == -1){
                    Utl_Toast.showToast(mContext.getResources().getString(R.string.toase_5));
                    return;
                }
                // Ids map in a fixed order, e.g. rb_lixi gives 2 and rb_jiani gives 6; receivers
                // of onClick depend on this numbering.
                switch (mRgType.getCheckedRadioButtonId()){
                    case R.id.rb_suojing:
                        typeItem = 0;
                        break;
                    case R.id.rb_quexian:
                        typeItem = 1;
                        break;
                    case R.id.rb_lixi:
                        typeItem = 2;
                        break;
                    case R.id.rb_duanzhuang:
                        typeItem = 3;
                        break;
                    case R.id.rb_liewen:
                        typeItem = 4;
                        break;
                    case R.id.rb_kuojing:
                        typeItem = 5;
                        break;
                    case R.id.rb_jiani:
                        typeItem = 6;
                        break;
                }

                // Same scheme for the second group: rb_qingwei gives 0, rb_mingxian 1, rb_yanzhong
                // 2.
                switch (mRgChengDu.getCheckedRadioButtonId()){
                    case R.id.rb_qingwei:
                        chengduItem = 0;
                        break;
                    case R.id.rb_mingxian:
                        chengduItem = 1;
                        break;
                    case R.id.rb_yanzhong:
                        chengduItem = 2;
                        break;
                }
                if(onYesClickListener!=null){
                    onYesClickListener.onClick(typeItem,chengduItem);
                }
                dismiss();
                break;
        }
    }
}
