/* Stand-in for the AMap location SDK's AMapLocException (com.amap.api.location.core): carries an
 * error code, 0 = ok. Not the real SDK. */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private int errorCode;

    public AMapLocException() {
        this(0, "success");
    }

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
