/*
 * Static helpers that pick a directory for app files, preferring a hidden ".vkt" folder on mounted
 * external storage and falling back to the app's internal files directory. They also report the
 * free bytes on the external storage or on the chosen directory, with -1 meaning unknown.
 */
package com.elleza.videocontroll;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

	private StorageUtil() {

	}

	/**
	 * judge whether the external storage is mounted
	 * 
	 * @return whether has external storage
	 */
	public static boolean canUseExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	@SuppressWarnings("deprecation")
    public static long getExternalStorageFreeSpace() {
        // -1 is returned when external storage is not mounted.
        long freeSize = -1;
        if(!canUseExternalStorage()){
            return freeSize;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long block = stat.getBlockSize();
        long total = stat.getAvailableBlocks();
        // Free bytes are block size times available blocks, for example 4096 × 250000 =
        // 1,024,000,000.
        freeSize = block * total;
        return freeSize;
    }

	@SuppressWarnings("deprecation")
	public static long getFilesDirFreeSize(Context context) {
		long freeSize = -1;
		if ( context == null ) {
			return freeSize ;
		}
		
		// Measures whichever directory getFilesDir picks, so the result reflects external storage
		// when .vkt is usable.
		File dataDir = getFilesDir ( context ) ; 
		if ( dataDir == null ) {
			return freeSize ;
		}
		
		StatFs stat = new StatFs(dataDir.getPath());
		// The variable names are swapped compared with the method above, but the product is the
		// same free-byte count.
		long block = stat.getAvailableBlocks();
		long total = stat.getBlockSize();
		freeSize = block * total;
		return freeSize;
	}

	
	/**
	 * obtain files'dir :exteral storage first
	 * @param context
	 * @return
	 */
	public static File getFilesDir(Context context) {
		File fileDir = null;
		if (canUseExternalStorage()) {
			fileDir = getExternalDir();
		}

		if (fileDir == null) {
			fileDir = context.getFilesDir();
		}
		return fileDir;
	}

	
	/*
	 * obtian files dir :exteral sotrage first
	 * @param context
	 * @param dirName
	 * @return
	 */
	public static File getFilesDir(Context context, String dirName) {
		File fileDir = null;
		if (canUseExternalStorage()) {
			fileDir = new File(getExternalDir(), dirName);
		}

		// When the external subfolder is missing and cannot be made, this falls back to the
		// internal files directory itself, not to a dirName subfolder.
		if (fileDir == null || (!fileDir.exists() && !fileDir.mkdirs())) {
			fileDir = context.getFilesDir();
		}
		return fileDir;
	}

	/**
	 * Unlike getFilesDir, the folder sits directly under the external storage root, and the
	 * internal fallback is files/dirName, which this method does not create.
	 */
	public static File getOwnFilesDir(Context context, String dirName) {
		File fileDir = null;
		if (canUseExternalStorage()) {
			fileDir = new File(Environment.getExternalStorageDirectory(), dirName);
		}

		if (fileDir == null || (!fileDir.exists() && !fileDir.mkdirs())) {
			fileDir = new File(context.getFilesDir(),dirName);
		}
		return fileDir;
	}
	
	private static final String appCacheRoot = ".vkt";


	private static File getExternalDir() {
		// The empty .nomedia file is written only by the call that creates the folder, and a
		// failure to write it is ignored; null is returned only when the folder is missing and
		// cannot be made.
		File dir = new File(Environment.getExternalStorageDirectory(), appCacheRoot);
		if (!dir.exists()) {
			if (dir.mkdirs()) {
				try {
					new File(dir , ".nomedia" ) . createNewFile () ; //.nomedia 让媒体扫描忽略该目录
				} catch (IOException e) {
				}
			} else {
				dir = null;
			}
		}

		return dir;
	}
}
