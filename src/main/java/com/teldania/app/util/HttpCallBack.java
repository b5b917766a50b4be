package com.teldania.app.util;

import com.teldania.app.bean.wrapper.BaseWrapper;

public abstract class HttpCallBack<T extends BaseWrapper> {

    protected void onServerError(T wrapper) {
        // wrapper is null when the response could not be parsed
        ToastUtil.showLongToast(wrapper == null || wrapper.getError() == null ? null : wrapper.getError().getMessage());
    }

    protected void onNetError() {
        ToastUtil.showShortToast(Constants.MSG_NET_ERROR);
    }

    public abstract void onSucceed(T wrapper);

}
