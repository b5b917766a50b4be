/*
 * Base for the app's activities. It binds views reflectively through @id and loadView, and keeps a
 * per-activity image cache whose pool puts decoded bitmaps into ImageViews. It detects swipes
 * inside dispatchTouchEvent and reports them to four overridable hooks, and it blocks input after
 * any launch until the next onResume. It also restarts itself when the app theme changes, reports
 * sessions to analytics and offers optional AMap location. onPause frees pool memory and the
 * velocity tracker, and onDestroy shuts down the pool and any location updates. Subclasses call
 * setContentView before loadView, and initLocation before getLocation.
 */
package com.teldania.app.common;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.teldania.app.R;
import com.teldania.app.util.MyAnimator;
import com.teldania.app.util.bitmap.FileUtil;
import com.teldania.app.util.bitmap.Img;
import com.teldania.app.util.bitmap.ImgPool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, AMapLocationListener {
	protected File cacheDir = FileUtil.getCacheDir();
	protected File fileDir = FileUtil.getFileDir();
	protected HashMap<String, Img> imgMap = new HashMap<String, Img>();

	/**
	 * Returns one Img per URL for the life of the activity, so repeated binds of the same URL hand
	 * the pool the same instance.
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
			ImageView iv = (ImageView) bindedView;
			iv.setImageBitmap(img.getBitmap());
			if (isFirstDecode) {
				MyAnimator.alphaListPic(bindedView);
			}
		}

		@Override
		public void bitmapNotDecoded(View bindedView) {
			ImageView imageView = (ImageView) bindedView;
			imageView.setImageResource(R.drawable.default_img_bg);
		}
	};

	/**
	 * The theme id at creation, compared in onResume.
	 */
	private int ctheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window window = this.getWindow();
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and of the subclass's setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// On Lollipop and later the translucent flags are cleared, layout extends behind the
		// system bars, the status bar turns black, and then translucent status is added again.
		// KitKat gets only translucent status.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// The theme is applied before super.onCreate so views created afterwards use it.
		setTheme(MyApp.getMyTheme().getThemeResId());
		ctheme = MyApp.getMyTheme().getId();
		final float density = getResources().getDisplayMetrics().density;
		ViewConfiguration configuration = ViewConfiguration.get(this);
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		// Thresholds are given in dp and converted to pixels. At a density of 2.0, the minimum
		// speed is 700 px/s, the fling distance is 100 px and the allowed drift is 60 px.
		mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		mFlingDisturbance = (int) (MAX_DISTURBANCE * density);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		imgPool.releaseSomeMemory();
		// Released on pause; checkSlideGesture obtains a new tracker lazily.
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// If the theme changed while this activity was in the background, it restarts itself with
		// the same intent.
		if (ctheme != MyApp.getMyTheme().getId())
			restartSelf();
		super.onResume();
		// Clears the block set by startActivity, so the activity accepts input again once it is
		// back in front.
		blockTouchAndKeyEvent = false;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgPool.shutdown();
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applies to every finish. restartSelf replaces it with no animation through its own later
		// overridePendingTransition call.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void restartSelf() {
		finish();
		Intent intent = getIntent();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// After any launch, touches and keys are swallowed until onResume clears the flag, so a
		// second quick tap cannot start a second screen.
		blockTouchAndKeyEvent = true;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		blockTouchAndKeyEvent = true;
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface id {
		int value();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void loadView() {
		Class cls = this.getClass();
		while (cls != BaseActivity.class) {
			Field[] fs = cls.getDeclaredFields();
			try {
				for (Field f : fs) {
					if (f.isAnnotationPresent(id.class)) {
						f.setAccessible(true);
						f.set(this, findViewById(f.getAnnotation(id.class).value()));
					}
				}
			} catch (Exception e) {
				Log.e(BaseActivity.class.getName(), e.toString());
			}
			cls = cls.getSuperclass();
		}
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type throws at the caller.
	 */
	public <T extends View> T f(int id) {
		return (T) findViewById(id);
	}

	public <T extends View> T f(int id, View v) {
		return (T) v.findViewById(id);
	}

	public void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		View v = this.getCurrentFocus();
		if (v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	private boolean blockTouchAndKeyEvent;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While blocked, events are reported as consumed and never reach the views.
		return blockTouchAndKeyEvent || super.dispatchKeyEvent(event);
	}

	private static final int MIN_FLING_VELOCITY = 350;
	private static final int MIN_DISTANCE_FOR_FLING = 50;
	private static final int MAX_DISTURBANCE = 30;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mTouchSlop;
	private int mFlingDistance;
	private int mFlingDisturbance;
	private VelocityTracker mVelocityTracker;

	private boolean mIsBeingDragged;
	private float fingerX;
	private float fingerY;
	private int mPointerId;

	/**
	 * DOWN records the start point, and MOVE marks a drag once either axis passes the touch slop.
	 * On UP, the axis with the larger displacement is chosen, with ties going to vertical. The
	 * swipe counts only if its distance exceeds the fling distance, its speed exceeds the minimum
	 * and the drift on the other axis stays under the limit. At a density of 2, x=-150 px, y=20 px
	 * and vx=-900 px/s gives 150>100, 900>700 and 20<60, so onLeftSlide is called.
	 */
	protected void checkSlideGesture(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPointerId = ev.getPointerId(0);
			fingerX = ev.getX();
			fingerY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float diffX = Math.abs(ev.getX() - fingerX);
			float diffY = Math.abs(ev.getY() - fingerY);
			if (diffX > mTouchSlop || diffY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				float x = ev.getX() - fingerX;
				float y = ev.getY() - fingerY;
				// Units are pixels per second, capped at the system's maximum fling speed.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float vx = mVelocityTracker.getXVelocity(mPointerId);
				float vy = mVelocityTracker.getYVelocity(mPointerId);
				if (Math.abs(x) <= Math.abs(y)) {
					if (Math.abs(y) > mFlingDistance && Math.abs(vy) > mMinimumVelocity && Math.abs(x) < mFlingDisturbance) {
						if (y > 0) {
							onDownSlide();
						} else {
							onUpSlide();
						}
					}
				} else {
					if (Math.abs(x) > mFlingDistance && Math.abs(vx) > mMinimumVelocity && Math.abs(y) < mFlingDisturbance) {
						if (x > 0) {
							onRightSlide();
						} else {
							onLeftSlide();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!blockTouchAndKeyEvent)
			checkSlideGesture(ev);
		return blockTouchAndKeyEvent || super.dispatchTouchEvent(ev);
	}

	/**
	 * Empty hooks; subclasses override the directions they care about.
	 */
	protected void onRightSlide() {
	}

	protected void onLeftSlide() {
	}

	protected void onDownSlide() {
	}

	protected void onUpSlide() {
	}

	@Override
	public void onClick(View view) {

	}

	public final boolean em(String str) {
		// True for null as well as for the empty string.
		return str == null || "".equals(str);
	}

	public MyApp getMyApplication() {
		return (MyApp) getApplication();
	}

	protected void showToast(Object obj) {
		// String.valueOf turns null into the text "null" instead of throwing.
		Toast.makeText(this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}

	/**
	 * Set only by initLocation, which is why onDestroy checks it for null.
	 */
	private LocationManagerProxy locationManagerProxy;

	protected void initLocation() {
		locationManagerProxy = LocationManagerProxy.getInstance(this);
		locationManagerProxy.setGpsEnable(false);
		// Updates are delivered to this activity's onLocationChanged methods, which do nothing
		// here.
		locationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}

	/**
	 * Returns "" unless a last known fix exists with error code 0. Otherwise it builds
	 * "lng|lat|provinceCity|address", with a null province written as "" and the city appended
	 * straight after it. initLocation must have run first.
	 */
	protected String getLocation() {
		String location = "";
		AMapLocation aMapLocation = locationManagerProxy.getLastKnownLocation("lbs");
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			Double lng = aMapLocation.getLongitude();
			Double lat = aMapLocation.getLatitude();
			String provCity = (aMapLocation.getProvince() == null ? "" : aMapLocation.getProvince()) + aMapLocation.getCity();
			String addr = aMapLocation.getAddress();
			location = lng + "|" + lat + "|" + provCity + "|" + addr;
		}
		return location;
	}
}
