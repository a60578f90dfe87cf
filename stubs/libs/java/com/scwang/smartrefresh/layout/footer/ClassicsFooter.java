// Working replacement of SmartRefreshLayout 1.x's ClassicsFooter for this app: a text row shown
// below the content while a load-more runs.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // This is a plain TextView with fixed text; the library's footer is a layout with an arrow
        // and a progress icon, and its text follows the load state.
        setText("正在加载...");
    }
}
