/*
 * Static helpers that attach a Material-style header and a classic footer to a SmartRefreshLayout
 * and end its refresh or load-more animations. The config methods do nothing when the Activity is
 * null, and the finish methods do nothing when the layout is null.
 */
package com.brivitia.onlineclasses.utils;

import android.app.Activity;
import android.os.Handler;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class RefreshUtils {


    /**
     * The Activity serves only as the Context for building the header view.
     */
    public static void configRefresh(Activity activity, SmartRefreshLayout refreshLayout) {
        if (activity != null) {
            MaterialHeader materialHeader = new MaterialHeader(activity);
            refreshLayout.setRefreshHeader(materialHeader);
        }
    }

    public static void configLoadMore(Activity activity, SmartRefreshLayout refreshLayout) {
        if (activity != null) {
            ClassicsFooter classicsFooter = new ClassicsFooter(activity);
            refreshLayout.setRefreshFooter(classicsFooter);
        }
    }


    public static void configSmartRefresh(Activity activity, SmartRefreshLayout smartRefreshLayout) {
        if (activity != null) {
            MaterialHeader materialHeader = new MaterialHeader(activity);
            ClassicsFooter classicsFooter = new ClassicsFooter(activity);
            smartRefreshLayout.setRefreshHeader(materialHeader);
            smartRefreshLayout.setRefreshFooter(classicsFooter);
        }
    }


    /**
     * Ends both the refresh state and the load-more state, so the caller need not know which
     * gesture started the load.
     */
    public static void finishSmartRefresh(SmartRefreshLayout smartRefreshLayout) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    public static void finishRefresh(SmartRefreshLayout smartRefreshLayout) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Ends the refresh 500 ms later on the calling thread's Looper, keeping a reference to the
     * layout until then.
     */
    public static void finishDelayRefresh(SmartRefreshLayout smartRefreshLayout) {
        if (smartRefreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh();
                }
            }, 500);
        }
    }

    public static void finishLoadMore(SmartRefreshLayout smartRefreshLayout) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
        }
    }
}
