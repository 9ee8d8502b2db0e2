/*
 * Carries a Wi-Fi name, password and integer level across Android Parcel boundaries. writeToParcel
 * writes name, password and level in that order, and CREATOR reads them back in the same order, so
 * changing one side alone misaligns every later value.
 */
package com.alvara.dt56.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClasWifiInfo implements Parcelable
{
    public  String mStrWifiName = "";
    /**
     * Starts null, unlike mStrWifiName, which starts empty; Parcel.writeString accepts null.
     */
    public  String mStrWiFiPassWord;
    public int m_nWifiLevel = -200;
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStrWifiName);
        dest.writeString(mStrWiFiPassWord);
        dest.writeInt(m_nWifiLevel);
    }
    public static final Parcelable.Creator<ClasWifiInfo> CREATOR = new Parcelable.Creator<ClasWifiInfo>()
    {
        public ClasWifiInfo createFromParcel(Parcel in)
        {
            ClasWifiInfo socketInfo = new ClasWifiInfo();
            socketInfo.mStrWifiName = in.readString();
            socketInfo.mStrWiFiPassWord = in.readString();
            socketInfo.m_nWifiLevel  = in.readInt();
            return socketInfo;
        }

        public ClasWifiInfo[] newArray(int size)
        {
            return new ClasWifiInfo[size];
        }
    };
}
