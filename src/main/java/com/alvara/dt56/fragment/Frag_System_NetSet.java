/*
 * Runs the network-settings screen: a Wi-Fi on/off toggle, a server choice, a server-address
 * dialog and a Wi-Fi search. initVariables reads the current Wi-Fi state, and the toggle then
 * shows or hides the server and search buttons. Turning the toggle on or off also turns Wi-Fi on
 * or off through Utl_WiFi. The search dialog reports the chosen network back through a Handler,
 * which writes the name into the text field.
 */
package com.alvara.dt56.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_Comm_ParaSpinner;
import com.alvara.dt56.base.Base_Fragment;
import com.alvara.dt56.dialog.Dlg_Comm_MsgAlert10;
import com.alvara.dt56.dialog.Dlg_Comm_ServerSet;
import com.alvara.dt56.presenter.Frag_System_NetSet_Presenter;
import com.alvara.dt56.utils.NetManager;
import com.alvara.dt56.utils.Utl_WiFi;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

public class Frag_System_NetSet extends Base_Fragment<Frag_System_NetSet, Frag_System_NetSet_Presenter> {
    ToggleButton mBtnWifi;
    Button mServerSet;
    //网络服务器选择
    public ZView_Common_ParaSpinner mBtn_NetworkServer;
    //编辑地址弹出框
    private Dlg_Comm_ServerSet mEditServerDialog;
    //获取当前连接的wifi
    public EditText m_et_wifiname;

    /**
     * Created in initVariables, so onClick's Wi-Fi branch needs initVariables to have run first.
     */
    Utl_WiFi utl_wiFi;
    private Dlg_Comm_MsgAlert10 mUIDialog;
    Button mbtnSearch;

    @Override
    protected int getContentLayout() {
        return R.layout.frag_system_netset;
    }

    @Override
    protected Frag_System_NetSet_Presenter createPresenter() {
        return new Frag_System_NetSet_Presenter(this);
    }

    @Override
    public void attachView() {

    }

    @Override
    public void detachView() {

    }

    @Override
    public void initVariables() {
        utl_wiFi = new Utl_WiFi(getActivity());
        // The toggle starts at the current Wi-Fi state, and both buttons are visible only while it
        // is on.
        mBtnWifi.setChecked(utl_wiFi.getWifiEnable());
        mServerSet.setVisibility(mBtnWifi.isChecked()?View.VISIBLE:View.INVISIBLE);
        mbtnSearch.setVisibility(!mBtnWifi.isChecked()?View.INVISIBLE:View.VISIBLE);
    }

    @Override
    public void initViews() {

        // Index 0 is the default server and index 1 is the custom server; onItemSelected relies on
        // this order.
        String[] NETWORKSERVER = {getContext().getResources().getString(R.string.server_default),getContext().getResources().getString(R.string.server_custom)};
        mBtn_NetworkServer.setTitle(getContext().getResources().getString(R.string.server_select));
        mBtn_NetworkServer.setOptions(NETWORKSERVER);
        mBtn_NetworkServer.setAdapter(new Adt_Comm_ParaSpinner(mContext, android.R.layout.simple_spinner_item, NETWORKSERVER));
        mBtn_NetworkServer.setSelection(0);

        // The field starts with the name of the Wi-Fi network the device is connected to.
        m_et_wifiname.setText(NetManager.getInstance().getLocalWifiName());
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking the custom server shows a notice ("请联系厂家", please contact the manufacturer) and
        // resets the selection to the default.
        if (position == 1) {
            uiDialog("请联系厂家");
            mBtn_NetworkServer.setSelection(0);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                getActivity().finish();
                break;
            case R.id.btn_wifi:
                // The buttons follow the toggle's new checked state before Wi-Fi is opened or
                // closed.
                mServerSet.setVisibility(mBtnWifi.isChecked()?View.VISIBLE:View.INVISIBLE);
                mbtnSearch.setVisibility(!mBtnWifi.isChecked()?View.INVISIBLE:View.VISIBLE);
                if (mBtnWifi.isChecked()) {
                    utl_wiFi.openWifi();
                } else {
                    utl_wiFi.closeWifi();
                }
                break;
            case R.id.server_set:
                editServerDialog();
                break;
            case R.id.btn_search:
                // The connection dialog gets mWifiConHandler so that the network it picks is
                // reported back to this fragment.
                NetManager.getInstance().showWifiConDlg(mContext, mWifiConHandler);
                break;
        }
    }

    /**
     * With no Looper argument, the Handler is bound to the looper of the thread that builds the
     * fragment; a null msg.obj, or a view that is no longer bound, is ignored.
     */
    Handler mWifiConHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (m_et_wifiname != null && msg.obj != null) {
                m_et_wifiname.setText("" + msg.obj);
            }
        }
    };

    //弹出编辑服务器地址对话框
    public void editServerDialog() {
        // Only one server dialog is shown at a time; a call made while it is showing does nothing.
        if (mEditServerDialog == null || !mEditServerDialog.isShowing()) {
            mEditServerDialog = new Dlg_Comm_ServerSet(mContext);
            mEditServerDialog.setCanceledOnTouchOutside(false);
            mEditServerDialog.show();
        }
    }

    //信息提示
    public void uiDialog(String strPro) {
        // A call made while a notice is already showing is dropped, so that notice stays on
        // screen.
        if (mUIDialog == null || !mUIDialog.isShowing()) {
            mUIDialog = new Dlg_Comm_MsgAlert10(mContext, getContext().getResources().getString(R.string.dialog_hint_info),strPro, false);
            mUIDialog.setCanceledOnTouchOutside(true);
            mUIDialog.show();
            // Both buttons only dismiss the dialog.
            mUIDialog.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUIDialog.dismiss();
                }
            });
            mUIDialog.SetButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUIDialog.dismiss();
                }
            });
        }
    }
}
