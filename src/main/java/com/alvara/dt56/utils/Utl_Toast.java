/*
 * Routes toast messages, given as text or as a string resource id, through BToast.initToast, using
 * the BaseApp instance as the context.
 */
package com.alvara.dt56.utils;

import android.widget.Toast;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.widget.BToast;

public class Utl_Toast {
	private static String	oldMsg;
	protected static Toast	toast		= null;

    private static long oneTime=0;
    private static long twoTime=0;

	public static void showToast(final String str) {
		BToast.initToast(BaseApp.getInstance(), str);
	}

	public static void showToast(final int id) {
		showToast(BaseApp.getInstance().getString(id));
	}

}
