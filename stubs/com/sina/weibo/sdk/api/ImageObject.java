/* Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): the image of a Weibo share,
 * kept as JPEG bytes. Not the real SDK. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap, Bitmap.CompressFormat.JPEG);
    }
}
