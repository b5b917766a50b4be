/*
 * Registry of the night and default themes, keyed by id, that maps each to a style resource and
 * reads attribute values from that style. init fills the list once; before that, or for an unknown
 * id, getTheme returns null. getThemeColor builds a fresh Resources.Theme from the app context on
 * every call, so it needs MyApp to have been created.
 */
package com.teldania.app.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.teldania.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类管理应用的主题
 *
 */
public class MyTheme {

    public static final int THEME_NIGHT = 1;

    public static final int THEME_DEFAULT = 2;



    private static List<MyTheme> totalThemes = new ArrayList<>();

    /**
     * Keys are the id as decimal text, e.g. "2" for THEME_DEFAULT, matching the lookup in
     * getTheme.
     */
    private static Map<String, MyTheme> themeMap = new HashMap<>();

    private int id;
    private String name;

    public MyTheme(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static void init() {
        // Prevents duplicate entries when init runs more than once.
        if (!totalThemes.isEmpty())
            return;
        addTheme(THEME_NIGHT, "夜间");
        addTheme(THEME_DEFAULT, "默认");
    }

    private static void addTheme(int id, String name) {
        MyTheme theme = new MyTheme(id, name);
        totalThemes.add(theme);
        themeMap.put(String.valueOf(id), theme);
    }

    public static List<MyTheme> getTotalThemes() {
        return totalThemes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return this.name;
    }

    public static MyTheme getTheme(int id) {
        return themeMap.get(String.valueOf(id));
    }

    public int getThemeResId() {
        // Any id other than the two known ones falls back to the default style.
        int resId = R.style.AppTheme_Default;
        switch (id) {
            case THEME_NIGHT:
                resId = R.style.AppTheme_Night;
                break;
            case THEME_DEFAULT:
                resId = R.style.AppTheme_Default;
                break;
        }
        return resId;
    }

    public int getMainColor() {
        return getThemeColor(R.attr.theme_main_color);
    }

    public int getThemeColor(int attrId) {
        TypedValue typedValue = new TypedValue();
        Context context = MyApp.getContext();

        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(getThemeResId(), true);
        theme.resolveAttribute(attrId, typedValue, true);

        // With resolveRefs true, references are followed, so for a colour attribute data holds the
        // colour int itself.
        return typedValue.data;
    }

}
