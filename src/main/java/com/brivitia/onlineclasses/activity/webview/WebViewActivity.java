/*
 * Loads one of two fixed server pages into a WebView and titles the toolbar from the
 * "DETAIL_TITLE" intent extra. The "WEBVIEW_FLAG" extra chooses the page.
 */
package com.brivitia.onlineclasses.activity.webview;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    /**
     * This relative path is appended to the base host when the flag is "PTRZ_FLAG". The constant
     * below serves "XXZL_FLAG" the same way.
     */
    private static final String PTRZ_URL = "api/inform/platformEntry";
    private static final String XXZL_URL = "api/inform/studyMaterials";

    private WebView mWebView;

    @Override
    public void initView() {
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        String strTitle = getIntent().getStringExtra("DETAIL_TITLE");
        // A missing or empty title still configures the toolbar, just with an empty string.
        if (!TextUtils.isEmpty(strTitle)) {
            configBaseToolBar(strTitle, this);
        } else {
            configBaseToolBar("", this);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport and overview mode, together with an initial scale of 1, make the page open
        // zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setInitialScale(1);

        String flag = getIntent().getStringExtra("WEBVIEW_FLAG");
        // Any flag value other than the two checked loads nothing and leaves the WebView blank.
        if (flag.equals("PTRZ_FLAG")) {
            mWebView.loadUrl("https://courses.example/app/" + PTRZ_URL);
        } else if (flag.equals("XXZL_FLAG")) {
            mWebView.loadUrl("https://courses.example/app/" + XXZL_URL);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_webview;
    }
}
