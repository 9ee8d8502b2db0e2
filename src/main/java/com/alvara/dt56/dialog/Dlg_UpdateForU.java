/*
 * Shows the app package files found in an "HC_APP" folder under a storage path and lets the user
 * pick one to install. The constructor reads the file names once. InitView hands the names to the
 * list adapter. A list tap stores the chosen index in m_nPosition and passes it to the adapter,
 * and the confirm button joins the folder with the chosen name and hands that path to
 * Utl_InstallApk.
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
import android.widget.ListView;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_U_AppListAdapter;
import com.alvara.dt56.install.Utl_InstallApk;
import com.alvara.dt56.utils.Utl_File;

import java.io.File;

public class Dlg_UpdateForU extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext = null;
    private Button m_btnCon;
    private Button m_btnBack;
    private String[] m_arrAppNameList;
    private ListView m_lvWifiList;
    Adt_U_AppListAdapter m_Adapter;
    public int m_nPosition = 0;
    /**
     * Built while the field is set up, before the constructor body runs, from element 1 of the
     * array that getSecondaryStoragePath returns.
     */
    private String m_strUAppDirectory = Utl_File.getSecondaryStoragePath()[1] + File.separator +
            "HC_APP";

    public Dlg_UpdateForU(Context context) {
        super(context);
        mContext = context;
        // The names are read only once per dialog instance, so files added later do not show while
        // it lives. The array may be null, which the confirm handler checks for.
        m_arrAppNameList = Utl_File.getInstance().getUAppFileName(new File(m_strUAppDirectory));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, or Android throws. The
        // layout has to be set before InitView, which looks up views in it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//后面对话框不会变暗。
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_update_for_u);
        super.onCreate(savedInstanceState);

        InitView();

    }

    private void InitView() {
        m_lvWifiList = (ListView) findViewById(R.id.wifi_list);
        m_lvWifiList.setOnItemClickListener(this);
        // The adapter gets the same array, so list positions match indexes into m_arrAppNameList.
        m_Adapter = new Adt_U_AppListAdapter(mContext, m_arrAppNameList);
        m_lvWifiList.setAdapter(m_Adapter);
        m_btnCon = (Button) findViewById(R.id.rb_con);
        m_btnBack = (Button) findViewById(R.id.rb_back);
        m_btnCon.setOnClickListener(this);
        m_btnBack.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key event of a held back key cancels, so repeats do not cancel again.
            // Both paths return false.
            if (event.getRepeatCount() == 0) {
                cancel();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_con:
                // m_nPosition starts at 0, so the first entry is installed even if no row was
                // tapped. For example, with 3 names, an index of 3 or more is skipped, and so is a
                // null list.
                if (m_arrAppNameList != null && m_nPosition >= 0 && m_nPosition < m_arrAppNameList.length) {
                    // For example, the folder path plus the separator plus the chosen name gives
                    // the full path of that file.
                    Utl_InstallApk.installApl(mContext, m_strUAppDirectory + File.separator + m_arrAppNameList[m_nPosition]);
                }
                break;
            case R.id.rb_back:
                this.dismiss();
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (m_Adapter != null) {
            // The dialog and the adapter keep the same index, so the highlighted row is the one
            // that gets installed.
            m_nPosition = position;
            m_Adapter.setnAppPosition(position);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
