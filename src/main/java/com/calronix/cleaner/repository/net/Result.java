package com.calronix.cleaner.repository.net;

/**
 * 返回结果, code "00" 为成功
 */
public class Result<S> {
    private String code;
    private String msg;
    private S data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public S getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
