/*
 * Renders one help topic as a web page inside the frame that BaseActivity provides. initView finds
 * the WebView, and BaseActivity always runs initData after it, so mWebView is set when initData
 * titles the toolbar from the intent and loads the topic page by its id.
 */
package com.brivitia.onlineclasses.activity.help;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.http.Api;

/**
 * Shows one help topic in a WebView. HelpActivity sends the topic name as DETAIL_TITLE (only when
 * non-empty) and its problemId as BANNER_ID; the page is the one the agreement screens load.
 */
public class HelpDetailActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int setLayoutResource() {
        // Reuses activity_private, so that layout must keep a view with id webview, or initData
        // fails on a null mWebView.
        return R.layout.activity_private;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        // An absent or empty DETAIL_TITLE extra falls back to the generic title "详情".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("DETAIL_TITLE"))) {
            configBaseToolBar(getIntent().getStringExtra("DETAIL_TITLE"), this);
        } else {
            configBaseToolBar("详情", this);
        }
        // A missing BANNER_ID gives 0, so the page is then requested with problemId=0.
        int problemId = getIntent().getIntExtra("BANNER_ID", 0);
        mWebView.getSettings().setJavaScriptEnabled(true); //支持js
        // The page lives on the same server as the API, so it follows the configured base URL.
        mWebView.loadUrl(Api.getRetrofit().baseUrl() + "api/inform/problemById?problemId=" + problemId);
    }

    @Override
    public void initListener() {

    }

}
