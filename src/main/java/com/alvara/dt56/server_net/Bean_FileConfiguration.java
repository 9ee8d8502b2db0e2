package com.alvara.dt56.server_net;

/**
 * One file download for Manager_File: the path on the server and where to save it on the device.
 */
public class Bean_FileConfiguration {
    public String strDevID = "YOUR_DEVICE_ID";
    public String strDevType = "DT56";
    public String strDevVer = "1.00";
    /** Path on the server, e.g. UpdateFile\PhoneUpdate\HCDT56\UpdateInfo.txt */
    public String strServerPath;
    /** Local file the download is written to. */
    public String strClientFilePath;

    public Bean_FileConfiguration() {
    }
}
