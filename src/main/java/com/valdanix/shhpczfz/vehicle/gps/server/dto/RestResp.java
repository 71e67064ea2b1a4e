/*
 * Generic envelope pairing an int errorcode with a payload of type T.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.dto;

/**
 * 渣土车平台rest应答，errorcode为200时成功
 * 
 */
public class RestResp<T> {

    /**
     * Primitive, so it is 0 when absent, never null.
     */
    private int errorcode;

    private T data;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
