/*
 * Each public method picks one of the app's storage folders and passes it to deleteContents, which
 * empties it depth-first and keeps the folder itself. The external cache is touched only while
 * storage reports mounted.
 */
package com.dramevio.utils.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存、数据库、SharedPreferences 和文件；每个方法只清空对应目录里的内容
 */
public class DataCleanManager {

	/** /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** /data/data/包名/databases */
	public static void cleanDatabases(Context context) {
		deleteContents(new File(context.getApplicationInfo().dataDir, "databases"));
	}

	/** /data/data/包名/shared_prefs */
	public static void cleanSharedPreference(Context context) {
		deleteContents(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	/** /data/data/包名/files */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/** /mnt/sdcard/Android/data/包名/cache, only when external storage is mounted */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/** Deletes everything inside dir (sub-folders too) and keeps dir itself. */
	private static void deleteContents(File dir) {
		// getExternalCacheDir can return null, so a null folder does nothing.
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sub-folders are emptied first because File.delete cannot remove a non-empty directory. A
		// failed delete is not reported, and the loop goes on.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
