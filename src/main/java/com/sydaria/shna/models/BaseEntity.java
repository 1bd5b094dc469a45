/*
 * Generic response envelope: data holds the payload of type T, and err holds the server's error
 * text.
 */
package com.sydaria.shna.models;

/**
 * 响应外壳：data 为数据，err 为服务器给出的错误信息。
 */
public class BaseEntity<T> {

    private T data;

    private String err;//错误信息

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
