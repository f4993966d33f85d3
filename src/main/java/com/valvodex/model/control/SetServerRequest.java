package com.valvodex.model.control;

/**
 * Set request of the device socket protocol: a query request (isQuery set to 2 by the caller)
 * carrying the value to set in data.
 */
public class SetServerRequest extends QueryServerRequest {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
