/*
 * Finds the USB drive's mount path and, on Lollipop and later, opens a document-tree DocumentFile
 * for it. It then lists the files in the drive's "开机动画" folder in a single-choice dialog.
 * Confirming passes the chosen index, the tree and the root path to a ChangeBAThread. mnPosition
 * is shared state: the dialog's item listener writes it and startChangeBAThread reads it when the
 * thread is created.
 */
package com.hc.setbootanimation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 【功能:】从U盘选择并设置开机动画
 */
public class BAManager {
	public static final String TAG = "BAManager";
	private int mnPosition = 0;
	private DocumentFile mUpanFile = null;
	private ChangeBAThread mChangeBAThread;
	private String mStrURootPath = "";

	public void setBootAnimation(final Context context) {
		// getURootPath returns true on failure, after it has already shown the "insert drive"
		// toast.
		if(getURootPath(context)){
			return;
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final String[] pathStr = mStrURootPath.split("/storage/");
			 // Uses the text after the last "/storage/" as the volume id; for example,
			 // "/storage/ABCD-1234" becomes the tree "ABCD-1234%3A", where %3A is an encoded
			 // colon.
			 Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + pathStr[pathStr.length-1] + "%3A");
			mUpanFile = DocumentFile.fromTreeUri(context, treeUri);
		}
		
		final String[] strArrFileName = FileUtil.getInstance().getFileName(
				new File(mStrURootPath + File.separator + "开机动画"));

		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);
		singleChoiceDialog.setTitle("请选择开机动画");

		// Reset to match the item that the dialog shows as checked first, index 0.
		mnPosition = 0;
		singleChoiceDialog.setSingleChoiceItems(strArrFileName, 0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						mnPosition = which;
					}
				});

		singleChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With an empty or unreadable folder, confirming does nothing.
				if(strArrFileName == null || strArrFileName.length <= 0){
					return;
				}
				startChangeBAThread(context, mUpanFile, mStrURootPath);
			}
		});

		singleChoiceDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		singleChoiceDialog.show();
	}

	private boolean getURootPath(Context context) {
		// 动态获取U盘卷标
		if (getSecondaryStoragePath(context) == null
				|| getSecondaryStoragePath(context).length == 0) {
			Toast.makeText(context, "请插入U盘", Toast.LENGTH_SHORT).show();
			return true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The drive is taken to be volume index 1 on Lollipop and later and index 3 before
			// that; with fewer volumes it counts as not inserted.
			if (getSecondaryStoragePath(context).length < 2) {
				Toast.makeText(context, "请插入U盘", Toast.LENGTH_SHORT).show();
				return true;
			}
			mStrURootPath = getSecondaryStoragePath(context)[1];
		} else {
			if (getSecondaryStoragePath(context).length < 4) {
				Toast.makeText(context, "请插入U盘", Toast.LENGTH_SHORT).show();
				return true;
			}
			mStrURootPath = getSecondaryStoragePath(context)[3];
		}

		if (mStrURootPath == null || mStrURootPath.length() == 0) {
			Toast.makeText(context, "请插入U盘", Toast.LENGTH_SHORT).show();
			return true;
		}
		
		return false;
	}

	public static String[] getSecondaryStoragePath(Context mContext) {
		try {
			StorageManager storageManager = (StorageManager) mContext
					.getSystemService(Context.STORAGE_SERVICE);
			// getVolumePaths is called by reflection; any failure, including a missing method,
			// gives null, which callers treat as no drive.
			Method getVolumePaths = StorageManager.class.getMethod(
					"getVolumePaths");
			return (String[])getVolumePaths.invoke(storageManager);
		} catch (Exception e) {
			return null;
		}
	}

	public void startChangeBAThread(Context context, DocumentFile upanFile, String uRootPath) {
		try {
			// Only one copy thread runs at a time; confirming again while it is alive is ignored.
			if (mChangeBAThread == null || !mChangeBAThread.isAlive()) {
				mChangeBAThread = new ChangeBAThread(context, mnPosition, upanFile, uRootPath);
				mChangeBAThread.start();
			}
		} catch (Exception e) {
		}
	}
}
