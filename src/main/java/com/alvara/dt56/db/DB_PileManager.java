/*
 * Reads and writes rows of the SQLite table PileTable, where each row holds one pile's settings
 * and counters keyed by projectId and pileId, and maps those rows to and from Bean_Pile objects.
 * Every method goes through one static DBOpenHelper, so getInstence must have been called with a
 * context before any other method runs, or the helper is still null. Query methods build beans
 * column by column from a Cursor, either from every column or from a short set of columns used for
 * project lists. Write methods fill a ContentValues with the same column names. Deleting a pile by
 * bean also removes its .dts file through Utl_File, and removes its project folder once that
 * folder is empty.
 */
package com.alvara.dt56.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.utils.Utl_File;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that callers reach through getInstence; the database helper is static,
 * so every caller shares one helper.
 */
public class DB_PileManager {
	/**
	 * Holds the context given on the getInstence call that created the instance; later calls do
	 * not replace it.
	 */
	static Context mContext;
	/**
	 * Shared helper used by every query and write in this class; it is null until getInstence
	 * runs.
	 */
	private static DBOpenHelper dbOpenHelper;
	/**
	 * Public, but only getInstence assigns it.
	 */
	public static DB_PileManager instence = null;

	/**
	 * Creates the instance and the helper, each under the class lock and each only on first use,
	 * then returns the single instance. The two null checks are independent, so a helper is still
	 * created when the instance already exists but the helper does not.
	 */
	public static DB_PileManager getInstence(Context context) {
		if (instence == null) {
			synchronized (DB_PileManager.class) {
				mContext = context;
				instence = new DB_PileManager();
			}
		}
		// 保证数据库实例只有一个
		if (dbOpenHelper == null) {
			synchronized (DB_PileManager.class) {
				// Calls made later with a different context reuse this helper, which keeps the
				// context it was built with.
				dbOpenHelper = new DBOpenHelper(context);
			}
		}
		return instence;
	}

	/**
	 * Returns every pile of the project with all columns mapped, in the order SQLite yields them;
	 * an unknown projectId gives an empty list, never null.
	 */
	public List<Bean_Pile> dbSelectPileTable(String projectId) {
		Log.d("", "lxp,projectId:" + projectId);
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		String sql = "select * from PileTable where projectId = ?";
		// projectId is bound as a query argument, so it is matched as a value and not parsed as
		// SQL.
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { projectId });
		List<Bean_Pile> list = new ArrayList<>();
		while (cursor.moveToNext()) {
			Bean_Pile bean = new Bean_Pile();
			bean.pileId = cursor.getString(cursor.getColumnIndex("pileId"));
			bean.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			bean.strTime = cursor.getString(cursor.getColumnIndex("strTime"));
			// Boolean columns are stored as integers; only 1 maps to true, and any other value,
			// including 0, maps to false.
			bean.fileIsUpload = cursor.getInt(cursor.getColumnIndex("fileIsUpload")) == 1 ? true : false;
			bean.allChuiNum = cursor.getInt(cursor.getColumnIndex("allChuiNum"));
			bean.strProjName = cursor.getString(cursor.getColumnIndex("strProjName"));
			bean.strPileNo = cursor.getString(cursor.getColumnIndex("strPileNo"));
			bean.fYushePileLenth = cursor.getFloat(cursor.getColumnIndex("fYushePileLenth"));
			bean.fYusheWaveSpeed = cursor.getInt(cursor.getColumnIndex("fYusheWaveSpeed"));
			bean.iCollectionMethod = cursor.getInt(cursor.getColumnIndex("iCollectionMethod"));
			bean.iChufaTongdao = cursor.getInt(cursor.getColumnIndex("iChufaTongdao"));
			bean.iZongdaoshu = cursor.getInt(cursor.getColumnIndex("iZongdaoshu"));
			bean.bUpload = cursor.getInt(cursor.getColumnIndex("bUpload")) == 1 ? true : false;
			bean.fL1 = cursor.getFloat(cursor.getColumnIndex("fL1"));
			bean.fL2 = cursor.getFloat(cursor.getColumnIndex("fL2"));
			bean.iPileShape = cursor.getInt(cursor.getColumnIndex("iPileShape"));
			bean.iTongdengji = cursor.getInt(cursor.getColumnIndex("iTongdengji"));
			bean.fZhuangjing = cursor.getInt(cursor.getColumnIndex("fZhuangjing"));
			bean.fChang = cursor.getInt(cursor.getColumnIndex("fChang"));
			bean.fKuan = cursor.getInt(cursor.getColumnIndex("fKuan"));
			bean.fDianyuanju = cursor.getFloat(cursor.getColumnIndex("fDianyuanju"));
			bean.iPileType = cursor.getInt(cursor.getColumnIndex("iPileType"));
			bean.strNote = cursor.getString(cursor.getColumnIndex("strNote"));
			bean.iCaiyangPinlv = cursor.getInt(cursor.getColumnIndex("iCaiyangPinlv"));
			bean.iCaiyangLength = cursor.getInt(cursor.getColumnIndex("iCaiyangLength"));
			bean.iFangdaBeishu = cursor.getInt(cursor.getColumnIndex("iFangdaBeishu"));
			bean.iChufaDianping = cursor.getInt(cursor.getColumnIndex("iChufaDianping"));
			bean.iHengzuobiao = cursor.getInt(cursor.getColumnIndex("iHengzuobiao"));
			bean.iDaoshu = cursor.getInt(cursor.getColumnIndex("iDaoshu"));
			bean.iFuzhiXianshi = cursor.getInt(cursor.getColumnIndex("iFuzhiXianshi"));
			bean.iYusheDitongLvbo = cursor.getInt(cursor.getColumnIndex("iYusheDitongLvbo"));
			bean.iYusheGaotongLvbo = cursor.getInt(cursor.getColumnIndex("iYusheGaotongLvbo"));
			bean.iYusheZhishuFangda = cursor.getInt(cursor.getColumnIndex("iYusheZhishuFangda"));
			bean.iYusheFangdaQidian = cursor.getInt(cursor.getColumnIndex("iYusheFangdaQidian"));
			bean.iYanchiDianshu = cursor.getInt(cursor.getColumnIndex("iYanchiDianshu"));
			bean.iJieshouModel = cursor.getInt(cursor.getColumnIndex("iJieshouModel"));
			bean.iDiejiaModel = cursor.getInt(cursor.getColumnIndex("iDiejiaModel"));
			bean.bAvgWave = cursor.getInt(cursor.getColumnIndex("bAvgWave")) == 1 ? true : false;
			bean.fLingminduCH1 = cursor.getFloat(cursor.getColumnIndex("fLingminduCH1"));
			bean.fLingminduCH2 = cursor.getFloat(cursor.getColumnIndex("fLingminduCH2"));
			bean.bJifenCH1 = cursor.getInt(cursor.getColumnIndex("bJifenCH1")) == 1 ? true : false;
			bean.bJifenCH2 = cursor.getInt(cursor.getColumnIndex("bJifenCH2")) == 1 ? true : false;
			list.add(bean);
		}
		cursor.close();
		Log.d("", "lxp,list:" + list.size());
		return list;
	}

	/**
	 * For each project in the list, replaces mPiles with one light Bean_Pile per row, holding only
	 * the selected columns, and adds each pile's allChuiNum to the project's nAllChuiNum.
	 */
	public void dbSelectGJList(List<Bean_Project> listPro) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		String sql = "select pileId,strPileNo,fYushePileLenth,strTime,fileIsUpload,allChuiNum from PileTable where projectId = ?";
		// 获取每个工程的对应的桩
		for (int i = 0; i < listPro.size(); i++) {
			// mPiles is cleared first, but nAllChuiNum is only added to, so the result is the
			// value the project already held plus the sum over its piles; a project holding 5 with
			// piles of 3 and 4 ends at 12.
			listPro.get(i).mPiles.clear();
			// The + "" turns projectId into text whatever type the field has; a null id becomes
			// the text "null" and matches no ordinary id.
			Cursor cursor = sqlitedb.rawQuery(sql, new String[] { listPro.get(i).projectId + "" });
			while (cursor.moveToNext()) {
				Bean_Pile pile = new Bean_Pile();
				pile.pileId = cursor.getString(cursor.getColumnIndex("pileId"));
				pile.strPileNo = cursor.getString(cursor.getColumnIndex("strPileNo"));
				pile.fYushePileLenth = cursor.getFloat(cursor.getColumnIndex("fYushePileLenth"));
				pile.strTime = cursor.getString(cursor.getColumnIndex("strTime"));
				pile.fileIsUpload = cursor.getInt(cursor.getColumnIndex("fileIsUpload")) == 1 ? true : false;
				pile.allChuiNum = cursor.getInt(cursor.getColumnIndex("allChuiNum"));
				// The pile takes its projectId from the project, since the light query does not
				// select that column.
				pile.projectId = listPro.get(i).projectId;
				listPro.get(i).nAllChuiNum += pile.allChuiNum;
				listPro.get(i).mPiles.add(pile);
			}
			cursor.close();
		}
	}

	/**
	 * Works like dbSelectGJList for a single project, but lists the piles from highest id to
	 * lowest; nAllChuiNum is added to in the same way, without a reset.
	 */
	public void dbSelectSingProGJList(Bean_Project listPro) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		String sql = "select pileId,strPileNo,fYushePileLenth,strTime,fileIsUpload,allChuiNum from PileTable where projectId = ? order by id desc";
		// 获取该工程对应的桩
		listPro.mPiles.clear();
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { listPro.projectId + "" });
		while (cursor.moveToNext()) {
			Bean_Pile pile = new Bean_Pile();
			pile.pileId = cursor.getString(cursor.getColumnIndex("pileId"));
			pile.strPileNo = cursor.getString(cursor.getColumnIndex("strPileNo"));
			pile.fYushePileLenth = cursor.getFloat(cursor.getColumnIndex("fYushePileLenth"));
			pile.strTime = cursor.getString(cursor.getColumnIndex("strTime"));
			pile.fileIsUpload = cursor.getInt(cursor.getColumnIndex("fileIsUpload")) == 1 ? true : false;
			pile.allChuiNum = cursor.getInt(cursor.getColumnIndex("allChuiNum"));
			pile.projectId = listPro.projectId;
			listPro.nAllChuiNum += pile.allChuiNum;
			listPro.mPiles.add(pile);
		}
		cursor.close();
	}

	/**
	 * Returns the full row for one project and pile id. With no match, the result is a fresh
	 * Bean_Pile with its default field values. If several rows match, each pass of the loop
	 * overwrites the same bean, so the last row wins.
	 */
	public Bean_Pile dbSelectFileBrowse(String projectId, String pileId) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		String sql = "select * from PileTable where projectId = ? and pileId = ?";
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { projectId, pileId });
		Bean_Pile bean = new Bean_Pile();
		while (cursor.moveToNext()) {
			bean.pileId = cursor.getString(cursor.getColumnIndex("pileId"));
			bean.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			bean.strTime = cursor.getString(cursor.getColumnIndex("strTime"));
			bean.fileIsUpload = cursor.getInt(cursor.getColumnIndex("fileIsUpload")) == 1 ? true : false;
			bean.allChuiNum = cursor.getInt(cursor.getColumnIndex("allChuiNum"));
			bean.strProjName = cursor.getString(cursor.getColumnIndex("strProjName"));
			bean.strPileNo = cursor.getString(cursor.getColumnIndex("strPileNo"));
			bean.fYushePileLenth = cursor.getFloat(cursor.getColumnIndex("fYushePileLenth"));
			bean.fYusheWaveSpeed = cursor.getInt(cursor.getColumnIndex("fYusheWaveSpeed"));
			bean.iCollectionMethod = cursor.getInt(cursor.getColumnIndex("iCollectionMethod"));
			bean.iChufaTongdao = cursor.getInt(cursor.getColumnIndex("iChufaTongdao"));
			bean.iZongdaoshu = cursor.getInt(cursor.getColumnIndex("iZongdaoshu"));
			bean.bUpload = cursor.getInt(cursor.getColumnIndex("bUpload")) == 1 ? true : false;
			bean.fL1 = cursor.getFloat(cursor.getColumnIndex("fL1"));
			bean.fL2 = cursor.getFloat(cursor.getColumnIndex("fL2"));
			bean.iPileShape = cursor.getInt(cursor.getColumnIndex("iPileShape"));
			bean.iTongdengji = cursor.getInt(cursor.getColumnIndex("iTongdengji"));
			bean.fZhuangjing = cursor.getInt(cursor.getColumnIndex("fZhuangjing"));
			bean.fChang = cursor.getInt(cursor.getColumnIndex("fChang"));
			bean.fKuan = cursor.getInt(cursor.getColumnIndex("fKuan"));
			bean.fDianyuanju = cursor.getFloat(cursor.getColumnIndex("fDianyuanju"));
			bean.iPileType = cursor.getInt(cursor.getColumnIndex("iPileType"));
			bean.strNote = cursor.getString(cursor.getColumnIndex("strNote"));
			bean.iCaiyangPinlv = cursor.getInt(cursor.getColumnIndex("iCaiyangPinlv"));
			bean.iCaiyangLength = cursor.getInt(cursor.getColumnIndex("iCaiyangLength"));
			bean.iFangdaBeishu = cursor.getInt(cursor.getColumnIndex("iFangdaBeishu"));
			bean.iChufaDianping = cursor.getInt(cursor.getColumnIndex("iChufaDianping"));
			bean.iHengzuobiao = cursor.getInt(cursor.getColumnIndex("iHengzuobiao"));
			bean.iDaoshu = cursor.getInt(cursor.getColumnIndex("iDaoshu"));
			bean.iFuzhiXianshi = cursor.getInt(cursor.getColumnIndex("iFuzhiXianshi"));
			bean.iYusheDitongLvbo = cursor.getInt(cursor.getColumnIndex("iYusheDitongLvbo"));
			bean.iYusheGaotongLvbo = cursor.getInt(cursor.getColumnIndex("iYusheGaotongLvbo"));
			bean.iYusheZhishuFangda = cursor.getInt(cursor.getColumnIndex("iYusheZhishuFangda"));
			bean.iYusheFangdaQidian = cursor.getInt(cursor.getColumnIndex("iYusheFangdaQidian"));
			bean.iYanchiDianshu = cursor.getInt(cursor.getColumnIndex("iYanchiDianshu"));
			bean.iJieshouModel = cursor.getInt(cursor.getColumnIndex("iJieshouModel"));
			bean.iDiejiaModel = cursor.getInt(cursor.getColumnIndex("iDiejiaModel"));
			bean.bAvgWave = cursor.getInt(cursor.getColumnIndex("bAvgWave")) == 1 ? true : false;
			bean.fLingminduCH1 = cursor.getFloat(cursor.getColumnIndex("fLingminduCH1"));
			bean.fLingminduCH2 = cursor.getFloat(cursor.getColumnIndex("fLingminduCH2"));
			bean.bJifenCH1 = cursor.getInt(cursor.getColumnIndex("bJifenCH1")) == 1 ? true : false;
			bean.bJifenCH2 = cursor.getInt(cursor.getColumnIndex("bJifenCH2")) == 1 ? true : false;
		}
		cursor.close();
		// A bean is always returned, so a missing row cannot be told apart by a null result.
		return bean;
	}

	/**
	 * Removes the row matched on pileId and projectId, then the pile's .dts file under
	 * PROJECT_PATH/strProjName/strPileNo.dts (project name read from the row) and the project
	 * folder once it is empty.
	 */
	public void dbDeletePile(Bean_Pile pileInfo) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		// The project name is read before the delete, because once the row is gone the lookup
		// would find nothing to build the folder path from.
		String strProjName = dbSelectFileBrowse(pileInfo.projectId + "", pileInfo.pileId + "").strProjName;
		sqlitedb.delete("PileTable", "pileId = ? and projectId = ?", new String[] { pileInfo.pileId + "", pileInfo.projectId + "" });
		// Slashes in the pile number become dashes so that the number stays a single file name;
		// pile A/3 in project P maps to PROJECT_PATH/P/A-3.dts.
		Utl_File.getInstance().deleteFile(Utl_File.PROJECT_PATH + "/" + strProjName + "/" + pileInfo.strPileNo.replace("/", "-") + ".dts");
		File proFile = new File(Utl_File.PROJECT_PATH + "/" + strProjName);
		// 删除空文件夹
		if (proFile.listFiles() != null && proFile.listFiles().length == 0) {
			Utl_File.getInstance().deleteFile(Utl_File.PROJECT_PATH + "/" + strProjName);
		}
	}

	/**
	 * Inserts a new row from the bean, taking the count from the allChuiNum argument rather than
	 * from the bean's field; this method makes no check for an existing row with the same pile
	 * number.
	 */
	public synchronized void dbSavePileInfo(Bean_Pile projectInfo, int allChuiNum) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		ContentValues contentVs = new ContentValues();
		contentVs.put("projectId", projectInfo.projectId);
		contentVs.put("pileId", projectInfo.pileId);
		contentVs.put("strTime", projectInfo.strTime);
		// A new row always starts with fileIsUpload false; within this class, only
		// dbUpdatePileUpload can set it to true.
		contentVs.put("fileIsUpload", false);
		contentVs.put("allChuiNum", allChuiNum);
		contentVs.put("strProjName", projectInfo.getStrProjName());
		contentVs.put("strPileNo", projectInfo.getStrPileNo());
		contentVs.put("fYushePileLenth", projectInfo.getfYushePileLenth());
		contentVs.put("fYusheWaveSpeed", projectInfo.getfYusheWaveSpeed());
		contentVs.put("iCollectionMethod", projectInfo.getiCollectionMethod());
		contentVs.put("iChufaTongdao", projectInfo.getiChufaTongdao());
		contentVs.put("iZongdaoshu", projectInfo.getiZongdaoshu());
		contentVs.put("bUpload", projectInfo.isbUpload());
		contentVs.put("fL1", projectInfo.getfL1());
		contentVs.put("fL2", projectInfo.getfL2());
		contentVs.put("iPileShape", projectInfo.getiPileShape());
		contentVs.put("iTongdengji", projectInfo.getiTongdengji());
		contentVs.put("fZhuangjing", projectInfo.getfZhuangjing());
		contentVs.put("fChang", projectInfo.getfChang());
		contentVs.put("fKuan", projectInfo.getfKuan());
		contentVs.put("fDianyuanju", projectInfo.getfDianyuanju());
		contentVs.put("iPileType", projectInfo.getiPileType());
		contentVs.put("strNote", projectInfo.getStrNote());
		contentVs.put("iCaiyangPinlv", projectInfo.getiCaiyangPinlv());
		contentVs.put("iCaiyangLength", projectInfo.getiCaiyangLength());
		contentVs.put("iFangdaBeishu", projectInfo.getiFangdaBeishu());
		contentVs.put("iChufaDianping", projectInfo.getiChufaDianping());
		contentVs.put("iHengzuobiao", projectInfo.getiHengzuobiao());
		contentVs.put("iDaoshu", projectInfo.getiDaoshu());
		contentVs.put("iFuzhiXianshi", projectInfo.getiFuzhiXianshi());
		contentVs.put("iYusheDitongLvbo", projectInfo.getiYusheDitongLvbo());
		contentVs.put("iYusheGaotongLvbo", projectInfo.getiYusheGaotongLvbo());
		contentVs.put("iYusheZhishuFangda", projectInfo.getiYusheZhishuFangda());
		contentVs.put("iYusheFangdaQidian", projectInfo.getiYusheFangdaQidian());
		contentVs.put("iYanchiDianshu", projectInfo.getiYanchiDianshu());
		contentVs.put("iJieshouModel", projectInfo.getiJieshouModel());
		contentVs.put("iDiejiaModel", projectInfo.getiDiejiaModel());
		contentVs.put("bAvgWave", projectInfo.isbAvgWave());
		contentVs.put("fLingminduCH1", Float.valueOf(projectInfo.getfLingminduCH1()));
		contentVs.put("fLingminduCH2", Float.valueOf(projectInfo.getfLingminduCH2()));
		contentVs.put("bJifenCH1", projectInfo.isbJifenCH1());
		contentVs.put("bJifenCH2", projectInfo.isbJifenCH2());
		// The insert runs under the class lock, the same monitor taken by getInstence and by the
		// update methods, so these writes never run at the same moment on different threads.
		synchronized (DB_PileManager.class) {
			sqlitedb.insert("PileTable", null, contentVs);
		}
	}

	/**
	 * True when at least one row has exactly this project name and pile number.
	 */
	public boolean dbReadPeojectNamePileNoExist(String strProjName, String strPileNo) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getReadableDatabase();
		String sql = "select * from PileTable where strProjName = ? and strPileNo = ?";
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { strProjName, strPileNo });
		boolean mFlag = false;
		// Only the row count matters here, so the cursor is never moved.
		if (cursor.getCount() > 0) {
			mFlag = true;
		}
		cursor.close();
		return mFlag;
	}

	/**
	 * Returns the pile number from the last row the query yields for this project name, or an
	 * empty string when the name has no rows; the query has no order by, so which row comes last
	 * follows SQLite's scan order.
	 */
	public String dbReadPeojectNameForPileno(String strProjName) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getReadableDatabase();
		String sql = "select * from PileTable where strProjName = ?";
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { strProjName });
		if (cursor.moveToLast()) {
			String mPilenoString = cursor.getString(cursor.getColumnIndex("strPileNo"));
			cursor.close();
			return mPilenoString;
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Looks up a pile number within a project by id and returns the pileId of the first match, or
	 * an empty string when there is none, so one call both tests for the pile and supplies its id.
	 */
	public String dbReadPeojectIdPileNoExist(String projectId, String strPileNo) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getReadableDatabase();
		String sql = "select * from PileTable where projectId = ? and strPileNo = ?";
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { projectId, strPileNo });
		if (cursor.moveToNext()) {
			String mFlag = cursor.getString(cursor.getColumnIndex("pileId"));
			cursor.close();
			return mFlag;
		}
		cursor.close();
		return "";
	}

	/**
	 * Deletes by pileId alone, across all projects, and touches no files, unlike the overload that
	 * takes a bean.
	 */
	public boolean dbDeletePile(String pileId) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		int ret = sqlitedb.delete("PileTable", "pileId = ?", new String[] { pileId });
		// True only when exactly one row was deleted; zero matches give false, and so do several
		// rows sharing the id, even though all of those rows are still deleted.
		return ret == 1;
	}

	/**
	 * Overwrites the settings of the row found by projectId and strPileNo. pileId, projectId and
	 * strPileNo themselves are not written, so the row keeps its identity; when no row matches,
	 * nothing changes.
	 */
	public synchronized void dbUpdatePileInfo(Bean_Pile projectInfo) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		ContentValues contentVs = new ContentValues();
		// strTime is set to the current time in milliseconds instead of the bean's value, so the
		// row records the moment of its last update.
		contentVs.put("strTime", System.currentTimeMillis());
		// Every update resets the upload flag, so it reads false until dbUpdatePileUpload sets it
		// again.
		contentVs.put("fileIsUpload", false);
		contentVs.put("strProjName", projectInfo.getStrProjName());
		contentVs.put("allChuiNum", projectInfo.allChuiNum);
		contentVs.put("fYushePileLenth", projectInfo.getfYushePileLenth());
		contentVs.put("fYusheWaveSpeed", projectInfo.getfYusheWaveSpeed());
		contentVs.put("iCollectionMethod", projectInfo.getiCollectionMethod());
		contentVs.put("iChufaTongdao", projectInfo.getiChufaTongdao());
		contentVs.put("iZongdaoshu", projectInfo.getiZongdaoshu());
		contentVs.put("bUpload", projectInfo.isbUpload());
		contentVs.put("fL1", projectInfo.getfL1());
		contentVs.put("fL2", projectInfo.getfL2());
		contentVs.put("iPileShape", projectInfo.getiPileShape());
		contentVs.put("iTongdengji", projectInfo.getiTongdengji());
		contentVs.put("fZhuangjing", projectInfo.getfZhuangjing());
		contentVs.put("fChang", projectInfo.getfChang());
		contentVs.put("fKuan", projectInfo.getfKuan());
		contentVs.put("fDianyuanju", projectInfo.getfDianyuanju());
		contentVs.put("iPileType", projectInfo.getiPileType());
		contentVs.put("strNote", projectInfo.getStrNote());
		contentVs.put("iCaiyangPinlv", projectInfo.getiCaiyangPinlv());
		contentVs.put("iCaiyangLength", projectInfo.getiCaiyangLength());
		contentVs.put("iFangdaBeishu", projectInfo.getiFangdaBeishu());
		contentVs.put("iChufaDianping", projectInfo.getiChufaDianping());
		contentVs.put("iHengzuobiao", projectInfo.getiHengzuobiao());
		contentVs.put("iDaoshu", projectInfo.getiDaoshu());
		contentVs.put("iFuzhiXianshi", projectInfo.getiFuzhiXianshi());
		contentVs.put("iYusheDitongLvbo", projectInfo.getiYusheDitongLvbo());
		contentVs.put("iYusheGaotongLvbo", projectInfo.getiYusheGaotongLvbo());
		contentVs.put("iYusheZhishuFangda", projectInfo.getiYusheZhishuFangda());
		contentVs.put("iYusheFangdaQidian", projectInfo.getiYusheFangdaQidian());
		contentVs.put("iYanchiDianshu", projectInfo.getiYanchiDianshu());
		contentVs.put("iJieshouModel", projectInfo.getiJieshouModel());
		contentVs.put("iDiejiaModel", projectInfo.getiDiejiaModel());
		contentVs.put("bAvgWave", projectInfo.isbAvgWave());
		contentVs.put("fLingminduCH1", Float.valueOf(projectInfo.getfLingminduCH1()));
		contentVs.put("fLingminduCH2", Float.valueOf(projectInfo.getfLingminduCH2()));
		contentVs.put("bJifenCH1", projectInfo.isbJifenCH1());
		contentVs.put("bJifenCH2", projectInfo.isbJifenCH2());
		synchronized (DB_PileManager.class) {
			sqlitedb.update("PileTable", contentVs, "projectId = ? and strPileNo = ?", new String[] { projectInfo.projectId, projectInfo.getStrPileNo() });
		}
	}

	/**
	 * Writes only fileIsUpload, and finds the row the same way dbUpdatePileInfo does, by projectId
	 * and pile number.
	 */
	public synchronized void dbUpdatePileUpload(Bean_Pile projectInfo) {
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		ContentValues contentVs = new ContentValues();
		contentVs.put("fileIsUpload", projectInfo.fileIsUpload);
		synchronized (DB_PileManager.class) {
			// This runs under the same class lock as the insert and the full update, so a flag
			// change never interleaves with those writes.
			sqlitedb.update("PileTable", contentVs, "projectId = ? and strPileNo = ?", new String[] { projectInfo.projectId, projectInfo.getStrPileNo() });
		}
	}

}
