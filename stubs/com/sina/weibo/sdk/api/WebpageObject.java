/* Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk.api): the web page of a Weibo
 * share, with its thumbnail kept as PNG bytes. Not the real SDK. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {

    public String identify;
    public String defaultText;
    public String description;
    public String title;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = toBytes(bitmap, Bitmap.CompressFormat.PNG);
    }
}
