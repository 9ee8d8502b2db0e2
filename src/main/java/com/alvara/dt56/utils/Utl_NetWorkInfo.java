/*
 * Stores the server choice as a slash-separated line in network_info.hc under Utl_File.DB_PATH and
 * reads its fields back. It also fetches the Wi-Fi name and password through AIDLService. Every
 * getter rereads the file, so the next read sees a setServer call.
 */
package com.alvara.dt56.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Utl_NetWorkInfo {
	private static String[] ReadNetWorkInfo(){
		// These defaults apply when the file is missing or a line is absent. A read error keeps
		// any lines already read.
		String[] strInfo=new String[] { "0/默认/默认", "-1/-1", };
		
		File f;
		try {
			f = new File(Utl_File.DB_PATH + File.separator + "network_info.hc");
			if(!f.exists()){
				return strInfo;
			}
			
			BufferedReader bf = new BufferedReader(new FileReader(f));
			String str=bf.readLine();
			if(str!=null) strInfo[0]=str;
			str = bf.readLine();
			if(str!=null) strInfo[1]=str;
			bf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strInfo;
	}
		
	public static int getServerNidx(){
		// Field 0 is parsed as an int, and a non-numeric value throws NumberFormatException to the
		// caller.
		return Integer.valueOf(ReadNetWorkInfo()[0].split("/")[0]);
	}
	
	public static String getServerIp(){
		return ReadNetWorkInfo()[0].split("/")[1];		
	}
	
	public static String getServerPost(){
		// A stored line with fewer than three slash-separated fields makes this index throw.
		return ReadNetWorkInfo()[0].split("/")[2];
	}
	
	public static String getNetWifiName(){
		String strWifiName="";
		try {
			// A new AIDLService is made on each call, and any exception gives an empty string.
			AIDLService service = new AIDLService();
			strWifiName =service.getNetWorkWiFiName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strWifiName;
	}

	public static String getNetWifiPass(){
		String strWifiPass="";
		try {
			AIDLService service = new AIDLService();
			strWifiPass =service.getNetWorkWiFiPassWord();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strWifiPass;
	}

	public static void setServer(String strServerNidx,String strServerIp,String strPort){
		try {
			File f = new File(Utl_File.DB_PATH + File.separator + "network_info.hc");
			if(f.exists()){
				f.delete();
			}
			
			f.createNewFile();
			
			BufferedWriter wr=new BufferedWriter(new FileWriter(f));
			// Only the first line is written, so afterwards the second line reads as its default
			// "-1/-1".
			wr.write(strServerNidx + "/" + strServerIp	+ "/" + strPort);
			wr.flush();
			wr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
