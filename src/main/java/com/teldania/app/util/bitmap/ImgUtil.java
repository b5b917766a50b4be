package com.teldania.app.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图片解码、缩放、保存，以及内存告警
 */
public class ImgUtil {

	/**
	 * Told when memory runs short: onLowMemory from {@link #checkMemory()}, onOutOfMemory when a
	 * decode throws OutOfMemoryError.
	 */
	public interface MemoryListener {
		void onLowMemory();

		void onOutOfMemory();
	}

	/** Used share of the heap above which checkMemory raises the alarm. */
	private static final float LOW_MEMORY_RATIO = 0.8f;

	private static final List<MemoryListener> memoryListeners = new CopyOnWriteArrayList<MemoryListener>();

	/**
	 * Listeners are kept for the life of the process.
	 */
	public static void registMemoryAlarm(MemoryListener listener) {
		memoryListeners.add(listener);
	}

	/**
	 * Call before a large allocation: when the used heap is above 80% of the maximum, every
	 * listener is told onLowMemory.
	 */
	public static void checkMemory() {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		if (used > runtime.maxMemory() * LOW_MEMORY_RATIO) {
			for (MemoryListener listener : memoryListeners) {
				listener.onLowMemory();
			}
		}
	}

	private static void notifyOutOfMemory() {
		for (MemoryListener listener : memoryListeners) {
			listener.onOutOfMemory();
		}
	}

	/**
	 * 按原始尺寸解码
	 * 
	 * @return the bitmap, or null when decoding ran out of memory
	 * @throws IOException
	 *             when the file is missing or cannot be decoded
	 */
	public static Bitmap getBitmap(String path) throws IOException {
		checkMemory();
		Bitmap bitmap;
		try {
			bitmap = decode(path, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			notifyOutOfMemory();
			return null;
		}
		if (bitmap == null) {
			throw new IOException("Cannot decode " + path);
		}
		return bitmap;
	}

	/**
	 * 解码并缩放到 w x h，先用inSampleSize缩小解码尺寸以节省内存
	 * 
	 * @return the bitmap, or null when the file cannot be decoded
	 */
	public static Bitmap getBitmap(String path, int w, int h) {
		BitmapFactory.Options options = getSizeOptions(path);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// The largest power of two that still leaves the decoded image at least w x h.
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;

		checkMemory();
		try {
			Bitmap decoded = decode(path, options);
			if (decoded == null) {
				return null;
			}
			if (decoded.getWidth() == w && decoded.getHeight() == h) {
				return decoded;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(decoded, w, h, true);
			if (scaled != decoded) {
				decoded.recycle();
			}
			return scaled;
		} catch (FileNotFoundException e) {
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			notifyOutOfMemory();
			return null;
		}
	}

	/**
	 * 以高度为基准等比缩放
	 */
	public static Bitmap getScaledBitmap(String path, int height) {
		BitmapFactory.Options options = getSizeOptions(path);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int width = Math.round((float) options.outWidth * height / options.outHeight);
		return getBitmap(path, width, height);
	}

	/**
	 * 以宽度为基准等比缩放
	 */
	public static Bitmap getScaledBitmap(int width, String path) {
		BitmapFactory.Options options = getSizeOptions(path);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int height = Math.round((float) options.outHeight * width / options.outWidth);
		return getBitmap(path, width, height);
	}

	/**
	 * 截取中间的圆形，直径为较短的一边；返回新的ARGB_8888 Bitmap，原Bitmap不变
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, -(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f, paint);
		return output;
	}

	/**
	 * 只读取图片尺寸（outWidth、outHeight），不解码像素
	 */
	public static BitmapFactory.Options getSizeOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			decode(path, options);
		} catch (FileNotFoundException e) {
			// outWidth and outHeight stay 0
		}
		return options;
	}

	/**
	 * Decodes through a FileInputStream.
	 * 
	 * @throws FileNotFoundException
	 *             when the file is missing
	 */
	private static Bitmap decode(String path, BitmapFactory.Options options) throws FileNotFoundException {
		FileInputStream fis = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(fis, null, options);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存为JPEG，父文件夹不存在时创建；写入失败只打印异常
	 */
	public static void save(Bitmap bitmap, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
