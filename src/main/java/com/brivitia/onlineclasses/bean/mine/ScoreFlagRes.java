/*
 * Carries one boxed status inside data. Compare it with 0 through equals or after a null check,
 * since unboxing null throws.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Whether the score ranking entry is shown (status 0).
 */
public class ScoreFlagRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Integer status;

        public Integer getStatus() {
            return status;
        }
    }
}
