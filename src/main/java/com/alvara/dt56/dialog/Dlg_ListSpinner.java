/*
 * Shows a titled list of strings with one selected entry and two buttons whose click handlers the
 * caller supplies. The selection starts from m_nSelect, follows each tapped row through
 * onItemClick, and stays in the public m_nSelect field for the caller to read, for example from
 * its yes handler. The list's height is fixed from the measured height of the first row.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.Adt_Comm_ParaSpinnerList;

public class Dlg_ListSpinner extends Dialog implements AdapterView.OnItemClickListener {

    private Adt_Comm_ParaSpinnerList m_ListAdapters = null;
    public String text;
    /**
     * Index of the selected entry, written by the second constructor, setSelection and
     * onItemClick.
     */
    public int m_nSelect = 0;
    private TextView m_tv_title = null;
    private Button m_bt_yes = null;
    private Button m_bt_cancel = null;
    private LinearLayout m_ll_bottom = null;
    private String[] m_StrData = null;
    private String m_StrTitle = "";
    private Context mContext;

    /**
     * This constructor leaves the title empty and m_StrData empty.
     */
    public Dlg_ListSpinner(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        m_StrData = new String[0];
    }

    public Dlg_ListSpinner(Context context, String strTitle, String[] StrData,
                           boolean bdismiss, int nSelect) {
        super(context);
        mContext = context;
        m_StrTitle = strTitle;
        m_StrData = StrData;
        m_nSelect = nSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.view_common_paraspinner);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private WindowManager wm = null;
    private int m_ntotalHei = 0;

    /**
     * Runs from onCreate. The adapter is created only when none exists, and it is given m_nSelect
     * before being attached, so the initial highlight matches the field.
     */
    private void InitView() {
        Context context = getContext();
        if (wm == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        m_tv_title = (TextView) findViewById(R.id.tv_title);
        m_ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        if (m_tv_title != null) {
            m_tv_title.setText("" + m_StrTitle);
        }

        ListView listview = (ListView) findViewById(R.id.lv_para);
        if (listview != null) {
            listview.setOnItemClickListener(this);
            if (m_ListAdapters == null) {
                m_ListAdapters = new Adt_Comm_ParaSpinnerList(context, m_StrData);
            }
            m_ListAdapters.setSelection(m_nSelect);
            listview.setAdapter(m_ListAdapters);
            listview.setSelection(m_nSelect);
            // Every row is assumed to be as tall as row 0, so the height is set only when
            // m_StrData has at least one entry.
            if (m_StrData != null && m_StrData.length > 0) {
                View listItem = m_ListAdapters.getView(0, null, listview);
                listItem.measure(0, 0);
                // The height covers one row more than there are entries. For example, rows
                // measuring 40 px with a 1 px divider and 3 entries give (40 + 1) * 4 = 164 px.
                m_ntotalHei = (listItem.getMeasuredHeight() + listview
                        .getDividerHeight()) * (m_StrData.length+1);
                listview.getLayoutParams().height = m_ntotalHei;
            }
        }

        m_bt_yes = (Button) findViewById(R.id.bt_yes);
        m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
    }

    /**
     * m_bt_yes is assigned only in InitView, so this must be called after the dialog has been
     * shown, otherwise it throws a NullPointerException. SetButtonCancel has the same requirement.
     */
    public void SetButtonYes(View.OnClickListener listener) {
        m_bt_yes.setOnClickListener(listener);
    }

    public void SetButtonCancel(View.OnClickListener listener) {
        m_bt_cancel.setOnClickListener(listener);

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

    /**
     * Only stores the index. The adapter and list read it in InitView, so calling this after the
     * dialog has been created does not move the highlight.
     */
    public void setSelection(int nSelect) {
        m_nSelect = nSelect;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        m_nSelect = position;
        if (m_ListAdapters != null) {
            m_ListAdapters.setSelection(position);
        }

    }
}
