/*
 * Stores and loads the ChuiTable rows of a pile, keyed by pileId and chuiId. getInstence must be
 * called before any other method, because it creates the shared DBOpenHelper. dbSavePileInfo turns
 * each Bean_ChuiWaveInfo into a row: int arrays and maps become blobs through Utl_HexByte, and the
 * queXianList and mArrListPinF lists become JSON text. dbSelectChuiWaveInfo reverses those
 * conversions. The position of an entry in the saved list becomes its chuiId.
 */
package com.alvara.dt56.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_QueXian;
import com.alvara.dt56.utils.JSONUtil;
import com.alvara.dt56.utils.Utl_HexByte;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DB_ChuiManager {

	/**
	 * Created once by getInstence and shared by all callers. It is separate from DB_ProManager's
	 * helper, although both open the same database name.
	 */
	private static DBOpenHelper dbOpenHelper = null; 
	public static DB_ChuiManager instence = null;
	static Context mContext = null;
	/**
	 * The null checks happen before locking, and only the first call stores its context. Contexts
	 * passed later are ignored.
	 */
	public static DB_ChuiManager getInstence(Context context){
		if(instence == null){
			synchronized (DB_ChuiManager.class) {
				mContext = context;
				instence = new DB_ChuiManager();
			}
		}
		if(dbOpenHelper == null){
			synchronized (DB_ChuiManager.class) {
				dbOpenHelper = new DBOpenHelper(context);
			}
		}
		return instence;
	}
	/**
	 * 查询桩号及锤号是否存在
	 */
	public boolean dbReadPileIdChuiIdExist(String pileId,String chuiId) {
		// Returns true when at least one row matches both ids. The chuiId text is compared against
		// the integer column by SQLite's affinity conversion, so "0" matches 0.
		SQLiteDatabase sqlitedb= dbOpenHelper.getReadableDatabase();
		String sql ="select * from ChuiTable where pileId = ? and chuiId = ?";
		String[] sqlAry = new String[2];
		sqlAry[0] = pileId;
		sqlAry[1] = chuiId;
		Cursor cursor = sqlitedb.rawQuery(sql, sqlAry);
		boolean bExist = false;
		if (cursor.getCount() > 0){
			bExist = true;
		}
		cursor.close();
		return bExist;
	}
	//删除桩 pileId:要删除的桩的id
	public boolean dbDeletePile(String pileId) {
		// Deletes only ChuiTable rows for this pile; nothing is removed from PileTable here.
		SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
		// delete returns the number of rows removed, so this is true when at least one row was
		// deleted.
		return sqlitedb.delete("ChuiTable","pileId = ?",new String[]{pileId}) > 0;
	}

	/**
	 * Upserts one row per entry: entry i is stored under chuiId i. It is updated if (pileId, i)
	 * already exists, and otherwise inserted with both ids added. Rows with a chuiId at or beyond
	 * waveInfos.size() are untouched. For example, saving 3 entries over 5 stored rows updates
	 * chuiIds 0 to 2 and leaves 3 and 4 in place.
	 */
	public void dbSavePileInfo(String pileId,List<Bean_ChuiWaveInfo> waveInfos) {
		// Locking on the single instance serialises whole saves. The class lock inside it also
		// wraps each insert and update.
		synchronized (this) {
			SQLiteDatabase sqlitedb = dbOpenHelper.getWritableDatabase();
			for (int i = 0; i < waveInfos.size(); i++) {
				ContentValues contentVs = new ContentValues();
				contentVs.put("iADat", Utl_HexByte.intArray2ByteArray(waveInfos.get(i).iADat));
				contentVs.put("iVDat", Utl_HexByte.intArray2ByteArray(waveInfos.get(i).iVDat));
				contentVs.put("iADatB", Utl_HexByte.intArray2ByteArray(waveInfos.get(i).iADatB));
				contentVs.put("iVDatB", Utl_HexByte.intArray2ByteArray(waveInfos.get(i).iVDatB));

				contentVs.put("iADatMap", Utl_HexByte.saveMap(waveInfos.get(i).iADatMap));
				contentVs.put("iVDatMap", Utl_HexByte.saveMap(waveInfos.get(i).iVDatMap));
				contentVs.put("iADatBMap", Utl_HexByte.saveMap(waveInfos.get(i).iADatBMap));
				contentVs.put("iVDatBMap", Utl_HexByte.saveMap(waveInfos.get(i).iVDatBMap));

				contentVs.put("t1", waveInfos.get(i).t1);
				contentVs.put("t2", waveInfos.get(i).t2);
				contentVs.put("t3", waveInfos.get(i).t3);
				contentVs.put("t4", waveInfos.get(i).t4);

				contentVs.put("bAvgWave", waveInfos.get(i).bAvgWave);
				contentVs.put("iItemType", waveInfos.get(i).iItemType);
				contentVs.put("iLowFilter", waveInfos.get(i).iLowFilter);
				contentVs.put("iHightFilter", waveInfos.get(i).iHightFilter);
				contentVs.put("iZhiShuFangDa", waveInfos.get(i).iZhiShuFangDa);
				contentVs.put("iPinghuaDianshu", waveInfos.get(i).iPinghuaDianshu);


				contentVs.put("iFangDaQidian", waveInfos.get(i).iFangDaQidian);
				contentVs.put("iWaveXuanzhuan", waveInfos.get(i).iWaveXuanzhuan);
				contentVs.put("iWaveXiaoBo", waveInfos.get(i).iWaveXiaoBo);
				contentVs.put("iWaveXianXing", waveInfos.get(i).iWaveXianXing);
				contentVs.put("iDevFangdaBeishu", waveInfos.get(i).iDevFangdaBeishu);
				// Defects are written as Gson JSON text and read back with a TypeToken for
				// ArrayList<Bean_QueXian>, so both sides must keep the same element type.
				contentVs.put("queXianList", new Gson().toJson(waveInfos.get(i).queXianList));
				// The frequency list is written as JSON array text, which dbSelectChuiWaveInfo
				// parses back with JSONUtil.toBeans.
				contentVs.put("mArrListPinF", new JSONArray(waveInfos.get(i).mArrListPinF).toString());

				// This lookup makes a repeated save of the same pile update the existing rows
				// instead of adding duplicate (pileId, chuiId) pairs.
				if (!dbReadPileIdChuiIdExist(pileId, String.valueOf(i))) {
					contentVs.put("pileId", pileId);
					contentVs.put("chuiId", String.valueOf(i));
					synchronized (DB_ChuiManager.class) {
						sqlitedb.insert("ChuiTable", null, contentVs);
					}
				} else {
					synchronized (DB_ChuiManager.class) {
						sqlitedb.update("ChuiTable", contentVs, "pileId = ? and chuiId = ?", new String[]{pileId, String.valueOf(i)});
					}
				}
			}
		}
	}

	/**
	 * Returns one Bean_ChuiWaveInfo per row with this pileId, or an empty list if there are none.
	 * The query has no ORDER BY, so rows come in whatever order SQLite returns them.
	 */
	public List<Bean_ChuiWaveInfo> dbSelectChuiWaveInfo(String pileId){
		SQLiteDatabase sqlitedb= dbOpenHelper.getWritableDatabase();
		String sql ="select * from ChuiTable where pileId = ?";
		List<Bean_ChuiWaveInfo> list = new ArrayList<Bean_ChuiWaveInfo>();
		Cursor cursor = sqlitedb.rawQuery(sql, new String[]{pileId+""});
		while (cursor.moveToNext()) {
			Bean_ChuiWaveInfo chuiWaveInfo = new Bean_ChuiWaveInfo();
			chuiWaveInfo.iADat = Utl_HexByte.byteArray2IntArray(cursor.getBlob(cursor.getColumnIndex("iADat")));
			chuiWaveInfo.iVDat = Utl_HexByte.byteArray2IntArray(cursor.getBlob(cursor.getColumnIndex("iVDat")));
			chuiWaveInfo.iADatB = Utl_HexByte.byteArray2IntArray(cursor.getBlob(cursor.getColumnIndex("iADatB")));
			chuiWaveInfo.iVDatB = Utl_HexByte.byteArray2IntArray(cursor.getBlob(cursor.getColumnIndex("iVDatB")));

			chuiWaveInfo.iADatMap = Utl_HexByte.byteArray2Map(cursor.getBlob(cursor.getColumnIndex("iADatMap")));
			chuiWaveInfo.iVDatMap = Utl_HexByte.byteArray2Map(cursor.getBlob(cursor.getColumnIndex("iVDatMap")));
			chuiWaveInfo.iADatBMap = Utl_HexByte.byteArray2Map(cursor.getBlob(cursor.getColumnIndex("iADatBMap")));
			chuiWaveInfo.iVDatBMap = Utl_HexByte.byteArray2Map(cursor.getBlob(cursor.getColumnIndex("iVDatBMap")));

			// ContentValues stores booleans as 1 or 0, so only 1 reads back as true.
			chuiWaveInfo.bAvgWave = cursor.getInt(cursor.getColumnIndex("bAvgWave")) == 1 ? true : false;
			chuiWaveInfo.t1 = cursor.getFloat(cursor.getColumnIndex("t1"));
			chuiWaveInfo.t2 = cursor.getFloat(cursor.getColumnIndex("t2"));
			chuiWaveInfo.t3 = cursor.getFloat(cursor.getColumnIndex("t3"));
			chuiWaveInfo.t4 = cursor.getFloat(cursor.getColumnIndex("t4"));

			chuiWaveInfo.iItemType = cursor.getInt(cursor.getColumnIndex("iItemType"));
			chuiWaveInfo.iLowFilter = cursor.getInt(cursor.getColumnIndex("iLowFilter"));
			chuiWaveInfo.iHightFilter = cursor.getInt(cursor.getColumnIndex("iHightFilter"));
			chuiWaveInfo.iZhiShuFangDa = cursor.getInt(cursor.getColumnIndex("iZhiShuFangDa"));
			chuiWaveInfo.iPinghuaDianshu = cursor.getInt(cursor.getColumnIndex("iPinghuaDianshu"));


			chuiWaveInfo.iFangDaQidian = cursor.getInt(cursor.getColumnIndex("iFangDaQidian"));
			chuiWaveInfo.iWaveXuanzhuan = cursor.getInt(cursor.getColumnIndex("iWaveXuanzhuan"));
			chuiWaveInfo.iWaveXiaoBo = cursor.getInt(cursor.getColumnIndex("iWaveXiaoBo"));
			chuiWaveInfo.iWaveXianXing = cursor.getInt(cursor.getColumnIndex("iWaveXianXing"));
			chuiWaveInfo.iDevFangdaBeishu = cursor.getInt(cursor.getColumnIndex("iDevFangdaBeishu"));
			chuiWaveInfo.queXianList = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("queXianList")), new TypeToken<ArrayList<Bean_QueXian>>() {
			}.getType());//解析集合
			chuiWaveInfo.mArrListPinF = JSONUtil.toBeans(cursor.getString(cursor.getColumnIndex("mArrListPinF")),Float.class);
			// Each element is rebuilt from its string form with Float.valueOf, so the list holds
			// Float objects after parsing.
			for(int i = 0;i < chuiWaveInfo.mArrListPinF.size(); i++){
				String fStr = String.valueOf(chuiWaveInfo.mArrListPinF.get(i));
				chuiWaveInfo.mArrListPinF.set(i, Float.valueOf(fStr));
			}
			chuiWaveInfo.pileId = pileId;
			Log.d("","lxp,chuiWaveInfo.t1:"+chuiWaveInfo.t1+",chuiWaveInfo.t2:"+chuiWaveInfo.t2);
			list.add(chuiWaveInfo);
		}
		cursor.close();
		return list;
	}
}
