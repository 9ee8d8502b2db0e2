/*
 * Builds the app's storage paths, copies and deletes project files, and reports storage capacity.
 * The path fields start from the primary external storage at class load. InitPath points the root,
 * app, project and APK paths at a volume from getSecondaryStoragePath and creates the folders, so
 * it should run before those paths are used. Copy progress goes through the shared fileSize
 * counter: tiaoGuoFileSize and copyFile add byte counts to it and post each running total, or -1
 * on failure, to a Handler through sendProgress. Above KITKAT_WATCH, copyFile and
 * deleteAllFilesOfDir write and delete files through a DocumentFile tree instead of plain File
 * calls.
 */
package com.alvara.dt56.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.base.Const_Browse_Type;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.bean.Const_BroadCast_CopyFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("DefaultLocale")
public class Utl_File {
	public static final String NET_SOFT_UPDATE_PATH="UpdateFile\\PhoneUpdate\\HCDT56\\";
	public static String ExtSD_PATH=Environment.getExternalStorageDirectory().getPath();					//内部sd卡路径
	public static String ExtUP_PATH="";												//U盘路径
	public static  String SYS_PATH = ExtSD_PATH +"/HC-DT56"; 						//App路径
	public static  String PROJECT_PATH = SYS_PATH +"/工程"; 							//工程路径
	/**
	 * DB_PATH, DB_PATH_NAME and FILE_PATH take their values here from the class-load root, and
	 * InitPath does not reassign them.
	 */
	public static  String DB_PATH = SYS_PATH +"/DB"; 								//数据库路径
	public static  String DB_PATH_NAME=DB_PATH+"/User.db";							//数据库路径
	public final static String FILE_PATH = SYS_PATH +"/FILE"; 						//文件路径
	public static String APK_PATH=SYS_PATH+"/APK"; 									//apk安装文件存放路径
	private static Utl_File mInstance=null;
	private  Intent intent;
	/**
	 * The instance is created on the first call and reused, so every caller of getInstance shares
	 * the same fileSize counter.
	 */
	public static Utl_File getInstance(){
		if(mInstance==null){
			mInstance=new Utl_File();
		}
		return mInstance;
	}

	@SuppressWarnings("deprecation")
	public static long getTotalSize(){
		File file = new File(ExtSD_PATH);
        StatFs stat = new StatFs(file.getPath());
        long blockSize,totalBlocks,bookTotalSize;
        blockSize = stat.getBlockSize();
        totalBlocks = stat.getBlockCount();
        // The byte count is truncated to whole MB, for example 3,000,000 blocks of 4096 bytes give
        // 12,288,000,000 bytes and 11718 MB.
        bookTotalSize = (totalBlocks*blockSize)/1024/1024;   //单位MB
        return bookTotalSize;
	}
	
	/**
	 * This is a running byte total that only grows in this class, so a caller must reset it before
	 * starting a new copy if progress should start from zero.
	 */
	public long fileSize=0;
	
	/**
	 * This adds sizes to fileSize without copying anything and posts the new total after each
	 * file.
	 */
	public void tiaoGuoFileSize(File source,Handler copyUHandler){
		try {
			if (source.isDirectory()) {
				try {
					// Only direct children that are files are counted, and subdirectories are not
					// entered. A null listing throws into the catch below and reports -1.
					File[] file = source.listFiles();
					for (int i = 0; i < file.length; i++) {
						if (file[i].isFile()) {
							// The size is read from an opened stream, so an unreadable file fails
							// here and ends the loop with -1 instead of being skipped.
							FileInputStream fis = new FileInputStream(file[i]);
							FileChannel in = fis.getChannel();
							long len = in.size();
							fis.close();
							fileSize += len;
							sendProgress(copyUHandler, fileSize);	
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendProgress(copyUHandler, (long) -1);
				}
			}else {
				try {
					FileInputStream fis = new FileInputStream(source);
					FileChannel in = fis.getChannel();
					long len = in.size();
					fis.close();
					fileSize += len;
					sendProgress(copyUHandler, fileSize);				
				} catch (Exception e) {
					e.printStackTrace();
					sendProgress(copyUHandler, (long) -1);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			sendProgress(copyUHandler, (long) -1);
		}
	
	}
	public long m_lTotalfileSize=0;
	/**
	 * The receiver gets what = UPDATE_File_PROGRESS and a Long in obj, which is either the running
	 * total in bytes or -1 for a failure.
	 */
	private void sendProgress(Handler copyUHandler,Long lProgress){
		Message msg = new Message();
		msg.obj = lProgress;
        msg.what=Const_BroadCast_CopyFile.UPDATE_File_PROGRESS;
		copyUHandler.sendMessage(msg);
	}
	
//	获取系统SD卡可用容量大小,单位MB 
	@SuppressWarnings("deprecation")
	public static long  getAvailableSize(){ 
	File file = new File(ExtSD_PATH);
	StatFs stat = new StatFs(file.getPath());
	long blockSize,blockavailable,blockavailableTotal;
	blockSize = stat.getBlockSize();
	blockavailable = stat.getAvailableBlocks(); 
	blockavailableTotal = blockSize * blockavailable/1024/1024;   //单位MB
	return blockavailableTotal; 
	} 
	
	/**
	 * This copies one file and adds its length to fileSize. On the DocumentFile path, target is
	 * used only for its name and to delete an existing copy.
	 */
	public void copyFile(File source, File target,
                         Handler copyUHandler, DocumentFile UpanFile, String proName) {
		FileChannel in = null;
		FileChannel out = null;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		try {

			// KITKAT_WATCH is API 20, so up to that level the target is written directly as a
			// File.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH){
				outStream =new FileOutputStream(target);
			}else{
				try {
					// The destination folder is found by name: UpanFile, then SAVE_FILE_PATH[0],
					// then proName. A missing level throws and reports -1.
					DocumentFile targettarDAT = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
					DocumentFile targettarProJF =targettarDAT.findFile(proName);
					target.delete();
					DocumentFile createAPPFile = targettarProJF.createFile("image", target.getName());
					// Mode "wa" opens the new document for writing in append mode.
					outStream = (FileOutputStream) BaseApp.getInstance().getContentResolver().openOutputStream(createAPPFile.getUri(),"wa");
				}catch (Exception e){
					Log.d("", "lxp,bbbbbbbbbbbbbbbbbbbbb");
					e.printStackTrace();
					sendProgress(copyUHandler, (long) -1);
					// The copy is skipped, and finally has nothing open to close.
					return;
				}
			}

			inStream = new FileInputStream(source);
			in = inStream.getChannel();
			out = outStream.getChannel();
			long len = in.size();
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out
			// The source length is added to the total, and the progress is posted only after sync
			// has flushed the data.
			fileSize += len;
			outStream.getFD().sync();
			sendProgress(copyUHandler, fileSize);

		} catch (Exception e) {
			Log.d("", "lxp,bbbbbbbbbbbbbbbbbbbbb");
			e.printStackTrace();
			sendProgress(copyUHandler, (long) -1);

		} finally {

			try {	
				if (inStream != null)
					inStream.close();
				if (in != null)
					in.close();			
				if (outStream != null) {
					try {
						outStream.getFD().sync();
					} finally {
						outStream.close();
					}
				}
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}	
	}

	public static void InitPath(){
		// Below API 20 the second volume path (index 1) is used, otherwise the first. A null array
		// from getSecondaryStoragePath throws here, and nothing catches it.
		if(Build.VERSION.SDK_INT < 20){
			ExtSD_PATH=getSecondaryStoragePath()[1];
		}else{
			ExtSD_PATH=getSecondaryStoragePath()[0];
		}
		Log.i("main", "InitPath ExtSD_PATH = "+ExtSD_PATH);
		Log.i("main", "InitPath getExternalStorageDirectory = "+ Environment.getExternalStorageDirectory().getPath());

		SYS_PATH = ExtSD_PATH +"/HC-DT56";
		PROJECT_PATH = SYS_PATH +"/工程";
		APK_PATH = SYS_PATH + "/APK";
		// This polls every 500 ms until external storage is mounted, and an interrupt stops the
		// wait early.
		while (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

		File f = new File(SYS_PATH);
		if(!f.exists()){
			f.mkdirs();
		}

		f = new File(DB_PATH);
		if(!f.exists()){
			f.mkdirs();
		}

		f = new File(PROJECT_PATH);
		if(!f.exists()){
			f.mkdirs();
		}

		f = new File(APK_PATH);
		if(!f.exists()){
			f.mkdirs();
		}
	}
	
	// 得到文件大小
	public long getFileSize(File f) {
		long s = 0;
		try {
			// An existing file is opened first, so an unreadable file throws and returns 0. A
			// missing file is created empty and also gives 0.
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				// The size is taken from the file length, which is not limited to the int range.
				s = f.length();
				fis.close();
			} else {
				f.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	//得到文件夹大小
	public long getDirectorySize(File f){
		long size = 0;
		// Subfolders are summed recursively. Passing a plain file gives a null listing and throws.
		File[] flist = f.listFiles();
		for(int j = 0; j < flist.length; j++) {
			if(flist[j].isDirectory()) {
				size = size + getDirectorySize(flist[j]);
			} else {
				size = size + flist[j].length();
			}
		}
		
		return size;
	}

	/**
	 * 删除指定文件
	 */
	public boolean deleteFile(String path) {
		File file = new File(path);
		// A path that does not exist counts as already deleted.
		if (!file.exists()) {
			return true;
		}
		if (file.isFile()) {
			return file.delete();
		}
		if (!file.isDirectory()) {
			return false;
		}
		// The results of deleting children are ignored, so the return value only tells whether the
		// emptied directory itself could be removed.
		for (File f : file.listFiles()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory() == true) {
				deleteFile(f.getAbsolutePath());
			}

		}
		return file.delete();
	}


	/**
	 * 删除路径下所有文件
	 * @param path 文件路径
	 */
	@SuppressLint("NewApi")
	public void deleteAllFilesOfDir(File path, DocumentFile UpanFile, String proName) {
		if (!path.exists())
			return;
		if (path.isFile()) {
			// Each file is looked up by name alone in UpanFile/SAVE_FILE_PATH[0]/proName, even
			// when it sits in a nested folder. Directories are still removed with File.delete.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				DocumentFile targettarDAT = UpanFile.findFile(Const_Browse_Type.SAVE_FILE_PATH[0]);
				DocumentFile targettarProJF = targettarDAT.findFile(proName);
				DocumentFile tempFile = targettarProJF.findFile(path.getName());
				tempFile.delete();
			}  else{
				path.delete();
			}
			return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i],UpanFile,proName);
		}
		path.delete();
	}

	/**
	 * 判断文件是否存在
	 * @param strdir 要检查的文件路径
	 * @return true:存在/false:不存在
	 */
	public static boolean FileExists(String strdir) {

		File file = new File(strdir);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null file throws inside the try and gives false.
	 */
	public boolean FileExists(File file) {
		try {
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 检测SD卡是否可写
	 */
    public   static Boolean canWrite(File file) {
        try {
            if (!file.exists())
                file.mkdirs();
            // The probe file is deleted and created again, and createNewFile's result is the
            // answer. The file is left in place afterwards.
            File fileDes = new File(file, "canWriteTestDeleteOnExit.temp");
            fileDes.delete();
            boolean tf = false;
            tf = fileDes.createNewFile();
            return tf;
        } catch (Exception exception) {
            return false;
        }
    }

	public static void setFileDateAsc(List<Bean_Project> m_ListProject) {
		for (int i = 0; i < m_ListProject.size(); i++) {
			// Each project's mPiles is sorted by its natural ordering. The descending variants
			// sort the same way and then reverse.
			Collections.sort(m_ListProject.get(i).mPiles);
		}
		Log.i("main",m_ListProject.toString());
	}
	
	public static void setFileDateDesc(List<Bean_Project> m_ListProject) {
		for (int i = 0; i < m_ListProject.size(); i++) {
			Collections.sort(m_ListProject.get(i).mPiles);
			Collections.reverse(m_ListProject.get(i).mPiles);
		}
		Log.i("main",m_ListProject.toString());
	}
	
	public static void setProDateAsc(List<Bean_Project> m_ListProject) {
		Collections.sort(m_ListProject);
		Log.i("main",m_ListProject.toString());
	}

	public static void setProDateDesc(List<Bean_Project> m_ListProject) {
		Collections.sort(m_ListProject);
		Collections.reverse(m_ListProject);
		Log.i("main",m_ListProject.toString());
	}

	/** 是否SD卡存在
	 * @param nSDType 存储卷序号
	 */
	public static boolean checkSDExist(int nSDType) {
		try {
			try {
				// An index outside the volume array, or a null array, is caught and gives false.
				final String dirPath = getSecondaryStoragePath()[nSDType];
				File dir = new File(dirPath);
				if(dir.exists()){
					// canWrite's result is ignored, so an existing directory counts as present
					// even if it is read-only.
					canWrite(dir);
					return(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
		return(false);
	}

	public static String[] getSecondaryStoragePath(){
		StorageManager sm = null;
		String [] paths=null;
		try {
			sm = (StorageManager)BaseApp.getInstance().getSystemService(BaseApp.getInstance().STORAGE_SERVICE);

			// getVolumePaths is not part of the public SDK, so it is reached by reflection. Any
			// failure leaves paths null.
			Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
			paths = (String[]) getVolumePathsMethod.invoke(sm);

		}catch (Exception e){
			e.printStackTrace();
		}

		return paths;
	}

	/**
	 * 获取所有.apk文件名
	 * @param file APK存放路径
	 * @return 时间近的APK列表
	 */
	public  String[] getUAppFileName(File file){
		File[] fList;
		fList = file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				//只显示apk文件
				if(file.getName().endsWith(".apk")){
					return true;
				}else{
					return false;
				}
			}
		});
		// A missing folder or one with no names ending in ".apk" (case-sensitive) gives null, not
		// an empty array.
		if(fList == null || fList.length == 0){
			return  null;
		}
		// 按修改时间从新到旧排序
		Arrays.sort(fList, new Comparator<File>() {
			public int compare(File f1, File f2) {
				// A larger lastModified returns -1 and sorts first, so the newest APK is at index
				// 0.
				long diff = f1.lastModified() - f2.lastModified();
				if (diff > 0)
					return -1;
				else if (diff == 0)
					return 0;
				else
					return 1;
			}

		});
		String arrAppName[] = new String[fList.length];
		for (int i=0;i<arrAppName.length;i++){
			arrAppName[i]=fList[i].getName();
		}
		return  arrAppName;
	}
}
