package com.alvara.dt56.server_net;

/**
 * One SQL request for Manager_Db, plus the device block that every HC server packet carries.
 * The defaults give the 22-byte device block (14 + 4 + 4) that Manager_NetTime expects.
 */
public class Bean_SQLConfiguration {
    public String strDevID = "YOUR_DEVICE_ID";
    public String strDevType = "DT56";
    public String strDevVer = "1.00";
    /** SQL text; a ? in it is bound to arrBlob by the server. */
    public String strSQL;
    /** Binary value for the ? placeholder, or null. */
    public byte[] arrBlob;

    public Bean_SQLConfiguration() {
    }
}
