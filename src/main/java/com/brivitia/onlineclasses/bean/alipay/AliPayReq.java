/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.brivitia.onlineclasses.bean.alipay;

public class AliPayReq {
}
