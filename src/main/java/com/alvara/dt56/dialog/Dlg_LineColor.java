/*
 * Lets the user pick one of eight line colours. The tapped view's id is mapped to a colour
 * resource id, which is saved under a key chosen by nColorType and passed to the listener, and
 * then the dialog closes.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvara.dt56.R;
import com.alvara.dt56.listener.OnGeXingHuaSetListener;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

public class Dlg_LineColor extends Dialog {

    private int nColorType;
    private OnGeXingHuaSetListener listener;
    private Context mContext;

    public Dlg_LineColor(Context context, int ncolorType, OnGeXingHuaSetListener geXingHuaSetListener) {
        super(context);
        mContext = context;
        nColorType = ncolorType;
        listener = geXingHuaSetListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dlg_linecolor);
        // Binding after setContentView connects onClick to the eight colour views; without it the
        // taps do nothing.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {

    }

    @OnClick({R.id.color_1, R.id.color_2, R.id.color_3, R.id.color_4,
            R.id.color_5, R.id.color_6, R.id.color_7, R.id.color_8})
    public void onClick(View view) {
        // The initial value stays line_color1 if an id outside the eight cases arrives.
        int nColorNidx = R.color.line_color1;
        switch (view.getId()) {
            case R.id.color_1:
                nColorNidx = R.color.line_color1;
                break;
            case R.id.color_2:
                nColorNidx = R.color.line_color2;
                break;
            case R.id.color_3:
                nColorNidx = R.color.line_color3;
                break;
            case R.id.color_4:
                nColorNidx = R.color.line_color4;
                break;
            case R.id.color_5:
                nColorNidx = R.color.line_color5;
                break;
            case R.id.color_6:
                nColorNidx = R.color.line_color6;
                break;
            case R.id.color_7:
                nColorNidx = R.color.line_color7;
                break;
            case R.id.color_8:
                nColorNidx = R.color.line_color8;
                break;
        }
        // The resource id itself is saved, not a resolved colour. For example, tapping color_3
        // with nColorType 2 stores R.color.line_color3 under Color_Line2. Any other nColorType
        // saves nothing but still notifies the listener and dismisses.
        if (nColorType == 1) {
            Utl_SP.saveData(Utl_Common.Color_Line1, nColorNidx);
        } else if (nColorType == 2) {
            Utl_SP.saveData(Utl_Common.Color_Line2, nColorNidx);
        }
        if (null != listener) {
            listener.onColorSuccess(nColorNidx);
        }
        dismiss();
    }
}
