/*
 * Backs the file-selection screen: it loads the project list from the database on a worker thread
 * and makes Act_FileSelect rebuild its adapter through a Handler. It also reports free storage as
 * a percentage and copies the database file to a removable drive through DocumentFile. Other
 * methods total the file sizes of selected piles and check whether any pile is selected. The
 * Context passed in must be the Act_FileSelect screen, since it is cast and called directly.
 * mProList is written by the loader thread and read by callers.
 */
package com.alvara.dt56.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;

import com.alvara.dt56.activity.Act_FileSelect;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.base.Const_Browse_Type;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.upload_lushuhu.ThreadSleep;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.view.FileSelectView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.List;

public class Pster_FileSelecte extends Base_Presenter<FileSelectView> {

    private Act_FileSelect mContext;

    public Pster_FileSelecte(FileSelectView view, Context context) {
        super(view);
        // A Context that is not an Act_FileSelect throws ClassCastException here.
        mContext = (Act_FileSelect) context;
    }

    /**
     * Stays null until the loader thread in initListData assigns it.
     */
    public List<Bean_Project> mProList;

    /**
     * 初始化界面
     */
    public void initListData() {
        // Loads the projects and posts a refresh right away. Only when there are more than ten
        // projects does it then load piles for each project with an empty pile list and post a
        // second refresh.
        new Thread() {
            @Override
            public void run() {
                mProList = DB_ProManager.getInstence(mContext).dbSelectProjectList();
                mHandler.sendEmptyMessage(0);
                //记录主线程加载完成
                ThreadSleep.getInstance().setSleepTime(200);
                //从所有项目下获取轨迹列表
                if (mProList.size() > 10) {
                    for (int i = 0; i < mProList.size(); i++) {
                        Bean_Project pro = mProList.get(i);
                        if (pro.mPiles.size() == 0) {
                            DB_PileManager.getInstence(mContext).dbSelectSingProGJList(pro);
                        }
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter. Only
     * message 0 is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mContext.setAdapter();
            }
        }
    };

    /**
     * Free space as a truncated whole percent of total: 37.9 percent is returned as 37. A total of
     * 0 throws ArithmeticException.
     */
    public int getMemoryBFB() {
        long nTotal = Utl_File.getTotalSize();
        long nLast = Utl_File.getAvailableSize();
        return (int) (nLast * 100 / nTotal);
    }

    /*
     * 复制数据库到U盘
     * */
    public boolean copyDBToUpan() {
        // Copies the database file into the save folder on the last secondary storage path, under
        // the current millisecond time plus "_User.db". Returns false when there is no second
        // path, the folder cannot be found or listed, or any exception is thrown.
        FileInputStream inStream = null;
        FileChannel in = null;
        FileOutputStream outStream = null;
        FileChannel out = null;
        try {
            String[] arrStrPath = Utl_File.getSecondaryStoragePath();
            if (arrStrPath == null) {
                return false;
            }
            if (arrStrPath.length < 2) {//因为返回的数据，数组的第0个是手机存储位置 如果只有一个不足两个就代表没有插U盘
                return false;
            }
            Utl_File.ExtUP_PATH = arrStrPath[arrStrPath.length - 1];


            String[] pathStr = Utl_File.ExtUP_PATH.split("/storage/");
            // The tree Uri uses the text after the last "/storage/" as the volume id, followed by
            // an encoded colon; for example, /storage/ABCD-1234 gives tree/ABCD-1234%3A.
            Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + pathStr[pathStr.length - 1] + "%3A");
            DocumentFile UpanFile = DocumentFile.fromTreeUri(BaseApp.getInstance(), treeUri);
            String m_UPanCZPath = Utl_File.ExtUP_PATH + File.separator + Const_Browse_Type.SAVE_FILE_PATH[0];
            File f = new File(m_UPanCZPath);//关联到SD卡下文件目录
            if (!f.exists()) {//如果不存在目录
                UpanFile.createDirectory(Const_Browse_Type.SAVE_FILE_PATH[0]);
            }
            DocumentFile CZData = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
            if (CZData == null) {
                return false;
            }

            DocumentFile[] fileNameArr = null;
            fileNameArr = CZData.listFiles();
            if (fileNameArr == null) {
                return false;
            }

            File sourceGJF = new File(Utl_File.DB_PATH_NAME);
            File targetF = new File(m_UPanCZPath + File.separator+new Date().getTime()+"_"+"User.db");
            DocumentFile CZ = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
            // targetF is used only for its name; the bytes are written through the DocumentFile
            // Uri opened in "wa" mode.
            DocumentFile gj = CZ.createFile("image", targetF.getName());
            outStream = (FileOutputStream) BaseApp.getInstance().getContentResolver().openOutputStream(gj.getUri(), "wa");
            inStream = new FileInputStream(sourceGJF);
            in = inStream.getChannel();
            out = outStream.getChannel();
            // transferTo copies the whole source in one call, and sync forces the data to storage
            // before close. The finally block closes the streams again.
            in.transferTo(0, in.size(), out);
            outStream.getFD().sync();
            outStream.close();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Sums the .dts file sizes of selected piles in projects whose nIsSelect is 1 or 2, with
     * slashes in pile numbers replaced by dashes. The total is also stored in m_lTotalfileSize;
     * lProFileSize stays 0.
     */
    public long GetFileSize(List<Bean_Project> mProjects) {
        //遍历文件添加到空间大小中
        long lProFileSize = 0, lGjFileSize = 0;
        for (int i = 0; i < mProjects.size(); i++) {
            if (mProjects.get(i).nIsSelect == 2||mProjects.get(i).nIsSelect == 1) {
                for (int j = 0; j < mProjects.get(i).mPiles.size(); j++) {
                    if (mProjects.get(i).mPiles.get(j).bIsSelect) {
                        File sourceF = new File(Utl_File.PROJECT_PATH + "/" + mProjects.get(i).mFileProjectName + "/" + mProjects.get(i).mPiles.get(j).strPileNo.replace("/", "-") + ".dts");
                        lGjFileSize += Utl_File.getInstance().getFileSize(sourceF);
                    }
                }
            }
        }

        Utl_File.getInstance().m_lTotalfileSize = lProFileSize + lGjFileSize;
        return lProFileSize + lGjFileSize;
    }

    /**
     * The break leaves only the inner loop, so the scan continues through the remaining projects.
     * The result is true when any pile in any project is selected, and false for an empty list.
     */
    public boolean isSelect(List<Bean_Project> mProjects) {
        //判断有没有选择数据
        boolean bSelect = false;
        for (int i = 0; i < mProjects.size(); i++) {
            Bean_Project pro = mProjects.get(i);
            for (int j = 0; j < pro.mPiles.size(); j++) {
                if (pro.mPiles.get(j).bIsSelect) {
                    bSelect = true;
                    break;
                }
            }
        }
        return bSelect;
    }

}
