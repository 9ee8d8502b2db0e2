/*
 * Carries one file's upload details (a data-type int, device number, file path, two name strings
 * and last-modified text) between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same sequence: the five strings first,
 * then the int.
 */
package com.alvara.dt56.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadFileToDBInfo implements Parcelable {
    public int nDataType;
    public String strDevNO;
    public String mStrFilePath;
    public String mFileGJName;
    public String mFileProjectName;
    public String mLastModifiedDate;

    public static final Creator<UploadFileToDBInfo> CREATOR = new Creator<UploadFileToDBInfo>() {//Creator必须为全大写
        @Override
        public UploadFileToDBInfo createFromParcel(Parcel in) {//写数据要按照它给出的顺序，读数据也必须按规定顺序
            // Reads in exactly the order writeToParcel wrote. If either side is reordered, strings
            // land in the wrong fields and readInt consumes misaligned data.
            UploadFileToDBInfo socketInfo = new UploadFileToDBInfo();
            socketInfo.strDevNO = in.readString();
            socketInfo.mStrFilePath = in.readString();
            socketInfo.mFileGJName = in.readString();
            socketInfo.mFileProjectName = in.readString();
            socketInfo.mLastModifiedDate = in.readString();
            socketInfo.nDataType = in.readInt();
            return socketInfo;
        }
        @Override
        public UploadFileToDBInfo[] newArray(int size) {//要生成多大数量的数组
            return new UploadFileToDBInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strDevNO);
        dest.writeString(mStrFilePath);
        dest.writeString(mFileGJName);
        dest.writeString(mFileProjectName);
        dest.writeString(mLastModifiedDate);
        dest.writeInt(nDataType);
    }
}
