/*
 * Handles third-party login for a ShareActivity. login sends the external account data through
 * Requester and, on success, saves the returned user and token in UserConfig before telling the
 * listener. The listener is optional; on a network or server error it hears onLoginFail, and a
 * toast is shown. clearLoginIcons slides the three login buttons out of dialogView and then
 * dismisses loginDialog; dismissDialog goes through it. blur draws a reduced, blurred copy of a
 * bitmap as a view's background.
 */
package com.teldania.app.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.teldania.app.R;
import com.teldania.app.bean.UserInfo;
import com.teldania.app.bean.wrapper.UserInfoWrapper;
import com.teldania.app.common.UserConfig;
import com.teldania.app.util.HttpCallBack;
import com.teldania.app.util.Requester;
import com.teldania.app.util.ToastUtil;
import com.teldania.app.util.bitmap.ImgUtil;

import net.qiujuer.imageblurring.util.FastBlur;

public class LoginHelper {

	public interface LoginResultListener {
		public void onLoginSucceed(UserInfo userInfo);
		public void onLoginFail();
	}

	private Dialog loginDialog;
	private ShareActivity shareActivity;
	/**
	 * Root in which the login buttons are looked up through the activity's f helper.
	 */
	private ViewGroup dialogView;

	private LoginResultListener loginResultListener;

	public LoginHelper(ShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	public void dismissDialog() {
		clearLoginIcons();
	}

	public void login(LoginType loginType, ShareUserInfo userInfo) {
		Requester.login(loginType, userInfo.externalUid, userInfo.externalName, userInfo.avatar, userInfo.token, userInfo.other,
				new HttpCallBack<UserInfoWrapper>(){
					@Override
					public void onSucceed(UserInfoWrapper data) {
						// The profile is saved before the token, and both before the listener
						// runs, so a listener that reads UserConfig sees the new login.
						UserConfig.updateUserInfo(data.getData());
						UserConfig.setRequestToken(data.getData().getToken());

						if(loginResultListener != null)
							loginResultListener.onLoginSucceed(data.getData());
					}
					@Override
					protected void onNetError() {
						if(loginResultListener!=null){
							loginResultListener.onLoginFail();
						}
						ToastUtil.showShortToast("网络不通，请检查网络设置");
					}
					@Override
					protected void onServerError(UserInfoWrapper data) {
						if (loginResultListener != null) {
							loginResultListener.onLoginFail();
						}
						// The message shown comes from the error object in the server's reply.
						ToastUtil.showLongToast(data.getError().getMessage());
					}

				});
	}

	public void setLoginResultListener(LoginResultListener loginResultListener) {
		this.loginResultListener = loginResultListener;
	}

	/**
	 * Does nothing while no loginDialog is set. new Handler binds to the calling thread's looper, so
	 * call this on a looper thread such as main.
	 */
	public void clearLoginIcons() {
		if (loginDialog == null)
			return;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				final View vSina = shareActivity.f(R.id.login_sina, dialogView);
				final View vQQ = shareActivity.f(R.id.login_qq, dialogView);
				final View vWexin = shareActivity.f(R.id.login_wexin, dialogView);

				// Each button moves down by 1.2 parent heights over 500 ms and ends below the
				// parent; the factors 0.5, 0.75 and 1 start slower and finish faster as they rise,
				// so the buttons fall out of step.
				TranslateAnimation sinaAnim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f);
				sinaAnim.setDuration(500);
				sinaAnim.setInterpolator(new AccelerateInterpolator(0.5f));
				vSina.startAnimation(sinaAnim);

				TranslateAnimation qqAnim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f);
				qqAnim.setDuration(500);
				qqAnim.setInterpolator(new AccelerateInterpolator(0.75f));
				vQQ.startAnimation(qqAnim);

				TranslateAnimation wexinAnim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f);
				wexinAnim.setDuration(500);
				wexinAnim.setInterpolator(new AccelerateInterpolator(1f));
				vWexin.startAnimation(wexinAnim);

				// The 500 ms delay matches the animations, so the dialog closes as the slide ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loginDialog.dismiss();
					}
				}, 500);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Bitmap blur(Bitmap bkg, View view) {
		System.currentTimeMillis();
		float radius = 5;
		// Worked example: a 1080x1920 view with scale factor 2 gives a 540x960 overlay blurred
		// with radius 5, which is cheaper than blurring at full size.
		float scaleFactor = 2;

		ImgUtil.checkMemory();

		Bitmap overlay = null;
		try {
			overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			// The translate and scale map bkg onto the view's area at half size, so only the part
			// behind the view is drawn.
			canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
			canvas.scale(1 / scaleFactor, 1 / scaleFactor);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bkg, 0, 0, paint);
			// A white wash at alpha 30 of 255 lightens the image before it is blurred.
			canvas.drawColor(Color.argb(30, 255, 255, 255));

			overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);
			view.setBackground(new BitmapDrawable(shareActivity.getResources(), overlay));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// bkg is recycled in every case, so callers must not use it after this call.
		bkg.recycle();

		return overlay;
	}
}
