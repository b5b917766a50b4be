/*
 * Plain holder for one share's title, summary, app name, icon address and page address.
 */
package com.teldania.app.share;

/**
 * 分享对象
 */
public class ShareItem {
    public String title;
    public String summary;
    public String appName;
    public String iconUrl;

    /**
     * 分享用的html地址
     */
    public String htmlUrl;
}
