/*
 * Gives the next or previous pile number in a project by changing the number at the end of the
 * name. Each candidate is checked with DB_PileManager, and the method steps again while the check
 * reports true.
 */
package com.alvara.dt56.utils;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.db.DB_PileManager;

public class Utl_Name {
	
	// 桩号加一
	public static String PileNoAdd1(String strProName,String strOldPileNo) {
		String strData = strOldPileNo;
		int nNumStart = -1;
		try {
			// This walks back while the characters are digits, so nNumStart ends at the first
			// digit of the trailing run: "A12" splits into "A" and "12".
			for (int i = strData.length() - 1; i >= 0; i--) {
				if ('0' <= strData.charAt(i) && strData.charAt(i) <= '9') {
					nNumStart = i;
				} else {
					break;
				}
			}
			// A name with no trailing digits gets "1" appended and skips the database check.
			if (nNumStart == -1) {
				return strData + "1";
			} else {
				String strName = strData.substring(0, nNumStart);
				String strDigital = strData.substring(nNumStart);
				// Leading zeros are lost, so "A007" becomes "A8". A digit run beyond the int range
				// throws, and the method then returns "默认构件".
				int nDigital = (Integer.parseInt(strDigital) + 1);

				boolean isExists = DB_PileManager.getInstence(BaseApp.getInstance()).dbReadPeojectNamePileNoExist(strProName, strName+nDigital);
				if (isExists) {
					// This recurses from the taken candidate, so the result passes over every
					// consecutive number already used.
					return PileNoAdd1(strProName,(strName+nDigital));
				} else {
					return strName+nDigital;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "默认构件";
	}

	// 桩号减一
	public static String PileNoDec1(String strProName,String strOldPileNo) {
		String strData = strOldPileNo;
		int nNumStart = -1;
		try {
			for (int i = strData.length() - 1; i >= 0; i--) {
				if ('0' <= strData.charAt(i) && strData.charAt(i) <= '9') {
					nNumStart = i;
				} else {
					break;
				}
			}
			if (nNumStart == -1) {
				return strData + "1";
			} else {
				String strName = strData.substring(0, nNumStart);
				String strDigital = strData.substring(nNumStart);
				// Going below zero gives a negative suffix, so "A0" becomes "A-1".
				int nDigital = (Integer.parseInt(strDigital) - 1);

				boolean isExists = DB_PileManager.getInstence(BaseApp.getInstance()).dbReadPeojectNamePileNoExist(strProName, strName+nDigital);
				if (isExists) {
					return PileNoDec1(strProName,(strName+nDigital));
				} else {
					return strName+nDigital;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "默认构件";
	}

}
