/*
 * Holds a flat list of coupon rows, read through getRows(). Each row has an id, a name, an
 * expiration text and an amount.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * The user's coupons.
 */
public class DiscountsListRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int id;
        private String discountsName;
        private String expirationTime;
        /**
         * A boxed Double, so it may be null and holds binary floating point; a value like 0.1 is
         * not exact, so round or format it before display.
         */
        private Double discountsMoney;

        public int getId() {
            return id;
        }

        public String getDiscountsName() {
            return discountsName;
        }

        public String getExpirationTime() {
            return expirationTime;
        }

        public Double getDiscountsMoney() {
            return discountsMoney;
        }
    }
}
