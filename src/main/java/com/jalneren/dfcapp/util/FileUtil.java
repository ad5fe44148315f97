/*
 * Returns the path of the app-specific external files directory, creating the directory when it is
 * missing.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 创建应用在SD卡上的文件目录并返回它的路径（末尾不带 "/"）；没有SD卡时返回 ""
	 */
	public static String setMkdir(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir can return null even when storage reports mounted, which also yields
		// "".
		if (dir == null) {
			return "";
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
