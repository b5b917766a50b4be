/*
 * Loads Img bitmaps for views in an abstract pool whose subclass decides how decoded and pending
 * states look. bind tags each view with its Img under the key Integer.MAX_VALUE, then queues a
 * download on a four-thread pool or a decode on a single thread. A finished download hands the Img
 * to the decode thread, and each decode result is posted through a static Handler that calls
 * bitmapDecoded for every view still tagged with that Img. taskImgSet keeps one queued task per
 * Img, and used task objects return to deques for reuse. Memory alarms and shutdown recycle
 * bitmaps, and waitMainThread holds the workers until a set time.
 */
package com.teldania.app.util.bitmap;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * <br>
 * 管理大图片加载的缓冲池，本类提供 图片的下载、缓存、图片解析
 * 
 */
@SuppressLint("HandlerLeak")
public abstract class ImgPool {
	private ExecutorService decodeThreadPool, downloadThreadPool;
	private LinkedHashSet<Img<?>> imgSet;
	private Set<Img<?>> taskImgSet;
	private String TAG = ImgPool.class.getName();
	private LinkedBlockingDeque<DecodeTask> decodeTaskObjCachePool;
	private LinkedBlockingDeque<DownloadTask> downloadTaskObjCachePool;
	/**
	 * Worker threads yield in a loop until the clock passes this time, so it gives the UI a delay
	 * of time ms from the waitMainThread call.
	 */
	private long startTimeLine;
	private HashSet<View> viewSet;
	private boolean isShutDown;

	public void waitMainThread(long time) {
		startTimeLine = System.currentTimeMillis() + time;

	}

	public ImgPool() {
		decodeTaskObjCachePool = new LinkedBlockingDeque<DecodeTask>();
		decodeThreadPool = Executors.newSingleThreadExecutor();

		downloadTaskObjCachePool = new LinkedBlockingDeque<DownloadTask>();
		downloadThreadPool = Executors.newFixedThreadPool(4);

		imgSet = new LinkedHashSet<Img<?>>();
		taskImgSet = Collections.synchronizedSet(new HashSet<Img<?>>());
		viewSet = new HashSet<View>();

		ImgUtil.registMemoryAlarm(new ImgUtil.MemoryListener() {

			@Override
			public void onLowMemory() {
				releaseSomeMemory();
			}

			@Override
			public void onOutOfMemory() {
				releaseSomeMemory();
			}
		});
	}

	public void bind(Img<?> img, View imageView) {
		bindImgToView(img, imageView);
		// An already decoded Img is shown at once with isFirstDecode false; otherwise the view
		// gets the pending state and waits for a task.
		if (img.isBitmapDecoded()) {
			bitmapDecoded(img, imageView, false);
		} else {
			bitmapNotDecoded(imageView);
			viewSet.add(imageView);
			// If a task for this Img is already queued, only the view tag changes, and that task's
			// postResult will reach this view through the tag.
			if (!taskImgSet.contains(img)) {
				taskImgSet.add(img);
				imgSet.add(img);
				// An Img whose file already exists is decoded without download; a non-null URL
				// alone does not force a download.
				if (img.getUrl() != null && !img.fileExists()/* 如果文件存在则不需要下载 */) {
					DownloadTask downloadTask = obtainDownloadTask(img);
					downloadThreadPool.execute(downloadTask);
				} else {
					DecodeTask decodeTask = obtainDecodeTask(img);
					decodeThreadPool.execute(decodeTask);
				}
			}
		}
	}

	/**
	 * A view moving to a new Img is removed from the old Img's set, so old results no longer reach
	 * it.
	 */
	private void bindImgToView(Img<?> img, View imageView) {
		Img<?> oldImg = (Img<?>) imageView.getTag(Integer.MAX_VALUE);
		if (img != oldImg) {// 目标物体发生变化，需要更新Img
			// View放弃原Img对象
			if (oldImg != null)
				oldImg.unbindView(imageView);
			// Img与View绑定
			img.bindView(imageView);
			imageView.setTag(Integer.MAX_VALUE, img);
		}
	}

	/**
	 * 为了防止View对象快速滑动而导致线程池无法及时处理大量的图片，用该方法提前判断目标是否仍然可见
	 * 
	 * @param img
	 * @return 是否仍有View绑定该Img
	 */
	private final boolean isImgVisible(Img<?> img) {
		// A view may have been re-tagged since it was bound, so only a view whose tag still points
		// at this Img counts. After shutdown every Img reads as not visible, which stops queued
		// tasks.
		if (!isShutDown) {
			Iterator<View> iterator = img.getBindedViews().iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getTag(Integer.MAX_VALUE) == img)
					return true;
			}
		}
		return false;
	}

	private DecodeTask obtainDecodeTask(Img<?> img) {
		DecodeTask reslut = null;
		try {
			reslut = decodeTaskObjCachePool.poll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reslut == null) {
			reslut = new DecodeTask(img);
		} else {
			reslut.img = img;
		}
		return reslut;
	}

	private DownloadTask obtainDownloadTask(Img<?> img) {
		DownloadTask reslut = null;
		try {
			reslut = downloadTaskObjCachePool.poll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reslut == null) {
			reslut = new DownloadTask(img);
		} else {
			reslut.img = img;
		}
		// Reset because a reused task keeps the retry count from its last Img.
		reslut.badUrlIndicator = 0;
		return reslut;
	}

	// 内存不足时回收不可见图片的Bitmap
	public void releaseSomeMemory() {
		if (imgSet.isEmpty())
			return;
		Log.e(ImgPool.class.getName(), "OutOfMemory: 开始释放内存");

		int count = 0;
		try {
			// At most 21 bitmaps are recycled per call because the loop stops once count passes
			// 20; visible Imgs are skipped.
			for (Img<?> img : imgSet) {

				if (img.isBitmapDecoded() && !isImgVisible(img)) {
					Bitmap bitmap = img.getBitmap();
					Log.e(ImgPool.class.getName(), "释放内存"
							+ (bitmap.getHeight() * bitmap.getWidth() * 4 / 1024)
							+ "/kb");
					img.recycle();
					count++;
				}
				if (count > 20) {
					break;
				}
			}
			System.gc();
		} catch (Exception exception) {
			exception.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public void shutdown() {
		Log.i(TAG, "Shut down the ThreadPool and Recycle Bitmaps");
		// Views are hidden at once, but bitmaps are recycled one second later on the Handler
		// thread, after the hidden views have stopped drawing them.
		isShutDown = true;
		downloadThreadPool.shutdownNow();
		decodeThreadPool.shutdownNow();

		for (View view : viewSet) {
			view.setVisibility(View.INVISIBLE);
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Iterator<Img<?>> iterator = imgSet.iterator();
				while (iterator.hasNext()) {
					Img<?> img = iterator.next();
					img.recycle();
				}

			}
		}, 1000);
	}

	public abstract void bitmapDecoded(Img<?> img, View imageView,
			boolean isFirstDecode);

	public abstract void bitmapNotDecoded(View imageView);

	/**
	 * Built when the class loads, so it uses the Looper of the thread that first loads this class;
	 * each message carries a DecodeTask.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DecodeTask task = (DecodeTask) msg.obj;
			task.postResult();
		}
	};

	private class DecodeTask implements Runnable {
		public Img<?> img;

		public DecodeTask(Img<?> img) {
			super();
			this.img = img;
		}

		/**
		 * Runs on the Handler's thread. The task is returned to the reuse deque only after every
		 * tagged view has been updated.
		 */
		public void postResult() {
			Iterator<View> iterator = img.getBindedViews().iterator();
			while (iterator.hasNext()) {
				View view = iterator.next();
				if (view.getTag(Integer.MAX_VALUE) == img) {
					bitmapDecoded(img, view, true);
				}
			}
			decodeTaskObjCachePool.add(this);
		}

		@Override
		public void run() {
			// The task may be pooled and handed another Img once its result is posted.
			final Img<?> img = this.img;
			try {
				// Busy-waits with yield until the waitMainThread deadline passes.
				while (startTimeLine > System.currentTimeMillis())
					Thread.yield();
				if (isImgVisible(img)) {
					// Visibility is checked again after decoding, so a view scrolled away during
					// the decode gets no result.
					if (img.decodeBitmap() && isImgVisible(img)) {
						sendDecodedFinishMessage();
					}
				}
			} catch (Exception e) {
				// A decode failure deletes the cache file and, for a URL-backed Img, the source
				// file, so the next bind downloads it again.
				img.deleteCacheFile();
				if (img.getUrl() != null) {
					img.deleteFile();
				}
				Log.e(TAG, "Pic Decode Failure ！" + " FilePath: "
						+ img.getImagePath());
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// Removed on every path, so a later bind can queue this Img again.
			taskImgSet.remove(img);
		}

		private void sendDecodedFinishMessage() {
			Message message = Message.obtain();
			message.obj = this;
			handler.sendMessage(message);
		}
	}

	private class DownloadTask implements Runnable {
		public Img<?> img;
		public int badUrlIndicator;

		public DownloadTask(Img<?> img) {
			super();
			this.img = img;
		}

		@Override
		public void run() {
			try {
				// Runs at lowest priority so downloads yield the CPU to decoding and the UI.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				while (startTimeLine > System.currentTimeMillis())
					Thread.yield();
				if (isImgVisible(img)) {
					boolean isDownloaded = img.download();
					if (isDownloaded) {
						if (!isShutDown) {//如果isShutDown被修改成true，那么下一步将不执行
							DecodeTask decodeTask = obtainDecodeTask(img);
							decodeThreadPool.execute(decodeTask);
						}
					} else {
						Log.e(TAG, "重新提交下载任务:RUL=" + img.getUrl());
						// The count starts at 0 and the task resubmits itself while it is below 3,
						// so a URL gets four attempts in all before it is dropped.
						if (badUrlIndicator < 3) {
							badUrlIndicator++;
							downloadThreadPool.execute(this);
							// 任务仍在队列中，不能放回缓存池
							return;
						} else {
							Log.e(TAG, "不再重新提交下载任务:RUL=" + img.getUrl());
							badUrlIndicator = 0;
							// Removing the Img lets a later bind start fresh with a new retry
							// count.
							taskImgSet.remove(img);
						}
					}
				} else {
					taskImgSet.remove(img);
				}
				downloadTaskObjCachePool.addLast(this);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}
}
