package com.alvara.dt56.netcloud;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_NetParam;
import com.alvara.dt56.dialog.Dlg_Comm_ServerSet;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

/**
 * HC server address from the network settings (Dlg_Comm_ServerSet): the stored NET_SERVER_IP,
 * kept in ipJiaMi form and turned back here, and NET_SERVER_PORT; Bean_NetParam's defaults when
 * nothing (or an empty / zero value) is stored, as the dialog shows them.
 */
public class clasNetConfig {
    public String strServerIp;
    public int nServerPort;

    public clasNetConfig() {
        String strIp = Utl_SP.getObject(BaseApp.getInstance(), Utl_Common.NET_SERVER_IP, "");
        strServerIp = Dlg_Comm_ServerSet.ipJiaMi(strIp.equals("") ? Bean_NetParam.strMoRenIp : strIp);
        int nPort = Utl_SP.getObject(BaseApp.getInstance(), Utl_Common.NET_SERVER_PORT, 0);
        nServerPort = nPort == 0 ? Bean_NetParam.nMoRenPort : nPort;
    }
}
