/*
 * Copies the chosen file from the USB "开机动画" folder to external storage as bootanimation.zip. It
 * then sets the system property ctl.start to "hcservice", waits, deletes the copy and reboots the
 * device. The folder is listed again here, and the index from the dialog selects the file from
 * that new listing.
 */
package com.hc.setbootanimation;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.lang.reflect.Method;

public class ChangeBAThread extends Thread {
	private int mnPosition = 0;
	private DocumentFile mUpanFile = null;
	private Context mContext;
	String mURootPath;

	public ChangeBAThread(Context context, int nPosition, DocumentFile upanFile, String uRootPath) {
		mContext = context;
		mnPosition = nPosition;
		mUpanFile = upanFile;
		mURootPath = uRootPath;
	}

	public void run() {
		super.run();
		File targetFile = null;
		String strExterPath = Environment.getExternalStorageDirectory().toString();
		String sourceParentFile = mURootPath + File.separator + "开机动画";
		String[] strArrFileName = FileUtil.getInstance().getFileName(
				new File(sourceParentFile));

		// If the folder changed and the index is now out of range, the thread ends without
		// copying.
		if (strArrFileName != null && mnPosition < strArrFileName.length) {
			targetFile = new File(strExterPath + File.separator + "bootanimation.zip");
		} else {
			return;
		}

		if (mURootPath == null || mURootPath.length() <= 0) {
			return;
		} else {
			/**
			 * UPAN开机动画文件
			 */
			File sourceFile = new File(sourceParentFile
					+ File.separator
					+ strArrFileName[mnPosition]);
			
            // Both the plain File source and the USB DocumentFile are handed to copyFile along
            // with the target name.
            FileUtil.getInstance().copyFile(sourceFile, targetFile, null, mUpanFile,
                    "bootanimation.zip",mContext);

			ThreadSleep.getInstance().setSleepTime(500);
			
			/**
			 * 设置开机动画
			 */
			setBootAnimation("ctl.start", "hcservice");

			// The wait gives the service time to work on the copied file before it is deleted.
			ThreadSleep.getInstance().setSleepTime(2000);
			
			/**
			 * 删除开机动画
			 */
			FileUtil.getInstance().deleteFile(targetFile);
			
			PowerManager pManager =(PowerManager)mContext.getSystemService(Context.POWER_SERVICE);  
			// A null reason gives a normal reboot; this needs the system REBOOT permission.
			pManager.reboot(null);
		}
	}

	/** 【功能:】 设置开机动画
     */
	public static void setBootAnimation(String key, String val) {
		// SystemProperties is a hidden class, so it is reached by reflection; failures are printed
		// and otherwise ignored.
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.os.SystemProperties");
			Method set = c.getMethod("set", String.class, String.class);
			set.invoke(c, key, val);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
