/*
 * Shows a reference table in a RecyclerView with a header row; each table row is built from the
 * entries at the same index of three string arrays. Tapping a row marks it in the adapter, shows
 * its setting value in mTvBosu and remembers its index; getSheDing returns that value. The caller
 * attaches both button actions through SetButtonYes and SetButtonCancel.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvara.dt56.R;
import com.alvara.dt56.adapter.BoSuSetAdapter;
import com.alvara.dt56.bean.Bean_BosuCankao;

import java.util.ArrayList;
import java.util.List;

public class Dlg_SetBoSu extends Dialog {
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * The three arrays are read in parallel by index, and the loop runs to strXingHao.length, so
     * the other two must be at least as long.
     */
    private String[] strXingHao = {"C15","C20","C25","C30","C35","40~80"};
    private String[] strBoSu = {"2700~3100","3000~3400","3300~3700","3600~4000","3800~4200","3900~4500"};
    private String[] strSheDing = {"2900","3200","3500","3800","4000","4200"};
    private Button m_bt_yes = null;
    private Button m_bt_cancel = null;
    private TextView mTvBosu;
    /**
     * Starts at 0 to match the initial text strSheDing[0], so getSheDing returns the first row's
     * value if no row was tapped.
     */
    private int pos = 0;

    public Dlg_SetBoSu(Context context) {
        super(context);
        mContext = context;
    }

    public Dlg_SetBoSu(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_set_bosu_layout);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mTvBosu = findViewById(R.id.tv_bosu);
        mTvBosu.setText(strSheDing[0]);
        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<Bean_BosuCankao> items = new ArrayList<>();
        for(int i = 0;i<strXingHao.length;i++){
            Bean_BosuCankao item = new Bean_BosuCankao();
            item.setStrXinghao(strXingHao[i]);
            item.setStrBosu(strBoSu[i]);
            item.setStrSheDing(strSheDing[i]);
            items.add(item);
        }
        BoSuSetAdapter mBoSuSetAdapter = new BoSuSetAdapter(R.layout.item_set_bosu_layout,items);
        mBoSuSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter gets position + 1 while the arrays are indexed by position: tapping
                // the third data row (position 2) shows strSheDing[2] and passes 3 to setPosition.
                mBoSuSetAdapter.setPosition(position+1);
                mBoSuSetAdapter.notifyDataSetChanged();
                mTvBosu.setText(strSheDing[position]);
                pos = position;
            }
        });
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_header_set_bosu_layout,null);
        mBoSuSetAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(mBoSuSetAdapter);

        m_bt_yes = findViewById(R.id.bt_yes);
        m_bt_cancel = findViewById(R.id.bt_cancel);
    }

    public String getSheDing(){
        return strSheDing[pos];
    }

    /**
     * Must be called after show(): the buttons are looked up in initView, which runs from onCreate
     * on the first show(), and before that m_bt_yes is null.
     */
    public void SetButtonYes(View.OnClickListener listener) {
        m_bt_yes.setOnClickListener(listener);
    }

    public void SetButtonCancel(View.OnClickListener listener) {
        m_bt_cancel.setOnClickListener(listener);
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
}
