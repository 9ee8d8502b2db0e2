/*
 * Rejects a file-name edit only when the inserted text is made up entirely of \ / : * ? " < > |,
 * and keeps any other insertion unchanged.
 */
package com.alvara.dt56.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class Utl_FileNameFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {   
		String forbidden = "\\/:*?\"<>|";  	//不可含字符 
		for (int i = 0; i < source.length(); i++) 
		{ 
			if (forbidden.indexOf(source.charAt(i)) < 0) 
			{ 
				return null;	
			}  
		}   
		return "";  
	}   	
}
