/*
 * Immutable: the outcome string is set once by the constructor and is only read afterwards.
 */
package com.brivitia.onlineclasses.bean.wx;

/**
 * Result of a WeChat payment, posted on the EventBus; paySuccess "1" means paid.
 */
public class WxPayEvent {

    private String paySuccess;

    public WxPayEvent(String paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getPaySuccess() {
        return paySuccess;
    }
}
