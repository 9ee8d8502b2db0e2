package com.hc.setbootanimation;

import android.content.Context;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	private static FileUtil mInstance = null;

	public static FileUtil getInstance() {
		if (mInstance == null) {
			mInstance = new FileUtil();
		}
		return mInstance;
	}

	/**
	 * Names of the files directly in dir; null when dir is missing or cannot be listed.
	 */
	public String[] getFileName(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		int count = 0;
		for (File file : files) {
			if (file.isFile()) {
				count++;
			}
		}
		String[] names = new String[count];
		int i = 0;
		for (File file : files) {
			if (file.isFile()) {
				names[i++] = file.getName();
			}
		}
		return names;
	}

	/**
	 * Copies a file from the USB drive to target (internal storage). Reading from the drive needs
	 * no document access, so usbTree and targetName (target's own name) are not needed here; no
	 * progress is sent (callers pass a null copyHandler).
	 */
	public void copyFile(File source, File target, Handler copyHandler, DocumentFile usbTree,
						 String targetName, Context context) {
		InputStream in = null;
		OutputStream out = null;
		boolean copied = false;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			copied = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!copied && out != null) {
				target.delete();
			}
		}
	}

	public boolean deleteFile(File file) {
		return file.delete();
	}
}
