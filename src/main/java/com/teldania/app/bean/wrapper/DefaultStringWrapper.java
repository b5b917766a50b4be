/*
 * Server answer whose data is a String; read it only when the inherited error is null.
 */
package com.teldania.app.bean.wrapper;

public class DefaultStringWrapper extends BaseWrapper {

    private String data;

    public DefaultStringWrapper() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
