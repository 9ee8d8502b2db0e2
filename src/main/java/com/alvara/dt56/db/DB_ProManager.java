/*
 * Saves, lists, looks up and deletes ProjectTable rows as Bean_Project objects, through its own
 * static DBOpenHelper. That helper is created in getInstence, which must be called first. Listing
 * also passes the first ten projects to DB_PileManager.dbSelectSingProGJList.
 */
package com.alvara.dt56.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvara.dt56.bean.Bean_Project;

import java.util.ArrayList;
import java.util.List;

public class DB_ProManager {

	private static DBOpenHelper dbOpenHelper = null; 
	public static DB_ProManager instence = null;
	static Context mContext = null;
	public static DB_ProManager getInstence(Context context){

		if(instence == null){
			synchronized (DB_ProManager.class) {
				mContext = context;
				instence = new DB_ProManager();
			}
		}
		if(dbOpenHelper == null){
			synchronized (DB_ProManager.class) {
				dbOpenHelper = new DBOpenHelper(context);
			}
		}
		return instence;
	}
	/**
	 * Returns the new row id, or -1 if the insert fails. The projectId is not checked for
	 * uniqueness here.
	 */
	public long dbSaveProject(Bean_Project proInfo) {
		SQLiteDatabase sqlitedb= dbOpenHelper.getWritableDatabase();
		ContentValues contentVs = new ContentValues();
		contentVs.put("projectId", proInfo.projectId);
		contentVs.put("strProjName", proInfo.mFileProjectName);
		contentVs.put("strProTime", proInfo.mLastModifiedDate);

		return sqlitedb.insert("ProjectTable", null, contentVs);
	}
	

	public List<Bean_Project> dbSelectProjectList(){
		List<Bean_Project> mProList = new ArrayList<Bean_Project>();
		SQLiteDatabase sqlitedb= dbOpenHelper.getWritableDatabase();
		// Sorted newest first by id, so the first ten rows handed on are the most recently
		// inserted.
		String sql ="select * from ProjectTable order by id desc";
		Cursor cursor = sqlitedb.rawQuery(sql, new String[]{});
		int nTimes = 0;
		while (cursor.moveToNext()) {
			String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			String strProName = cursor.getString(cursor.getColumnIndex("strProjName"));
			String strProTime = cursor.getString(cursor.getColumnIndex("strProTime"));
			Bean_Project pro = new Bean_Project();
			pro.projectId = projectId;
			pro.mFileProjectName = strProName;
			pro.mLastModifiedDate = strProTime;
			// Only the first ten projects get the DB_PileManager call. Later ones come back with
			// only the id, name and time set here.
			if(nTimes < 10){
				nTimes++;
				// Uses the context saved by getInstence, not one passed in.
				DB_PileManager.getInstence(mContext).dbSelectSingProGJList(pro);//查询 当前项目工程id
			}
			mProList.add(pro);
		}
		cursor.close();
		return mProList;
	}

	/**
	 * Returns the number of ProjectTable rows deleted for this projectId. The call deletes from no
	 * other table.
	 */
	public int dbDelectProject(Bean_Project pro){
		int nCount = 0; 
	 	SQLiteDatabase sqlitedb= dbOpenHelper.getWritableDatabase();
	 	nCount = sqlitedb.delete("ProjectTable", "projectId = ?", new String[]{pro.projectId+""});
	 	return nCount;
	}
	/**
	 * Returns a raw List of every project name, duplicates included, in no set order.
	 */
	public List dbReadProjectForName() {
		SQLiteDatabase sqlitedb= dbOpenHelper.getReadableDatabase();
		String sql = "select * from ProjectTable ";
		Cursor cursor = sqlitedb.rawQuery(sql,null);
		List<String> proStrs = new ArrayList<String>();
		while(cursor.moveToNext()){
			proStrs.add(cursor.getString(cursor.getColumnIndex("strProjName")));
		}
		cursor.close();
		return proStrs;
	}
	/**
	 * 根据工程名字获取工程信息、
	 */
	public Bean_Project dbReadProject(String strProjName) {
		// Returns the first project whose name matches exactly, or null when none does. With
		// duplicate names, the row chosen depends on SQLite's scan order.
		SQLiteDatabase sqlitedb= dbOpenHelper.getReadableDatabase();
		Bean_Project pro = null;
		String sql = "select * from ProjectTable where strProjName = ? ";
		Cursor cursor = sqlitedb.rawQuery(sql,new String[]{strProjName});
		if(cursor.moveToNext()){
			String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			String strProName = cursor.getString(cursor.getColumnIndex("strProjName"));
			String strProTime = cursor.getString(cursor.getColumnIndex("strProTime"));
			pro = new Bean_Project();
			pro.projectId = projectId;
			pro.mFileProjectName = strProName;
			pro.mLastModifiedDate = strProTime;
			cursor.close();
			return pro;
		}
		cursor.close();
		return null;
	}

}
