/*
 * Lets the user view and edit the server IP address and port kept in preferences through Utl_SP.
 * onCreate runs InitData, which reads the stored values or falls back to the Bean_NetParam
 * defaults, and then InitView, which fills the fields and wires the three buttons. The stored IP
 * and the default IP are kept with the top bit of the last octet flipped by ipJiaMi. Flipping
 * twice restores any value from 0 to 255, so InitData flips on read and sureOp flips on write.
 * sureOp checks the input and dismisses the dialog only after a successful save.
 */
package com.alvara.dt56.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_NetParam;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 参数设置对话框
 */
public class Dlg_Comm_ServerSet extends Dialog implements
        android.view.View.OnClickListener {

    private Context mContext = null;
    private TextView m_tv_moRen;
    private EditText m_et_serverIp, m_et_serverPort;
    private Button m_bt_sure = null, m_bt_cancel = null;
    private Dlg_Comm_MsgAlert10 mDlg_Comm_MsgAlert;
    private boolean m_bCancel = true;
    private String m_strServerIp = "";//服务器IP地址
    private int m_nServerPort = 0;//服务器端口号
    private int nServerLastIpVal = 0;

    public Dlg_Comm_ServerSet(Context context) {
        super(context);
        mContext = context;
    }

    public Dlg_Comm_ServerSet(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, because Android rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dlg_common_serverset);
        super.onCreate(savedInstanceState);
        // InitData must run before InitView, since InitView copies m_strServerIp and m_nServerPort
        // into the edit fields.
        InitData();
        InitView();
    }

    private void InitData() {
        //IP 服务器地址
        if (Utl_SP.getObject(mContext, Utl_Common.NET_SERVER_IP, null) == null) {
            // The default goes through the same flip as a stored value, so strMoRenIp is held in
            // stored form.
            m_strServerIp = ipJiaMi(Bean_NetParam.strMoRenIp);
        } else if (Utl_SP.getObject(mContext, Utl_Common.NET_SERVER_IP, "").equals("")) {
            m_strServerIp = ipJiaMi(Bean_NetParam.strMoRenIp);
        } else {
            m_strServerIp = ipJiaMi(Utl_SP.getObject(mContext, Utl_Common.NET_SERVER_IP, ""));
        }

        //服务器端口
        if (Utl_SP.getObject(mContext, Utl_Common.NET_SERVER_PORT, null) == null) {
            this.m_nServerPort = Bean_NetParam.nMoRenPort;
        } else if (Utl_SP.getObject(mContext, Utl_Common.NET_SERVER_PORT, 0) == 0) {
            this.m_nServerPort = Bean_NetParam.nMoRenPort;
        } else {
            this.m_nServerPort = Utl_SP.getObject(mContext, Utl_Common.NET_SERVER_PORT, 0);
        }
    }

    public static String ipJiaMi(String strServerIp) {
        //将ip按照"."分开，获取最后一段ip的值
        String[] strArrServerIp = strServerIp.split("\\.");
        if (strArrServerIp == null) return strServerIp;
        if (strArrServerIp.length <= 1) return strServerIp;
        int nServerLastIpVal = Integer.valueOf(strArrServerIp[strArrServerIp.length - 1]);

        //最后一段ip的最高位取反
        if (nServerLastIpVal >= 128)
        {
            nServerLastIpVal = nServerLastIpVal - 128;
        } else {
            nServerLastIpVal = nServerLastIpVal + 128;
        }

        strArrServerIp[strArrServerIp.length - 1] = String.valueOf(nServerLastIpVal);

        strServerIp = "";

        // Rejoins the segments with a dot between each pair and none after the last.
        for (int i = 0; i < strArrServerIp.length; i++) {
            if (i != strArrServerIp.length - 1) {
                strServerIp += strArrServerIp[i] + ".";
            } else {
                strServerIp += strArrServerIp[i];
            }
        }
        System.out.print(strServerIp);
        return strServerIp;
    }


    private void InitView() {
        m_et_serverIp = (EditText) findViewById(R.id.et_serverIp);
        m_et_serverPort = (EditText) findViewById(R.id.et_serverPort);
        setText(m_strServerIp, m_nServerPort);
        m_tv_moRen = (TextView) findViewById(R.id.bt_moRen);
        m_tv_moRen.setOnClickListener(this);
        m_bt_sure = (Button) findViewById(R.id.bt_sure);
        m_bt_sure.setOnClickListener(this);
        m_bt_cancel = (Button) findViewById(R.id.bt_cancel);
        m_bt_cancel.setOnClickListener(this);
    }


    /**
     * 设置预设置的参数
     */
    private void setText(String strServerIP, int nServerPort) {
        if (m_et_serverIp != null) {
            m_et_serverIp.setText(strServerIP);
        }

        if (m_et_serverPort != null) {
            m_et_serverPort.setText(nServerPort + "");
        }
    }


    public boolean isIpString(String addr) {
        // The first octet alternatives allow 1 to 255, and the three following octets allow 0 to
        // 255.
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(addr);
        boolean ipAddress = mat.find();

        if (ipAddress) {
            String[] ips = addr.split("\\.");
            if (ips.length == 4) {
                try {
                    for (String ip : ips) {
                        if ((Integer.parseInt(ip) < 0) || (Integer.parseInt(ip) > 255)) {
                            return false;
                        }
                    }
                    return true;

                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
        return ipAddress;
    }

    /**
     * A new alert is built only when none is showing, so repeated bad input does not stack alerts;
     * its Yes button just dismisses it.
     */
    public void alertDialog(String strPro) {
        if (mDlg_Comm_MsgAlert == null
                || !mDlg_Comm_MsgAlert.isShowing()) {
            mDlg_Comm_MsgAlert = new Dlg_Comm_MsgAlert10(mContext, mContext.getString(R.string.dialog_hint_info), strPro, false);
            mDlg_Comm_MsgAlert.setCanceledOnTouchOutside(true);
            mDlg_Comm_MsgAlert.show();
            mDlg_Comm_MsgAlert.SetButtonYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDlg_Comm_MsgAlert.dismiss();
                }
            });
        }
    }

    /**
     * 参数设置
     */
    private void sureOp() {
        // The checks run in this order: empty fields, then IP format, then port parse and range.
        // Each failure shows an alert and returns, leaving the dialog open with nothing saved.
        m_strServerIp = m_et_serverIp.getText().toString();
        if (m_strServerIp.length() == 0 || m_et_serverPort.getText().toString().length() == 0) {
            alertDialog("输入数据不能为空值!");
            return;
        }

        if (!isIpString(m_strServerIp)) {
            alertDialog("IP地址格式错误!");
            return;
        }

        // Integer.valueOf throws NumberFormatException for text that is not an int, such as a
        // number beyond the int range.
        m_nServerPort = Integer.valueOf(m_et_serverPort.getText().toString());
        if (m_nServerPort < 0 || m_nServerPort > 65535) {
            alertDialog("端口号取值范围为: [0,65535]");
            return;
        }

        Utl_SP.setObject(mContext, Utl_Common.NET_SERVER_IP, ipJiaMi(m_strServerIp));
        Utl_SP.setObject(mContext, Utl_Common.NET_SERVER_PORT, m_nServerPort);
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press cancels the dialog; both branches return false, so the key is
        // reported as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            cancel();
            return false;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Both fields have their soft keyboard hidden before any button's action runs.
        closeInputMethod(m_et_serverIp);
        closeInputMethod(m_et_serverPort);
        switch (v.getId()) {
            case R.id.bt_moRen://默认
                // The default button only refills the fields; nothing is saved until the sure
                // button passes sureOp.
                setText(ipJiaMi(Bean_NetParam.strMoRenIp), Bean_NetParam.nMoRenPort);
                break;

            case R.id.bt_sure://确定
                sureOp();
                break;

            case R.id.bt_cancel://取消
                dismiss();
                break;
        }
    }

    //隐藏键盘
    private void closeInputMethod(EditText v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active, using the
        // field's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            //自动隐藏软键盘
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
