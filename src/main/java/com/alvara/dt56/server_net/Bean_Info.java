package com.alvara.dt56.server_net;

import com.alvara.dt56.bean.Const_NetWork;

/**
 * Address of the HC data server, shared process-wide. AIDLService.setService overwrites it.
 */
public class Bean_Info {
    public static String IP = Const_NetWork.IP;
    public static int Port = Const_NetWork.Port;
}
