package com.teldania.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Root of R.layout.user_guide: an overlay that shows a tip just below a view of the page.
 */
public class UserGuide extends FrameLayout {

    public UserGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After delay ms, shows tip just below aroundView. When dismissOnClick is true, a click anywhere
     * on the guide removes it from its parent.
     */
    public void setTip(final View aroundView, final String tip, boolean dismissOnClick, int delay) {
        if (dismissOnClick) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) getParent()).removeView(UserGuide.this);
                }
            });
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] guideLocation = new int[2];
                int[] aroundLocation = new int[2];
                getLocationOnScreen(guideLocation);
                aroundView.getLocationOnScreen(aroundLocation);

                TextView tipView = new TextView(getContext());
                tipView.setText(tip);
                tipView.setTextColor(Color.WHITE);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = aroundLocation[0] - guideLocation[0];
                params.topMargin = aroundLocation[1] - guideLocation[1] + aroundView.getHeight();
                addView(tipView, params);
            }
        }, delay);
    }
}
