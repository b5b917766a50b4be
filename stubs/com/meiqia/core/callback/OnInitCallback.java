/* Stand-in for the Meiqia SDK's OnInitCallback (com.meiqia.core.callback). Not the real SDK. */
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
