/*
 * Server answer whose data is an int; the int field starts at 0 until set.
 */
package com.teldania.app.bean.wrapper;

public class DefaultIntWrapper extends BaseWrapper {

    private int data;

    public DefaultIntWrapper() {
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
