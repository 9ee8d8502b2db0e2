/*
 * Lets the user choose one of five line widths, shown as rows mLine1 to mLine5 whose index (0 to
 * 4) is kept in nSelect. The saved index is loaded and highlighted when the dialog is created.
 * Tapping a row only moves the highlight: bt_yes saves nSelect under LineKuan and passes it to the
 * listener, while bt_no closes without saving.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvara.dt56.R;
import com.alvara.dt56.listener.OnGeXingHuaSetListener;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

public class Dlg_LineKuan extends Dialog {
    @BindView(R.id.line1)
    public LinearLayout mLine1;
    @BindView(R.id.line2)
    public LinearLayout mLine2;
    @BindView(R.id.line3)
    public LinearLayout mLine3;
    @BindView(R.id.line4)
    public LinearLayout mLine4;
    @BindView(R.id.line5)
    public LinearLayout mLine5;
    /**
     * Index of the highlighted row, 0 to 4, matching the order of the rows in setSelect.
     */
    private int nSelect = 0;
    private OnGeXingHuaSetListener listener;
    private Context mContext;

    public Dlg_LineKuan(Context context, OnGeXingHuaSetListener lineSetListener) {
        super(context);
        mContext = context;
        listener = lineSetListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dlg_linekuan);
        // ButterKnife.bind fills the mLine fields and wires onClick. InitView runs after it
        // because setSelect paints those views.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        nSelect = Utl_SP.getData(Utl_Common.LineKuan, 0);
        setSelect(nSelect);
    }

    /**
     * Paints every row color_ff and then paints the row at nidx yellow; an index outside 0 to 4
     * leaves no row highlighted. The rows are bound in onCreate, so calling this before the dialog
     * is shown reaches null views.
     */
    public void setSelect(int nidx) {
        LinearLayout[] mLiners = new LinearLayout[]{mLine1, mLine2, mLine3, mLine4
                , mLine5};
        for (int i = 0; i < mLiners.length; i++) {
            mLiners[i].setBackgroundResource(R.color.color_ff);
            if (i == nidx) {
                mLiners[i].setBackgroundResource(R.color.yellow);
            }
        }
    }

    @OnClick({R.id.line1, R.id.bt_no, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.bt_yes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_yes:  //保存线段宽度
                Utl_SP.saveData(Utl_Common.LineKuan, nSelect);
                //刷新线段
                listener.onLineSize(nSelect);
                dismiss();
                break;
            case R.id.bt_no:
                dismiss();
                break;
            case R.id.line1:
                nSelect = 0;
                setSelect(nSelect);
                break;
            case R.id.line2:
                nSelect = 1;
                setSelect(nSelect);
                break;
            case R.id.line3:
                nSelect = 2;
                setSelect(nSelect);
                break;
            case R.id.line4:
                nSelect = 3;
                setSelect(nSelect);
                break;
            case R.id.line5:
                nSelect = 4;
                setSelect(nSelect);
                break;
        }
    }
}
