/*
 * Static access to one private SharedPreferences file that holds the login token, the cached user
 * profile, the push id, the push and night-mode switches, the main theme, the first-use flag and
 * per-mode guide flags. init must run before any getter or setter, since each of them uses sp.
 * Every setter saves with commit, so the write is synchronous. The profile is stored as JSON and
 * kept in a static field after it is first read.
 */
package com.teldania.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.teldania.app.bean.UserInfo;

/**
 * 系统级的配置信息，可以全局使用
 *
 */
public class UserConfig {

    private static SharedPreferences sp;

    public static final String

            SP_IS_FIRST_USE = "IsFirstUse",//标示是否是第一次使用APP
            SP_USER = "user",
            SP_REQUEST_TOKEN = "request_token",
            SP_GETUI_ID = "getuiId",
            SP_PUSH_SWITCH = "is_push_on",
            SP_NIGHT_MODE = "night_mode",
            SP_MAIN_THEME = "main_theme";

    public static void init(Context context) {
        // A second call keeps the first preferences object.
        if (sp == null) {
            sp = context.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        }
    }

    public static boolean isFirstUse() {
        return sp.getBoolean(SP_IS_FIRST_USE, true);
    }

    public static void setFirstUse(boolean first) {
        sp.edit().putBoolean(SP_IS_FIRST_USE, first).commit();
    }

    public static String getRequestToken() {
        return sp.getString(SP_REQUEST_TOKEN, "");
    }

    public static void setRequestToken(String token) {
        sp.edit().putString(SP_REQUEST_TOKEN, token).commit();
    }

    public static boolean isLogined() {
        // Logged in means a non-empty stored token; a missing key counts as not logged in.
        return !sp.getString(SP_REQUEST_TOKEN, "").isEmpty();
    }

    private static UserInfo userInfo;

    public static String getUID() {
        // When not logged in, this returns the id of the placeholder built in getUserInfo.
        userInfo = getUserInfo();
        return userInfo.getId();
    }

    public static UserInfo getUserInfo() {
        // The cache is filled once; after that it changes only through updateUserInfo, which
        // writes the cache and the stored JSON together.
        if (userInfo == null) {
            String userStr = sp.getString(SP_USER, "");
            if (userStr.isEmpty()) {
                userInfo = new UserInfo();
                // With no stored user, a placeholder whose name is the login prompt is cached and
                // returned.
                userInfo.setName("立即登录，云端保存数据，永不丢失");
            } else {
                userInfo = JSONObject.parseObject(userStr, UserInfo.class);
            }
        }
        return userInfo;
    }

    public static void updateUserInfo(UserInfo user) {
        userInfo = user;

        sp.edit().putString(SP_USER, JSONObject.toJSONString(userInfo)).commit();
    }

    public static String getGetuiId() {
        return sp.getString(SP_GETUI_ID, "");
    }

    public static void setGetuiId(String getuiId) {
        sp.edit().putString(SP_GETUI_ID, getuiId).commit();
    }

    public static boolean isPushOn() {
        return sp.getBoolean(SP_PUSH_SWITCH, true);
    }

    public static void setIsPushOn(boolean isPushOn) {
        sp.edit().putBoolean(SP_PUSH_SWITCH, isPushOn).commit();
    }

    public static boolean isNightMode() {
        return sp.getBoolean(SP_NIGHT_MODE, false);
    }

    public static void setNightMode(boolean isNightMode) {
        sp.edit().putBoolean(SP_NIGHT_MODE, isNightMode).commit();
    }

    public static int getMainTheme() {
        return sp.getInt(SP_MAIN_THEME, MyTheme.THEME_DEFAULT);
    }

    public static void setMainTheme(int theme) {
        sp.edit().putInt(SP_MAIN_THEME, theme).commit();
    }

    public static boolean isGuided(int mode) {
        // Keys are built per mode, e.g. mode 3 reads "user_guide_3", and default to not guided.
        return sp.getBoolean("user_guide_" + mode, false);
    }

    public static void setGuided(int mode) {
        sp.edit().putBoolean("user_guide_" + mode, true).commit();
    }

}
