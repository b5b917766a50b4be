/*
 * Splash screen. On Android 6 and later it first needs the write-system-settings permission, so it
 * sends the user to the system screen and continues only from onActivityResult once that
 * permission is granted. continueActivity shows a promotional banner on certain days and then
 * schedules the move to the next screen. A banner tap opens its page in SecondaryActivity and sets
 * activityClicked, which the scheduled task checks.
 */
package com.teldania.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.teldania.app.R;
import com.teldania.app.common.BaseActivity;
import com.teldania.app.common.UserConfig;
import com.teldania.app.util.Constants;
import com.teldania.app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartupActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int REQUEST_CODE = 1; //访问权限的请求码
    private boolean activityClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which requests a window feature; window features and flags
        // have to be in place before any content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
                // Returning here skips continueActivity, so the splash waits for onActivityResult.
                return;
            }
        }
        continueActivity();
    }

    private void continueActivity() {
        // Today is formatted as a yyyy-MM-dd string in the device's default time zone, and the
        // banner appears only when that string equals one of the listed values.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date());
        if (date.equals("2015-06-29") || date.equals("2015-06-30") || date.equals("2015-07-01")) {
            f(R.id.activity).setVisibility(View.VISIBLE);
        }
        // After 1500 ms WelcomeActivity (on first use) or MainActivity opens, unless the banner was
        // tapped or the splash was left first. The flag stops both the banner page and that screen
        // from being launched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activityClicked && !isFinishing()) {
                    Intent it = new Intent(StartupActivity.this, UserConfig.isFirstUse() ? WelcomeActivity.class : MainActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity:
                // Setting this flag before finish makes the pending delayed task do nothing, so
                // only the banner page opens.
                activityClicked = true;
                String url = "http://www.promo.example/activity?app";
                Intent it = SecondaryActivity.getIntent(Constants.PAGE_URL, url, StartupActivity.this);
                startActivity(it);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // If permission is still missing, the user sees only a toast and continueActivity
            // never runs, so the splash stays where it is.
            if (Settings.System.canWrite(this)) {
                continueActivity();
            } else {
                ToastUtil.showLongToast("此应用需要修改系统配置权限，请允许");
            }
        }
    }

}
