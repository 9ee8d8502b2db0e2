/*
 * Creates and upgrades the SQLite database named by Utl_File.DB_PATH_NAME. The one-argument
 * constructor opens it at schema version 2. ProjectTable, PileTable and ChuiTable are linked by
 * text ids through foreign-key clauses. A fresh database runs the version-2 step at the end of
 * onCreate, and an existing version-1 file reaches it through onUpgrade. Both paths therefore end
 * with PileTable.allChuiNum present and DB_UpgradeVersion2 applied.
 */
package com.alvara.dt56.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alvara.dt56.utils.Utl_File;

/**
 * 构造方法 创建一个数据库
 * */
public class DBOpenHelper extends SQLiteOpenHelper {
	public static final String mDbName = Utl_File.DB_PATH_NAME;


	// 1：数据库名称 2：游标工厂 3：数据库的版本号
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// context 上下文者 数据库名称
	public DBOpenHelper(Context context) {
		// This version number is what triggers onUpgrade on older files. Raising it without adding
		// a matching case in onUpgrade leaves the loop with nothing to run.
		super(context, mDbName, null, 2);
	}

	/*
	 * 创建数据库的时候执行这个方法 如果数据库已经存在 这个方法就不再执行。
	 */
	public void onCreate(SQLiteDatabase db) {
		// 创建数据库的时候 调用的方法。
		db.execSQL("CREATE TABLE IF NOT EXISTS ProjectTable(id integer PRIMARY KEY AUTOINCREMENT,projectId nvarchar,strProjName nvarchar,strProTime nvarchar)");
 

		db.execSQL("CREATE TABLE IF NOT EXISTS PileTable(" +
				"id integer PRIMARY KEY AUTOINCREMENT," +
				"pileId nvarchar," +
				"projectId nvarchar," +
				"strProjName nvarchar," +
				"strPileNo nvarchar," +
				"strTime nvarchar," +
				"fileIsUpload boolean,"+
				"fYushePileLenth FLOAT,"+
				"fYusheWaveSpeed FLOAT,"+
				"iCollectionMethod integer,"+
				"iChufaTongdao integer,"+
				"iZongdaoshu integer," +

				"bUpload boolean,"+
				"fL1 FLOAT,"+
				"fL2 FLOAT,"+
				"iPileShape integer,"+//type
				"fZhuangjing integer,"+
				"fChang integer,"+
				"fKuan integer,"+

				"iTongdengji integer,"+
				"fDianyuanju FLOAT,"+
				"iPileType integer,"+
				"strNote nvarchar,"+
				"iCaiyangPinlv integer,"+
				"iCaiyangLength integer,"+

				"iFangdaBeishu integer,"+
				"iChufaDianping integer,"+
				"iHengzuobiao integer," +
				"iDaoshu integer,"+
				"iFuzhiXianshi integer,"+
				"iYusheDitongLvbo integer,"+

				"iYusheGaotongLvbo integer,"+
				"iYusheZhishuFangda integer,"+
				"iYusheFangdaQidian integer,"+
				"iYanchiDianshu integer,"+

				"iJieshouModel integer,"+
				"iDiejiaModel integer,"+
				"bAvgWave boolean,"+
				"fLingminduCH1 FLOAT,"+
				"fLingminduCH2 FLOAT,"+
				"bJifenCH1 boolean,"+
				"bJifenCH2 boolean,"+
				"foreign key(projectId) references ProjectTable(projectId))");

		db.execSQL("CREATE TABLE IF NOT EXISTS ChuiTable(" +
				"id integer PRIMARY KEY AUTOINCREMENT," +
				"pileId nvarchar," +
				"chuiId integer," +

				"iADat BLOB,"+
				"iVDat BLOB,"+
				"iADatB BLOB,"+
				"iVDatB BLOB,"+

				"iADatMap BLOB,"+
				"iVDatMap BLOB,"+
				"iADatBMap BLOB,"+
				"iVDatBMap BLOB,"+

				"bAvgWave boolean,"+
				"t1 FLOAT,"+
				"t2 FLOAT,"+
				"t3 FLOAT,"+
				"t4 FLOAT,"+

		 		"iItemType integer,"+
				"iLowFilter integer,"+
				"iHightFilter integer,"+
				"iZhiShuFangDa integer,"+

				"iPinghuaDianshu integer,"+
				"iFangDaQidian integer,"+
				"iWaveXuanzhuan integer,"+
				"iWaveXiaoBo integer,"+
				"iWaveXianXing integer,"+
				"iDevFangdaBeishu integer,"+
				"queXianList nvarchar,"+ //缺陷
				"mArrListPinF nvarchar," +//频率
				"foreign key(pileId) references PileTable(pileId))");
		// PileTable's CREATE statement has no allChuiNum column, so without this call a fresh
		// install would lack the column that upgraded databases get.
		upgradeDatabaseToVersion2(db);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("main","lxp,oldVersion:"+oldVersion+",newVersion:"+newVersion);
		// Runs one step per version from the stored version upward. For example, old 1 and new 2
		// run only i = 1, which calls upgradeDatabaseToVersion2 once. Each case is keyed by the
		// version being left.
		for (int i=oldVersion;i<newVersion; i++){
			Log.d("main","lxp,i = :"+i+",newVersion:"+newVersion);
			switch (i) {
				case 1:
					upgradeDatabaseToVersion2(db);
					break;
				default:
					break;
			}
		}
	}

	public  void upgradeDatabaseToVersion2(SQLiteDatabase db){
		Log.d("main","lxp,upgradeDatabaseToVersion2:1");
		String sqlstr ="Alter table PileTable add column allChuiNum int DEFAULT 0";
		// This check lets the step run from both onCreate and onUpgrade without the ALTER failing
		// on a duplicate column.
		boolean bExists = checkColumnExists(db, "PileTable", "allChuiNum");
		if(!bExists){
			db.execSQL(sqlstr);
		}
		Log.d("main","lxp,upgradeDatabaseToVersion2:2");
		DB_UpgradeVersion2.getInstence().upgradePileAllChuiNum(db);
	}


	/**
	 * Finds the table's sqlite_master row whose CREATE text contains columnName anywhere as a
	 * substring. Any query error yields false.
	 */
	private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
			return null != cursor && cursor.moveToFirst();
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

}
