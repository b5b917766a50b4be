/*
 * Plain holder that the QQ and Weibo sign-in flows fill and hand to LoginHelper; neither flow sets
 * other.
 */
package com.teldania.app.share;

public class ShareUserInfo {

    /**
     * token
     */
    public String token;

    /**
     * 第三方 id
     */
    public String externalUid;

    /**
     * 外部昵称
     */
    public String externalName;

    /**
     * 外部头像
     */
    public String avatar;

    /**
     * 其他，接口需要属性设置在此
     */
    public String other;
}
