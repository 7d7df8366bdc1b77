/*
 * The server's reply envelope, with data filled as T by Gson.
 */
package com.lzy.okgo.model;

public class LzyResponse<T> {
    public int code;
    public String msg;
    public T data;
}
