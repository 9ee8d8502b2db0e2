/*
 * Keeps per-month mobile data totals in the "TRAFFIC" preferences, under keys made of a yyyyMM
 * stamp followed by "ALL" or "CURR". currCount holds the system's current mobile byte total.
 * allCount holds totals folded in earlier by makeTurnOn. Every change is committed through
 * saveData. The month stamp is fixed when the object is built.
 */
package com.hc.mobiledata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GPRSCounter {
	private String SP_NAME = "TRAFFIC";
	private String All_Count = "ALL";
	private String Curr_Count = "CURR";
	private Context context;
	private long allCount = 0;
	private long currCount = 0;
	private String Time;
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMM");
	
	
	
	public GPRSCounter(Context context){
		this.context = context;
		
		Time = sDateFormat.format(new Date());
		SharedPreferences mdPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// -1 is the default for a missing key; only when both keys are missing does the month
		// start at zero and get written.
		allCount = mdPreferences.getLong(Time+All_Count, -1);
		currCount = mdPreferences.getLong(Time+Curr_Count, -1);
		
		if(allCount==-1 && currCount==-1){
			allCount = 0;
			currCount = 0;
			
			saveData();
		}
	}
	
	public void clearCount(){
		allCount = 0;
		currCount = 0;
		
		saveData();
	}
	
	public Map<String, Long> getHistoryData(){
		Map<String,Long> data = new HashMap<String,Long>();
		
		SharedPreferences mdPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		for(Map.Entry<String, ?> entry: mdPreferences.getAll().entrySet()) {
			// Each stored value is cast to Long, which holds for everything saveData writes.
			data.put(entry.getKey(), (Long)entry.getValue());
		}
		
		return data;
	}
	
	
	public void makeTurnOn(){
		// Folds the current reading into the running total; for example, all 10 MB and current 3
		// MB become all 13 MB and current 0.
		allCount+=currCount;
		currCount = 0;
		
		saveData();
	}
	
	/**
	 * 获取流量 长int型(byte)
	 * @return
	 */
	public long getLongCount(){
		// The current count is replaced, not added to, by the combined sent and received mobile
		// bytes from TrafficStats.
		currCount = TrafficStats.getMobileTxBytes() + TrafficStats.getMobileRxBytes();
		
		saveData();
		
		return allCount+currCount;
	}
	
	/**
	 * 获取流量显示的字符串
	 * @return
	 */
	public String getStrCount(){
		long result = getLongCount();
		return getShowDanWei(result);
	}
	
	private String getShowDanWei(long b){
		// Converts bytes to megabytes; for example, 1572864 bytes / 1024 / 1024 = 1.5, shown as
		// "1.50 M".
		float result = b/1024f;
		result = result/1024f;
		return String.format("%.2f", result) + " M";
	}
	
	private void saveData(){
		if(Time==null && Time.length()<6){
			Time = sDateFormat.format(new Date());
		}
		SharedPreferences mdPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mdPreferences.edit();
		
		editor.putLong(Time+All_Count, allCount);
		editor.putLong(Time+Curr_Count, currCount);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
