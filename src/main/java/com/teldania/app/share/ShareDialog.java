/*
 * Builds a cancelable, title-less dialog from the share layout on a transparent window and wires
 * one click listener to all six buttons: QQ, Qzone, Weibo, two WeChat targets and a link button.
 * The caller tells the buttons apart by view id and must show the dialog itself.
 */
package com.teldania.app.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.teldania.app.R;

public class ShareDialog {
    public static Dialog getShareDialog(Activity activity,View.OnClickListener listener){
        Dialog dialog=new Dialog(activity);
        dialog.setCancelable(true);
        // The title feature has to be requested before setContentView, otherwise the window
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().findViewById(R.id.share_qq).setOnClickListener(listener);
        dialog.getWindow().findViewById(R.id.share_qq_zone).setOnClickListener(listener);
        dialog.getWindow().findViewById(R.id.share_weibo).setOnClickListener(listener);
        dialog.getWindow().findViewById(R.id.share_weixin).setOnClickListener(listener);
        dialog.getWindow().findViewById(R.id.share_weixin_friends).setOnClickListener(listener);
        dialog.getWindow().findViewById(R.id.share_url).setOnClickListener(listener);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
