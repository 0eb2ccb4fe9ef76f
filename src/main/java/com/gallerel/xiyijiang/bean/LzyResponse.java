/*
 * Reply envelope; JsonCallback treats any code but 0 as failure.
 */
package com.gallerel.xiyijiang.bean;

public class LzyResponse<T> {
    public int code;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
