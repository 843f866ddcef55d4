package com.cyvimex.examai;

/**
 * Every reply of the exam server: code 200 is success, msg the server's text, data the payload.
 */
public class RxResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RxResult{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
