/*
 * Shows scanned Wi-Fi networks, refreshes the list every 10 seconds and lets the user pick a
 * network and connect. Tapping an item opens NetManager's password dialog with mWifiConHandler as
 * the reply channel. Message 0 coming back starts a connection and a 200 ms status poll, and
 * message 1 disables the connect button. The connect button passes the selected name to the
 * caller's handler as message 4 and records a name and password in NetManager. Pending messages
 * are removed on detach so the repeating loops stop.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alvara.dt56.R;
import com.alvara.dt56.adapter.Adt_Comm_WifiAdapter;
import com.alvara.dt56.bean.ClasWifiInfo;
import com.alvara.dt56.utils.NetManager;

import java.util.List;

public class Dlg_Comm_WifiCon extends Dialog implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext = null;
    private ListView m_lvWifiList;
    private Button m_btnCon;//连接
    private Button m_btnBack;//返回
    private ClasWifiInfo m_SelWifiInfo;
    private List<ClasWifiInfo> m_WifiInfoList;
    private Adt_Comm_WifiAdapter mWifiAdapter;
    private int nWifiStatusCount;
    private String mStrWifiName = "";
    private String mStrWiFiPassWord;
    private Handler mUpLoadHandler;

    /**
     * The scan starts at construction, so results may be ready by the time onCreate first reads
     * the list.
     */
    public Dlg_Comm_WifiCon(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.mUpLoadHandler = handler;
        //开始扫描Wi-Fi
        NetManager.getInstance().startScan();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_comm_wificon);
        super.onCreate(savedInstanceState);
        // This call runs before InitView while mWifiAdapter is still null, so it only assigns
        // m_WifiInfoList, even when empty, and returns. InitView then builds the adapter from that
        // list.
        updateWiFiList();
        InitView();
        // Message 3 starts the refresh loop, in which each handling refreshes the list and reposts
        // itself 10,000 ms later.
        mWifiConHandler.sendEmptyMessage(3);//定时刷新wifi列表
    }

    private void updateWiFiList() {
        NetManager.getInstance().startScan();
        List<ClasWifiInfo> wifiList = NetManager.getInstance().getWifiList();
        // Once the adapter exists, an empty scan result does not replace the list, so a scan that
        // finds nothing keeps the last shown networks.
        if (mWifiAdapter == null || wifiList.size() > 0) m_WifiInfoList = wifiList;

        if (mWifiAdapter == null) return;
        if (m_WifiInfoList.size() == 0) return;
        mWifiAdapter.setwifiList(m_WifiInfoList);
        // The selection defaults to the first network. The highlight is then found by matching
        // names, because a new scan yields new objects; if the selected name is absent, the
        // highlight is left unchanged.
        if (m_SelWifiInfo == null) {
            m_SelWifiInfo = m_WifiInfoList.get(0);
        }
        for (int i = 0; i < m_WifiInfoList.size(); i++) {
            if(m_SelWifiInfo.mStrWifiName.equals(m_WifiInfoList.get(i).mStrWifiName)){
                mWifiAdapter.setnWifiPosition(i);
            }
        }
    }

    private void InitView() {
        m_lvWifiList = (ListView) findViewById(R.id.wifi_list);
        m_lvWifiList.setOnItemClickListener(this);
        // The first network is preselected so the connect button has a target before any tap.
        if (m_WifiInfoList.size() > 0) {
            m_SelWifiInfo = m_WifiInfoList.get(0);
        }
        mWifiAdapter = new Adt_Comm_WifiAdapter(mContext, m_WifiInfoList);
        m_lvWifiList.setAdapter(mWifiAdapter);

        m_btnCon = (Button) findViewById(R.id.rb_con);
        Log.d("", "dev,wifi:" + NetManager.getInstance().getWifiStatus());
        // The connect button is enabled only for a nonzero status; the handler's poll treats
        // status 0 as not connected.
        if (NetManager.getInstance().getWifiStatus() != 0) {
            setBtnConEnable(true);
        } else {
            setBtnConEnable(false);
        }
        m_btnBack = (Button) findViewById(R.id.rb_back);
        m_btnCon.setOnClickListener(this);
        m_btnBack.setOnClickListener(this);
    }

    private void setBtnConEnable(boolean bEnable) {
        if (m_btnCon != null) {
            if (bEnable) {
                m_btnCon.setEnabled(true);
            } else {
                m_btnCon.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            cancel();
            return false;
        }
        return false;
    }

    /*更新wifi状态*/
    private void updateWifiStatus(String strWifiStatus) {
        if (mWifiAdapter != null) {
            mWifiAdapter.setstrWifiStatus(strWifiStatus, mStrWifiName);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_con://连接
                // Message 4 carries the selected network name to the handler given in the
                // constructor.
                if (mUpLoadHandler != null && m_SelWifiInfo != null) {
                    Message msg = Message.obtain();
                    msg.obj = m_SelWifiInfo.mStrWifiName;
                    msg.what = 4;
                    mUpLoadHandler.sendMessage(msg);
                }
                //设置全局Wifi名称
                NetManager.getInstance().setLocalWifiName(mStrWifiName);
                //设置Wifi密码
                NetManager.getInstance().setLocalWifiPwd(mStrWiFiPassWord);
                dismiss();
                break;
            case R.id.rb_back://返回
                // The back button disconnects Wi-Fi before closing.
                NetManager.getInstance().disConnectWifi();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mWifiAdapter != null) {
            mWifiAdapter.setnWifiPosition(position);
        }
        // position indexes m_WifiInfoList, the list the adapter was built from.
        m_SelWifiInfo = m_WifiInfoList.get(position);
        NetManager.getInstance().showWifiSetDialog(mContext, m_SelWifiInfo, mWifiConHandler);
    }


    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * dialog. It handles message 0 (connect with name and password), 1 (cancel), 2 (status poll)
     * and 3 (list refresh).
     */
    Handler mWifiConHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://dialog
                    ClasWifiInfo wifiInfo = (ClasWifiInfo) msg.obj;
                    // The name and password from the password dialog are kept for the connect
                    // button.
                    mStrWifiName = wifiInfo.mStrWifiName;
                    mStrWiFiPassWord = wifiInfo.mStrWiFiPassWord;
                    Log.i("wifi_con","进入上传连接WiFi");
                    NetManager.getInstance().connectWifi(wifiInfo.mStrWifiName, wifiInfo.mStrWiFiPassWord);
                    if (mUpLoadHandler != null) {
                        // After starting the connection, message 2 is sent to the caller's
                        // handler.
                        mUpLoadHandler.sendEmptyMessage(2);
                    }
                    // The counter is reset so each connect attempt gets a fresh poll budget.
                    nWifiStatusCount = 0;
                    this.sendEmptyMessage(2);
                    break;
                case 1://取消
                    setBtnConEnable(false);
                    break;
                case 2:
                    if (NetManager.getInstance().getWifiStatus() == 0) {//未连接
                        // While the status is 0, the poll repeats every 200 ms up to
                        // WIFI_STATUS_COUNT_MAX times, about WIFI_STATUS_COUNT_MAX × 200 ms in
                        // all, and then shows the unconnected text. A nonzero status shows the
                        // connected text and enables the connect button.
                        if (nWifiStatusCount < NetManager.WIFI_STATUS_COUNT_MAX) {
                            nWifiStatusCount++;
                            updateWifiStatus(getContext().getResources().getString(R.string.upload_connection));
                            this.sendEmptyMessageDelayed(2, 200);
                        } else {
                            updateWifiStatus(getContext().getResources().getString(
                                    R.string.upload_unconnected));
                            nWifiStatusCount = 0;
                        }
                    } else {//连接成功
                        nWifiStatusCount = 0;
                        updateWifiStatus(getContext().getResources().getString(R.string.upload_connected));
                        setBtnConEnable(true);
                    }
                    break;
                case 3:
                    updateWiFiList();
                    this.sendEmptyMessageDelayed(3, 10000);
                    break;
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing messages 2 and 3 stops the self-reposting poll and refresh loops once the
        // dialog leaves the window.
        if (mWifiConHandler != null) {
            mWifiConHandler.removeMessages(0);
            mWifiConHandler.removeMessages(2);
            mWifiConHandler.removeMessages(3);
        }
    }

}
