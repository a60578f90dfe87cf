/*
 * Response model whose only payload beyond code and msg is one order string.
 */
package com.brivitia.onlineclasses.bean.alipay;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Alipay order: orderString is the signed order info handed to PayTask.payV2.
 */
public class AliPayRes extends BaseRes {

    private String orderString;

    public String getOrderString() {
        return orderString;
    }
}
