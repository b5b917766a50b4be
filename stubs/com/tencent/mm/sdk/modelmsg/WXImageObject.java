/* Stand-in for the WeChat SDK's WXImageObject (com.tencent.mm.sdk.modelmsg). Not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
}
