/*
 * Shows a one-time guide overlay anchored to a view. checkGuide skips guides that UserConfig
 * already marks as seen and looks the guide id up in a lazily built table of UserGuideConfig
 * entries. When it finds one, it inflates the UserGuide layout into the given ViewGroup and marks
 * the guide as seen once the overlay is added.
 */
package com.teldania.app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldania.app.R;
import com.teldania.app.common.UserConfig;
import com.teldania.app.view.UserGuide;

import java.util.HashMap;

public class UserGuideUtil {


    public static final int GUIDE_MAIN_ADD = 1;

    /**
     * Keyed by String.valueOf of the guide id, so lookups must convert the id the same way.
     */
    private static HashMap<String, UserGuideConfig> guideConfigMap;


    private static void init() {
        if (guideConfigMap == null) {
            guideConfigMap = new HashMap<>();
            UserGuideConfig[] configs = new UserGuideConfig[]{

            };
            for (UserGuideConfig config : configs) {
                guideConfigMap.put(String.valueOf(config.getGuide()), config);
            }
        }
    }

    public static boolean checkGuide(int guide, ViewGroup viewGroup) {
        return checkGuide(guide, viewGroup, null);
    }

    public static boolean checkGuide(int guide, ViewGroup viewGroup, View aroundView) {
        if (!UserConfig.isGuided(guide)) {
            init();
            // With no config for this id, nothing is shown, the guide is not marked as seen, and
            // the method returns false.
            UserGuideConfig config = guideConfigMap.get(String.valueOf(guide));
            if (config != null) {
                UserGuide userGuide = (UserGuide) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_guide, viewGroup, false);
                // An explicit aroundView wins; otherwise the anchor is found in viewGroup by the
                // config's view id.
                userGuide.setTip(aroundView == null ? viewGroup.findViewById(config.getToViewId()) : aroundView, config.getTip(), true, config.getDelay());
                viewGroup.addView(userGuide);
                UserConfig.setGuided(guide);
                return true;
            }
        }
        return false;

    }



    private static class UserGuideConfig {
        private int guide;
        private String tip;
        private int toViewId;
        private int delay;


        public UserGuideConfig(int guide, String tip, int toViewId) {
            // Uses 200 as the delay when none is given; the value is passed on to
            // UserGuide.setTip.
            this(guide, tip, toViewId, 200);
        }

        public UserGuideConfig(int guide, String tip, int toViewId, int delay) {
            this.guide = guide;
            this.tip = tip;
            this.toViewId = toViewId;
            this.delay = delay;
        }

        public int getGuide() {
            return guide;
        }

        public String getTip() {
            return tip;
        }

        public int getToViewId() {
            return toViewId;
        }

        public int getDelay() {
            return delay;
        }
    }
}
