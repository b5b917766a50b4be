/*
 * Login kinds; LoginHelper.login passes one of them to Requester.login.
 */
package com.teldania.app.share;

public enum LoginType {
    NULL,
    MOBILE,
    WECHAT,
    QQ,
    SINA,
}
