/*
 * Message codes 0 to 2 used while copying files; each must stay distinct.
 */
package com.alvara.dt56.bean;

/**
 * 复制文件中使用的消息机制变量定义
 */
public class Const_BroadCast_CopyFile {

    public static final int UPDATE_File_PROGRESS=0;// 复制文件的进度
    public static final int SHOW_FUGAI_DIALOG=1; //显示U盘已经存在文件的对话框
    public static final int SAVE_UNMOUNT_U =2; // U卸载通知文件复制子进程
}
