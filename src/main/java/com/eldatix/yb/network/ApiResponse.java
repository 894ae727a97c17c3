/*
 * Generic envelope of a server reply; YBScreenAd checks getData() for null, not isSuccess.
 */
package com.eldatix.yb.network;

/**
 * The server's answer: code 200 with its data, or another code with msg and data null.
 */
public class ApiResponse<T> {

    private int code;
    private String msg;
    private T data;

    /**
     * Only exactly 200 succeeds; 201 or any other code does not.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
