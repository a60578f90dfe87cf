// Working replacement of XTabLayout (com.androidkun.xtablayout) for this app: the app only calls
// setupWithViewPager, which the served Material TabLayout does.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    /**
     * Only TabLayout's own attributes are read here; XTabLayout's own styled attributes are
     * ignored.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
