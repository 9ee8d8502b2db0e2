/*
 * Carries four strings across Android Parcel boundaries: a server path, a client file path, a
 * device ID and a device version. writeToParcel writes them in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a new instance. The two
 * sequences must stay aligned.
 */
package com.alvara.dt56.netcloud;

import android.os.Parcel;
import android.os.Parcelable;

public class FilePathInfo implements Parcelable
{
    public String strServerPath;
    public String strClientFilePath;
    public String strDevID;
    public String strDevVer;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel stores no field names, so any reordering or added field here must be mirrored
        // in createFromParcel.
        dest.writeString(strServerPath);
        dest.writeString(strClientFilePath);
        dest.writeString(strDevID);
        dest.writeString(strDevVer);
    }

    public static final Creator<FilePathInfo> CREATOR = new Creator<FilePathInfo>()
    {
        @Override
        public FilePathInfo createFromParcel(Parcel in)
        {
            FilePathInfo socketInfo = new FilePathInfo();
            socketInfo.strServerPath = in.readString();
            socketInfo.strClientFilePath = in.readString();
            socketInfo.strDevID = in.readString();
            socketInfo.strDevVer = in.readString();
            return socketInfo;
        }

        @Override
        public FilePathInfo[] newArray(int size)
        {
            return new FilePathInfo[size];
        }
    };
}
