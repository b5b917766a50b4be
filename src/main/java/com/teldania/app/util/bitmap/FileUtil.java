package com.teldania.app.util.bitmap;

import android.content.Context;

import java.io.File;

/**
 * The app's image folders: downloaded files and scaled caches. init must run first (MyApp does).
 */
public class FileUtil {

	private static Context context;

	public static void init(Context context) {
		FileUtil.context = context.getApplicationContext();
	}

	/**
	 * 图片文件夹，不存在时创建
	 */
	public static File getFileDir() {
		return mkdirs(new File(context.getFilesDir(), "img"));
	}

	/**
	 * 图片缓存文件夹，不存在时创建
	 */
	public static File getCacheDir() {
		return mkdirs(new File(context.getCacheDir(), "img"));
	}

	private static File mkdirs(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
