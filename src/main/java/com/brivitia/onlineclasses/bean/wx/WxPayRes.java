/*
 * Parses the order reply. Its nested orderString object carries the values that a payment request
 * needs: the app id, partner id, prepay id, nonce, timestamp and signature.
 */
package com.brivitia.onlineclasses.bean.wx;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * WeChat order: orderString holds the fields of the PayReq.
 */
public class WxPayRes extends BaseRes {

    /**
     * Null when the reply has no orderString object, which callers must check before reading the
     * fields.
     */
    private OrderStringBean orderString;

    public OrderStringBean getOrderString() {
        return orderString;
    }

    public static class OrderStringBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as a string, so the value can be passed on exactly as it arrived.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
