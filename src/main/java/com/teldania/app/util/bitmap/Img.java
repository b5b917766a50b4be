/*
 * Holds one image's source file, optional download URL, target size rules and decoded Bitmap, and
 * links them into a download, decode and cache flow. The size setters record the wanted size and
 * mode and compute the cache path, so they must run before decodeBitmap for a scaled copy to be
 * read or written. decodeBitmap first tries the cache file, then decodes the source at the chosen
 * size, optionally crops it to a circle, and may save the result as a cache file. The async
 * methods start a new thread and report through a Handler with what 0 for success and a non-zero
 * code for failure. The bound-view set is kept here for callers such as the pool.
 */
package com.teldania.app.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

/**
 * Img是用于表示图片的Java Bean
 * 提供的功能:下载、解码图片
 * 提供的属性:图片的路径、URL、宽度、高度等等
 * 
 * @param <T>
 *            图片所对应的数据对象类型
 */
public class Img<T> {

	public static final short SIZE_MODE_BASE_ON_WIDTH = 1;
	public static final short SIZE_MODE_BASE_ON_HEIGHT = 2;
	public static final short SIZE_MODE_BASE_ON_EXACTLY_ARGS = 3;
	public static final short SIZE_MODE_BASE_ON_ORIGIN_SIZE = 4;

	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static PorterDuffXfermode duffXfermode;

	private String TAG = Img.class.getName();
	private int width;
	private int height;
	private String url;
	/**
	 * Starts in original-size mode until one of the size setters runs.
	 */
	private short sizeMode = SIZE_MODE_BASE_ON_ORIGIN_SIZE;// 缩放模式
	private File cacheDirectory;// 缓存图片的文件夹
	private String filePath;
	private String cacheFilePath = "";
	private Bitmap bitmap;
	/**
	 * Set after a scaled decode so that a later decode, after recycle, reuses the exact width and
	 * height found the first time.
	 */
	private boolean isSizeKnown;
	private HashSet<View> viewSet;
	private T data;
	/**
	 * Only zero versus non-zero matters to decodeBitmap; a non-zero value selects the circle crop.
	 */
	private int radius;

	/**
	 * @param cacheDirectory
	 *            缓存文件夹
	 * @param filePath
	 *            指定图片源文件，或待输出的文件
	 */
	public Img(File cacheDirectory, String filePath) {
		super();
		this.filePath = filePath;
		this.cacheDirectory = cacheDirectory;

		viewSet = new HashSet<View>();
	}

	/**
	 * @param cacheDirectory
	 *            缓存文件夹
	 * @param fileDirecotry
	 *            指定父级文件夹
	 * @param url
	 *            通过指定url来指定待下载，或待输出的文件
	 */
	public Img(File cacheDirectory, File fileDirecotry, final String url) {
		// The local path is the parent folder, a slash, the URL's hash code and ".jpg", so the
		// same URL always maps to the same file; a null URL gives "null.jpg".
		this(cacheDirectory, fileDirecotry.getPath() + '/'
				+ (url == null ? "null" : url.hashCode()) + ".jpg");

		// A null URL is stored as "", so getUrl returns non-null for every Img built by this
		// constructor.
		this.url = (url == null ? "" : url);
	}

	/**
	 * <br>
	 * 删除缓存
	 */
	public final void deleteCacheFile() {
		new File(cacheFilePath).delete();
	}

	/**
	 * <br>
	 * 删除文件，同时删除相关缓存
	 */
	public final void deleteFile() {
		new File(filePath).delete();
		deleteCacheFile();
	}

	/**
	 * The Handler gets what 0 when a bitmap is ready and what 1 when decoding returns false or
	 * throws.
	 */
	public void decodeBitmapAsync(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (decodeBitmap()) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	/**
	 * 解码图片
	 * 
	 * @return 是否解码成功
	 */
	public boolean decodeBitmap() throws IOException {
		boolean reslut = true;
		// An existing, unrecycled bitmap returns true at once; a recycled one is decoded again.
		if (!isBitmapDecoded()) {

			bitmap = getBitmapFromCache();
			if (bitmap == null) {
				if (fileExists()/* 判断是否已经下载 */) {
					// After a scaled decode, width and height hold the real bitmap size; for
					// example, if the width path returns 200x150, the next decode passes 200 and
					// 150 to the exact-size path.
					if (isSizeKnown || sizeMode == SIZE_MODE_BASE_ON_EXACTLY_ARGS) {
						/* 在明确知道控件的大小，或要求固定大小的情况下 */
						bitmap = ImgUtil.getBitmap(filePath, width, height);
					} else if (sizeMode == SIZE_MODE_BASE_ON_ORIGIN_SIZE) {
						bitmap = ImgUtil.getBitmap(filePath);
					} else if (sizeMode == SIZE_MODE_BASE_ON_HEIGHT) {
						bitmap = ImgUtil.getScaledBitmap(filePath, height);
					} else if (sizeMode == SIZE_MODE_BASE_ON_WIDTH) {
						bitmap = ImgUtil.getScaledBitmap(width, filePath);
					}

					if (bitmap != null) {
						/**
						 * 获得一个圆形的Bitmap
						 */
						if (radius != 0) {
							bitmap = ImgUtil.getCircleBitmap(bitmap);
						}
						// Original-size mode never sets isSizeKnown, so each decode in that mode
						// reads the full file again.
						if (sizeMode != SIZE_MODE_BASE_ON_ORIGIN_SIZE) {
							isSizeKnown = true;
						}
						// width and height are overwritten with the decoded size, so getWidth and
						// getHeight report the bitmap rather than the values passed to the
						// setters.
						width = bitmap.getWidth();
						height = bitmap.getHeight();
						saveCacheIfNecessary();
					}
				}
			}
			// Reached with a null bitmap when there is no cache file, no source file, or the
			// decoder returned null.
			if (bitmap == null)
				reslut = false;
		}

		return reslut;
	}

	/**
	 * The Handler gets what 0 on success, 1 for a malformed URL and 2 for any I/O error; bytes go
	 * straight to filePath.
	 */
	public void downloadAsync(final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL u;
				try {
					u = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) u
							.openConnection();
					FileOutputStream fos = new FileOutputStream(filePath);
					InputStream is = connection.getInputStream();
					byte[] buf = new byte[1024 * 2];
					int i = 0;
					// The first pass writes zero bytes because i starts at 0; each later pass
					// writes the chunk the loop condition just read.
					do {
						fos.write(buf, 0, i);
					} while ((i = is.read(buf)) != -1);
					fos.close();
					handler.sendEmptyMessage(0);
				} catch (MalformedURLException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The file is downloaded only if it is missing; the Handler gets what 0 once a bitmap is
	 * decoded and 1 on any failure.
	 */
	public void downloadAndDecodeAsync(final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (!new File(filePath).exists()) {
						if (!download()) {
							handler.sendEmptyMessage(1);
							return;
						}
					}
					if (decodeBitmap()) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}

				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 该方法为同步方法，不能在主线程中使用
	 * 
	 * @return 是否下载成功
	 */
	public boolean download() {
		// Bytes go to filePath plus ".tmp" and are renamed at the end, so fileExists, which checks
		// filePath, never sees a half-written file.
		final String TempFlag = ".tmp";
		boolean downloaded = false;
		FileOutputStream fos = null;
		InputStream is = null;
		File tempFile = null;
		try {
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) u
					.openConnection();

			// Waits up to 10 s to connect and 3 s for each read; a timeout throws and ends in the
			// failure path below.
			connection.setReadTimeout(3000);
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setConnectTimeout(10000);
			is = connection.getInputStream();

			tempFile = new File(filePath + TempFlag);
			fos = new FileOutputStream(tempFile);

			byte[] buf = new byte[1024 * 2];
			int i = 0;
			do {
				Thread.yield();
				fos.write(buf, 0, i);
			} while ((i = is.read(buf)) != -1);
			fos.close();
			tempFile.renameTo(new File(filePath));
			downloaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On any failure the temp file is deleted and the URL is logged, and the method
			// returns false.
			if (!downloaded) {
				new File(filePath + TempFlag).delete();
				Log.e(TAG, "Pic Download Failed ：URL = " + url);
			}
		}

		return downloaded;
	}

	/**
	 * <br>
	 * 获得当前Img解码的Bitmap对象 其可能返回null，如果没有指定Src或者没有执行{@link #decodeBitmap()}<br>
	 * Returns the decoded bitmap, null if {@link #decodeBitmap()} have not been
	 * excuted yet
	 * 
	 * @return Img中的Bitmap对象
	 */
	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * <br>
	 * 从缓存中读取Bitmap
	 * 
	 * @return 缓存中的Bitmap，缓存不存在时为null
	 */

	private final Bitmap getBitmapFromCache() {
		// Returns null when there is no cache file or the read throws IOException.
		Bitmap reslut = null;
		try {
			if (new File(cacheFilePath).exists()) {
				reslut = ImgUtil.getBitmap(cacheFilePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reslut;
	}

	public T getData() {
		return data;
	}

	/**
	 * <br>
	 * 返回Img的高度
	 * 
	 * @return Img的高度
	 */
	public int getHeight() {
		return height;
	}

	public String getImagePath() {
		return filePath;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * <br>
	 * 返回图片的宽度
	 * 
	 * @return Img的宽度
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * <br>
	 * 判断该Img是否已经被解码
	 * 
	 * @return 是否已经被解码
	 */
	public boolean isBitmapDecoded() {
		// A recycled bitmap counts as not decoded, so decodeBitmap will build a new one.
		return bitmap != null && bitmap.isRecycled() == false;
	}

	/**
	 * <br>
	 * 回收bitmap的内存,如果正被占用，调用该方法可能会造成应用崩溃
	 */
	public void recycle() {
		if (bitmap != null) {
			if (bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
			// Cleared so that getBitmap returns null and isBitmapDecoded returns false after
			// recycling.
			bitmap = null;
		}
	}

	/**
	 * Caching applies only in the scaled modes, only when no cache file exists yet, and only when
	 * the source area is at least nine times the decoded area. For example, a 900x900 source
	 * (810000) decoded to 300x300 (90000) is exactly nine times and is saved, but a 400x400 source
	 * is not.
	 */
	private final void saveCacheIfNecessary() {
		if (bitmap != null) {
			if (sizeMode != SIZE_MODE_BASE_ON_ORIGIN_SIZE) {
				File cacheFile = new File(cacheFilePath);
				if (!cacheFile.exists()) {
					// 仅当原图面积不小于解码后面积的9倍时才缓存
					BitmapFactory.Options options = ImgUtil
							.getSizeOptions(filePath);
					if ((options.outWidth * options.outHeight) >= (bitmap
							.getWidth() * 9 * bitmap.getHeight())) {
						ImgUtil.save(bitmap, cacheFilePath);
					}
				}
			}
		}
	}

	/**
	 * <br>
	 * 设置Img所对应的数据对象 例如：根据Feed所声明的Img中，Img所对应的Feed对象
	 * 
	 * @param obj
	 */
	public void setData(T obj) {
		this.data = obj;
	}

	/**
	 * 改变图片的源文件
	 * 
	 * @param src
	 *            文件路径
	 */
	public void setSrc(String src) {
		// The cache path comes from filePath only inside the size setters, so it follows the
		// source that was set when a size setter last ran.
		this.filePath = src;
		isSizeKnown = false;
	}

	/**
	 * For example, with cache folder "/c" and a filePath hash of 123, width mode and width 200
	 * give "/c/123-1-200.jpg", and exact mode at 100x100 gives "/c/123-100x100.jpg". Any other
	 * mode uses the source file itself, so getBitmapFromCache reads the original.
	 */
	private final void generateCachePath() {
		switch (sizeMode) {
		case SIZE_MODE_BASE_ON_WIDTH:
			cacheFilePath = cacheDirectory.getPath() + "/" + filePath.hashCode()
					+ "-" + sizeMode + "-" + width + ".jpg";
			break;
		case SIZE_MODE_BASE_ON_HEIGHT:
			cacheFilePath = cacheDirectory.getPath() + "/" + filePath.hashCode()
					+ "-" + sizeMode + "-" + height + ".jpg";
			break;
		case SIZE_MODE_BASE_ON_EXACTLY_ARGS:
			cacheFilePath = cacheDirectory.getPath() + "/" + filePath.hashCode()
					+ "-" + width + "x" + height + ".jpg";
			break;
		default:
			cacheFilePath = filePath;
			break;
		}
	}

	public void setUrl(String url) {
		this.url = url;
		isSizeKnown = false;
	}

	/**
	 * <br>
	 * 设置图片的尺寸变化以宽度为基准，即ImgPool返回的Img为原始尺寸，而Img返回的尺寸大小均为设定的大小
	 * 
	 * 执行该语句，之后所有decodeBitmap将返回并缓存最终尺寸
	 * 
	 * @param width
	 */
	public void setSizeBaseOnWidth(int width) {
		this.width = width;
		this.sizeMode = SIZE_MODE_BASE_ON_WIDTH;
		this.generateCachePath();
	}

	/**
	 * <br>
	 * 设置图片的尺寸变化以高度为基准，即ImgPool返回的Img为原始尺寸，而Img返回的尺寸大小均为设定的大小
	 * 
	 * 执行该语句，之后所有decodeBitmap将返回并缓存最终尺寸
	 * 
	 * @param height
	 */
	public void setSizeBaseOnHeight(int height) {
		this.height = height;
		this.sizeMode = SIZE_MODE_BASE_ON_HEIGHT;
		this.generateCachePath();
	}

	/**
	 * <br>
	 * 设置定义图片的尺寸，ImgPool将返回并缓存一个指定大小的Bitmap,该Bitmap的宽、高被锁定
	 * 
	 * @param size
	 */
	public void setSize(int size) {
		setSize(size, size);

	}

	/**
	 * A radius r asks for an exact 2r by 2r bitmap, so setRadius(40) decodes at 80x80 before the
	 * circle crop.
	 */
	public void setRadius(int radius) {
		this.radius=radius;
		setSize(radius * 2, radius * 2);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.sizeMode = SIZE_MODE_BASE_ON_EXACTLY_ARGS;
		this.generateCachePath();
	}

	public final boolean fileExists() {
		return new File(filePath).exists();
	}

	// 绑定视图控件，可以将一个图片绑定到多个VIEW
	public final HashSet<View> getBindedViews() {
		return viewSet;
	}

	/**
	 * The set ignores duplicates, so binding the same view twice keeps one entry.
	 */
	public final void bindView(View imageView) {
		viewSet.add(imageView);
	}

	public final void unbindView(View imageView) {
		viewSet.remove(imageView);
	}

	/**
	 * The view must be an ImageView or the cast throws. Each Handler is created on the calling
	 * thread and needs that thread's Looper, so the bitmap is set on the caller's thread; on
	 * failure the view is left as it was.
	 */
	public final void setImageViewAsync(final View imageView) {
		final ImageView iv = (ImageView) imageView;
		if (isBitmapDecoded()) {
			iv.setImageBitmap(bitmap);
		} else {
			if (fileExists()) {
				decodeBitmapAsync(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			} else {
				downloadAndDecodeAsync(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		}
	}
}
