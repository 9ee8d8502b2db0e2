/*
 * Fills the allChuiNum column of PileTable with counts taken from ChuiTable, as data added during
 * the move to database version 2. upgradePileAllChuiNum loads every ProjectTable row through
 * dbSelectProjectList. It then queries the pileIds of each project, counts the matching ChuiTable
 * rows with dbSelectChuiWaveSize, and writes each count back through dbUpdatePileInfo. Every
 * method works on the SQLiteDatabase handed in by the caller and keeps no database handle of its
 * own.
 */
package com.alvara.dt56.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级到版本2时的数据补充处理。
 * */

public class DB_UpgradeVersion2 {

    public static DB_UpgradeVersion2 instence = null;
    /**
     * Creates the instance on the first call. The class has no instance fields, so every caller
     * gets an object that behaves the same.
     */
    public static DB_UpgradeVersion2 getInstence(){
        if (instence == null){
            synchronized (DB_UpgradeVersion2.class){
                instence = new DB_UpgradeVersion2();
            }
        }
        return instence;
    }
    /**
     * 为表PileTable的总锤数字段allChuiNum补充数据。
     * 先查询所有工程，再查询每个工程下的所有桩，统计ChuiTable中每根桩的锤数，再将总锤数update到表PileTable.
     * */
    public void upgradePileAllChuiNum(SQLiteDatabase db){
        List<Bean_Project> listPro = dbSelectProjectList(db);
        String sql = "select pileId from PileTable where projectId = ?";
        for (int i = 0; i < listPro.size(); i++) {
            // Only the projectId of each project is used below. Each pile is written straight to
            // the database, so this list stays empty afterwards.
            listPro.get(i).mPiles.clear();
            // 得到当前工程下所有桩数据
            Cursor cursor = db.rawQuery(sql, new String[]{"" + listPro.get(i).projectId});
            while (cursor.moveToNext()) {
                Bean_Pile pile = new Bean_Pile();
                String pileId = cursor.getString(cursor.getColumnIndex("pileId"));
                pile.pileId = pileId;
                // A pile with no ChuiTable rows gets 0, because COUNT still returns a single row
                // holding 0.
                int size = dbSelectChuiWaveSize(db, pile.pileId);
                pile.allChuiNum = size;
                Log.d("main","lxp,upgradeDatabaseToVersion2: allChuiNum = " + pile.allChuiNum);
                // The update runs while the pile cursor is still open, on the same db handle.
                dbUpdatePileInfo(db,pile);
            }
            cursor.close();
        }
    }

    /**
     * Keeps only projectId, strProjName and strProTime from each row. An empty ProjectTable gives
     * an empty list, and the upgrade loop then does nothing.
     */
    public List<Bean_Project> dbSelectProjectList(SQLiteDatabase db) {//查询所有工程
        List<Bean_Project> mProList = new ArrayList<>();
        String sql = "select * from ProjectTable";
        // The argument array is empty because the query has no placeholders.
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
            String strProName = cursor.getString(cursor.getColumnIndex("strProjName"));
            String strProTime = cursor.getString(cursor.getColumnIndex("strProTime"));
            Bean_Project pro = new Bean_Project();
            pro.projectId = projectId;
            pro.mFileProjectName = strProName;
            pro.mLastModifiedDate = strProTime;
            mProList.add(pro);
        }
        cursor.close();
        return mProList;
    }


    /**
     * Returns the number of ChuiTable rows for one pile. For example, three rows with pileId "P1"
     * give 3. COUNT yields exactly one row, so the loop reads once; len stays 0 only if no row
     * comes back.
     */
    private int dbSelectChuiWaveSize(SQLiteDatabase db, String pileId) {
        String sql = "SELECT COUNT(pileId)  FROM ChuiTable WHERE pileId = ?";
        int len = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{pileId + ""});
        while (cursor.moveToNext()) {
            len = cursor.getInt(0);
        }
        cursor.close();
        return len;
    }


    /**
     * Writes only allChuiNum and leaves the other columns untouched. Every PileTable row sharing
     * that pileId gets the same count.
     */
    public synchronized void dbUpdatePileInfo(SQLiteDatabase db,Bean_Pile projectInfo) {
        ContentValues contentVs = new ContentValues();
        contentVs.put("allChuiNum", projectInfo.allChuiNum);
        db.update("PileTable", contentVs, "pileId = ?", new String[]{projectInfo.pileId});
    }
}
