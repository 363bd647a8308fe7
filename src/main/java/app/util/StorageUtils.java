/*
 * Chooses a storage root for app files and builds sub-directories under it. It prefers the
 * app-specific external files directory when external storage is mounted and otherwise uses the
 * internal files directory. Each external directory lookup and each directory creation is tried up
 * to MAX_RETRY_COUNT times.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件存储工具，提供安全的文件目录操作方法
 */
public class StorageUtils {

	private static final int MAX_RETRY_COUNT = 3;

	/**
	 * 获取SD卡根目录, 如果获取失败则返回应用内部目录, context为空返回null
	 *
	 * @param context
	 * @return
	 */
	public static String getStorageRootPath(Context context) {
		if (context == null) {
			return null;
		}
		String result = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			//调用getExternalFilesDir会在根目录内创建/Android/data/APP_PACKAGE_NAME目录
			File rootPath = getExternalFilesDirSafe(context);
			if (rootPath != null) {
				result = rootPath.getAbsolutePath();
			}
		}
		if (result == null) {
			result = context.getFilesDir().getAbsolutePath();
		}
		return result;
	}

	/**
	 * 获取外存储器目录，失败重试
	 *
	 * @param context
	 * @return
	 */
	private static File getExternalFilesDirSafe(Context context) {
		int count = 0;
		File result = null;
		// count++ is compared before it increments, so getExternalFilesDir runs at most three
		// times and stops at the first non-null result.
		while ((count ++ < MAX_RETRY_COUNT) && result == null) {
			result = context.getExternalFilesDir(null);
		}
		return result;
	}

	/**
	 * 获取二级目录
	 *
	 * @param context
	 * @param subDir  ：二级目录名
	 * @return 二级目录的路径
	 */
	public static String getStorageSubDirPath(Context context, String subDir) {
		String rootPath = getStorageRootPath(context);
		// With a null context, rootPath is null, and File(null, subDir) then refers to subDir
		// alone, relative to the working directory.
		File file = new File(rootPath, subDir);
		ensureDirectory(file);
		return file.getAbsolutePath();
	}

	/**
	 * 确保目录存在，失败重试
	 *
	 * @param directory
	 */
	private static void ensureDirectory(File directory) {
		// The path is returned whether or not mkdirs succeeds within the three attempts.
		if (directory != null && !directory.exists()) {
			for (int i = 0; i < MAX_RETRY_COUNT; i ++) {
				if (directory.mkdirs()) {
					return;
				}
			}
		}
	}

}
