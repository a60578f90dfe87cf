/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.brivitia.onlineclasses.bean.base;

public class BaseReq {
}
