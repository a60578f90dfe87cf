/*
 * Envelope that every response model extends, so one check on code serves them all.
 */
package com.brivitia.onlineclasses.bean.base;

/**
 * Common response envelope: code (200 = success) and msg (user-facing text).
 * Subclasses must not declare code or msg again.
 */
public class BaseRes {

    /**
     * An int, so a body without code reads as 0, which is not success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
