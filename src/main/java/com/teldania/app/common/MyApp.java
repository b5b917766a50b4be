/*
 * Sets up the app's shared state at launch: preferences, files, toasts and themes, then a static
 * reference to itself, push, the saved theme and the customer-service SDK.
 */
package com.teldania.app.common;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.teldania.app.util.ToastUtil;
import com.teldania.app.util.bitmap.FileUtil;

public class MyApp extends Application {

	private static MyApp app;

	private static MyTheme myTheme;

	/**
	 * Uses app, so it works only after onCreate has assigned it; an unknown id leaves the current
	 * theme unchanged.
	 */
	public static void switchTheme(int themeId) {
		MyTheme theme = MyTheme.getTheme(themeId);
		if (theme == null)
			return;
		app.setTheme(theme.getThemeResId());
		myTheme = theme;
	}

	public static MyTheme getMyTheme() {
		return myTheme;
	}

	public static Context getContext() {
		return app.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UserConfig.init(this);
		FileUtil.init(this);
		ToastUtil.init(this);
		MyTheme.init();
		app = this;

		// 初始化个推推送
		PushManager.getInstance().initialize(app);
		if (!UserConfig.isPushOn()) {
			PushManager.getInstance().turnOffPush(app);
		}

		int themeId = UserConfig.getMainTheme();
		// Night mode wins over the stored main theme, e.g. main theme 2 with night mode on gives
		// THEME_NIGHT 1.
		if (UserConfig.isNightMode()) {
			themeId = MyTheme.THEME_NIGHT;
		}
		switchTheme(themeId);

		MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
			@Override
			public void onSuccess(String clientId) {
				System.out.println("init success+++++++++++++++++++++++++++++");
			}

			@Override
			public void onFailure(int code, String message) {
				System.out.println("init failure-----------------------------");
			}
		});

	}
}
