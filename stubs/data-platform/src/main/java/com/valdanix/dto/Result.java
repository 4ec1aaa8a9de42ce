// Stand-in for the platform's REST answer: result code (0 success, 1 failure), message and data.
package com.valdanix.dto;

public class Result<T> {
    private int result;
    private String msg;
    private T data;

    public static <T> Result<T> newSuccess() {
        return newSuccess(null);
    }

    public static <T> Result<T> newSuccess(T data) {
        Result<T> r = new Result<>();
        r.result = 0;
        r.data = data;
        return r;
    }

    public static <T> Result<T> newFaild(String msg) {
        Result<T> r = new Result<>();
        r.result = 1;
        r.msg = msg;
        return r;
    }

    public int getResult() { return result; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
