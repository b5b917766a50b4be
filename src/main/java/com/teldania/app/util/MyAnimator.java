/*
 * Fades a view in from fully transparent to opaque over 500 ms, slowing toward the end.
 */
package com.teldania.app.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

public class MyAnimator {
    public static void alphaListPic(View view) {
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(500); //设置动画显示时间
        alpha.setInterpolator(new DecelerateInterpolator());
        // Drops any running animation first, so each call restarts the fade.
        view.clearAnimation();
        view.startAnimation(alpha);

    }
}
