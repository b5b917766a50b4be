/*
 * Base fragment that adds slide transitions to activity launches, caches one Img per URL and binds
 * decoded bitmaps into ImageViews through an ImgPool. The pool frees some memory in onPause and
 * shuts down in onDestroy, so subclasses that override these must call super. loadView fills
 * fields marked with the id annotation by finding each id under a root view, so it should run
 * after that view is inflated.
 */
package com.teldania.app.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.teldania.app.R;
import com.teldania.app.util.MyAnimator;
import com.teldania.app.util.bitmap.FileUtil;
import com.teldania.app.util.bitmap.Img;
import com.teldania.app.util.bitmap.ImgPool;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseFragment extends Fragment {
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition has to be set right after the start call to apply to this launch;
		// getActivity() is null while the fragment is detached.
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	protected File cacheDir = FileUtil.getCacheDir();
	protected File fileDir = FileUtil.getFileDir();

	protected HashMap<String, Img> imgMap = new HashMap<String, Img>();
	/**
	 * Repeated calls with one URL return the same Img; nothing in this class removes entries, so
	 * the map lasts as long as the fragment.
	 */
	protected Img getImg(String url) {
		Img img = imgMap.get(url);
		if (img == null) {
			img = new Img(cacheDir, fileDir, url);
			imgMap.put(url, img);
		}
		return img;
	}

	protected ImgPool imgPool = new ImgPool() {

		@Override
		public void bitmapDecoded(Img<?> img, View bindedView, boolean isFirstDecode) {
			// The cast is unchecked, so only ImageViews may be bound to this pool.
			ImageView iv = (ImageView) bindedView;
			iv.setImageBitmap(img.getBitmap());

			// The fade runs only on the first decode, so rebinding a cached bitmap does not replay
			// it.
			if (isFirstDecode) {
				MyAnimator.alphaListPic(bindedView);
			}
		}

		@Override
		public void bitmapNotDecoded(View bindedView) {
			((ImageView)bindedView).setImageResource(R.drawable.default_img_bg);
		}
	};

	protected Bundle bundle;
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onPause() {
		super.onPause();
		imgPool.releaseSomeMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imgPool.shutdown();
	}

	/*** inject helper **/
	/**
	 * 获取控件
	 * 
	 * @param id
	 * @param rootView
	 * @return
	 */
	public <T extends View> T f(int id, View rootView) {
		return (T) rootView.findViewById(id);
	}

	public void loadView(View rootView) {
		Field[] fields = this.getClass().getDeclaredFields();

		try {
			for (Field f : fields) {
				// Only fields declared on the runtime class are scanned, not inherited ones; any
				// exception ends the loop and is only logged, leaving later fields unset.
				if (f.isAnnotationPresent(id.class)) {
					f.setAccessible(true);
					int id = f.getAnnotation(id.class).value();
					f.set(this, f(id, rootView));
				}
			}
		} catch (Exception e) {
			Log.e(BaseFragment.class.getName(), e.toString());
		}
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface id {
		int value();
	}

}
