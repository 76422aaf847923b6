package com.quadalix.studentcard.beans.response;

/**
 * Every reply of the card API: code 0 is success, data the payload.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
