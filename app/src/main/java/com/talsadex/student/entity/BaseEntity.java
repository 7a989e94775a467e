/*
 * Generic Gson target for server replies, with the payload in result. isSuccessful looks only at
 * code, so code 200 with success false still counts as success. isLogOut is true only when code is
 * -1, and no code makes both true.
 */
package com.talsadex.student.entity;

/**
 * 接口返回的外层：code 为 0 或 200 表示成功，-1 表示登录失效；result 为数据
 */
public class BaseEntity<T> {
    private int code;
    private String message;
    private T result;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccessful() {
        return code == 0 || code == 200;
    }

    public boolean isLogOut() {
        return code == -1;
    }
}
