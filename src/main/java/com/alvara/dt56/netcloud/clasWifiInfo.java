/*
 * Plain holder for one Wi-Fi entry: a name, a content string and a selection flag.
 */
package com.alvara.dt56.netcloud;

public class clasWifiInfo
{
    public String strWifiName;
    public String strWifiContent;
    public boolean bSelected;
}
