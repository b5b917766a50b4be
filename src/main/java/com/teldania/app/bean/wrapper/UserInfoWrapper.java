/*
 * Server answer whose data is a UserInfo; read getData only after checking that getError returns
 * null.
 */
package com.teldania.app.bean.wrapper;

import com.teldania.app.bean.UserInfo;

public class UserInfoWrapper extends BaseWrapper {

    private UserInfo data;

    public UserInfoWrapper() {
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
