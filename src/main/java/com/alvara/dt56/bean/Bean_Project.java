package com.alvara.dt56.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders projects by mLastModifiedDate (epoch milliseconds), earliest first. Null or unparseable
 * values compare as 0.
 */
public class Bean_Project implements Comparable<Bean_Project>{

    public String projectId;

    public String mFileProjectName;  //工程名
    public String mFileProjectTime;  //项目文件夹的时间
    public String mFileProjectDir; // 项目文件路径
    public String mLastModifiedDate;   //用来排序
    public int nIsSelect = 0;    //用来记录是否选中
    public int nAllChuiNum;  //每个项目的总桩数
    public int nSelectPosition = 0; //多选的时候 存储点击的位置
    public int mFileProjectNum = 0;    //项目的总桩数
    public List<Bean_Pile> mPiles = new ArrayList<>();

    @Override
    public int compareTo(Bean_Project info) {
        try{
            // mLastModifiedDate holds epoch milliseconds.
            long a = Long.parseLong(this.mLastModifiedDate);
            long b = Long.parseLong(info.mLastModifiedDate);
            // Long.compare avoids int overflow on large gaps.
            return Long.compare(a, b);
        }catch (Exception e){
            return 0;
        }
    }
}
